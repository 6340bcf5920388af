/*
 * A pop ages by the milliseconds passed to update and stays alive while its age is below its
 * lifetime, so a lifetime of zero or less is never alive.
 */
package galaxys4.galaxys4lwp;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;

/**
 * A short-lived pop effect, a text or an image, shown where a tapped item died.
 */
public class Pop_Item {

	private String mText;
	private Paint mPaint;
	private Bitmap mImage;
	private PointF mPos;
	/**
	 * Milliseconds the pop is shown.
	 */
	private int mLifetime;
	private int mAge = 0;

	public Pop_Item(String text, PointF pos, int lifetime, Paint paint) {
		mText = text;
		mPos = pos;
		mLifetime = lifetime;
		mPaint = paint;
	}

	public Pop_Item(Bitmap image, PointF pos, int lifetime) {
		mImage = image;
		mPos = pos;
		mLifetime = lifetime;
	}

	public void update(int elapsed) {
		mAge += elapsed;
	}

	public boolean isAlive() {
		return mAge < mLifetime;
	}

	public void draw(Canvas c) {
		// Each constructor sets only one of mImage and mText, so this check picks the kind the pop
		// was made as.
		if (mImage != null)
			c.drawBitmap(mImage, mPos.x, mPos.y, null);
		else
			c.drawText(mText, mPos.x, mPos.y, mPaint);
	}
}
