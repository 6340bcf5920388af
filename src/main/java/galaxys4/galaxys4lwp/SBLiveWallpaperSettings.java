/*
 * Points the preference manager at the shared file before inflating lwp_settings, so the inflated
 * preferences read their values from, and save them to, that file rather than the default one.
 */
package galaxys4.galaxys4lwp;

import android.os.Bundle;
import android.preference.PreferenceActivity;

/**
 * Settings screen the wallpaper picker opens. It shows lwp_settings and writes the choices to
 * SBLiveWallpaper.SHARED_PREFS_NAME, the file the engine listens to.
 */
public class SBLiveWallpaperSettings extends PreferenceActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getPreferenceManager().setSharedPreferencesName(SBLiveWallpaper.SHARED_PREFS_NAME);
		addPreferencesFromResource(R.xml.lwp_settings);
	}
}
