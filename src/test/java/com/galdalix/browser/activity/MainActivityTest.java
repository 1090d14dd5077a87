/*
 * Exercises MainActivity as the app starts it: through the splash, behind a numeric password
 * overlay added to the content view, with its bottom pages, back-key rules, relocking when the app
 * is left, and saved-state and memory callbacks. The public static helpers are shared with the
 * other test classes. startFromLauncher and handedOver walk the splash, presetPassword and
 * startAndUnlock get past the overlay, and overlay, type, latestDialog and click inspect and drive
 * the screen. Helpers that act, such as type, click and startFromLauncher, end by running the main
 * looper, so callers can assert right after them.
 */
package com.galdalix.browser.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import apache.rio.kluas_base.utils.SPUtils;

import cn.shijihaiwai.browser.R;
import cn.shijihaiwai.browser.StartApp;

import com.common.tang.activity.SplashActivity;
import com.common.tang.fragment.KsVideoFragment;
import com.common.tang.fragment.MineFragment;
import com.common.tang.fragment.PrivateSpaceFragment;
import com.galdalix.browser.evt.EvtOutOfMemory;
import com.kwad.sdk.api.KsHorizontalFeedPage;
import com.ralvania.picmanager.ui.SuggestionActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /** The program's start: launcher -> splash -> consent -> the main screen it hands over to. */
    public static ActivityController<MainActivity> startFromLauncher() throws Exception {
        // Must be written before the launch, because the value stored at that point decides
        // whether the splash hands over to GuideActivity or to MainActivity.
        SPUtils.put(RuntimeEnvironment.getApplication(), SPUtils.IS_FIRST, false); // the first-run guide was seen (GuideTest)
        ActivityController<? extends android.app.Activity> splashScreen = StartApp.launch();
        Intent next = handedOver((SplashActivity) splashScreen.get());
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, next).setup();
        // MainActivity is set up before the splash is torn down, the order Android uses when one
        // screen replaces another; the idle then runs what those callbacks posted.
        splashScreen.pause().stop().destroy();
        StartApp.idle();
        return main;
    }

    /** Consent given when the splash asks for it; the intent of the screen the splash then hands over to. */
    public static Intent handedOver(android.app.Activity splash) {
        // Only a splash that asks for consent has a showing dialog; otherwise latestDialog gives
        // null and the click is skipped.
        Dialog consent = latestDialog();
        if (consent != null) {
            StartApp.findText(consent.getWindow().getDecorView(), "同意").performClick();
        }
        Intent next = null;
        // Polls in 200 ms steps of main-looper time, at most 20 steps or 4 s, so a screen started
        // after posted delays is still caught; the result is null if nothing was started by then.
        for (int i = 0; next == null && i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            next = shadowOf(splash).getNextStartedActivity();
        }
        return next;
    }

    /** The program's start with the vault password preset, typed on the overlay. */
    public static ActivityController<MainActivity> startAndUnlock() throws Exception {
        presetPassword();
        ActivityController<MainActivity> main = startFromLauncher();
        unlockWithPresetPassword(main.get());
        return main;
    }

    /**
     * Scans only direct children of the content view and returns the first with the overlay's tag,
     * or null when the screen is unlocked.
     */
    public static View overlay(android.app.Activity activity) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        for (int i = 0; i < content.getChildCount(); i++) {
            if ("window-passwordView".equals(content.getChildAt(i).getTag())) return content.getChildAt(i);
        }
        return null;
    }

    public static void type(View overlay, String digits) {
        for (char c : digits.toCharArray()) {
            overlay.findViewById(keyId(c)).performClick();
        }
        // 300 ms of looper time lets the overlay act on the last digit, for example check the code
        // and remove itself, before the caller asserts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    private static int keyId(char c) {
        int[] ids = {R.id.keyboard_key_0, R.id.keyboard_key_1, R.id.keyboard_key_2, R.id.keyboard_key_3,
                R.id.keyboard_key_4, R.id.keyboard_key_5, R.id.keyboard_key_6, R.id.keyboard_key_7,
                R.id.keyboard_key_8, R.id.keyboard_key_9};
        // c - '0' turns a digit character into its index, e.g. '7' gives 7; any other character
        // falls outside the ten-entry array and throws ArrayIndexOutOfBoundsException.
        return ids[c - '0'];
    }

    public static Dialog latestDialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        // ShadowDialog keeps reporting the last dialog created even after it is dismissed, so one
        // that no longer shows is turned into null here.
        return d != null && d.isShowing() ? d : null;
    }

    public static boolean dialogShows(String text) {
        return latestDialog() != null && StartApp.findText(latestDialog().getWindow().getDecorView(), text) != null;
    }

    public static void click(Dialog dialog, String text) {
        // The idle lets whatever the click posted run before the caller checks the result.
        StartApp.findText(dialog.getWindow().getDecorView(), text).performClick();
        StartApp.idle();
    }

    /** The overlay on top of the screen takes the preset password and goes; none is left. */
    public static void unlockWithPresetPassword(MainActivity main) {
        ViewGroup content = main.findViewById(android.R.id.content);
        // The overlay must be the top-most child of the content view, otherwise the tag assertion
        // fails.
        View lock = content.getChildAt(content.getChildCount() - 1);
        assertEquals("window-passwordView", lock.getTag());
        type(lock, "1234");
        // Checks both that this overlay detached itself and that no second overlay is left behind.
        assertNull(lock.getParent());
        assertNull(overlay(main));
    }

    public static void presetPassword() {
        Application app = RuntimeEnvironment.getApplication();
        // With a stored password the overlay asks for entry instead of setup. The notify flag is
        // turned off too: unlockWithPresetPassword expects the overlay gone straight after typing,
        // whereas the setup test below finds a hint dialog holding it open.
        SPUtils.setPassword(app, "1234");
        SPUtils.setShowPwdNotify(app, false);
    }

    @Test
    public void opensAfterTheSplashAndSwitchesBetweenTheFourPages() throws Exception {
        MainActivity main = startAndUnlock().get();
        // Both the static instance and the DI global parameter must point at this activity once it
        // is set up.
        assertSame(main, MainActivity.getInstance());
        assertSame(main, com.di.AppDi.getInstance().getAppComponent().getGlobalParam().getActivity());
        assertNotNull(main.getModel().getCurrentDesk());
        View browser = main.findViewById(R.id.mainlayout);
        View pages = main.findViewById(R.id.page_container);
        assertEquals(View.VISIBLE, browser.getVisibility());
        assertEquals(main.findViewById(R.id.topbarLayout).getHeight(), main.getTopHeight());
        assertEquals(main.bottomLayout.getHeight(), main.getBottomHeight());
        // adjustTopHeight moves the top bar up by its first argument, e.g. a 56-pixel bar ends at
        // translationY -56; calling it with zeros puts the bottom bar back at 0.
        main.adjustTopHeight(main.getTopHeight(), main.getBottomHeight());
        assertEquals(-main.getTopHeight(), main.findViewById(R.id.topbarLayout).getTranslationY(), 0);
        main.adjustTopHeight(0, 0);
        assertEquals(0, main.bottomLayout.getTranslationY(), 0);

        // marks, kinds and navs are parallel arrays indexed by nav position; null in marks means
        // the third page has no text to check.
        String[] marks = {"视频", "照片", null};
        Class<?>[] kinds = {KsVideoFragment.class, PrivateSpaceFragment.class, MineFragment.class};
        View[] navs = {main.findViewById(R.id.nav_video), main.findViewById(R.id.nav_private),
                main.findViewById(R.id.nav_mine)};
        for (int i = 0; i < navs.length; i++) {
            navs[i].performClick();
            StartApp.idle();
            assertEquals(View.GONE, browser.getVisibility());
            assertEquals(View.VISIBLE, pages.getVisibility());
            Fragment shown = null;
            // Several fragments can be attached; the last visible one in the list is taken as the
            // page shown, and if none is visible getClass throws.
            for (Fragment f : main.getSupportFragmentManager().getFragments()) {
                if (f.isVisible()) shown = f;
            }
            assertEquals(kinds[i], shown.getClass());
            if (marks[i] != null) assertNotNull(StartApp.findText(shown.getView(), marks[i]));
        }
        assertNotNull(main.findViewById(R.id.cb_calculator));
        main.findViewById(R.id.nav_browser).performClick();
        StartApp.idle();
        assertEquals(View.VISIBLE, browser.getVisibility());
        assertEquals(View.GONE, pages.getVisibility());
    }

    @Test
    public void thePasswordOverlayIsSetThenAskedForOnEveryStart() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        MainActivity main = startFromLauncher().get();
        View overlay = overlay(main);
        TextView tip = overlay.findViewById(R.id.tv_password_tip);
        // Without a stored password the overlay first asks for four digits to be set.
        assertEquals("请设置4位数字密码", tip.getText().toString());
        type(overlay, "1234");
        assertEquals("请再次输入密码", tip.getText().toString());
        // A mismatched confirmation saves nothing; the next entry matching the first one, 1234, is
        // what gets stored.
        type(overlay, "1235");
        assertEquals("", SPUtils.getPassword(app));
        type(overlay, "1234");
        assertEquals("1234", SPUtils.getPassword(app));
        // the forgot-password hint once, after the first unlock; its button waits 5 s
        Dialog hint = latestDialog();
        assertNotNull(StartApp.findText(hint.getWindow().getDecorView(), "忘记密码操作说明"));
        assertNotNull(overlay(main));
        // The hint's button waits 5 s, so 6 s of looper time passes before it is clicked; the
        // overlay stays until then.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        click(hint, "明白了");
        assertNull(overlay(main));
        assertTrue(SPUtils.isPassed(app));

        // Clears the first run's hint, so latestDialog below only sees dialogs of the second
        // start.
        ShadowDialog.reset();
        ActivityController<MainActivity> screen = startFromLauncher();
        main = screen.get();
        overlay = overlay(main);
        assertEquals("请输入密码", ((TextView) overlay.findViewById(R.id.tv_password_tip)).getText().toString());
        // A long press on delete shows the stored password in a toast.
        overlay.findViewById(R.id.keyboard_key_del).performLongClick();
        assertEquals("您的相册密码是：1234", ShadowToast.getTextOfLatestToast());
        type(overlay, "1111");
        type(overlay, "2222");
        // Two wrong codes only change the tip; the third one opens the contact dialog.
        assertNull(latestDialog());
        assertEquals("密码错误，请重新输入", ((TextView) overlay.findViewById(R.id.tv_password_tip)).getText().toString());
        type(overlay, "3333");
        Dialog contact = latestDialog();
        assertNotNull(StartApp.findText(contact.getWindow().getDecorView(), "联系客服"));
        contact.dismiss();
        // nothing under it can be reached: a page switch and a pause/resume keep it
        main.findViewById(R.id.nav_mine).performClick();
        // A page click and a pause/resume must both leave the overlay in place.
        screen.pause().resume();
        StartApp.idle();
        assertNotNull(overlay(main));
        type(overlay, "1234");
        assertNull(overlay(main));
        // Unlike the first setup, a normal unlock shows no dialog afterwards.
        assertNull(latestDialog());
        assertTrue(SPUtils.isPassed(app));
    }

    @Test
    public void aLinkFromAnotherAppIsLockedToo_backWhileShownLeaves() throws Exception {
        presetPassword();
        Application app = RuntimeEnvironment.getApplication();
        // Even with the pass flag set, an ACTION_VIEW intent aimed straight at MainActivity still
        // gets the overlay.
        SPUtils.setPassReslut(app, true);
        Intent link = new Intent(Intent.ACTION_VIEW, android.net.Uri.parse("http://localhost/page"))
                .setClass(app, MainActivity.class);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, link).setup().get();
        StartApp.idle();
        assertNotNull(overlay(main));
        // Back while the overlay shows finishes the activity.
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void backGoesToThePageThenTheBrowserThenAsksBeforeExit() throws Exception {
        MainActivity main = startAndUnlock().get();

        main.findViewById(R.id.nav_video).performClick();
        StartApp.idle();
        KsVideoFragment video = (KsVideoFragment) main.getSupportFragmentManager().findFragmentByTag("page_video");
        // Reflection swaps the fragment's private feed page for a Proxy that records any call and
        // answers onBackPressed with TRUE, so the video page consumes back: no exit toast and no
        // finishing. Every other method gets null from the proxy.
        java.lang.reflect.Field feed = KsVideoFragment.class.getDeclaredField("mKsHorizontalFeedPage");
        feed.setAccessible(true);
        final boolean[] asked = {false};
        feed.set(video, java.lang.reflect.Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{KsHorizontalFeedPage.class}, (proxy, method, args) -> {
                    asked[0] = true;
                    return method.getName().equals("onBackPressed") ? Boolean.TRUE : null;
                }));
        main.onBackPressed();
        assertTrue(asked[0]);
        assertNull(ShadowToast.getLatestToast());
        assertFalse(main.isFinishing());

        main.findViewById(R.id.nav_browser).performClick();
        StartApp.idle();
        // With the popup menu open, pop_mask is visible; the first back only closes the menu.
        main.showPopupMenu();
        StartApp.idle();
        assertEquals(View.VISIBLE, main.findViewById(R.id.pop_mask).getVisibility());
        main.onBackPressed();
        StartApp.idle();
        assertEquals(View.GONE, main.findViewById(R.id.pop_mask).getVisibility());
        assertNull(ShadowToast.getLatestToast());

        // Exit takes two backs: the first shows the toast, the second finishes.
        main.onBackPressed();
        assertEquals("请再次点击退出", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void leavingTheAppLocksItAgain() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ActivityController<MainActivity> screen = startAndUnlock();
        MainActivity main = screen.get();
        // home: the last visible screen stops; coming back shows the overlay
        screen.pause().stop();
        // restart then resume is the return path, and the overlay is added on it.
        screen.restart().resume();
        StartApp.idle();
        assertNotNull(overlay(main));
        unlockWithPresetPassword(main);
        // screen off while shown: SecretViewProxy's receiver, handed the activity that registered it
        Intent off = new Intent(Intent.ACTION_SCREEN_OFF);
        // Calling onReceive directly on each registered receiver delivers the broadcast
        // synchronously; the idle afterwards runs whatever the receiver posted.
        for (android.content.BroadcastReceiver r : shadowOf(app).getReceiversForIntent(off)) r.onReceive(main, off);
        StartApp.idle();
        assertNotNull(overlay(main));
        unlockWithPresetPassword(main);

        // a vault screen (BasePwdActivity) opened from 我的 does the same
        main.findViewById(R.id.nav_mine).performClick();
        StartApp.idle();
        main.findViewById(R.id.menu_suggestion).performClick();
        // Keeps the lifecycle order of a real switch: main pauses, the vault is created and
        // resumed, then main stops. A screen opened inside the app shows no overlay on arrival.
        screen.pause();
        ActivityController<? extends android.app.Activity> vault = Robolectric.buildActivity(
                SuggestionActivity.class, shadowOf(main).getNextStartedActivity()).setup();
        screen.stop();
        assertNull(overlay(vault.get()));
        vault.pause().stop();
        vault.restart().resume();
        StartApp.idle();
        assertNotNull(overlay(vault.get()));
        // Back on the locked vault finishes both the vault and the main screen beneath it.
        vault.get().onBackPressed();
        assertTrue(vault.get().isFinishing());
        assertTrue(main.isFinishing());
    }

    /**
     * Counts EvtOutOfMemory posts received while this test instance is registered on the default
     * EventBus.
     */
    private int outOfMemoryEvents;

    @Subscribe
    public void onEvt(EvtOutOfMemory evt) {
        outOfMemoryEvents++;
    }

    @Test
    public void savedStateKeepsTheIncognitoKey_memoryPressureIsPosted() throws Exception {
        presetPassword();
        SPUtils.setPassReslut(RuntimeEnvironment.getApplication(), true);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
        Bundle saved = new Bundle();
        byte[] key = new byte[16];
        key[3] = 7;
        saved.putByteArray("incognito_key", key);
        // setup(saved) hands the bundle to onCreate as after a process death; the 16-byte key must
        // come back out of saveInstanceState byte for byte.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, intent)
                .setup(saved);
        StartApp.idle();
        // recreated after the process was killed: locked again
        assertNotNull(overlay(controller.get()));
        Bundle out = new Bundle();
        controller.saveInstanceState(out);
        assertArrayEquals(key, out.getByteArray("incognito_key"));

        // Registered only around the two memory callbacks, so only posts made during them count;
        // each call posts one, giving 2.
        EventBus.getDefault().register(this);
        try {
            controller.get().onTrimMemory(android.content.ComponentCallbacks2.TRIM_MEMORY_RUNNING_LOW);
            controller.get().onLowMemory();
        } finally {
            EventBus.getDefault().unregister(this);
        }
        assertEquals(2, outOfMemoryEvents);
    }
}
