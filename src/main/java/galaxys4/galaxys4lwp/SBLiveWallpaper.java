/*
 * Runs an Android live wallpaper that draws a scaled, scrolling background and moves tappable
 * sprites across the screen in one configured direction, spawning short-lived text or image pops
 * when a sprite stops being alive. The service's helper methods look up string, integer, colour,
 * array and drawable resources by name and fall back to empty or zero values when a lookup fails;
 * the engine pulls almost all of its configuration through them. The engine reads preferences on
 * construction and on every change, builds its sprites once the surface size is known, and then
 * runs a loop in which drawFrame calls update and draw and reposts itself after 10 ms while
 * visible. Taps on a live sprite raise a streak count, shared between the touch handler and
 * update, that is carried into the sprite and turned into a "+N" pop when it reaches a multiple of
 * the configured interval.
 */
package galaxys4.galaxys4lwp;

import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.service.wallpaper.WallpaperService;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import java.util.ArrayList;

/**
 * WallpaperService subclass whose only engine is LwpEngine; the resource helpers below are
 * instance methods so the inner engine can call them directly, and they resolve names against this
 * package at run time through getIdentifier.
 */
public class SBLiveWallpaper extends WallpaperService {

	/**
	 * Name of the private preferences file that the engine reads and listens to, and that
	 * onCreate(SurfaceHolder) fills with the defaults from lwp_settings.
	 */
	public static final String SHARED_PREFS_NAME = "LiveWallpaperPrefs";

	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Called by the system for each wallpaper instance; each engine gets its own items,
	 * preferences listener and frame loop.
	 */
	public WallpaperService.Engine onCreateEngine() {
		return new LwpEngine();
	}

	/**
	 * Maps "left", "right", "up" or "down" to a unit vector in screen coordinates, where y grows
	 * downward, so "up" gives (0, -1). Any other string, including a different case such as
	 * "Left", keeps the default (1, 0) and moves right. dir must not be null, since equals is
	 * called on it.
	 */
	public PointF getDirectionVector(String dir) {
		int dir_x = 1;
		int dir_y = 0;

		if (dir.equals("left")) {
			dir_x = -1;
			dir_y = 0;
		}

		if (dir.equals("right")) {
			dir_x = 1;
			dir_y = 0;
		}

		if (dir.equals("up")) {
			dir_x = 0;
			dir_y = -1;
		}

		if (dir.equals("down")) {
			dir_x = 0;
			dir_y = 1;
		}
		return new PointF(dir_x, dir_y);
	}

	/**
	 * getIdentifier returns 0 for an unknown name, getString then throws
	 * Resources.NotFoundException, and the catch turns that into the empty string. Callers
	 * therefore never see an exception, only "".
	 */
	public String getStringResource(String identifier) {
		String value = "";
		try {
			value = getResources()
					.getString(
							getResources().getIdentifier(identifier, "string",
									getPackageName()));
		} catch (Exception e) {
		}
		return value;
	}

	/**
	 * Reads a string resource, not a bool resource, and is true only when its text is exactly
	 * "true"; a missing resource gives "" and so false.
	 */
	public boolean getBooleanResource(String identifier) {
		boolean value = false;
		try {
			value = getStringResource(identifier).equals("true");
		} catch (Exception e) {
		}
		return value;
	}

	/**
	 * Same lookup as getStringResource but for integer resources; a missing name yields 0. The
	 * engine relies on that 0 for counts such as num_of_items and show_streak_every.
	 */
	public int getIntegerResource(String identifier) {
		int value = 0;
		try {
			value = getResources()
					.getInteger(
							getResources().getIdentifier(identifier, "integer",
									getPackageName()));
		} catch (Exception e) {
		}
		return value;
	}

	/**
	 * Returns the colour as a packed ARGB int; a missing name yields 0, which is fully transparent
	 * black.
	 */
	public int getColorResource(String identifier) {
		int value = 0;
		try {
			value = getResources()
					.getColor(
							getResources().getIdentifier(identifier, "color",
									getPackageName()));
		} catch (Exception e) {
		}
		return value;
	}

	/**
	 * Returns an empty array rather than null when the lookup fails, so callers can test length
	 * alone.
	 */
	public String[] getStringArrayResource(String identifier) {
		String[] value = new String[0];
		try {
			value = getResources()
					.getStringArray(
							getResources().getIdentifier(identifier, "array",
									getPackageName()));
		} catch (Exception e) {
		}
		return value;
	}

	/**
	 * The engine uses this for speed tables named after the speed setting; an empty result means
	 * there are no speeds to pick from.
	 */
	public int[] getIntegerArrayResource(String identifier) {
		int[] value = new int[0];
		try {
			value = getResources()
					.getIntArray(
							getResources().getIdentifier(identifier, "array",
									getPackageName()));
		} catch (Exception e) {
		}
		return value;
	}

	/**
	 * Returns a value from min to max inclusive. For randomInt(0, 4), Math.random() * 5 lies in
	 * [0, 5) and the cast truncates to 0..4. When max equals min - 1 the factor is 0 and the
	 * result is always min, which is how an empty array yields index 0.
	 */
	public int randomInt(int min, int max) {
		return (int) (Math.random() * (max - min + 1)) + min;
	}

	/**
	 * Truncates both bounds to int before drawing, so randomInt(1.9f, 4.2f) behaves like
	 * randomInt(1, 4) and returns 1..4.
	 */
	public int randomInt(float min, float max) {
		return (int) min + (int) (Math.random() * ((int) max - (int) min + 1));
	}

	/**
	 * Decodes one drawable per name listed in the string array, in the same order, so index i of
	 * the result matches entry i of the array. An absent array gives an empty result.
	 */
	public Bitmap[] getBitmaps(String identifier) {
		String[] resourceArray = getStringArrayResource(identifier);
		if (resourceArray.length == 0)
			return new Bitmap[0];
		Bitmap[] bitmapArray = new Bitmap[resourceArray.length];
		for (int i = 0; i < resourceArray.length; i++)
			bitmapArray[i] = BitmapFactory.decodeResource(getResources(),
					getResources().getIdentifier(resourceArray[i], "drawable",
							getPackageName()));
		return bitmapArray;
	}

	/**
	 * Builds drawable names by appending 1-based numbers to a prefix string resource; with prefix
	 * "p" and count 3 it decodes p1, p2 and p3. A count of 0, including a missing integer
	 * resource, gives an empty array.
	 */
	public Bitmap[] getBitmapsArray(String item_prefix, String item_count) {
		String resourcePrefix = getStringResource(item_prefix);
		int itemCount = getIntegerResource(item_count);
		Bitmap[] bitmapArray = new Bitmap[itemCount];

		for (int i = 0; i < itemCount; i++)
			bitmapArray[i] = BitmapFactory.decodeResource(getResources(),
					getResources().getIdentifier(resourcePrefix + (i + 1), 
							"drawable", getPackageName()));

		return bitmapArray;
	}

	/**
	 * The engine constructor uses this to decide whether any sprites can be created at all.
	 */
	public int getStringArrayResourceCount(String identifier) {
		return getStringArrayResource(identifier).length;
	}

	/**
	 * Draws one wallpaper instance and is also its own preferences listener, so a settings change
	 * is applied to the running engine without recreating it. Its state lives in these fields and
	 * is touched from the engine callbacks and from the Handler frame loop.
	 */
	class LwpEngine extends WallpaperService.Engine implements
			SharedPreferences.OnSharedPreferenceChangeListener {

		static final int FPS = 100;
		/**
		 * Created with no looper argument, so it posts to the looper of the thread that constructs
		 * the engine.
		 */
		private final Handler mHandler = new Handler();

		private String mDirectionString;
		private String mSelectedSpeedValue;
		private String mSelectedbgValue;
		private String[] mbgstringvalue;
		private String mbgString;
		private Bitmap mBackground;
		/**
		 * Candidate speeds read from the integer array named by the current speed setting;
		 * getRandomSpeed picks one and jitters it.
		 */
		private int[] mSpeedValues;
		/**
		 * Unit vector from getDirectionVector with exactly one nonzero component; spawning, speed
		 * and the off-screen test all branch on which one it is.
		 */
		private PointF mDirectionVector;
		/**
		 * Last touch position in surface pixels, -1 until the first touch; onTouchEvent overwrites
		 * it on every event it handles.
		 */
		private float mTouchX = -1;
		private float mTouchY = -1;
		/**
		 * Posted to mHandler by drawFrame; each run draws a frame, which posts this Runnable
		 * again, forming the animation loop.
		 */
		private final Runnable mDrawLWP = new Runnable() {
			public void run() {
				drawFrame();
			}
		};
		/**
		 * Set by the visibility and surface callbacks; drawFrame reposts the loop only while it is
		 * true.
		 */
		private boolean mVisible;
		/**
		 * Surface size in pixels, 0 until onSurfaceChanged; positions, speeds and the counter
		 * placement all scale with it.
		 */
		private int mCanvasWidth = 0;
		private int mCanvasHeight = 0;
		/**
		 * Horizontal pixel offset reported by onOffsetsChanged, added to the background's x in
		 * draw.
		 */
		private int mPixelsX_offset;
		/**
		 * Number of names in the screen_items array; zero disables sprites and the streak counter.
		 */
		private int mItem_count = 0;
		/**
		 * Shift that centres the oversized background; getWallpaperResource replaces it each time
		 * it builds a bitmap, and draw subtracts it.
		 */
		private Point mBackgroundOffset = new Point(0, 0);

		// Streak Counter vars
		private boolean mShowStreakCounter = false;
		/**
		 * Consecutive hits: onTouchEvent adds one for each tap on a live item and resets it to 0
		 * on any miss.
		 */
		private int mStreakCounter = 0;
		/**
		 * A "+N" pop is shown when a dead item's streak is a multiple of this; 0 turns streak pops
		 * off.
		 */
		private int mShowStreakEvery = 0;
		private Paint mPaint_StreakCounter;
		private Paint mPaint_StreakPop;
		/**
		 * Scratch flag for the current item in update, recomputed for every dead item and cleared
		 * after a streak pop.
		 */
		private boolean isStreak = false;

		// Pop text vars
		private ArrayList<Pop_Item> mPopItems = new ArrayList<Pop_Item>();
		private Paint mPaint_PopText;

		/**
		 * Upper jitter span used in getRandomSpeed, in the same units as the speed table values.
		 */
		private final int SPEED_VARIANCE = 18;
		/**
		 * From the disableInteraction resource; together with the disable_interaction preference
		 * it gates all touch handling.
		 */
		private boolean mDisableInteraction = false;
		private boolean mDisableInteractionChecked = false;
		private boolean mHideItemsChecked = false;
		private boolean mFunItemsChecked = false;
		private boolean mParticlesItemsChecked = false;
		/**
		 * Multiple of a sprite's size: items spawn up to this many widths or heights off screen,
		 * and horizontal movers are reset only after passing this many widths beyond the far edge.
		 */
		private final int POSITIONAL_VARIANCE = 3;
		/**
		 * Read first in the constructor because onSharedPreferenceChanged branches on it.
		 */
		private boolean mIsDemo;
		/**
		 * One slot per sprite; the slots stay null until initItems runs in onSurfaceChanged.
		 */
		Item mItems[];

		private SharedPreferences mPrefs;
		private Resources mResources;
		private DisplayMetrics mDisplayMetrics;

		/**
		 * Sprite images from screen_items, decoded once here; initItems and resetItem pick from
		 * them at random.
		 */
		private Bitmap[] mItemBitmaps;
		/**
		 * Images for image pops, picked at random when an item dies.
		 */
		private Bitmap[] mPopImages;
		private Bitmap[] mfunItems;
		private Bitmap[] mActionFunImages;
		/**
		 * Phrases for text pops, picked at random by getRandomText.
		 */
		private String[] mPopText;
		private String mPopStyle;

		/**
		 * Order matters: mIsDemo and mItem_count must be set before the first
		 * onSharedPreferenceChanged call, which reads both. That call runs while every mItems slot
		 * is still null, so it loads settings without resetting any sprite.
		 */
		LwpEngine() {
			mIsDemo = getBooleanResource("isDemo");

			int numOfItems = getIntegerResource("num_of_items");
			mItem_count = getStringArrayResourceCount("screen_items");
			// With no sprite images the item array is made empty, so getRandomBitmap is never
			// asked to pick from an empty mItemBitmaps.
			if (mItem_count == 0)
				numOfItems = 0;

			mItems = new Item[numOfItems];

			// Mode 0 is Context.MODE_PRIVATE.
			mPrefs = getSharedPreferences(SHARED_PREFS_NAME, 0);
			mPrefs.registerOnSharedPreferenceChangeListener(this);
			// Calling the listener directly loads the initial settings; registration alone only
			// reports later changes.
			onSharedPreferenceChanged(mPrefs, null);

			mResources = getResources();
			mDisplayMetrics = mResources.getDisplayMetrics();

			mItemBitmaps = getBitmaps("screen_items");
			mPopImages = getBitmaps("action_items");
			mfunItems = getBitmaps("fun_items");
			mActionFunImages = getBitmaps("actionfun_items");
			mPopText = getStringArrayResource("pop_text");
			// update compares this against "none", "text", "image" and "both" exactly; any other
			// value, including "" from a missing resource, produces no normal pop.
			mPopStyle = getStringResource("pop_style");
			mShowStreakEvery = getIntegerResource("show_streak_every");

			mDisableInteraction = getBooleanResource("disableInteraction");

			// Paints are built last; their fonts, colours and sizes come only from resources, so a
			// settings change never rebuilds them.
			initPaintObjects();

		}

		/**
		 * Re-reads every setting whatever key changed. In demo mode only speed and direction are
		 * read, speed is fixed to "slow" and the background is the default. counter_settings also
		 * stays empty there, so the streak counter stays hidden.
		 */
		public void onSharedPreferenceChanged(SharedPreferences prefs,
				String key) {
			String counter_settings = "";
			if (mIsDemo) {
				mSelectedSpeedValue = "slow";
				mSelectedbgValue = "wallpaper1";
				// Also recomputes mBackgroundOffset as a side effect of building the bitmap.
				mBackground = getWallpaperResource();
			} else {
				mHideItemsChecked = prefs.getBoolean("hide_items", false);
				mFunItemsChecked = prefs.getBoolean("fun_items", false);
				mParticlesItemsChecked = prefs.getBoolean("particle_items",
						false);
				mDisableInteractionChecked = prefs.getBoolean(
						"disable_interaction", false);
				// The chosen value later names the integer array of speeds, so each option must
				// match an array resource.
				mSelectedSpeedValue = prefs.getString("speed_settings",
						"standard");
				// The default "wallpaper1" matches none of the "Style N" names in
				// getWallpaperResource, so it reaches the final fallback there.
				mSelectedbgValue = prefs.getString("bg_settings",
						"wallpaper1");
				mBackground = getWallpaperResource();
				counter_settings = prefs
						.getString("counter_settings", "hide");
			}

			// Read in demo mode too; the fallback comes from the direction string resource.
			mDirectionString = prefs.getString("direction_settings",
					getResources().getString(R.string.direction));
			// The array must have at least one entry, since getRandomSpeed indexes it without a
			// check.
			mSpeedValues = getIntegerArrayResource(mSelectedSpeedValue);
			// Shown only when the setting is "show", sprites exist, they are not hidden and taps
			// are allowed; with taps disabled the counter could never rise above 0.
			mShowStreakCounter = counter_settings.equals("show")
					&& (mItem_count > 0) && (mHideItemsChecked == false)
					&& (mDisableInteractionChecked == false);
			mDirectionVector = getDirectionVector(mDirectionString);

			// Respawns existing sprites so a new direction or speed applies at once rather than
			// after each sprite drifts off screen; the null check covers the constructor call,
			// made before initItems has filled the array.
			for (Item i : mItems)
				if (i != null) {
					resetItem(i);
				}

		}

		@Override
		public void onCreate(SurfaceHolder surfaceHolder) {
			super.onCreate(surfaceHolder);
			// Without this the engine's onTouchEvent is not called.
			setTouchEventsEnabled(true);
			// With readAgain false the defaults from lwp_settings are applied only if they have
			// not been applied before, so user choices are kept.
			PreferenceManager.setDefaultValues(SBLiveWallpaper.this
					.getBaseContext(), SHARED_PREFS_NAME, 0, R.xml.lwp_settings, false);
		}

		@Override
		public void onDestroy() {
			super.onDestroy();
			// Stops listening and drops any pending frame so the Runnable cannot run against a
			// destroyed engine.
			mPrefs.unregisterOnSharedPreferenceChangeListener(this);
			mHandler.removeCallbacks(mDrawLWP);
		}

		@Override
		public void onVisibilityChanged(boolean visible) {
			// Showing starts the loop with an immediate frame; hiding removes the pending frame,
			// and mVisible being false keeps drawFrame from posting another.
			mVisible = visible;
			if (visible) {
				drawFrame();
			} else {
				mHandler.removeCallbacks(mDrawLWP);
			}
		}

		@Override
		public void onSurfaceChanged(SurfaceHolder holder, int format,
				int width, int height) {
			super.onSurfaceChanged(holder, format, width, height);
			// The size must be stored before initItems, which spawns items relative to it. Every
			// size change respawns all items at fresh random positions.
			mCanvasWidth = width;
			mCanvasHeight = height;
			initItems();
			drawFrame();
		}

		@Override
		public void onSurfaceCreated(SurfaceHolder holder) {
			super.onSurfaceCreated(holder);
		}

		@Override
		public void onSurfaceDestroyed(SurfaceHolder holder) {
			super.onSurfaceDestroyed(holder);
			// Cleared before removing callbacks so that a later drawFrame call does not repost the
			// loop onto a gone surface.
			mVisible = false;
			mHandler.removeCallbacks(mDrawLWP);
		}

		@Override
		public void onOffsetsChanged(float xOffset, float yOffset,
				float xOffsetStep, float yOffsetStep, int xPixelOffset,
				int yPixelOffset) {
			// Only the horizontal offset is kept; the background is always drawn at a fixed
			// vertical position.
			mPixelsX_offset = xPixelOffset;
			drawFrame();
		}

		@Override
		public void onTouchEvent(MotionEvent event) {
			// Both the resource flag and the preference must allow interaction; otherwise the
			// event goes straight to the superclass.
			if (!mDisableInteraction && !mDisableInteractionChecked) {

				mTouchX = event.getX();
				mTouchY = event.getY();

				// Only a press counts as a tap; moves and releases just update the stored
				// position.
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					boolean isHit = false;
					PointF p;
					// Items are checked in array order and the first live one whose box contains
					// the point takes the hit; the break keeps one tap from killing two
					// overlapping items.
					for (Item i : mItems) {
						p = i.getPos();
						// Bounds are inclusive on all four sides, in the same surface pixels as
						// getPos.
						if (mTouchX >= p.x && mTouchX <= p.x + i.getWidth()) {
							if (mTouchY >= p.y && mTouchY <= p.y + i.getHeight()) {
								if (i.getState() == State.ALIVE) {
									// The counter is raised before setDyingState so the item
									// carries the streak including this hit; update reads it back
									// through getStreak.
									mStreakCounter++;
									i.setDyingState(mStreakCounter);
									isHit = true;
									break;
								}
							}
						}
					}
					// A tap that hits no live item, including a tap on an item that is already
					// dying, breaks the streak.
					if (!isHit)
						mStreakCounter = 0;
				}

				
			}
			
			// Passed on in every case, including when interaction is disabled.
			super.onTouchEvent(event);
		}

		/**
		 * lockCanvas can return null, for example while the surface is not ready; then nothing is
		 * advanced or drawn, but the loop still reposts.
		 */
		void drawFrame() {
			final SurfaceHolder holder = getSurfaceHolder();
			Canvas c = null;
			try {
				c = holder.lockCanvas();
				if (c != null) {
					update();
					draw(c);
				}
			} finally {
				// Unlocking in finally keeps the surface from staying locked if update or draw
				// throws.
				if (c != null)
					holder.unlockCanvasAndPost(c);
			}
			// Removing before posting keeps a single pending frame even though the visibility,
			// offset and surface callbacks all call drawFrame directly; otherwise each call would
			// start a parallel loop and the animation would speed up.
			mHandler.removeCallbacks(mDrawLWP);
			if (mVisible) {
				// The 10 ms delay matches the step of 10 that update passes to Item.update and
				// Pop_Item.update.
				mHandler.postDelayed(mDrawLWP, 10);
			}
		}

		/**
		 * Advances every pop and item by one step of 10, turns each item that is no longer alive
		 * into at most one pop, and respawns items that are dead or have left the screen.
		 */
		void update() {
			Bitmap randomPopItem = null;
			String randomPopText = "";
			PointF pos;
			PointF posItem = null;

			// Ages pops first, then prunes those that report not alive.
			for (Pop_Item item : mPopItems) {
				item.update(10);
			}
			int p = 0;
			// An index loop instead of for-each, because removing inside a for-each over an
			// ArrayList throws ConcurrentModificationException. After a removal the next element
			// shifts into index p, so p is not advanced.
			while (p < mPopItems.size()) {
				if (mPopItems.get(p).isAlive() == false) {
					mPopItems.remove(p);
					continue;
				}
				p++;
			}

			// Each item is handled on its own; no item's step depends on another's.
			for (int k = mItems.length - 1; k >= 0; k--) {
				Item i = mItems[k];
				pos = i.getPos();

				// A dead item yields at most one pop and is respawned in the same step.
				if (i.isAlive() == false) {
					// The pop image and its centred position are picked only when the style can
					// use them; posItem stays null otherwise and is then never read.
					if (mPopStyle.equals("image") || mPopStyle.equals("both")) {
						randomPopItem = getRandomBitmap(mPopImages);
						posItem = calcSpawnPosition(i, randomPopItem);
					}
					if (mPopStyle.equals("text") || mPopStyle.equals("both"))
						randomPopText = getRandomText();
					// An interval of 0 skips the modulo, which would otherwise throw
					// ArithmeticException. With an interval of 5, streaks 5, 10 and 15 give a "+N"
					// pop while 7 gives the normal pop.
					if (mShowStreakEvery == 0)
						isStreak = false;
					else
						isStreak = (i.getStreak() % mShowStreakEvery) == 0;
					if (isStreak) {
						// A streak pop takes the place of the normal pop and is shown even when
						// the style is "none"; its third argument is 600 against 300 for text pops
						// and 350 for image pops.
						mPopItems.add(new Pop_Item("+" + i.getStreak(),
								calcSpawnPosition(i, "+" + i.getStreak(),
										mPaint_StreakPop), 600, mPaint_StreakPop));
						isStreak = false;
					} else if (!mPopStyle.equals("none")) {
						if (mPopStyle.equals("text"))
							mPopItems.add(new Pop_Item(randomPopText,
									calcSpawnPosition(i, randomPopText,
											mPaint_PopText), 300, mPaint_PopText));
						else if (mPopStyle.equals("image"))
							mPopItems
									.add(new Pop_Item(randomPopItem, posItem, 350));
						else if (mPopStyle.equals("both")) {
							// With "both", each death picks text or image with equal odds; the
							// choice not taken, computed above, is discarded.
							if (Math.random() < 0.5)
								mPopItems.add(new Pop_Item(randomPopText,
										calcSpawnPosition(i, randomPopText,
												mPaint_PopText), 300,
										mPaint_PopText));
							else
								mPopItems
										.add(new Pop_Item(randomPopItem,
												posItem, 350));
						}
					}

					// Respawning before update lets the reset item move from its new off-screen
					// spawn point within this same step.
					resetItem(i);
				}
				i.update(10);

				// Reset the item once it has moved off screen.
				if (mDirectionVector.x == 1
						&& pos.x > mCanvasWidth + POSITIONAL_VARIANCE
								* (i.getWidth())
						|| mDirectionVector.x == -1
						&& pos.x < 0 - POSITIONAL_VARIANCE * (i.getWidth())
						|| mDirectionVector.y == 1
						&& pos.y > mCanvasHeight + i.getHeight()
						|| mDirectionVector.y == -1
						&& pos.y < 0 - i.getHeight()) {
					// && binds tighter than ||, so each pair tests one direction. Moving right on
					// a 720-pixel canvas with a 50-pixel item, the item is reset once x passes 720
					// + 3 * 50 = 870; vertical movers only need to clear one height.
					resetItem(i);
				}
			}
		}

		/**
		 * Paints the background, then, unless items are hidden, the streak counter, the items and
		 * the pops, so later layers cover earlier ones.
		 */
		void draw(Canvas c) {

			// x is the launcher offset minus the centring shift, so the background, about twice
			// the screen width, scrolls as pages change; y only applies the centring shift.
			c.drawBitmap(mBackground, mPixelsX_offset - mBackgroundOffset.x, 0
					- mBackgroundOffset.y, null);
			if (!mHideItemsChecked) {
				float t = 0;

				if (mShowStreakCounter) {
					// Centres the number: with a 720-pixel canvas and text 60 pixels wide it
					// starts at 360 - 30 = 330. The y value is the text baseline at one third of
					// the height.
					t = mPaint_StreakCounter.measureText(mStreakCounter + "");
					c.drawText("" + mStreakCounter, mCanvasWidth / 2 - t / 2,
							mCanvasHeight / 3, mPaint_StreakCounter);
				}

				// onSurfaceChanged calls initItems before its own drawFrame, so the slots are
				// filled here.
				for (Item i : mItems) {
					i.draw(c);
				}

				for (Pop_Item p : mPopItems) {
					p.draw(c);
				}
			}
		}

		/**
		 * Replaces every slot with a new Item, discarding any dying item and its streak. Needs the
		 * canvas size first, since positions and speeds derive from it.
		 */
		void initItems() {
			for (int i = 0; i < mItems.length; i++) {
				Bitmap randomBitmap = getRandomBitmap(mItemBitmaps);
				mItems[i] = new Item(getRandomPosition(randomBitmap),
						getRandomSpeed(), randomBitmap);
			}
		}

		void resetItem(Item i) {
			// The bitmap is picked first because the spawn position depends on its size; the speed
			// is then drawn fresh from the current table and direction, and the item is made alive
			// again whatever state it was in.
			Bitmap randomBitmap = getRandomBitmap(mItemBitmaps);
			i.setPosition(getRandomPosition(randomBitmap));
			i.setImage(randomBitmap);
			i.setSpeed(getRandomSpeed());
			i.setAliveState();
		}

		/**
		 * bitmaps must hold at least one bitmap. An empty array makes randomInt return 0, and
		 * indexing it throws.
		 */
		private Bitmap getRandomBitmap(Bitmap[] bitmaps) {
			return bitmaps[randomInt(0, bitmaps.length - 1)];
		}

		/**
		 * Picks a table value v and jitters it. About half the time the upper bound is v +
		 * (int)(18 * -0.5) = v - 9, so the result is exactly v - 9; otherwise it is anywhere from
		 * v - 9 to v + 18.
		 */
		private PointF getRandomSpeed() {
			int randomSpeedValue = mSpeedValues[randomInt(0,
					mSpeedValues.length - 1)];
			int jitteredSpeedValue = randomInt(randomSpeedValue - 9, randomSpeedValue
					+ (int) (SPEED_VARIANCE * (Math.random() > 0.5 ? -0.5 : 1)));
			// Speed is a percentage of a percentage of the canvas height per step: a value of 41
			// on a 1000-pixel canvas gives 0.41 * 1000 / 100 = 4.1 pixels. Before onSurfaceChanged
			// the height is 0 and so is the speed.
			float speed = (jitteredSpeedValue / 100f) * mCanvasHeight / 100f;

			// Only the axis of motion gets a component, signed by the direction vector.
			if (mDirectionVector.x == 0)
				return new PointF(0, mDirectionVector.y * speed);
			else
				return new PointF(mDirectionVector.x * speed, 0);
		}

		/**
		 * Needs a nonempty pop_text array, just as getRandomBitmap needs a nonempty bitmap array.
		 */
		private String getRandomText() {
			return mPopText[randomInt(0, mPopText.length - 1)];
		}

		/**
		 * Spawns an item just beyond the edge it will enter from. Moving down, a 100-pixel-tall
		 * bitmap gets y in -300..-100 and an x that keeps it fully within the width; moving up, y
		 * lies 100..300 below the bottom edge. Horizontal motion mirrors this with widths, and y
		 * keeps the bitmap within the height.
		 */
		public PointF getRandomPosition(Bitmap b) {
			PointF pos = new PointF();
			if (mDirectionVector.x == 0) {
				pos.x = randomInt(0, mCanvasWidth - b.getWidth());
				pos.y = randomInt(b.getHeight(), b.getHeight()
						* POSITIONAL_VARIANCE);
				pos.y = (mDirectionVector.y == 1) ? 0 - pos.y : mCanvasHeight
						+ pos.y;
			} else {
				pos.x = randomInt(b.getWidth(), b.getWidth()
						* POSITIONAL_VARIANCE);
				pos.x = (mDirectionVector.x == 1) ? 0 - pos.x : mCanvasWidth
						+ pos.x;

				pos.y = randomInt(0, mCanvasHeight - b.getHeight());
			}
			return pos;
		}

		/**
		 * Centres the bitmap over the item: an 80x80 item at (100, 200) with a 40x40 bitmap gives
		 * (120, 220).
		 */
		private PointF calcSpawnPosition(Item relativeTo, Bitmap b) {
			PointF p = relativeTo.getPos();
			return new PointF((p.x + (relativeTo.getWidth() - b.getWidth()) / 2f),
					(p.y + (relativeTo.getHeight() - b.getHeight()) / 2f));
		}

		/**
		 * Centres the text's bounding box over the item the same way, using the size the paint
		 * reports for this exact string, so the result depends on the text and on the paint's font
		 * and size.
		 */
		private PointF calcSpawnPosition(Item relativeTo, String text, Paint paint) {
			Rect rect = new Rect(0,0,0,0);
			PointF p = relativeTo.getPos();
			paint.getTextBounds(text, 0, text.length(), rect);
			return new PointF((p.x + (relativeTo.getWidth() - rect.width()) / 2f),
					(p.y + (relativeTo.getHeight() - rect.height()) / 2f));
		}

		/**
		 * Builds three paints from resources: pop text, the on-screen streak counter, and the "+N"
		 * streak pop. Each typeface is loaded from assets/fonts/<name>.ttf, where the name comes
		 * from a string resource.
		 */
		public void initPaintObjects() {

			int offset = 0;

			mPaint_PopText = new Paint();
			mPaint_PopText.setAntiAlias(true);
			mPaint_PopText.setColor(getColorResource("font_color_pop"));
			mPaint_PopText.setTypeface(Typeface.createFromAsset(getAssets(),
					"fonts/" + getStringResource("font_name_pop") + ".ttf"));

			// Sizes above 20 are reduced by 20, so 36 becomes 16 while 20 stays 20; the counter's
			// size below is used unchanged.
			if (getIntegerResource("font_size_pop") > 20)
				offset = 20;

			mPaint_PopText
					.setTextSize(getIntegerResource("font_size_pop") - offset);

			// Reset so the streak-pop size is judged on its own.
			offset = 0;

			mPaint_StreakCounter = new Paint();
			mPaint_StreakCounter.setAntiAlias(true);
			mPaint_StreakCounter.setColor(getColorResource("font_color_streak"));
			mPaint_StreakCounter.setTypeface(Typeface.createFromAsset(
					getAssets(), "fonts/"
							+ getStringResource("font_name_streak") + ".ttf"));

			mPaint_StreakCounter
					.setTextSize(getIntegerResource("font_size_streak"));

			mPaint_StreakPop = new Paint();
			mPaint_StreakPop.setAntiAlias(true);
			mPaint_StreakPop
					.setColor(getColorResource("font_color_streakPop"));
			mPaint_StreakPop
					.setTypeface(Typeface
							.createFromAsset(
									getAssets(),
									"fonts/"
											+ getStringResource("font_name_streakPop")
											+ ".ttf"));

			if (getIntegerResource("font_size_streakPop") > 20)
				offset = 20;

			mPaint_StreakPop.setTextSize(getIntegerResource("font_size_streakPop")
					- offset);
		}
		

		/**
		 * Builds the background for the selected style at about twice the screen width and the
		 * full screen height, and stores in mBackgroundOffset half of how far the scaled image
		 * overshoots on each axis. Every branch runs the same steps and differs only in the
		 * drawable pair it decodes, so a new style needs a branch with its own pair.
		 */
		public Bitmap getWallpaperResource() {

			Bitmap bitmap;
			// Matching is exact, including case and spaces. Style numbers do not follow drawable
			// numbers; Style 2, for example, loads the wallpaper15 pair.
			if (mSelectedbgValue.equals("Style 1")) {

				Bitmap backgroundForScale;
				Point backgroundScreenSize = new Point(1, 1);
				DisplayMetrics sysDm = getResources().getDisplayMetrics();
				// The doubled width leaves room to scroll across launcher pages in draw.
				int targetScreenWidth = sysDm.widthPixels * 2;
				int targetScreenHeight = sysDm.heightPixels;
				float targetScreenRatio = (float) targetScreenWidth
						/ targetScreenHeight;
				// Chooses the asset whose nominal ratio is closer: 1080/960 is 9/8 and 640/480 is
				// 4/3. A 480x800 screen gives 960/800 = 1.2, which is 0.075 from 9/8 and about
				// 0.133 from 4/3, so the hdpi asset wins.
				if (Math.abs(9 / 8f - targetScreenRatio) < Math.abs(4 / 3f
						- targetScreenRatio)) {
					backgroundForScale = BitmapFactory.decodeResource(
							getResources(), R.drawable.wallpaper_hdpi);
					// Nominal sizes drive the scale factor; createScaledBitmap stretches whatever
					// was decoded to the final size regardless of its own dimensions.
					backgroundScreenSize.x = 1080;
					backgroundScreenSize.y = 960;
				} else {
					backgroundForScale = BitmapFactory.decodeResource(
							getResources(), R.drawable.wallpaper_mdpi);
					backgroundScreenSize.x = 640;
					backgroundScreenSize.y = 480;
				}

				// Scales to the target width first and switches to the height factor only if the
				// height would fall short, so the result covers both dimensions. For a 960x854
				// target, 960/1080 gives a height of about 853.3, under 854, so the factor becomes
				// 854/960 and the size 961x854.
				float scaleToFitHeight = (float) targetScreenWidth
						/ backgroundScreenSize.x;
				if (backgroundScreenSize.y * scaleToFitHeight < targetScreenHeight) {
					scaleToFitHeight = (float) targetScreenHeight
							/ backgroundScreenSize.y;
				}
				// Adding 0.5 before the int cast rounds to nearest instead of truncating.
				int scaleWidth = (int) (backgroundScreenSize.x
						* scaleToFitHeight + 0.5);
				int scaleHeight = (int) (backgroundScreenSize.y
						* scaleToFitHeight + 0.5);
				// Half of each overshoot, kept positive by abs. For 961x854 on a 960x854 target
				// this is (0, 0), since 1 / 2 truncates to 0; for 960x853 on the 480x800 screen's
				// 960x800 target it is (0, 26).
				mBackgroundOffset = new Point(Math.abs(targetScreenWidth
						- scaleWidth) / 2, Math.abs(targetScreenHeight
						- scaleHeight) / 2);
				// Only the scaled copy is returned; the caller stores it in mBackground.
				bitmap = Bitmap.createScaledBitmap(backgroundForScale,
						scaleWidth, scaleHeight, true);

			} else if (mSelectedbgValue.equals("Style 2")) {

				Bitmap backgroundForScale;
				Point backgroundScreenSize = new Point(1, 1);
				DisplayMetrics sysDm = getResources().getDisplayMetrics();
				int targetScreenWidth = sysDm.widthPixels * 2;
				int targetScreenHeight = sysDm.heightPixels;
				float targetScreenRatio = (float) targetScreenWidth
						/ targetScreenHeight;
				if (Math.abs(9 / 8f - targetScreenRatio) < Math.abs(4 / 3f
						- targetScreenRatio)) {
					// Style 2 decodes the wallpaper15 pair; every step after the decode is the
					// same as in Style 1.
					backgroundForScale = BitmapFactory.decodeResource(
							getResources(), R.drawable.wallpaper15_hdpi);
					backgroundScreenSize.x = 1080;
					backgroundScreenSize.y = 960;
				} else {
					backgroundForScale = BitmapFactory.decodeResource(
							getResources(), R.drawable.wallpaper15_mdpi);
					backgroundScreenSize.x = 640;
					backgroundScreenSize.y = 480;
				}

				float scaleToFitHeight = (float) targetScreenWidth
						/ backgroundScreenSize.x;
				if (backgroundScreenSize.y * scaleToFitHeight < targetScreenHeight) {
					scaleToFitHeight = (float) targetScreenHeight
							/ backgroundScreenSize.y;
				}
				int scaleWidth = (int) (backgroundScreenSize.x
						* scaleToFitHeight + 0.5);
				int scaleHeight = (int) (backgroundScreenSize.y
						* scaleToFitHeight + 0.5);
				mBackgroundOffset = new Point(Math.abs(targetScreenWidth
						- scaleWidth) / 2, Math.abs(targetScreenHeight
						- scaleHeight) / 2);
				bitmap = Bitmap.createScaledBitmap(backgroundForScale,
						scaleWidth, scaleHeight, true);

			} else if (mSelectedbgValue.equals("Style 3")) {

				Bitmap backgroundForScale;
				Point backgroundScreenSize = new Point(1, 1);
				DisplayMetrics sysDm = getResources().getDisplayMetrics();
				int targetScreenWidth = sysDm.widthPixels * 2;
				int targetScreenHeight = sysDm.heightPixels;
				float targetScreenRatio = (float) targetScreenWidth
						/ targetScreenHeight;
				if (Math.abs(9 / 8f - targetScreenRatio) < Math.abs(4 / 3f
						- targetScreenRatio)) {
					backgroundForScale = BitmapFactory.decodeResource(
							getResources(), R.drawable.wallpaper3_hdpi);
					backgroundScreenSize.x = 1080;
					backgroundScreenSize.y = 960;
				} else {
					backgroundForScale = BitmapFactory.decodeResource(
							getResources(), R.drawable.wallpaper3_mdpi);
					backgroundScreenSize.x = 640;
					backgroundScreenSize.y = 480;
				}

				float scaleToFitHeight = (float) targetScreenWidth
						/ backgroundScreenSize.x;
				if (backgroundScreenSize.y * scaleToFitHeight < targetScreenHeight) {
					scaleToFitHeight = (float) targetScreenHeight
							/ backgroundScreenSize.y;
				}
				int scaleWidth = (int) (backgroundScreenSize.x
						* scaleToFitHeight + 0.5);
				int scaleHeight = (int) (backgroundScreenSize.y
						* scaleToFitHeight + 0.5);
				mBackgroundOffset = new Point(Math.abs(targetScreenWidth
						- scaleWidth) / 2, Math.abs(targetScreenHeight
						- scaleHeight) / 2);
				bitmap = Bitmap.createScaledBitmap(backgroundForScale,
						scaleWidth, scaleHeight, true);

			} else if (mSelectedbgValue.equals("Style 4")) {

				Bitmap backgroundForScale;
				Point backgroundScreenSize = new Point(1, 1);
				DisplayMetrics sysDm = getResources().getDisplayMetrics();
				int targetScreenWidth = sysDm.widthPixels * 2;
				int targetScreenHeight = sysDm.heightPixels;
				float targetScreenRatio = (float) targetScreenWidth
						/ targetScreenHeight;
				if (Math.abs(9 / 8f - targetScreenRatio) < Math.abs(4 / 3f
						- targetScreenRatio)) {
					backgroundForScale = BitmapFactory.decodeResource(
							getResources(), R.drawable.wallpaper20_hdpi);
					backgroundScreenSize.x = 1080;
					backgroundScreenSize.y = 960;
				} else {
					backgroundForScale = BitmapFactory.decodeResource(
							getResources(), R.drawable.wallpaper20_mdpi);
					backgroundScreenSize.x = 640;
					backgroundScreenSize.y = 480;
				}

				float scaleToFitHeight = (float) targetScreenWidth
						/ backgroundScreenSize.x;
				if (backgroundScreenSize.y * scaleToFitHeight < targetScreenHeight) {
					scaleToFitHeight = (float) targetScreenHeight
							/ backgroundScreenSize.y;
				}
				int scaleWidth = (int) (backgroundScreenSize.x
						* scaleToFitHeight + 0.5);
				int scaleHeight = (int) (backgroundScreenSize.y
						* scaleToFitHeight + 0.5);
				mBackgroundOffset = new Point(Math.abs(targetScreenWidth
						- scaleWidth) / 2, Math.abs(targetScreenHeight
						- scaleHeight) / 2);
				bitmap = Bitmap.createScaledBitmap(backgroundForScale,
						scaleWidth, scaleHeight, true);

			} else if (mSelectedbgValue.equals("Style 5")) {

				Bitmap backgroundForScale;
				Point backgroundScreenSize = new Point(1, 1);
				DisplayMetrics sysDm = getResources().getDisplayMetrics();
				int targetScreenWidth = sysDm.widthPixels * 2;
				int targetScreenHeight = sysDm.heightPixels;
				float targetScreenRatio = (float) targetScreenWidth
						/ targetScreenHeight;
				if (Math.abs(9 / 8f - targetScreenRatio) < Math.abs(4 / 3f
						- targetScreenRatio)) {
					backgroundForScale = BitmapFactory.decodeResource(
							getResources(), R.drawable.wallpaper17_hdpi);
					backgroundScreenSize.x = 1080;
					backgroundScreenSize.y = 960;
				} else {
					backgroundForScale = BitmapFactory.decodeResource(
							getResources(), R.drawable.wallpaper17_mdpi);
					backgroundScreenSize.x = 640;
					backgroundScreenSize.y = 480;
				}

				float scaleToFitHeight = (float) targetScreenWidth
						/ backgroundScreenSize.x;
				if (backgroundScreenSize.y * scaleToFitHeight < targetScreenHeight) {
					scaleToFitHeight = (float) targetScreenHeight
							/ backgroundScreenSize.y;
				}
				int scaleWidth = (int) (backgroundScreenSize.x
						* scaleToFitHeight + 0.5);
				int scaleHeight = (int) (backgroundScreenSize.y
						* scaleToFitHeight + 0.5);
				mBackgroundOffset = new Point(Math.abs(targetScreenWidth
						- scaleWidth) / 2, Math.abs(targetScreenHeight
						- scaleHeight) / 2);
				bitmap = Bitmap.createScaledBitmap(backgroundForScale,
						scaleWidth, scaleHeight, true);

			} else if (mSelectedbgValue.equals("Style 6")) {

				Bitmap backgroundForScale;
				Point backgroundScreenSize = new Point(1, 1);
				DisplayMetrics sysDm = getResources().getDisplayMetrics();
				int targetScreenWidth = sysDm.widthPixels * 2;
				int targetScreenHeight = sysDm.heightPixels;
				float targetScreenRatio = (float) targetScreenWidth
						/ targetScreenHeight;
				if (Math.abs(9 / 8f - targetScreenRatio) < Math.abs(4 / 3f
						- targetScreenRatio)) {
					backgroundForScale = BitmapFactory.decodeResource(
							getResources(), R.drawable.wallpaper19_hdpi);
					backgroundScreenSize.x = 1080;
					backgroundScreenSize.y = 960;
				} else {
					backgroundForScale = BitmapFactory.decodeResource(
							getResources(), R.drawable.wallpaper19_mdpi);
					backgroundScreenSize.x = 640;
					backgroundScreenSize.y = 480;
				}

				float scaleToFitHeight = (float) targetScreenWidth
						/ backgroundScreenSize.x;
				if (backgroundScreenSize.y * scaleToFitHeight < targetScreenHeight) {
					scaleToFitHeight = (float) targetScreenHeight
							/ backgroundScreenSize.y;
				}
				int scaleWidth = (int) (backgroundScreenSize.x
						* scaleToFitHeight + 0.5);
				int scaleHeight = (int) (backgroundScreenSize.y
						* scaleToFitHeight + 0.5);
				mBackgroundOffset = new Point(Math.abs(targetScreenWidth
						- scaleWidth) / 2, Math.abs(targetScreenHeight
						- scaleHeight) / 2);
				bitmap = Bitmap.createScaledBitmap(backgroundForScale,
						scaleWidth, scaleHeight, true);

			} else if (mSelectedbgValue.equals("Style 7")) {

				Bitmap backgroundForScale;
				Point backgroundScreenSize = new Point(1, 1);
				DisplayMetrics sysDm = getResources().getDisplayMetrics();
				int targetScreenWidth = sysDm.widthPixels * 2;
				int targetScreenHeight = sysDm.heightPixels;
				float targetScreenRatio = (float) targetScreenWidth
						/ targetScreenHeight;
				if (Math.abs(9 / 8f - targetScreenRatio) < Math.abs(4 / 3f
						- targetScreenRatio)) {
					backgroundForScale = BitmapFactory.decodeResource(
							getResources(), R.drawable.wallpaper7_hdpi);
					backgroundScreenSize.x = 1080;
					backgroundScreenSize.y = 960;
				} else {
					backgroundForScale = BitmapFactory.decodeResource(
							getResources(), R.drawable.wallpaper7_mdpi);
					backgroundScreenSize.x = 640;
					backgroundScreenSize.y = 480;
				}

				float scaleToFitHeight = (float) targetScreenWidth
						/ backgroundScreenSize.x;
				if (backgroundScreenSize.y * scaleToFitHeight < targetScreenHeight) {
					scaleToFitHeight = (float) targetScreenHeight
							/ backgroundScreenSize.y;
				}
				int scaleWidth = (int) (backgroundScreenSize.x
						* scaleToFitHeight + 0.5);
				int scaleHeight = (int) (backgroundScreenSize.y
						* scaleToFitHeight + 0.5);
				mBackgroundOffset = new Point(Math.abs(targetScreenWidth
						- scaleWidth) / 2, Math.abs(targetScreenHeight
						- scaleHeight) / 2);
				bitmap = Bitmap.createScaledBitmap(backgroundForScale,
						scaleWidth, scaleHeight, true);

			} else if (mSelectedbgValue.equals("Style 8")) {

				Bitmap backgroundForScale;
				Point backgroundScreenSize = new Point(1, 1);
				DisplayMetrics sysDm = getResources().getDisplayMetrics();
				int targetScreenWidth = sysDm.widthPixels * 2;
				int targetScreenHeight = sysDm.heightPixels;
				float targetScreenRatio = (float) targetScreenWidth
						/ targetScreenHeight;
				if (Math.abs(9 / 8f - targetScreenRatio) < Math.abs(4 / 3f
						- targetScreenRatio)) {
					backgroundForScale = BitmapFactory.decodeResource(
							getResources(), R.drawable.wallpaper8_hdpi);
					backgroundScreenSize.x = 1080;
					backgroundScreenSize.y = 960;
				} else {
					backgroundForScale = BitmapFactory.decodeResource(
							getResources(), R.drawable.wallpaper8_mdpi);
					backgroundScreenSize.x = 640;
					backgroundScreenSize.y = 480;
				}

				float scaleToFitHeight = (float) targetScreenWidth
						/ backgroundScreenSize.x;
				if (backgroundScreenSize.y * scaleToFitHeight < targetScreenHeight) {
					scaleToFitHeight = (float) targetScreenHeight
							/ backgroundScreenSize.y;
				}
				int scaleWidth = (int) (backgroundScreenSize.x
						* scaleToFitHeight + 0.5);
				int scaleHeight = (int) (backgroundScreenSize.y
						* scaleToFitHeight + 0.5);
				mBackgroundOffset = new Point(Math.abs(targetScreenWidth
						- scaleWidth) / 2, Math.abs(targetScreenHeight
						- scaleHeight) / 2);
				bitmap = Bitmap.createScaledBitmap(backgroundForScale,
						scaleWidth, scaleHeight, true);

			} else if (mSelectedbgValue.equals("Style 9")) {

				Bitmap backgroundForScale;
				Point backgroundScreenSize = new Point(1, 1);
				DisplayMetrics sysDm = getResources().getDisplayMetrics();
				int targetScreenWidth = sysDm.widthPixels * 2;
				int targetScreenHeight = sysDm.heightPixels;
				float targetScreenRatio = (float) targetScreenWidth
						/ targetScreenHeight;
				if (Math.abs(9 / 8f - targetScreenRatio) < Math.abs(4 / 3f
						- targetScreenRatio)) {
					backgroundForScale = BitmapFactory.decodeResource(
							getResources(), R.drawable.wallpaper10_hdpi);
					backgroundScreenSize.x = 1080;
					backgroundScreenSize.y = 960;
				} else {
					backgroundForScale = BitmapFactory.decodeResource(
							getResources(), R.drawable.wallpaper10_mdpi);
					backgroundScreenSize.x = 640;
					backgroundScreenSize.y = 480;
				}

				float scaleToFitHeight = (float) targetScreenWidth
						/ backgroundScreenSize.x;
				if (backgroundScreenSize.y * scaleToFitHeight < targetScreenHeight) {
					scaleToFitHeight = (float) targetScreenHeight
							/ backgroundScreenSize.y;
				}
				int scaleWidth = (int) (backgroundScreenSize.x
						* scaleToFitHeight + 0.5);
				int scaleHeight = (int) (backgroundScreenSize.y
						* scaleToFitHeight + 0.5);
				mBackgroundOffset = new Point(Math.abs(targetScreenWidth
						- scaleWidth) / 2, Math.abs(targetScreenHeight
						- scaleHeight) / 2);
				bitmap = Bitmap.createScaledBitmap(backgroundForScale,
						scaleWidth, scaleHeight, true);

			} else if (mSelectedbgValue.equals("Style 10")) {

				Bitmap backgroundForScale;
				Point backgroundScreenSize = new Point(1, 1);
				DisplayMetrics sysDm = getResources().getDisplayMetrics();
				int targetScreenWidth = sysDm.widthPixels * 2;
				int targetScreenHeight = sysDm.heightPixels;
				float targetScreenRatio = (float) targetScreenWidth
						/ targetScreenHeight;
				if (Math.abs(9 / 8f - targetScreenRatio) < Math.abs(4 / 3f
						- targetScreenRatio)) {
					backgroundForScale = BitmapFactory.decodeResource(
							getResources(), R.drawable.wallpaper11_hdpi);
					backgroundScreenSize.x = 1080;
					backgroundScreenSize.y = 960;
				} else {
					backgroundForScale = BitmapFactory.decodeResource(
							getResources(), R.drawable.wallpaper11_mdpi);
					backgroundScreenSize.x = 640;
					backgroundScreenSize.y = 480;
				}

				float scaleToFitHeight = (float) targetScreenWidth
						/ backgroundScreenSize.x;
				if (backgroundScreenSize.y * scaleToFitHeight < targetScreenHeight) {
					scaleToFitHeight = (float) targetScreenHeight
							/ backgroundScreenSize.y;
				}
				int scaleWidth = (int) (backgroundScreenSize.x
						* scaleToFitHeight + 0.5);
				int scaleHeight = (int) (backgroundScreenSize.y
						* scaleToFitHeight + 0.5);
				mBackgroundOffset = new Point(Math.abs(targetScreenWidth
						- scaleWidth) / 2, Math.abs(targetScreenHeight
						- scaleHeight) / 2);
				bitmap = Bitmap.createScaledBitmap(backgroundForScale,
						scaleWidth, scaleHeight, true);

			} else if (mSelectedbgValue.equals("Style 11")) {

				Bitmap backgroundForScale;
				Point backgroundScreenSize = new Point(1, 1);
				DisplayMetrics sysDm = getResources().getDisplayMetrics();
				int targetScreenWidth = sysDm.widthPixels * 2;
				int targetScreenHeight = sysDm.heightPixels;
				float targetScreenRatio = (float) targetScreenWidth
						/ targetScreenHeight;
				if (Math.abs(9 / 8f - targetScreenRatio) < Math.abs(4 / 3f
						- targetScreenRatio)) {
					backgroundForScale = BitmapFactory.decodeResource(
							getResources(), R.drawable.wallpaper9_hdpi);
					backgroundScreenSize.x = 1080;
					backgroundScreenSize.y = 960;
				} else {
					backgroundForScale = BitmapFactory.decodeResource(
							getResources(), R.drawable.wallpaper9_mdpi);
					backgroundScreenSize.x = 640;
					backgroundScreenSize.y = 480;
				}

				float scaleToFitHeight = (float) targetScreenWidth
						/ backgroundScreenSize.x;
				if (backgroundScreenSize.y * scaleToFitHeight < targetScreenHeight) {
					scaleToFitHeight = (float) targetScreenHeight
							/ backgroundScreenSize.y;
				}
				int scaleWidth = (int) (backgroundScreenSize.x
						* scaleToFitHeight + 0.5);
				int scaleHeight = (int) (backgroundScreenSize.y
						* scaleToFitHeight + 0.5);
				mBackgroundOffset = new Point(Math.abs(targetScreenWidth
						- scaleWidth) / 2, Math.abs(targetScreenHeight
						- scaleHeight) / 2);
				bitmap = Bitmap.createScaledBitmap(backgroundForScale,
						scaleWidth, scaleHeight, true);

			} else if (mSelectedbgValue.equals("Style 12")) {

				Bitmap backgroundForScale;
				Point backgroundScreenSize = new Point(1, 1);
				DisplayMetrics sysDm = getResources().getDisplayMetrics();
				int targetScreenWidth = sysDm.widthPixels * 2;
				int targetScreenHeight = sysDm.heightPixels;
				float targetScreenRatio = (float) targetScreenWidth
						/ targetScreenHeight;
				if (Math.abs(9 / 8f - targetScreenRatio) < Math.abs(4 / 3f
						- targetScreenRatio)) {
					backgroundForScale = BitmapFactory.decodeResource(
							getResources(), R.drawable.wallpaper12_hdpi);
					backgroundScreenSize.x = 1080;
					backgroundScreenSize.y = 960;
				} else {
					backgroundForScale = BitmapFactory.decodeResource(
							getResources(), R.drawable.wallpaper12_mdpi);
					backgroundScreenSize.x = 640;
					backgroundScreenSize.y = 480;
				}

				float scaleToFitHeight = (float) targetScreenWidth
						/ backgroundScreenSize.x;
				if (backgroundScreenSize.y * scaleToFitHeight < targetScreenHeight) {
					scaleToFitHeight = (float) targetScreenHeight
							/ backgroundScreenSize.y;
				}
				int scaleWidth = (int) (backgroundScreenSize.x
						* scaleToFitHeight + 0.5);
				int scaleHeight = (int) (backgroundScreenSize.y
						* scaleToFitHeight + 0.5);
				mBackgroundOffset = new Point(Math.abs(targetScreenWidth
						- scaleWidth) / 2, Math.abs(targetScreenHeight
						- scaleHeight) / 2);
				bitmap = Bitmap.createScaledBitmap(backgroundForScale,
						scaleWidth, scaleHeight, true);

			} else if (mSelectedbgValue.equals("Style 13")) {

				Bitmap backgroundForScale;
				Point backgroundScreenSize = new Point(1, 1);
				DisplayMetrics sysDm = getResources().getDisplayMetrics();
				int targetScreenWidth = sysDm.widthPixels * 2;
				int targetScreenHeight = sysDm.heightPixels;
				float targetScreenRatio = (float) targetScreenWidth
						/ targetScreenHeight;
				if (Math.abs(9 / 8f - targetScreenRatio) < Math.abs(4 / 3f
						- targetScreenRatio)) {
					// Style 13 decodes the wallpaper13 pair, the same pair the final fallback
					// uses.
					backgroundForScale = BitmapFactory.decodeResource(
							getResources(), R.drawable.wallpaper13_hdpi);
					backgroundScreenSize.x = 1080;
					backgroundScreenSize.y = 960;
				} else {
					backgroundForScale = BitmapFactory.decodeResource(
							getResources(), R.drawable.wallpaper13_mdpi);
					backgroundScreenSize.x = 640;
					backgroundScreenSize.y = 480;
				}

				float scaleToFitHeight = (float) targetScreenWidth
						/ backgroundScreenSize.x;
				if (backgroundScreenSize.y * scaleToFitHeight < targetScreenHeight) {
					scaleToFitHeight = (float) targetScreenHeight
							/ backgroundScreenSize.y;
				}
				int scaleWidth = (int) (backgroundScreenSize.x
						* scaleToFitHeight + 0.5);
				int scaleHeight = (int) (backgroundScreenSize.y
						* scaleToFitHeight + 0.5);
				mBackgroundOffset = new Point(Math.abs(targetScreenWidth
						- scaleWidth) / 2, Math.abs(targetScreenHeight
						- scaleHeight) / 2);
				bitmap = Bitmap.createScaledBitmap(backgroundForScale,
						scaleWidth, scaleHeight, true);

			} else if (mSelectedbgValue.equals("Style 14")) {

				Bitmap backgroundForScale;
				Point backgroundScreenSize = new Point(1, 1);
				DisplayMetrics sysDm = getResources().getDisplayMetrics();
				int targetScreenWidth = sysDm.widthPixels * 2;
				int targetScreenHeight = sysDm.heightPixels;
				float targetScreenRatio = (float) targetScreenWidth
						/ targetScreenHeight;
				if (Math.abs(9 / 8f - targetScreenRatio) < Math.abs(4 / 3f
						- targetScreenRatio)) {
					backgroundForScale = BitmapFactory.decodeResource(
							getResources(), R.drawable.wallpaper14_hdpi);
					backgroundScreenSize.x = 1080;
					backgroundScreenSize.y = 960;
				} else {
					backgroundForScale = BitmapFactory.decodeResource(
							getResources(), R.drawable.wallpaper14_mdpi);
					backgroundScreenSize.x = 640;
					backgroundScreenSize.y = 480;
				}

				float scaleToFitHeight = (float) targetScreenWidth
						/ backgroundScreenSize.x;
				if (backgroundScreenSize.y * scaleToFitHeight < targetScreenHeight) {
					scaleToFitHeight = (float) targetScreenHeight
							/ backgroundScreenSize.y;
				}
				int scaleWidth = (int) (backgroundScreenSize.x
						* scaleToFitHeight + 0.5);
				int scaleHeight = (int) (backgroundScreenSize.y
						* scaleToFitHeight + 0.5);
				mBackgroundOffset = new Point(Math.abs(targetScreenWidth
						- scaleWidth) / 2, Math.abs(targetScreenHeight
						- scaleHeight) / 2);
				bitmap = Bitmap.createScaledBitmap(backgroundForScale,
						scaleWidth, scaleHeight, true);

			} else if (mSelectedbgValue.equals("Style 15")) {

				Bitmap backgroundForScale;
				Point backgroundScreenSize = new Point(1, 1);
				DisplayMetrics sysDm = getResources().getDisplayMetrics();
				int targetScreenWidth = sysDm.widthPixels * 2;
				int targetScreenHeight = sysDm.heightPixels;
				float targetScreenRatio = (float) targetScreenWidth
						/ targetScreenHeight;
				if (Math.abs(9 / 8f - targetScreenRatio) < Math.abs(4 / 3f
						- targetScreenRatio)) {
					backgroundForScale = BitmapFactory.decodeResource(
							getResources(), R.drawable.wallpaper16_hdpi);
					backgroundScreenSize.x = 1080;
					backgroundScreenSize.y = 960;
				} else {
					backgroundForScale = BitmapFactory.decodeResource(
							getResources(), R.drawable.wallpaper16_mdpi);
					backgroundScreenSize.x = 640;
					backgroundScreenSize.y = 480;
				}

				float scaleToFitHeight = (float) targetScreenWidth
						/ backgroundScreenSize.x;
				if (backgroundScreenSize.y * scaleToFitHeight < targetScreenHeight) {
					scaleToFitHeight = (float) targetScreenHeight
							/ backgroundScreenSize.y;
				}
				int scaleWidth = (int) (backgroundScreenSize.x
						* scaleToFitHeight + 0.5);
				int scaleHeight = (int) (backgroundScreenSize.y
						* scaleToFitHeight + 0.5);
				mBackgroundOffset = new Point(Math.abs(targetScreenWidth
						- scaleWidth) / 2, Math.abs(targetScreenHeight
						- scaleHeight) / 2);
				bitmap = Bitmap.createScaledBitmap(backgroundForScale,
						scaleWidth, scaleHeight, true);

			} else if (mSelectedbgValue.equals("Style 16")) {

				Bitmap backgroundForScale;
				Point backgroundScreenSize = new Point(1, 1);
				DisplayMetrics sysDm = getResources().getDisplayMetrics();
				int targetScreenWidth = sysDm.widthPixels * 2;
				int targetScreenHeight = sysDm.heightPixels;
				float targetScreenRatio = (float) targetScreenWidth
						/ targetScreenHeight;
				if (Math.abs(9 / 8f - targetScreenRatio) < Math.abs(4 / 3f
						- targetScreenRatio)) {
					backgroundForScale = BitmapFactory.decodeResource(
							getResources(), R.drawable.wallpaper2_hdpi);
					backgroundScreenSize.x = 1080;
					backgroundScreenSize.y = 960;
				} else {
					backgroundForScale = BitmapFactory.decodeResource(
							getResources(), R.drawable.wallpaper2_mdpi);
					backgroundScreenSize.x = 640;
					backgroundScreenSize.y = 480;
				}

				float scaleToFitHeight = (float) targetScreenWidth
						/ backgroundScreenSize.x;
				if (backgroundScreenSize.y * scaleToFitHeight < targetScreenHeight) {
					scaleToFitHeight = (float) targetScreenHeight
							/ backgroundScreenSize.y;
				}
				int scaleWidth = (int) (backgroundScreenSize.x
						* scaleToFitHeight + 0.5);
				int scaleHeight = (int) (backgroundScreenSize.y
						* scaleToFitHeight + 0.5);
				mBackgroundOffset = new Point(Math.abs(targetScreenWidth
						- scaleWidth) / 2, Math.abs(targetScreenHeight
						- scaleHeight) / 2);
				bitmap = Bitmap.createScaledBitmap(backgroundForScale,
						scaleWidth, scaleHeight, true);

			} else if (mSelectedbgValue.equals("Style 17")) {

				Bitmap backgroundForScale;
				Point backgroundScreenSize = new Point(1, 1);
				DisplayMetrics sysDm = getResources().getDisplayMetrics();
				int targetScreenWidth = sysDm.widthPixels * 2;
				int targetScreenHeight = sysDm.heightPixels;
				float targetScreenRatio = (float) targetScreenWidth
						/ targetScreenHeight;
				if (Math.abs(9 / 8f - targetScreenRatio) < Math.abs(4 / 3f
						- targetScreenRatio)) {
					// Style 17 decodes the wallpaper1 pair; the preference default "wallpaper1"
					// does not select it, because matching is by style name.
					backgroundForScale = BitmapFactory.decodeResource(
							getResources(), R.drawable.wallpaper1_hdpi);
					backgroundScreenSize.x = 1080;
					backgroundScreenSize.y = 960;
				} else {
					backgroundForScale = BitmapFactory.decodeResource(
							getResources(), R.drawable.wallpaper1_mdpi);
					backgroundScreenSize.x = 640;
					backgroundScreenSize.y = 480;
				}

				float scaleToFitHeight = (float) targetScreenWidth
						/ backgroundScreenSize.x;
				if (backgroundScreenSize.y * scaleToFitHeight < targetScreenHeight) {
					scaleToFitHeight = (float) targetScreenHeight
							/ backgroundScreenSize.y;
				}
				int scaleWidth = (int) (backgroundScreenSize.x
						* scaleToFitHeight + 0.5);
				int scaleHeight = (int) (backgroundScreenSize.y
						* scaleToFitHeight + 0.5);
				mBackgroundOffset = new Point(Math.abs(targetScreenWidth
						- scaleWidth) / 2, Math.abs(targetScreenHeight
						- scaleHeight) / 2);
				bitmap = Bitmap.createScaledBitmap(backgroundForScale,
						scaleWidth, scaleHeight, true);

			} else if (mSelectedbgValue.equals("Style 18")) {

				Bitmap backgroundForScale;
				Point backgroundScreenSize = new Point(1, 1);
				DisplayMetrics sysDm = getResources().getDisplayMetrics();
				int targetScreenWidth = sysDm.widthPixels * 2;
				int targetScreenHeight = sysDm.heightPixels;
				float targetScreenRatio = (float) targetScreenWidth
						/ targetScreenHeight;
				if (Math.abs(9 / 8f - targetScreenRatio) < Math.abs(4 / 3f
						- targetScreenRatio)) {
					backgroundForScale = BitmapFactory.decodeResource(
							getResources(), R.drawable.wallpaper6_hdpi);
					backgroundScreenSize.x = 1080;
					backgroundScreenSize.y = 960;
				} else {
					backgroundForScale = BitmapFactory.decodeResource(
							getResources(), R.drawable.wallpaper6_mdpi);
					backgroundScreenSize.x = 640;
					backgroundScreenSize.y = 480;
				}

				float scaleToFitHeight = (float) targetScreenWidth
						/ backgroundScreenSize.x;
				if (backgroundScreenSize.y * scaleToFitHeight < targetScreenHeight) {
					scaleToFitHeight = (float) targetScreenHeight
							/ backgroundScreenSize.y;
				}
				int scaleWidth = (int) (backgroundScreenSize.x
						* scaleToFitHeight + 0.5);
				int scaleHeight = (int) (backgroundScreenSize.y
						* scaleToFitHeight + 0.5);
				mBackgroundOffset = new Point(Math.abs(targetScreenWidth
						- scaleWidth) / 2, Math.abs(targetScreenHeight
						- scaleHeight) / 2);
				bitmap = Bitmap.createScaledBitmap(backgroundForScale,
						scaleWidth, scaleHeight, true);

			} else if (mSelectedbgValue.equals("Style 19")) {

				Bitmap backgroundForScale;
				Point backgroundScreenSize = new Point(1, 1);
				DisplayMetrics sysDm = getResources().getDisplayMetrics();
				int targetScreenWidth = sysDm.widthPixels * 2;
				int targetScreenHeight = sysDm.heightPixels;
				float targetScreenRatio = (float) targetScreenWidth
						/ targetScreenHeight;
				if (Math.abs(9 / 8f - targetScreenRatio) < Math.abs(4 / 3f
						- targetScreenRatio)) {
					backgroundForScale = BitmapFactory.decodeResource(
							getResources(), R.drawable.wallpaper4_hdpi);
					backgroundScreenSize.x = 1080;
					backgroundScreenSize.y = 960;
				} else {
					backgroundForScale = BitmapFactory.decodeResource(
							getResources(), R.drawable.wallpaper4_mdpi);
					backgroundScreenSize.x = 640;
					backgroundScreenSize.y = 480;
				}

				float scaleToFitHeight = (float) targetScreenWidth
						/ backgroundScreenSize.x;
				if (backgroundScreenSize.y * scaleToFitHeight < targetScreenHeight) {
					scaleToFitHeight = (float) targetScreenHeight
							/ backgroundScreenSize.y;
				}
				int scaleWidth = (int) (backgroundScreenSize.x
						* scaleToFitHeight + 0.5);
				int scaleHeight = (int) (backgroundScreenSize.y
						* scaleToFitHeight + 0.5);
				mBackgroundOffset = new Point(Math.abs(targetScreenWidth
						- scaleWidth) / 2, Math.abs(targetScreenHeight
						- scaleHeight) / 2);
				bitmap = Bitmap.createScaledBitmap(backgroundForScale,
						scaleWidth, scaleHeight, true);

			} else if (mSelectedbgValue.equals("Style 20")) {

				Bitmap backgroundForScale;
				Point backgroundScreenSize = new Point(1, 1);
				DisplayMetrics sysDm = getResources().getDisplayMetrics();
				int targetScreenWidth = sysDm.widthPixels * 2;
				int targetScreenHeight = sysDm.heightPixels;
				float targetScreenRatio = (float) targetScreenWidth
						/ targetScreenHeight;
				if (Math.abs(9 / 8f - targetScreenRatio) < Math.abs(4 / 3f
						- targetScreenRatio)) {
					backgroundForScale = BitmapFactory.decodeResource(
							getResources(), R.drawable.wallpaper5_hdpi);
					backgroundScreenSize.x = 1080;
					backgroundScreenSize.y = 960;
				} else {
					backgroundForScale = BitmapFactory.decodeResource(
							getResources(), R.drawable.wallpaper5_mdpi);
					backgroundScreenSize.x = 640;
					backgroundScreenSize.y = 480;
				}

				float scaleToFitHeight = (float) targetScreenWidth
						/ backgroundScreenSize.x;
				if (backgroundScreenSize.y * scaleToFitHeight < targetScreenHeight) {
					scaleToFitHeight = (float) targetScreenHeight
							/ backgroundScreenSize.y;
				}
				int scaleWidth = (int) (backgroundScreenSize.x
						* scaleToFitHeight + 0.5);
				int scaleHeight = (int) (backgroundScreenSize.y
						* scaleToFitHeight + 0.5);
				mBackgroundOffset = new Point(Math.abs(targetScreenWidth
						- scaleWidth) / 2, Math.abs(targetScreenHeight
						- scaleHeight) / 2);
				bitmap = Bitmap.createScaledBitmap(backgroundForScale,
						scaleWidth, scaleHeight, true);

			} else {

				// Reached by any value other than "Style 1" to "Style 20", including the
				// preference default and the demo value "wallpaper1", so both show the wallpaper13
				// pair.
				Bitmap backgroundForScale;
				Point backgroundScreenSize = new Point(1, 1);
				DisplayMetrics sysDm = getResources().getDisplayMetrics();
				int targetScreenWidth = sysDm.widthPixels * 2;
				int targetScreenHeight = sysDm.heightPixels;
				float targetScreenRatio = (float) targetScreenWidth
						/ targetScreenHeight;
				if (Math.abs(9 / 8f - targetScreenRatio) < Math.abs(4 / 3f
						- targetScreenRatio)) {
					backgroundForScale = BitmapFactory.decodeResource(
							getResources(), R.drawable.wallpaper13_hdpi);
					backgroundScreenSize.x = 1080;
					backgroundScreenSize.y = 960;
				} else {
					backgroundForScale = BitmapFactory.decodeResource(
							getResources(), R.drawable.wallpaper13_mdpi);
					backgroundScreenSize.x = 640;
					backgroundScreenSize.y = 480;
				}

				float scaleToFitHeight = (float) targetScreenWidth
						/ backgroundScreenSize.x;
				if (backgroundScreenSize.y * scaleToFitHeight < targetScreenHeight) {
					scaleToFitHeight = (float) targetScreenHeight
							/ backgroundScreenSize.y;
				}
				int scaleWidth = (int) (backgroundScreenSize.x
						* scaleToFitHeight + 0.5);
				int scaleHeight = (int) (backgroundScreenSize.y
						* scaleToFitHeight + 0.5);
				mBackgroundOffset = new Point(Math.abs(targetScreenWidth
						- scaleWidth) / 2, Math.abs(targetScreenHeight
						- scaleHeight) / 2);
				bitmap = Bitmap.createScaledBitmap(backgroundForScale,
						scaleWidth, scaleHeight, true);

			}

			// Always assigned, since the final else covers every value not matched above.
			return bitmap;
		}

	}

}
