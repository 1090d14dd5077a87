/*
 * A settings row whose kind comes from the settingItem XML attribute, an index into the constants
 * below. The constructor reads that index and injects mPreferences. It then inflates the row and
 * shows either a switch, loaded from the stored value, or the current rotation name. A tap goes to
 * onItemClick. For switch rows it flips the switch and writes the value through PreferenceManager,
 * BrowserSettings or FullSetting. The rotation row opens a single-choice dialog, and every other
 * row opens a screen or dialog.
 */
package com.galdalix.browser.activity.setting;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import cn.shijihaiwai.browser.R;

import com.di.AppDi;
import com.galdalix.browser.activity.MainActivity;
import com.galdalix.browser.core.OrientationMgr;
import com.galdalix.browser.update.ASupdateAsist;
import com.galdalix.browser.view.full.FullSetting;

import javax.inject.Inject;

/**
 * One row of the browser settings, chosen by the XML attribute settingItem: a switch (restore tabs,
 * slide back/forward, no images, auto fullscreen), the screen rotation choice, or an entry that opens clearing
 * data, the default-browser screen, the update check or the feedback screen.
 */
public class SettingItemView extends LinearLayout {
    /**
     * These values must match the integers given to settingItem in layouts, and they index TITLES.
     * For example, 3 selects ROTATE and its title setting_rotate.
     */
    static final int RESTORE_TABS = 0, SLIDE = 1, NO_IMAGE = 2, ROTATE = 3, CLEAR_DATA = 4,
            DEFAULT_BROWSER = 5, CHECK_UPDATE = 6, FEEDBACK = 7, AUTO_FULL = 8;
    /**
     * The order follows the constants above: entry n is the title of item n.
     */
    private static final int[] TITLES = {R.string.setting_restore_tabs, R.string.setting_slide,
            R.string.setting_no_image, R.string.setting_rotate, R.string.setting_clear_data,
            R.string.default_browser_title, R.string.setting_check_update, R.string.setting_feedback,
            R.string.setting_auto_full};

    /**
     * Filled by AppDi's component in the constructor. The field is package-visible so the member
     * injector can assign it directly.
     */
    @Inject
    PreferenceManager mPreferences;

    private final int mItem;
    private final TextView mValue;
    private final Switch mSwitch;

    public SettingItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SettingItemView);
        // When the attribute is missing, the row acts as RESTORE_TABS.
        mItem = a.getInt(R.styleable.SettingItemView_settingItem, RESTORE_TABS);
        a.recycle();
        // Injection must come before the isOn() call below, because isOn reads mPreferences for
        // the restore and no-image rows.
        AppDi.getInstance().getAppComponent().inject(this);
        inflate(context, R.layout.setting_item_view, this);
        ((TextView) findViewById(R.id.setting_item_title)).setText(TITLES[mItem]);
        mValue = findViewById(R.id.setting_item_value);
        mSwitch = findViewById(R.id.setting_item_switch);
        // RESTORE_TABS, SLIDE and NO_IMAGE are 0 to 2, so together with AUTO_FULL (8) these are
        // exactly the switch rows.
        if (mItem <= NO_IMAGE || mItem == AUTO_FULL) {
            mSwitch.setChecked(isOn());
        } else {
            mSwitch.setVisibility(GONE);
        }
        if (mItem == ROTATE) {
            // The name is looked up by enum ordinal. setting_rotate_names must therefore list
            // names in RotateScreenType order. For example, PORTRAIT (ordinal 2) shows the third
            // name.
            mValue.setText(getResources().getStringArray(R.array.setting_rotate_names)[
                    BrowserSettings.getInstance().getRotateScreenState().ordinal()]);
        }
        setOnClickListener(v -> onItemClick());
    }

    private boolean isOn() {
        // Called only for switch rows. Anything that isn't RESTORE_TABS, SLIDE or AUTO_FULL falls
        // through to the no-image check.
        if (mItem == RESTORE_TABS) return mPreferences.getRestoreLostDesksEnabled();
        if (mItem == SLIDE) return BrowserSettings.getInstance().isSlideToBackOrForward();
        if (mItem == AUTO_FULL) return BrowserSettings.getInstance().supportAutoFullScreen();
        // No-image mode counts as on for any stored index above 0.
        return mPreferences.getNoImageModeIndex() > 0;
    }

    private void onItemClick() {
        Context context = getContext();
        switch (mItem) {
            case RESTORE_TABS:
            case SLIDE:
            case NO_IMAGE:
            case AUTO_FULL:
                // The new state is the opposite of what the switch shows, and the same value is
                // written to storage. The switch and the stored setting therefore stay in step
                // only if they started in step.
                boolean on = !mSwitch.isChecked();
                mSwitch.setChecked(on);
                if (mItem == RESTORE_TABS) mPreferences.setRestoreLostDesksEnabled(on);
                else if (mItem == SLIDE) BrowserSettings.getInstance().setSlideToBackOrForward(on);
                else if (mItem == AUTO_FULL) FullSetting.getInstance(context).setAutoFullScreenMode(on);
                else mPreferences.setNoImageModeIndex(on ? 1 : 0);
                break;
            case ROTATE:
                String[] names = getResources().getStringArray(R.array.setting_rotate_names);
                new AlertDialog.Builder(context)
                        .setTitle(R.string.setting_rotate)
                        .setSingleChoiceItems(names, BrowserSettings.getInstance().getRotateScreenState().ordinal(), (dialog, which) -> {
                            BrowserSettings.getInstance().setRotateScreenState(RotateScreenType.values()[which]);
                            // Orientation is changed right away only while a MainActivity instance
                            // exists; the choice is saved either way.
                            if (MainActivity.getInstance() != null) {
                                OrientationMgr.updateOrientation(MainActivity.getInstance(), RotateScreenType.values()[which]);
                            }
                            mValue.setText(names[which]);
                            dialog.dismiss();
                        })
                        .show();
                break;
            case CLEAR_DATA:
                // The row's Context must be a FragmentActivity here, and an Activity in the
                // CHECK_UPDATE case, or the cast throws.
                new ClearDataFragment().show(((FragmentActivity) context).getSupportFragmentManager(), "clear_data");
                break;
            case DEFAULT_BROWSER:
                context.startActivity(new Intent(context, SetDefaultActivity.class));
                break;
            case CHECK_UPDATE:
                new ASupdateAsist((Activity) context, false).checkVersion();
                break;
            case FEEDBACK:
                context.startActivity(new Intent(context, FacebackActivity.class));
                break;
        }
    }
}
