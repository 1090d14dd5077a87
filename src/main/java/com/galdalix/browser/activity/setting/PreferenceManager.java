/*
 * Stores the browser's settings in a private SharedPreferences file named browser_settings. One
 * instance is made per injecting component, and it opens the file once in its constructor. The
 * typed getters and setters each map to one key and give a default when the key is missing.
 * getPrefs hands package code the raw preferences so it can use the remaining keys, which have no
 * accessors here.
 */
package com.galdalix.browser.activity.setting;

import android.content.Context;
import android.content.SharedPreferences;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * The browser's settings, kept in their own SharedPreferences file.
 */
@Singleton
public class PreferenceManager {
    /**
     * These key strings are the names on disk, so renaming one loses the value already saved under
     * the old name.
     */
    static final String PREFS_NAME = "browser_settings";
    static final String KEY_NO_IMAGE_MODE = "no_image_mode";
    static final String KEY_RESTORE_LOST_DESKS = "restore_lost_desks";
    static final String KEY_INCOGNITO = "incognito";
    static final String KEY_SLIDE_BACK_FORWARD = "slide_back_forward";
    static final String KEY_ROTATE_SCREEN = "rotate_screen";
    static final String KEY_NEED_RESTORE_PAGE_INFOR = "need_restore_page_infor";

    private final SharedPreferences mPrefs;

    @Inject
    public PreferenceManager(Context context) {
        // MODE_PRIVATE keeps the file readable only by this app.
        mPrefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    SharedPreferences getPrefs() {
        return mPrefs;
    }

    /**
     * 0 shows images; above 0 is no-image mode.
     */
    public int getNoImageModeIndex() {
        // With no stored value this returns 0, so images are shown until the mode is first set.
        return mPrefs.getInt(KEY_NO_IMAGE_MODE, 0);
    }

    public void setNoImageModeIndex(int index) {
        // apply() updates the in-memory value at once and writes the file in the background, so a
        // getter called right after sees the new index.
        mPrefs.edit().putInt(KEY_NO_IMAGE_MODE, index).apply();
    }

    public boolean getRestoreLostDesksEnabled() {
        // Defaults to false, so tabs are not restored until the user turns this on.
        return mPrefs.getBoolean(KEY_RESTORE_LOST_DESKS, false);
    }

    public void setRestoreLostDesksEnabled(boolean enabled) {
        mPrefs.edit().putBoolean(KEY_RESTORE_LOST_DESKS, enabled).apply();
    }
}
