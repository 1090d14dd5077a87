/*
 * Checks the first start through the package's real launcher intent. SplashActivity shows a
 * consent dialog; accepting leads to MainActivity, refusing finishes the splash without starting
 * anything, and a later start skips the dialog. launch marks the first-run guide as seen, so only
 * consent is in play. Consent given in one launch carries over to the next launch within the same
 * test.
 */
package com.common.tang.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;

import apache.rio.kluas_base.utils.SPUtils;

import cn.shijihaiwai.browser.R;
import cn.shijihaiwai.browser.StartApp;

import com.common.tang.MyApplication;
import com.di.AppDi;
import com.galdalix.browser.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    private SplashActivity launch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SPUtils.put(app, SPUtils.IS_FIRST, false); // the first-run guide was seen (GuideTest)
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The launch intent must resolve to SplashActivity, so the test builds the same screen a
        // user's tap would open.
        assertEquals(SplashActivity.class, StartApp.launcherClass(intent));
        return Robolectric.buildActivity(SplashActivity.class, intent).setup().get();
    }

    private static Intent nextStarted(SplashActivity splash) {
        // Polls up to 20 times, idling 200 ms of looper time between polls, so a start delayed by
        // up to about 4 s is found. It returns null if nothing was started by then.
        for (int i = 0; i < 20; i++) {
            Intent next = shadowOf(splash).getNextStartedActivity();
            if (next != null) return next;
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        }
        return null;
    }

    @Test
    public void firstStartAsksConsentThenOpensTheMainScreen_laterStartsDoNotAsk() throws Exception {
        assertTrue(RuntimeEnvironment.getApplication() instanceof MyApplication);
        assertNotNull(AppDi.getInstance().getAppComponent());

        SplashActivity splash = launch();
        assertNotNull(splash.findViewById(R.id.calculator_root));
        Dialog consent = ShadowDialog.getLatestDialog();
        assertTrue(consent.isShowing());
        assertNull(shadowOf(splash).getNextStartedActivity());

        StartApp.findText(consent.getWindow().getDecorView(), "同意").performClick();
        Intent next = nextStarted(splash);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

        // Clearing the recorded dialogs means getLatestDialog on the second launch can only report
        // a dialog that launch showed.
        ShadowDialog.reset();
        SplashActivity again = launch();
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(MainActivity.class.getName(), nextStarted(again).getComponent().getClassName());
    }

    @Test
    public void refusingConsentLeavesTheApp() throws Exception {
        SplashActivity splash = launch();
        StartApp.findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "暂不使用").performClick();
        // Refusing consent finishes the splash, and even after about 4 s of idling no screen is
        // started.
        assertTrue(splash.isFinishing());
        assertNull(nextStarted(splash));
    }
}
