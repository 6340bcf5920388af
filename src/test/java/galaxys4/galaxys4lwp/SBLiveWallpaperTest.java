/*
 * Each test starts an engine through WallpaperHost, advances time with frames and reads the
 * engine's private fields by reflection, so renaming those fields breaks these tests. Preference
 * changes are committed straight to the engine's own SharedPreferences and checked on the very
 * next line. The background arithmetic assumes the default 320x470 screen unless @Config sets
 * other qualifiers.
 */
package galaxys4.galaxys4lwp;

import static galaxys4.galaxys4lwp.WallpaperHost.clearScreen;
import static galaxys4.galaxys4lwp.WallpaperHost.frames;
import static galaxys4.galaxys4lwp.WallpaperHost.itemOnScreen;
import static galaxys4.galaxys4lwp.WallpaperHost.tap;
import static galaxys4.galaxys4lwp.WallpaperHost.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.util.ReflectionHelpers.getField;

import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.PointF;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The engine's jobs, driven as the host drives them: a surface, then frames through the main
 * looper.
 */
@RunWith(RobolectricTestRunner.class)
public class SBLiveWallpaperTest {

	private final Bitmap[] mFrame = new Bitmap[1];
	private SBLiveWallpaper.LwpEngine mEngine;
	private Resources mResources;
	private SharedPreferences mPrefs;
	private int mWidth;
	private int mHeight;

	@Before
	public void setUp() {
		mEngine = WallpaperHost.start(mFrame);
		mResources = RuntimeEnvironment.getApplication().getResources();
		mPrefs = getField(mEngine, "mPrefs");
		mWidth = mFrame[0].getWidth();
		mHeight = mFrame[0].getHeight();
	}

	private List<Pop_Item> pops() {
		return getField(mEngine, "mPopItems");
	}

	/**
	 * Returns the first DYING item; the tests call it right after a single tap, when at most one
	 * item is dying.
	 */
	private Item dyingItem() {
		for (Item i : mEngine.mItems)
			if (i.getState() == State.DYING)
				return i;
		throw new AssertionError("no item is dying");
	}

	@Test
	public void startFillsThePoolJustOffTheEntryEdge() {
		assertEquals(mResources.getInteger(R.integer.num_of_items), mEngine.mItems.length);
		int[] standard = mResources.getIntArray(R.array.standard);
		// Two frames have run: the one of onSurfaceChanged and the one of onVisibilityChanged.
		float twoSteps = 2 * (standard[standard.length - 1] + 18) / 100f * mHeight / 100f;
		for (Item i : mEngine.mItems) {
			PointF p = i.getPos();
			// Items start off the left edge, no more than three widths out, and two frames at the
			// largest standard step can bring a right edge at most to twoSteps.
			assertTrue(p.x >= -3 * i.getWidth() && p.x + i.getWidth() <= twoSteps);
			assertTrue(p.y >= 0 && p.y + i.getHeight() <= mHeight);
		}
	}

	@Test
	public void itemsMoveInTheSetDirectionAndRespawnPastTheFarEdge() {
		Item item = mEngine.mItems[0];
		PointF before = new PointF(item.getPos().x, item.getPos().y);
		frames(100);
		// The default direction moves right: x grows while y stays exactly the same.
		assertTrue(item.getPos().x > before.x);
		assertEquals(before.y, item.getPos().y, 0);

		// One pixel past the width plus three item widths, mirroring the start bound on the left,
		// so the next frames must respawn the item left of zero.
		item.getPos().x = mWidth + 3 * item.getWidth() + 1;
		frames(10);
		assertTrue(item.getPos().x < 0);
	}

	@Test
	public void backgroundCoversTwoScreensAndPansWithTheOffsets() {
		mPrefs.edit().putString("bg_settings", "Style 2").commit();
		Bitmap background = getField(mEngine, "mBackground");
		// 320x470 gives a 640x470 target, nearer 4:3: the 640x480 source at scale 1.
		assertEquals(640, background.getWidth());
		assertEquals(480, background.getHeight());
		// The 5 is half of the 10 rows by which the 480-high background overhangs the 470-high
		// frame.
		assertEquals(new Point(0, 5), getField(mEngine, "mBackgroundOffset"));
		int colour = BitmapFactory.decodeResource(mResources, R.drawable.wallpaper15_mdpi)
				.getPixel(0, 0);

		clearScreen(mEngine);
		mFrame[0].eraseColor(Color.BLACK);
		// The pixels are read with no frames in between, so the engine must draw within
		// onOffsetsChanged itself.
		mEngine.onOffsetsChanged(1, 0, 1, 0, -400, 0);
		// Drawn from x -400, the background ends at 240 and leaves the rest of the frame alone.
		assertEquals(colour, mFrame[0].getPixel(239, 100));
		assertEquals(Color.BLACK, mFrame[0].getPixel(240, 100));
		assertEquals(colour, mFrame[0].getPixel(0, mHeight - 1));
	}

	@Test
	@Config(qualifiers = "w480dp-h800dp")
	public void nearly9To8TargetsTakeTheHdpiBackground() {
		mPrefs.edit().putString("bg_settings", "Style 2").commit();
		Bitmap background = getField(mEngine, "mBackground");
		// 480x800 gives a 960x800 target, ratio 1.2: the 1080x960 source scaled to 960x853.
		assertEquals(960, background.getWidth());
		// The height is 960 × 960 / 1080 = 853.3, truncated to 853, and the offset of 26 is half
		// of the 53-row overhang, rounded down.
		assertEquals(853, background.getHeight());
		assertEquals(new Point(0, 26), getField(mEngine, "mBackgroundOffset"));
		assertEquals(BitmapFactory.decodeResource(mResources, R.drawable.wallpaper15_hdpi)
				.getPixel(0, 0), background.getPixel(10, 10));
	}

	@Test
	public void tappedItemDiesIntoAPopAndRespawns() {
		tap(mEngine, itemOnScreen(mEngine, mFrame[0]));
		Item hit = dyingItem();
		// Copied before the respawn moves the item, to check where the pop lands.
		PointF where = new PointF(hit.getPos().x, hit.getPos().y);
		assertEquals(1, (int) getField(mEngine, "mStreakCounter"));

		// Ten milliseconds past DYING_TIME, the item has died, left a pop and been put back alive
		// left of the screen.
		frames(Item.DYING_TIME + 10);
		assertEquals(State.ALIVE, hit.getState());
		assertTrue(hit.getPos().x < 0);
		assertEquals(1, pops().size());
		PointF pop = getField(pops().get(0), "mPos");
		assertTrue(Math.abs(pop.x - where.x) < hit.getWidth()
				&& Math.abs(pop.y - where.y) < hit.getHeight());
		// After 350 more milliseconds the pop has aged out and the engine has removed it from the
		// list.
		frames(350);
		assertTrue(pops().isEmpty());

		clearScreen(mEngine);
		// A touch at the centre of an emptied screen hits nothing and resets the streak to zero.
		touch(mEngine, mWidth / 2f, mHeight / 2f);
		assertEquals(0, (int) getField(mEngine, "mStreakCounter"));
	}

	@Test
	public void everyFifthHitInARowPopsTheStreak() {
		for (int hits = 1; hits <= 5; hits++) {
			tap(mEngine, itemOnScreen(mEngine, mFrame[0]));
			frames(Item.DYING_TIME + 10);
			String text = getField(pops().get(pops().size() - 1), "mText");
			// Only the fifth hit in a row pops the text +5; hits one to four show something other
			// than +1 to +4.
			assertEquals(hits == 5, ("+" + hits).equals(text));
		}
	}

	@Test
	public void frameLoopStopsWhenHiddenOrSurfaceDestroyed() {
		Item item = mEngine.mItems[0];
		// While hidden, the engine must schedule no frames, so 100 ms of looper time leave x
		// unchanged.
		mEngine.onVisibilityChanged(false);
		float x = item.getPos().x;
		frames(100);
		assertEquals(x, item.getPos().x, 0);

		mEngine.onVisibilityChanged(true);
		frames(100);
		assertNotEquals(x, item.getPos().x, 0);

		// Destroying the surface must stop the loop even while the engine is still visible.
		mEngine.onSurfaceDestroyed(mEngine.getSurfaceHolder());
		x = item.getPos().x;
		frames(100);
		assertEquals(x, item.getPos().x, 0);
	}

	/**
	 * A build whose isDemo string resource is "true".
	 */
	public static class DemoWallpaper extends SBLiveWallpaper {
		@Override
		public boolean getBooleanResource(String identifier) {
			// Answers true for isDemo and defers every other name to the service's own lookup.
			return identifier.equals("isDemo") || super.getBooleanResource(identifier);
		}
	}

	@Test
	public void demoBuildDrawsTheDefaultBackground() {
		mEngine = WallpaperHost.start(DemoWallpaper.class, mFrame);
		clearScreen(mEngine);
		frames(10);
		assertEquals(BitmapFactory.decodeResource(mResources, R.drawable.wallpaper13_mdpi)
				.getPixel(0, 0), mFrame[0].getPixel(mWidth / 2, mHeight / 2));
	}

	@Test
	public void directionNamesMapToStepVectors() {
		SBLiveWallpaper service = Robolectric.setupService(SBLiveWallpaper.class);
		assertTrue(service.getDirectionVector("left").equals(-1, 0));
		assertTrue(service.getDirectionVector("right").equals(1, 0));
		assertTrue(service.getDirectionVector("up").equals(0, -1));
		assertTrue(service.getDirectionVector("down").equals(0, 1));
		// Names are matched case-sensitively, and an unknown name such as Up gets the same vector
		// as right.
		assertTrue(service.getDirectionVector("Up").equals(1, 0));
	}

	@Test
	public void lookupsOfMissingNamesFallBack() {
		SBLiveWallpaper service = Robolectric.setupService(SBLiveWallpaper.class);
		// Names the resources do not resolve give an empty string, false, zero or an empty array
		// rather than an exception.
		assertEquals("", service.getStringResource("isDemo"));
		assertFalse(service.getBooleanResource("isDemo"));
		assertFalse(service.getBooleanResource("pop_style"));
		assertEquals(0, service.getIntegerResource("missing"));
		assertEquals(0, service.getColorResource("missing"));
		assertEquals(0, service.getStringArrayResource("fun_items").length);
		assertEquals(0, service.getIntegerArrayResource("missing").length);
		assertEquals(0, service.getBitmaps("fun_items").length);
		assertEquals(0, service.getBitmapsArray("missing", "missing").length);
	}
}
