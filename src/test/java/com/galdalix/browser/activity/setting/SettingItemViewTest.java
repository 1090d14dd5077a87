/*
 * Checks that the browser rows of the settings screen change both the stored settings and the open
 * page. Each test starts an unlocked main screen on a page, then reaches the settings screen
 * through the bottom menu. It taps rows by their visible labels and checks the effect in
 * BrowserSettings, in the live WebView or in the history provider. The first test covers the
 * switches and the rotation choice, then opens a second settings screen to show the switches read
 * back what was stored. The second test covers clearing browsing data and the default-browser
 * screen.
 */
package com.galdalix.browser.activity.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import cn.shijihaiwai.browser.R;
import cn.shijihaiwai.browser.StartApp;

import com.common.tang.activity.SettingActivity;
import com.galdalix.browser.activity.MainActivity;
import com.galdalix.browser.db.access.BrowserContract;
import com.galdalix.browser.view.full.FullSetting;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

/** The browser's rows of the settings screen (menu -> 设置): each change reaches the browser. */
@RunWith(RobolectricTestRunner.class)
public class SettingItemViewTest {
    /**
     * The application context is shared by historyCount, which queries the history provider
     * through its content resolver.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Returns a main screen that is already unlocked and has navigated once, so the current tab
     * holds a page WebView that the settings can act on.
     */
    private MainActivity startWithAPage() {
        MainActivity main = StartApp.unlockedMain();
        StartApp.go(main, "www.example.org");
        return main;
    }

    /**
     * Robolectric does not launch the activity that the menu item starts, so this takes the
     * recorded intent and builds SettingActivity from it by hand.
     */
    private static SettingActivity openSettings(MainActivity main) {
        main.findViewById(R.id.bottom_menu).performClick();
        // The main looper is advanced 500 ms between the two clicks so that the menu's settings
        // item is there to be clicked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        main.findViewById(R.id.menu_settings1).performClick();
        // getNextStartedActivity consumes the recorded intent, so calling openSettings twice in
        // one test needs two menu clicks.
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        StartApp.idle();
        return settings;
    }

    /**
     * Counts every history row, since the query has no projection, selection or sort order;
     * try-with-resources closes the cursor even when getCount throws.
     */
    private int historyCount() {
        try (Cursor history = app.getContentResolver().query(BrowserContract.History.CONTENT_URI, null, null, null, null)) {
            return history.getCount();
        }
    }

    /**
     * Finds the label with the given text and clicks its parent view, the row, then idles so the
     * row's effect has run before the caller asserts.
     */
    private static void tap(SettingActivity settings, String row) {
        ((View) StartApp.findText(settings.getWindow().getDecorView(), row).getParent()).performClick();
        StartApp.idle();
    }

    @Test
    public void switchesAndTheRotationReachTheSettingsAndTheLivePage() {
        // FullSetting.release is called before the main screen starts.
        FullSetting.release();
        MainActivity main = startWithAPage();
        WebView page = (WebView) main.getModel().getCurrentDesk().getTempView();
        // Images load by default; this is the baseline the no-image row is expected to flip.
        assertTrue(page.getSettings().getLoadsImagesAutomatically());
        SettingActivity settings = openSettings(main);

        tap(settings, "无图模式");
        assertFalse("the open page stops loading images", page.getSettings().getLoadsImagesAutomatically());
        tap(settings, "自动全屏");
        assertTrue(BrowserSettings.getInstance().supportAutoFullScreen());
        tap(settings, "左右滑动前进后退");
        assertFalse(BrowserSettings.getInstance().isSlideToBackOrForward());
        // The current restore flag is read first and only its negation is asserted, so the check
        // holds whatever the stored starting value is.
        boolean restore = BrowserSettings.getInstance().mPreferences.getRestoreLostDesksEnabled();
        tap(settings, "启动时恢复上次的网页");
        assertEquals(!restore, BrowserSettings.getInstance().mPreferences.getRestoreLostDesksEnabled());

        tap(settings, "屏幕旋转");
        // Item 1 is the second entry of the rotation dialog's list; the assertions below expect it
        // to be the landscape choice.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        StartApp.idle();
        assertEquals(RotateScreenType.LANDSCAPE, BrowserSettings.getInstance().getRotateScreenState());
        // The choice reaches the main screen that is still alive behind the settings, not just the
        // stored preference.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, main.getRequestedOrientation());
        assertNotNull("the row shows the choice", StartApp.findText(settings.getWindow().getDecorView(), "横屏"));

        // A fresh settings screen is built with no intent; its no-image switch must come up
        // checked from the value stored by the earlier tap.
        SettingActivity again = Robolectric.buildActivity(SettingActivity.class).setup().get();
        View noImage = StartApp.findText(again.getWindow().getDecorView(), "无图模式");
        assertTrue("the rows read the stored values", ((android.widget.Switch) ((View) noImage.getParent())
                .findViewById(R.id.setting_item_switch)).isChecked());
    }

    @Test
    public void clearingDataEmptiesTheHistory_theDefaultBrowserScreenOpens() {
        MainActivity main = startWithAPage();
        WebView page = (WebView) main.getModel().getCurrentDesk().getTempView();
        // onPageFinished is called by hand on the page's client with the URL it last loaded; the
        // history count of 1 below depends on this single call.
        shadowOf(page).getWebViewClient().onPageFinished(page, shadowOf(page).getLastLoadedUrl());
        SettingActivity settings = openSettings(main);
        assertEquals(1, historyCount());

        tap(settings, "清除浏览数据");
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        // Only the positive button of the confirmation dialog clears the data, and the history
        // must go from 1 row to 0.
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        StartApp.idle();
        assertEquals(0, historyCount());

        tap(settings, "默认浏览器");
        // The default-browser row starts SetDefaultActivity through an intent, which is built into
        // an activity here the same way openSettings does.
        Intent next = shadowOf(settings).getNextStartedActivity();
        SetDefaultActivity screen = Robolectric.buildActivity(SetDefaultActivity.class, next).setup().get();
        View set = screen.findViewById(R.id.set_default_browser);
        View clear = screen.findViewById(R.id.clear_default_browser);
        // Exactly one of the two buttons is visible at a time: clear while this browser is the
        // default, set once the default has been cleared.
        assertEquals("this browser is the one that opens links here", View.VISIBLE, clear.getVisibility());
        assertEquals(View.GONE, set.getVisibility());
        clear.performClick();
        assertEquals(View.VISIBLE, set.getVisibility());
        set.performClick();
        assertNotNull("the system's choice of browser is asked", shadowOf(screen).getNextStartedActivity());
    }
}
