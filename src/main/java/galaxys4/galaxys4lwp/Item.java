/*
 * Models one item as a small state machine: update moves an ALIVE item by its speed or counts
 * milliseconds for a DYING one until it turns DEAD, and draw skips DEAD items. The setters and
 * setAliveState let the same object be put back in play instead of creating a new one.
 */
package galaxys4.galaxys4lwp;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PointF;

/**
 * One drifting item of the engine's pool. getPos returns the live position, which update moves in
 * place.
 */
public class Item {

	/**
	 * Milliseconds a hit item stays dying before it turns DEAD.
	 */
	static final int DYING_TIME = 100;

	private PointF mPos;
	private PointF mSpeed;
	private Bitmap mImage;
	private State mState = State.ALIVE;
	private int mStreak;
	private int mDyingTime;

	public Item(PointF pos, PointF speed, Bitmap image) {
		mPos = pos;
		mSpeed = speed;
		mImage = image;
	}

	public PointF getPos() {
		return mPos;
	}

	public int getWidth() {
		return mImage.getWidth();
	}

	public int getHeight() {
		return mImage.getHeight();
	}

	public State getState() {
		return mState;
	}

	/**
	 * False only once the item has finished dying.
	 */
	public boolean isAlive() {
		return mState != State.DEAD;
	}

	/**
	 * Starts dying and keeps the streak the hit scored, for the engine to read when it dies.
	 */
	public void setDyingState(int streak) {
		mState = State.DYING;
		mStreak = streak;
		// Reset so that an item dying again counts the full DYING_TIME from zero.
		mDyingTime = 0;
	}

	public int getStreak() {
		return mStreak;
	}

	/**
	 * An alive item moves by its speed once a call; a dying one stays put and turns DEAD once the
	 * elapsed milliseconds add up to DYING_TIME.
	 */
	public void update(int elapsed) {
		if (mState == State.ALIVE) {
			// The step ignores elapsed, so speed is in pixels per call, not per millisecond.
			mPos.offset(mSpeed.x, mSpeed.y);
		} else if (mState == State.DYING) {
			mDyingTime += elapsed;
			// With calls of 40 ms the total runs 40, 80, 120, so the third call makes the item
			// DEAD.
			if (mDyingTime >= DYING_TIME)
				mState = State.DEAD;
		}
	}

	public void draw(Canvas c) {
		if (mState != State.DEAD)
			c.drawBitmap(mImage, mPos.x, mPos.y, null);
	}

	public void setPosition(PointF pos) {
		mPos = pos;
	}

	public void setImage(Bitmap image) {
		mImage = image;
	}

	public void setSpeed(PointF speed) {
		mSpeed = speed;
	}

	public void setAliveState() {
		mState = State.ALIVE;
	}
}
