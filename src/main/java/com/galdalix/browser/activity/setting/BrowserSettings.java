/*
 * Reads and writes browser preferences through PreferenceManager's SharedPreferences and pushes
 * the derived values into every ISunSettings registered with startManagingSettings. The
 * constructor registers this object as a preference listener, so a change to any key re-syncs all
 * managed settings. getInstance returns the most recently constructed instance.
 */
package com.galdalix.browser.activity.setting;

import android.content.Context;
import android.content.SharedPreferences;

import com.galdalix.browser.view.full.FullSetting;
import com.galdalix.eg.interfc.ISunSettings;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * The browser settings the pages obey. Each live page's settings are kept here and updated
 * whenever a preference changes.
 */
@Singleton
public class BrowserSettings implements SharedPreferences.OnSharedPreferenceChangeListener {
    private static BrowserSettings sInstance;

    private final Context mContext;
    /**
     * Page settings that are kept in sync. Each stays here until stopManagingSettings removes it.
     */
    private final List<ISunSettings> mManagedSettings = new ArrayList<>();
    /**
     * Set by the constructor, and set again through field injection by BrowserSettings_Factory.
     */
    @Inject
    PreferenceManager mPreferences;

    @Inject
    public BrowserSettings(Context context, PreferenceManager preferences) {
        mContext = context;
        mPreferences = preferences;
        preferences.getPrefs().registerOnSharedPreferenceChangeListener(this);
        sInstance = this;
    }

    public static BrowserSettings getInstance() {
        return sInstance;
    }

    private SharedPreferences prefs() {
        return mPreferences.getPrefs();
    }

    public boolean supportAutoFullScreen() {
        return FullSetting.getInstance(mContext).isAutoFullScreenMode();
    }

    public boolean isSlideToBackOrForward() {
        return prefs().getBoolean(PreferenceManager.KEY_SLIDE_BACK_FORWARD, true);
    }

    public void setSlideToBackOrForward(boolean slide) {
        prefs().edit().putBoolean(PreferenceManager.KEY_SLIDE_BACK_FORWARD, slide).apply();
    }

    public boolean getIncognitoMode() {
        return prefs().getBoolean(PreferenceManager.KEY_INCOGNITO, false);
    }

    public void setIncognitoMode(boolean incognito) {
        prefs().edit().putBoolean(PreferenceManager.KEY_INCOGNITO, incognito).apply();
    }

    public RotateScreenType getRotateScreenState() {
        // Falls back to AS_SYSTEM when nothing is stored. valueOf throws IllegalArgumentException
        // if the stored text does not name a constant.
        return RotateScreenType.valueOf(prefs().getString(PreferenceManager.KEY_ROTATE_SCREEN,
                RotateScreenType.AS_SYSTEM.name()));
    }

    public void setRotateScreenState(RotateScreenType type) {
        prefs().edit().putString(PreferenceManager.KEY_ROTATE_SCREEN, type.name()).apply();
    }

    /**
     * Whether the "restore last pages?" prompt is shown at start.
     */
    public boolean getNeedRestorePageInfor() {
        return prefs().getBoolean(PreferenceManager.KEY_NEED_RESTORE_PAGE_INFOR, true);
    }

    public void setNeedRestorePageInfor(boolean need) {
        prefs().edit().putBoolean(PreferenceManager.KEY_NEED_RESTORE_PAGE_INFOR, need).apply();
    }

    public void startManagingSettings(ISunSettings settings) {
        // Null and already-managed settings are ignored. A newly added one is synced at once, so a
        // page starts with the current values.
        if (settings == null || mManagedSettings.contains(settings)) {
            return;
        }
        mManagedSettings.add(settings);
        syncSettings(settings);
    }

    public void stopManagingSettings(ISunSettings settings) {
        mManagedSettings.remove(settings);
    }

    private void syncSettings(ISunSettings settings) {
        boolean incognito = getIncognitoMode();
        // Images load automatically only while the no-image mode index is 0 or below. For example,
        // 0 means images load and 1 means they do not.
        settings.setLoadsImagesAutomatically(mPreferences.getNoImageModeIndex() <= 0);
        // Incognito turns off both form-data saving and the database. Multiple windows are enabled
        // in every case.
        settings.setSaveFormData(!incognito);
        settings.setDatabaseEnabled(!incognito);
        settings.setSupportMultipleWindows(true);
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // The changed key is ignored, so any preference change re-syncs every managed settings
        // object.
        for (ISunSettings settings : mManagedSettings) {
            syncSettings(settings);
        }
    }
}
