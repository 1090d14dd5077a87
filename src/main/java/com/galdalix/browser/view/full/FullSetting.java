/*
 * Stores three fullscreen flags in the default shared preferences behind a lazily built singleton.
 * Each setter writes with apply, so the new value is visible at once and saved in the background.
 * The full and orientation flags are linked: turning full mode on clears the orientation flag, and
 * the orientation setter writes its value to both.
 */
package com.galdalix.browser.view.full;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class FullSetting
{
	private SharedPreferences mSp;
	
	private static FullSetting Instance;
	
	private static final String BROWSER_FULLSCREEN_MODE = "full";
	private static final String BROWSER_AUTO_FULLSCREEN_MODE = "auto_full";
	private static final String BROWSER_FULLSCREEN_MODE_ORIENTATION = "full_orient";
	
	private FullSetting(Context context)
	{
		mSp = PreferenceManager.getDefaultSharedPreferences(context);
	}
	
	public static synchronized FullSetting getInstance(Context context)
	{
		if(null == Instance)
		{
			// The application context is kept, so the singleton holds no activity.
			Instance = new FullSetting(context.getApplicationContext());
		}
		
		return Instance;
	}
	
	public static void release()
	{
		// The next getInstance call builds a fresh instance.
		Instance = null;
	}

	public boolean isFullMode()
	{
		return mSp.getBoolean(BROWSER_FULLSCREEN_MODE, false);
	}
	
	public void setFullScreenMode(boolean fullMode)
	{
		SharedPreferences.Editor editor = mSp.edit();
		editor.putBoolean(BROWSER_FULLSCREEN_MODE, fullMode);
		if(fullMode)
		{
			editor.putBoolean(BROWSER_FULLSCREEN_MODE_ORIENTATION , false);
		}
		editor.apply();
	}
	
	public boolean isFullScreenOrientationMode()
	{
		return mSp.getBoolean(BROWSER_FULLSCREEN_MODE_ORIENTATION, false);
	}
	
	public void setFullScreenOrientationMode(boolean fullMode)
	{
		SharedPreferences.Editor editor = mSp.edit();
		// Enabling orientation mode also enables full mode, and disabling it turns full mode off
		// too.
		editor.putBoolean(BROWSER_FULLSCREEN_MODE, fullMode);
		editor.putBoolean(BROWSER_FULLSCREEN_MODE_ORIENTATION, fullMode);
		editor.apply();
	}

	public boolean isAutoFullScreenMode()
	{
		return mSp.getBoolean(BROWSER_AUTO_FULLSCREEN_MODE, false);
	}
	
	public void setAutoFullScreenMode(boolean autoFullScreen)
	{
		SharedPreferences.Editor editor = mSp.edit();
		editor.putBoolean(BROWSER_AUTO_FULLSCREEN_MODE, autoFullScreen);
		editor.apply();
	}

}
