/*
 * Exercises the fullscreen handling of the main screen through the bars' translation, the
 * content's top margin, the window's fullscreen flag and the floating exit icon. Each test calls
 * FullSetting.release() first so that a fresh instance reads the mode set before the activity is
 * built. Touches are raw MotionEvents sent to the page holder, and settle() advances the main
 * looper so that animations end before values are read. The slide test pauses the Choreographer to
 * catch a frame in mid-animation. The last test switches auto fullscreen through the menu and the
 * settings screen, drives the activity lifecycle by hand and checks where pages start in the
 * window.
 */
package com.galdalix.browser.view.full;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ImageView;

import cn.shijihaiwai.browser.R;
import cn.shijihaiwai.browser.StartApp;

import com.common.tang.activity.SettingActivity;
import com.galdalix.browser.GlobleParams;
import com.galdalix.browser.activity.MainActivity;
import com.galdalix.browser.activity.MainActivityTest;
import com.galdalix.browser.activity.setting.BrowserSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class FullCtlTest {

    private static void settle() {
        // Half a second of main-looper time lets the bar animations finish, so every check after
        // settle() sees final positions.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    /** The floating exit icon: the ImageView FullFloatView puts into mainlayout, or null. */
    private static ImageView floatIcon(MainActivity main) {
        ViewGroup layout = main.findViewById(R.id.mainlayout);
        // Returns the first direct ImageView child, so the exit icon must be the only ImageView
        // directly inside mainlayout for this to find it.
        for (int i = 0; i < layout.getChildCount(); i++) {
            if (layout.getChildAt(i) instanceof ImageView) {
                return (ImageView) layout.getChildAt(i);
            }
        }
        return null;
    }

    private static boolean windowFull(MainActivity main) {
        return (main.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0;
    }

    private static void touch(View view, int action, float y) {
        long t = SystemClock.uptimeMillis();
        // Only the vertical position matters for the pull gestures, so x stays fixed at 100 and
        // the down time equals the event time.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, action, 100, y, 0));
    }

    @Test
    public void savedFullscreenHidesTheBars_aPullShowsThemForAWhile_theFloatingIconLeavesIt() {
        Application app = RuntimeEnvironment.getApplication();
        FullSetting.release();
        // The mode is saved before the activity is built, so the main screen starts already in
        // fullscreen.
        FullSetting.getInstance(app).setFullScreenMode(true);
        MainActivity main = StartApp.unlockedMain();
        settle();
        View top = main.findViewById(R.id.topbarLayout);
        View bottom = main.findViewById(R.id.bottomLayout);
        View content = main.findViewById(R.id.contentlayout);
        assertTrue(GlobleParams.getFullCtl().getPersistentMode());
        // Hidden bars are shifted out of view by their own height, the top one up and the bottom
        // one down, and the content loses its top margin.
        assertEquals(-top.getHeight(), top.getTranslationY(), 0.5f);
        assertEquals(bottom.getHeight(), bottom.getTranslationY(), 0.5f);
        assertEquals(0, ((ViewGroup.MarginLayoutParams) content.getLayoutParams()).topMargin);
        assertTrue(windowFull(main));
        ImageView icon = floatIcon(main);
        assertNotNull(icon);
        assertEquals(View.VISIBLE, icon.getVisibility());

        View page = main.findViewById(R.id.sun_view_shower);
        // A 200 px downward pull, from y 50 to y 250, brings the top bar back to 0.
        touch(page, MotionEvent.ACTION_DOWN, 50);
        touch(page, MotionEvent.ACTION_MOVE, 250);
        settle();
        assertEquals(0, top.getTranslationY(), 0.5f);
        // After the finger lifts, a separate tap with down and up at the same point hides the bars
        // again.
        touch(page, MotionEvent.ACTION_UP, 250);
        touch(page, MotionEvent.ACTION_DOWN, 100);
        touch(page, MotionEvent.ACTION_UP, 100);
        settle();
        assertEquals(-top.getHeight(), top.getTranslationY(), 0.5f);

        // The exit icon turns fullscreen off both in the controller and in the saved setting. It
        // also puts the bars back at 0, restores a top margin equal to the bar height and removes
        // the icon.
        icon.performClick();
        settle();
        assertFalse(GlobleParams.getFullCtl().getPersistentMode());
        assertFalse(FullSetting.getInstance(app).isFullMode());
        assertEquals(0, top.getTranslationY(), 0.5f);
        assertEquals(0, bottom.getTranslationY(), 0.5f);
        assertEquals(top.getHeight(), ((ViewGroup.MarginLayoutParams) content.getLayoutParams()).topMargin);
        assertNull(floatIcon(main));
        assertFalse(windowFull(main));
    }

    @Test
    public void inFullscreen_aPullSlidesTheTopBarInRatherThanJumping() {
        FullSetting.release();
        FullSetting.getInstance(RuntimeEnvironment.getApplication()).setFullScreenMode(true);
        MainActivity main = StartApp.unlockedMain();
        settle();
        View top = main.findViewById(R.id.topbarLayout);
        View page = main.findViewById(R.id.sun_view_shower);
        assertEquals(-top.getHeight(), top.getTranslationY(), 0.5f);

        // While the Choreographer is paused, animation frames advance only when the looper is
        // idled by one frame delay at a time.
        ShadowChoreographer.setPaused(true);
        touch(page, MotionEvent.ACTION_DOWN, 50);
        touch(page, MotionEvent.ACTION_MOVE, 250);
        // Frame by frame: some 50 ms into the 250 ms slide the bar is on its way, not yet in place.
        for (int frame = 0; frame < 4; frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(ShadowChoreographer.getFrameDelay());
        }
        float y = top.getTranslationY();
        // The bar must lie strictly between hidden and shown, with a 0.5 px margin, so a bar that
        // has already reached either end fails.
        assertTrue("top bar at " + y + " of " + -top.getHeight(), y > -top.getHeight() + 0.5f && y < -0.5f);
        ShadowChoreographer.setPaused(false);
        settle();
        assertEquals(0, top.getTranslationY(), 0.5f);
    }

    /** 菜单 -> 设置 -> the 自动全屏 row, then back to the main screen. */
    private static void switchAutoFullscreen(ActivityController<MainActivity> screen) {
        MainActivity main = screen.get();
        main.findViewById(R.id.bottom_menu).performClick();
        settle();
        main.findViewById(R.id.menu_settings1).performClick();
        // The main screen is paused before the settings activity is followed and stopped after it.
        // Once the settings screen is destroyed, the main screen is restarted and resumed, in the
        // order Android uses when one activity covers another.
        screen.pause();
        ActivityController<SettingActivity> settings = StartApp.follow(main, SettingActivity.class);
        screen.stop();
        ((View) StartApp.findText(settings.get().getWindow().getDecorView(), "自动全屏").getParent()).performClick();
        settings.pause().stop().destroy();
        screen.restart().resume();
        settle();
    }

    private static int topMargin(View content) {
        return ((ViewGroup.MarginLayoutParams) content.getLayoutParams()).topMargin;
    }

    /** Where the page's own view starts in the window: its holder's place and the holder's padding. */
    private static int pageTop(WebView page) {
        View holder = (View) page.getParent();
        int[] at = new int[2];
        holder.getLocationInWindow(at);
        // The holder's top in the window plus its top padding gives where the page content begins,
        // so this value can show the bar offset even when the content margin is 0.
        return at[1] + holder.getPaddingTop();
    }

    @Test
    public void autoFullscreenSwitchedInSettings_theOpenAndNewPagesSitAsOnAScreenStartedSo() throws Exception {
        FullSetting.release();
        // The controller is kept because switchAutoFullscreen needs it to pause, stop, restart and
        // resume the main screen.
        ActivityController<MainActivity> screen = MainActivityTest.startAndUnlock();
        MainActivity main = screen.get();
        View content = main.findViewById(R.id.contentlayout);
        // The bar height is read before any switch and serves as the expected page offset in both
        // states.
        int bar = main.findViewById(R.id.topbarLayout).getHeight();
        WebView page = StartApp.open(main, "www.example.org");

        switchAutoFullscreen(screen);
        assertTrue(BrowserSettings.getInstance().supportAutoFullScreen());
        // With auto fullscreen on, the margin is 0 but the open page still starts a bar's height
        // down, so the offset now comes from the holder's position or padding.
        assertEquals("the bars lie over the page", 0, topMargin(content));
        assertEquals("the page starts below the top bar", bar, pageTop(page));
        // A page opened after the switch must sit the same way as the one that was already open.
        WebView next = StartApp.open(main, "www.example.com");
        settle();
        assertEquals(bar, pageTop(next));

        switchAutoFullscreen(screen);
        assertFalse(BrowserSettings.getInstance().supportAutoFullScreen());
        assertEquals("the page sits below the top bar", bar, topMargin(content));
        // Once switched off, the margin is back and the open page still starts at exactly one bar
        // height, not at the margin plus the padding.
        assertEquals("no band", bar, pageTop(next));
        WebView last = StartApp.open(main, "www.example.net");
        settle();
        assertEquals(bar, pageTop(last));
    }
}
