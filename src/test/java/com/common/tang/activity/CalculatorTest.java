/*
 * Checks the calculator shown on the splash screen. Before each test it accepts the agreement,
 * stores is_disguise as 4, clears the first-start flag, saves the vault password 2468 and builds
 * the splash activity. The tests press button ids to check the arithmetic. They also check that
 * the stored password followed by percent opens MainActivity without the password overlay,
 * including after a trip to the background, and that wrong tries only bring up a dialog on the
 * third attempt.
 */
package com.common.tang.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import apache.rio.kluas_base.utils.SPUtils;

import cn.shijihaiwai.browser.R;
import cn.shijihaiwai.browser.StartApp;

import com.galdalix.browser.activity.MainActivity;
import com.galdalix.browser.activity.MainActivityTest;
import com.thl.commonframe.config.PreferenceConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CalculatorTest {
    private ActivityController<SplashActivity> splashScreen;
    private SplashActivity splash;
    private EditText input;

    @Before
    public void startDisguised() {
        Application app = RuntimeEnvironment.getApplication();
        // The preferences are written before the activity is built, so they are in place when
        // setup() runs the splash's creation.
        PreferenceConfig.setKeyValue("Accept_Agreement", true);
        SPUtils.put(app, "is_disguise", 4);
        SPUtils.put(app, SPUtils.IS_FIRST, false);
        SPUtils.setPassword(app, "2468");
        splashScreen = Robolectric.buildActivity(SplashActivity.class).setup();
        splash = splashScreen.get();
        shadowOf(Looper.getMainLooper()).idle();
        input = splash.findViewById(R.id.et_input);
    }

    /**
     * Clicks each id in order, as a user taps keys; the looper is not idled between clicks.
     */
    private void press(int... keys) {
        for (int key : keys) splash.findViewById(key).performClick();
    }

    @Test
    public void calculates() {
        assertEquals(View.VISIBLE, splash.findViewById(R.id.it_calculator).getVisibility());
        // 12 × 3 = 36.
        press(R.id.btn_1, R.id.btn_2, R.id.btn_cheng, R.id.btn_3, R.id.btn_eq);
        assertEquals("36", input.getText().toString());
        press(R.id.btn_clear, R.id.btn_9, R.id.btn_chu, R.id.btn_2, R.id.btn_eq);
        // 9 ÷ 2 shows 4.5, so division keeps the decimal part.
        assertEquals("4.5", input.getText().toString());
        // Percent divides the entry by 100, so 50 becomes 0.5; because 50 is not the password, no
        // activity starts.
        press(R.id.btn_clear, R.id.btn_5, R.id.btn_0, R.id.btn_percent);
        assertEquals("0.5", input.getText().toString());
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void aMissingSecondNumberCountsAsNothing() {
        // 5 + with no second operand leaves 5.
        press(R.id.btn_5, R.id.btn_add, R.id.btn_eq);
        assertEquals("5", input.getText().toString());
    }

    @Test
    public void storedPasswordThenPercentOpensTheMainScreen() {
        press(R.id.btn_2, R.id.btn_4, R.id.btn_6, R.id.btn_8, R.id.btn_percent);
        // follow asserts that the started activity is MainActivity; a null overlay means no
        // password screen is up.
        MainActivity main = StartApp.follow(splash, MainActivity.class).get();
        StartApp.idle();
        assertNull(MainActivityTest.overlay(main));
    }

    @Test
    public void afterTheBackgroundTheStoredPasswordOpensTheMainScreenUnlockedToo() throws Exception {
        press(R.id.btn_2, R.id.btn_4, R.id.btn_6, R.id.btn_8, R.id.btn_percent);
        ActivityController<MainActivity> mainScreen = StartApp.follow(splash, MainActivity.class);
        // Destroying the splash and stopping the main screen mimics leaving the app before it is
        // relaunched from the launcher.
        splashScreen.pause().stop().destroy();
        mainScreen.pause().stop();
        splash = (SplashActivity) StartApp.launch().get();
        StartApp.idle();
        press(R.id.btn_2, R.id.btn_4, R.id.btn_6, R.id.btn_8, R.id.btn_percent);
        MainActivity main = StartApp.follow(splash, MainActivity.class).get();
        StartApp.idle();
        assertNull(MainActivityTest.overlay(main));
    }

    @Test
    public void longPressOnPlusShowsThePassword_threeWrongTriesOfferTheContactService() {
        // A long press on plus shows the stored password in a toast.
        splash.findViewById(R.id.btn_add).performLongClick();
        assertTrue(ShadowToast.getTextOfLatestToast().contains("2468"));
        // Two wrong entries of 1111 bring up no dialog yet; the third does, and still no activity
        // starts.
        for (int i = 0; i < 2; i++) {
            press(R.id.btn_clear, R.id.btn_1, R.id.btn_1, R.id.btn_1, R.id.btn_1, R.id.btn_percent);
        }
        assertNull(ShadowDialog.getLatestDialog());
        press(R.id.btn_clear, R.id.btn_1, R.id.btn_1, R.id.btn_1, R.id.btn_1, R.id.btn_percent);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertNull(shadowOf(splash).getNextStartedActivity());
    }
}
