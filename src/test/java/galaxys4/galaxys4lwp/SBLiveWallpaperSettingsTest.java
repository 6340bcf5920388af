/*
 * Each test starts a fresh engine through WallpaperHost and changes one preference through the
 * real settings screen, as a user would. It then checks the engine's fields or the pixels the
 * engine drew. The screen is created only when a test first looks up a preference. Time moves only
 * when frames idles the main looper.
 */
package galaxys4.galaxys4lwp;

import static galaxys4.galaxys4lwp.WallpaperHost.clearScreen;
import static galaxys4.galaxys4lwp.WallpaperHost.frames;
import static galaxys4.galaxys4lwp.WallpaperHost.itemOnScreen;
import static galaxys4.galaxys4lwp.WallpaperHost.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.util.ReflectionHelpers.getField;

import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PointF;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Choices made on the settings screen, as a user makes them, reach a running engine.
 */
@RunWith(RobolectricTestRunner.class)
public class SBLiveWallpaperSettingsTest {

	/**
	 * One-element holder that WallpaperHost fills with the bitmap the fake surface draws into, so
	 * mFrame[0] always holds the last drawn frame.
	 */
	private final Bitmap[] mFrame = new Bitmap[1];
	private SBLiveWallpaper.LwpEngine mEngine;
	private SBLiveWallpaperSettings mScreen;
	private Resources mResources;

	@Before
	public void setUp() {
		mEngine = WallpaperHost.start(mFrame);
		mResources = RuntimeEnvironment.getApplication().getResources();
	}

	/**
	 * Opens the screen on first use: showing it writes missing defaults itself, so the test of
	 * the engine's defaults runs without it.
	 */
	private Preference find(String key) {
		if (mScreen == null)
			mScreen = Robolectric.buildActivity(SBLiveWallpaperSettings.class).setup().get();
		return mScreen.findPreference(key);
	}

	/**
	 * setValue saves to the settings file, and the tests expect the running engine to have applied
	 * the change by their next line.
	 */
	private void choose(String key, String value) {
		((ListPreference) find(key)).setValue(value);
	}

	private void check(String key) {
		((CheckBoxPreference) find(key)).setChecked(true);
	}

	@Test
	public void firstStartWritesTheDefaults() {
		SharedPreferences prefs = RuntimeEnvironment.getApplication()
				.getSharedPreferences(SBLiveWallpaper.SHARED_PREFS_NAME, 0);
		// No screen is opened in this test, so every value read here was written by the engine at
		// start.
		assertEquals("standard", prefs.getString("speed_settings", null));
		assertEquals(mResources.getString(R.string.direction),
				prefs.getString("direction_settings", null));
		assertEquals("hide", prefs.getString("counter_settings", null));
		assertTrue(prefs.contains("hide_items") && prefs.contains("disable_interaction"));
		assertFalse(prefs.contains("bg_settings"));
	}

	@Test
	public void newDirectionAndSpeedRespawnTheItems() {
		int height = mFrame[0].getHeight();
		choose("direction_settings", "up");
		// For upward travel, each item must sit at least its own height below the bottom edge.
		for (Item i : mEngine.mItems)
			assertTrue(i.getPos().y >= height + i.getHeight() && i.getPos().x >= 0);

		choose("speed_settings", "fast");
		int[] fast = mResources.getIntArray(R.array.fast);
		// Lower bound, computed from fast[0] and the frame height, on how far one frame moves an
		// item; ten frames must move each item at least that far up.
		float slowestStep = (fast[0] - 9) / 100f * height / 100f;
		PointF[] before = new PointF[mEngine.mItems.length];
		for (int k = 0; k < before.length; k++)
			before[k] = new PointF(mEngine.mItems[k].getPos().x, mEngine.mItems[k].getPos().y);
		frames(10);
		for (int k = 0; k < before.length; k++) {
			// Moving up changes only y, so x must stay exactly as it was.
			assertEquals(before[k].x, mEngine.mItems[k].getPos().x, 0);
			assertTrue(before[k].y - mEngine.mItems[k].getPos().y >= slowestStep);
		}
	}

	@Test
	public void newBackgroundStyleIsDrawn() {
		choose("bg_settings", "Style 3");
		// Moves the items off screen so the top-left pixel shows the background alone.
		clearScreen(mEngine);
		frames(10);
		assertEquals(BitmapFactory.decodeResource(mResources, R.drawable.wallpaper3_mdpi)
				.getPixel(0, 0), mFrame[0].getPixel(0, 0));
	}

	@Test
	public void counterShowShowsTheStreakCounter() {
		assertFalse((boolean) getField(mEngine, "mShowStreakCounter"));
		choose("counter_settings", "show");
		assertTrue((boolean) getField(mEngine, "mShowStreakCounter"));
	}

	@Test
	public void hideItemsLeavesOnlyTheBackground() {
		check("hide_items");
		// After a second of frames every pixel must match the top-left one, so any drawn item
		// would fail the check.
		frames(1000);
		int background = mFrame[0].getPixel(0, 0);
		for (int x = 0; x < mFrame[0].getWidth(); x++)
			for (int y = 0; y < mFrame[0].getHeight(); y++)
				assertEquals(background, mFrame[0].getPixel(x, y));
	}

	@Test
	public void disableInteractionIgnoresTaps() {
		check("disable_interaction");
		Item item = itemOnScreen(mEngine, mFrame[0]);
		// tap aims at the centre of a wholly visible item, so only the setting can keep it alive.
		tap(mEngine, item);
		assertEquals(State.ALIVE, item.getState());
	}
}
