/*
 * Stands in for the system wallpaper host under Robolectric. It builds the service, swaps the
 * engine's Surface for one that draws into a display-sized bitmap, and calls the lifecycle
 * callbacks in the order the system would. Nothing moves until frames idles the paused main
 * looper, which runs the draw callbacks the engine posted for that span. The run test is a manual
 * entry point that saves one frame as a PNG.
 */
package galaxys4.galaxys4lwp;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.PointF;
import android.graphics.Rect;
import android.os.SystemClock;
import android.service.wallpaper.WallpaperService;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.Surface;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/**
 * The start: does the wallpaper host's part for one engine, taps an item and writes the last frame
 * to target/wallpaper.png. Run with mvn -q test -Dtest=WallpaperHost.
 */
@RunWith(RobolectricTestRunner.class)
public class WallpaperHost {

	/**
	 * Creates the service and its engine and attaches the engine to a screen-sized surface, as the
	 * system does: onCreate, onSurfaceCreated, onSurfaceChanged, onVisibilityChanged(true).
	 */
	static SBLiveWallpaper.LwpEngine start(Bitmap[] frame) {
		return start(SBLiveWallpaper.class, frame);
	}

	static SBLiveWallpaper.LwpEngine start(Class<? extends SBLiveWallpaper> type, Bitmap[] frame) {
		SBLiveWallpaper service = Robolectric.setupService(type);
		SBLiveWallpaper.LwpEngine engine = (SBLiveWallpaper.LwpEngine) service.onCreateEngine();
		DisplayMetrics dm = service.getResources().getDisplayMetrics();
		// Sized from the display metrics and published through frame[0], so the caller sees every
		// frame the engine draws.
		frame[0] = Bitmap.createBitmap(dm.widthPixels, dm.heightPixels, Bitmap.Config.ARGB_8888);
		// Every lockCanvas wraps the same bitmap and posting does nothing, so the bitmap keeps the
		// last drawn frame.
		ReflectionHelpers.setField(engine.getSurfaceHolder(), "mSurface", new Surface() {
			@Override
			public Canvas lockCanvas(Rect dirty) {
				return new Canvas(frame[0]);
			}

			@Override
			public void unlockCanvasAndPost(Canvas canvas) {
			}
		});
		// Forced true before the callbacks run, so the frames they draw reach the fake surface.
		ReflectionHelpers.setField(engine, "mDrawingAllowed", true);
		engine.onCreate(engine.getSurfaceHolder());
		engine.onSurfaceCreated(engine.getSurfaceHolder());
		engine.onSurfaceChanged(engine.getSurfaceHolder(), PixelFormat.RGBA_8888, dm.widthPixels,
				dm.heightPixels);
		engine.onVisibilityChanged(true);
		return engine;
	}

	static void frames(int millis) {
		// idleFor moves the looper clock forward by millis and runs each message that falls due by
		// then.
		shadowOf(getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	static void touch(WallpaperService.Engine engine, float x, float y) {
		long now = SystemClock.uptimeMillis();
		// Only a single down event is sent, with metaState 0, and no up event follows.
		engine.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
	}

	/**
	 * Sends an ACTION_DOWN at the centre of the item and returns that point.
	 */
	static PointF tap(WallpaperService.Engine engine, Item item) {
		PointF p = new PointF(item.getPos().x + item.getWidth() / 2f,
				item.getPos().y + item.getHeight() / 2f);
		touch(engine, p.x, p.y);
		return p;
	}

	/**
	 * Puts every item far left of the screen, where one frame neither shows nor recycles it.
	 */
	static void clearScreen(SBLiveWallpaper.LwpEngine engine) {
		for (Item i : engine.mItems)
			i.setPosition(new PointF(-1000, 0));
	}

	/**
	 * Runs frames until an alive item lies wholly on screen and returns it.
	 */
	static Item itemOnScreen(SBLiveWallpaper.LwpEngine engine, Bitmap frame) {
		// Up to 1000 rounds of 10 ms, ten seconds of looper time, before giving up.
		for (int t = 0; t < 1000; t++) {
			for (Item i : engine.mItems) {
				PointF p = i.getPos();
				// Only an ALIVE item wholly inside the frame qualifies, so a tap at its centre
				// lands on it.
				if (i.getState() == State.ALIVE && p.x >= 0 && p.y >= 0
						&& p.x + i.getWidth() <= frame.getWidth()
						&& p.y + i.getHeight() <= frame.getHeight())
					return i;
			}
			frames(10);
		}
		throw new AssertionError("no item came on screen");
	}

	@Test
	public void run() throws Exception {
		Bitmap[] frame = new Bitmap[1];
		SBLiveWallpaper.LwpEngine engine = start(frame);
		frames(1000);
		Item item = itemOnScreen(engine, frame[0]);
		PointF tapped = tap(engine, item);
		// 200 ms exceeds Item.DYING_TIME, so the saved frame comes after the tapped item has
		// stopped dying.
		frames(200);
		// Resolved against the working directory; FileOutputStream throws if the target directory
		// does not exist.
		File png = new File("target/wallpaper.png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			frame[0].compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Frame: " + png.getAbsolutePath() + ", tapped at " + tapped);
	}
}
