/*
 * Covers the lock entries of 我的: changing the numeric password, switching the calculator disguise,
 * and turning the numeric lock off and on. It checks the settings stored through SPUtils, the
 * launcher alias, and what the next start from the launcher shows. It builds on MainActivityTest
 * helpers: startAndUnlock, startFromLauncher, type, which enters keys on a view, and overlay,
 * which returns the lock overlay or null.
 */
package com.common.tang.fragment;

import static cn.shijihaiwai.browser.StartApp.follow;
import static com.galdalix.browser.activity.MainActivityTest.click;
import static com.galdalix.browser.activity.MainActivityTest.latestDialog;
import static com.galdalix.browser.activity.MainActivityTest.overlay;
import static com.galdalix.browser.activity.MainActivityTest.startAndUnlock;
import static com.galdalix.browser.activity.MainActivityTest.startFromLauncher;
import static com.galdalix.browser.activity.MainActivityTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import apache.rio.kluas_base.utils.SPUtils;

import cn.shijihaiwai.browser.R;
import cn.shijihaiwai.browser.StartApp;

import com.common.tang.activity.SplashActivity;
import com.galdalix.browser.activity.MainActivity;
import com.ralvania.picmanager.ui.ChangePwdActivity;
import com.ralvania.picmanager.ui.SetCalculatorActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MineFragmentTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private ActivityController<MainActivity> openMine() throws Exception {
        ActivityController<MainActivity> main = startAndUnlock();
        main.get().findViewById(R.id.nav_mine).performClick();
        StartApp.idle();
        return main;
    }

    /** Clicks a view of 我的 and builds the screen it starts. */
    private static <T extends Activity> ActivityController<T> open(ActivityController<MainActivity> main, int id,
            Class<T> expected) {
        main.get().findViewById(id).performClick();
        StartApp.idle();
        // Pausing the main screen before building the started one gives the lifecycle a real
        // switch would have; the password test later resumes it.
        main.pause();
        return follow(main.get(), expected);
    }

    private static String tip(Activity activity) {
        return ((TextView) activity.findViewById(R.id.tv_password_tip)).getText().toString();
    }

    private static void calculator(Activity activity, String keys) {
        // Maps each character to a key: digits by index c - '0', '%' to the percent key. For
        // example "2468%" taps 2, 4, 6, 8, then percent. A character other than a digit or '%'
        // would index outside the array.
        int[] digits = {R.id.btn_0, R.id.btn_1, R.id.btn_2, R.id.btn_3, R.id.btn_4, R.id.btn_5, R.id.btn_6,
                R.id.btn_7, R.id.btn_8, R.id.btn_9};
        for (char c : keys.toCharArray()) {
            activity.findViewById(c == '%' ? R.id.btn_percent : digits[c - '0']).performClick();
        }
        StartApp.idle();
    }

    @Test
    public void changePasswordChecksTheOldOneRefusesTheSameAndConfirmsTheNew() throws Exception {
        ActivityController<MainActivity> mainScreen = openMine();
        MainActivity main = mainScreen.get();
        ActivityController<ChangePwdActivity> changeScreen =
                open(mainScreen, R.id.menu_change_password, ChangePwdActivity.class);
        ChangePwdActivity change = changeScreen.get();
        View keys = change.getWindow().getDecorView();
        // The stored password starts as 1234. Two wrong entries pass quietly; the third opens a
        // dialog offering customer service.
        assertEquals("请输入原密码", tip(change));
        type(keys, "1111");
        type(keys, "2222");
        assertNull(latestDialog());
        type(keys, "3333");
        assertNotNull(StartApp.findText(latestDialog().getWindow().getDecorView(), "联系客服"));
        latestDialog().dismiss();
        // After the correct old password, reusing it is refused. A mismatched confirmation (5670)
        // leaves 1234 stored; a matching one saves 5678 and finishes.
        type(keys, "1234");
        assertEquals("请输入新密码", tip(change));
        type(keys, "1234");
        assertEquals("新旧密码相同，请重新输入", tip(change));
        type(keys, "5678");
        assertEquals("请再次输入密码", tip(change));
        type(keys, "5670");
        assertEquals("密码错误，请重新输入", tip(change));
        assertEquals("1234", SPUtils.getPassword(app));
        type(keys, "5678");
        assertEquals("5678", SPUtils.getPassword(app));
        assertTrue(change.isFinishing());

        // back on the main screen, still unlocked; the next start asks for the new password
        changeScreen.pause();
        mainScreen.resume();
        assertNull(overlay(main));
        main = startFromLauncher().get();
        type(overlay(main), "1234");
        assertNotNull(overlay(main));
        type(overlay(main), "5678");
        assertNull(overlay(main));
    }

    @Test
    public void calculatorDisguiseSwapsTheLauncherEntryAndTheNextStart() throws Exception {
        MainActivity main = openMine().get();
        CheckBox box = main.findViewById(R.id.cb_calculator);
        box.performClick();
        StartApp.idle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        click(latestDialog(), "确定更换");
        SetCalculatorActivity set = follow(main, SetCalculatorActivity.class).get();
        // 2469 then 2468 do not match, so the screen stays. In "24680%2468%" the fifth digit is
        // dropped, giving 2468 twice, which is saved.
        calculator(set, "2469%");
        calculator(set, "2468%");
        assertFalse(set.isFinishing());
        // 4 digits, as the numeric overlay takes them: a fifth is not typed
        calculator(set, "24680%2468%");
        assertTrue(set.isFinishing());
        assertEquals("2468", SPUtils.getPassword(app));
        assertTrue(box.isChecked());
        // Enabling the disguise switches the launcher alias, and the next splash shows the
        // calculator view.
        assertLauncher("apache.rio.kluas_update.CalculatorLauncher");

        SplashActivity splash = launch();
        assertEquals(View.VISIBLE, splash.findViewById(R.id.it_calculator).getVisibility());

        // Unchecking restores the normal alias, and the splash hides the calculator again.
        main.findViewById(R.id.cb_calculator).performClick();
        StartApp.idle();
        assertFalse(box.isChecked());
        assertLauncher("apache.rio.kluas_update.NormalLauncher");
        splash = launch();
        assertEquals(View.GONE, splash.findViewById(R.id.it_calculator).getVisibility());
    }

    @Test
    public void numericLockOffOpensWithoutTheOverlay_onAsksAgain() throws Exception {
        ActivityController<MainActivity> main = openMine();
        // The lock starts on. One tap turns it off without asking, so the next launcher start
        // shows no overlay.
        CheckBox box = main.get().findViewById(R.id.cb_password);
        assertTrue(box.isChecked());
        box.performClick();
        assertNull(overlay(startFromLauncher().get()));

        // Tapping the box again opens ChangePwdActivity to set a new 4-digit password twice. That
        // turns the lock back on, and the next start asks for 2468.
        ChangePwdActivity set = open(main, R.id.cb_password, ChangePwdActivity.class).get();
        assertEquals("请设置4位数字密码", tip(set));
        type(set.getWindow().getDecorView(), "2468");
        type(set.getWindow().getDecorView(), "2468");
        assertTrue(set.isFinishing());
        assertTrue(SPUtils.getIsShowPwd(app));
        MainActivity next = startFromLauncher().get();
        assertEquals("请输入密码", tip(next));
        type(overlay(next), "2468");
        assertNull(overlay(next));
    }

    private void assertLauncher(String alias) {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(alias, launch.getComponent().getClassName());
    }

    private SplashActivity launch() throws Exception {
        // Idles after launching so the splash has applied the stored disguise setting before its
        // views are checked.
        SplashActivity splash = (SplashActivity) StartApp.launch().get();
        StartApp.idle();
        return splash;
    }
}
