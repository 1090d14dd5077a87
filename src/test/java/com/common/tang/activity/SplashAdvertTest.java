/*
 * Drives the splash screen's "open" advert handling under Robolectric, with the StartApp server
 * rule running for the whole class. Each test stores an advert with LitePal, launches the splash
 * as a later start with consent already given, and advances the main looper's virtual clock. It
 * then checks whether an advert view and skip countdown appear, and that MainActivity is started
 * exactly once. Storing the current version under "version_name" makes the splash show stored
 * adverts; without it the server's reply replaces them. Signing out after each test keeps a VIP
 * sign-in from reaching the next test.
 */
package com.common.tang.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import apache.rio.kluas_base.utils.PackageUtil;
import apache.rio.kluas_base.utils.SPUtils;

import cn.shijihaiwai.browser.StartApp;

import com.common.tang.utils.MyCommonUtils;
import com.galdalix.browser.activity.MainActivity;
import com.google.gson.Gson;
import com.thl.commonframe.config.PreferenceConfig;
import com.thl.thl_advertlibrary.network.bean.AdvertModel;

import org.junit.After;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class SplashAdvertTest {
    @ClassRule
    public static final TestRule SERVER = StartApp.server();


    /** A later start (consent given), as the launcher opens it. */
    private static ActivityController<? extends Activity> launchLater() throws Exception {
        // Both flags are needed: without consent the splash shows the consent dialog, and without
        // IS_FIRST cleared it takes the first-run path, so no advert logic would run.
        PreferenceConfig.setKeyValue("Accept_Agreement", true);
        SPUtils.put(RuntimeEnvironment.getApplication(), SPUtils.IS_FIRST, false);
        return StartApp.launch();
    }

    private static SplashActivity launch() throws Exception {
        return (SplashActivity) launchLater().get();
    }

    /** An "open" advert as the advert server's reply would have stored it. */
    private static void storeOpenAdvert(int type) {
        // Gson fills the AdvertModel fields the way a stored server reply would. The tests treat
        // type 1 as the app's own advert with a countdown and type 9 as an SDK advert that has
        // nothing to show.
        LitePal.saveAll(Collections.singletonList(new Gson().fromJson("{advert_location:'open',advert_type:" + type
                + ",advert_title:'t',advert_param_1:'1'}", AdvertModel.class)));
    }

    private static void assertOpensMainScreenOnce(SplashActivity splash) {
        // Idling 500 ms of virtual time lets the splash's delayed start run.
        // getNextStartedActivity consumes the intent, so the later assertNull sees only starts
        // queued during the extra second, such as a second start from a countdown still running.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @After
    public void signOut() {
        MyCommonUtils.logout();
    }

    @Test
    public void nonVipAsksTheAdvertServerAndGoesOnWithoutAnAdvert_vipIsNotAsked() throws Exception {
        storeOpenAdvert(1);
        SplashActivity splash = launch();
        assertOpensMainScreenOnce(splash);
        // the server's empty reply replaced the stored adverts, so none was shown
        assertEquals(0, LitePal.findAll(AdvertModel.class, false).size());
        assertEquals(0, ((ViewGroup) splash.findViewById(com.tang.project.R.id.rl_content)).getChildCount());
        assertEquals(View.GONE, splash.findViewById(com.tang.project.R.id.bt_confirm).getVisibility());

        // A VIP user is not asked for adverts, so the server's empty reply never replaces the
        // store and the one stored advert survives.
        StartApp.vipUser("vip-reader");
        storeOpenAdvert(1);
        assertOpensMainScreenOnce(launch());
        assertEquals(1, LitePal.findAll(AdvertModel.class, false).size());
    }

    @Test
    public void storedOwnAdvertCountsDownFiveSeconds_sdkAdvertWithoutAdGoesOnAtOnce() throws Exception {
        // adverts of this version are already stored: the splash shows them without asking again
        SPUtils.put(RuntimeEnvironment.getApplication(), "version_name", PackageUtil.getInstance().getVersionName());
        storeOpenAdvert(1);
        SplashActivity splash = launch();
        // 1.5 s into the five-second countdown the advert is in rl_content and the skip label
        // reads "3s". Another 3.5 s brings the clock to 5 s, when the countdown ends and the main
        // screen opens.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertEquals(1, ((ViewGroup) splash.findViewById(com.tang.project.R.id.rl_content)).getChildCount());
        TextView skip = splash.findViewById(com.tang.project.R.id.bt_confirm);
        assertEquals(View.VISIBLE, skip.getVisibility());
        assertEquals("3s", skip.getText().toString());
        assertNull(shadowOf(splash).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3500));
        assertOpensMainScreenOnce(splash);

        splash = launch();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        skip = splash.findViewById(com.tang.project.R.id.bt_confirm);
        // Tapping skip one second in starts the main screen without waiting for the countdown.
        skip.performClick();
        assertOpensMainScreenOnce(splash);

        // Clearing the store first leaves only the type-9 advert, so the splash moves on within
        // assertOpensMainScreenOnce's 500 ms.
        LitePal.deleteAll(AdvertModel.class);
        storeOpenAdvert(9);
        splash = launch();
        assertOpensMainScreenOnce(splash);
    }

    @Test
    public void advertCountdownEndingInTheBackgroundOpensTheMainScreenOnReturn() throws Exception {
        SPUtils.put(RuntimeEnvironment.getApplication(), "version_name", PackageUtil.getInstance().getVersionName());
        storeOpenAdvert(1);
        ActivityController<? extends Activity> controller = launchLater();
        SplashActivity splash = (SplashActivity) controller.get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // While paused, the 6 s idle runs past the countdown's end, but nothing may be started
        // until the screen resumes.
        controller.pause();
        // the countdown ends while the user is in another app
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertNull(shadowOf(splash).getNextStartedActivity());
        // Resuming is what starts the main screen once the countdown has already expired.
        controller.resume();
        assertOpensMainScreenOnce(splash);
    }
}
