package com.ralvania.picmanager.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import apache.rio.kluas_base.bean.LoginBean;
import apache.rio.kluas_base.utils.SPUtils;

import cn.shijihaiwai.browser.R;
import cn.shijihaiwai.browser.StartApp;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import server.StandInServer;

/** The vault's feedback screen posts to /api/v1/feedback of the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SuggestionServerTest {

    @BeforeClass
    public static void startServer() throws Exception {
        System.setProperty(StandInServer.SETTING, StandInServer.start());
    }

    @AfterClass
    public static void stopServer() {
        StandInServer.stop();
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        assertTrue("no answer in time", done.getAsBoolean());
    }

    private static boolean dialogShows(String text) {
        return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && StartApp.findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text) != null;
    }

    private static void submit(String text) {
        SuggestionActivity screen = Robolectric.buildActivity(SuggestionActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SuggestionActivity.class)).setup().get();
        ((TextView) screen.findViewById(R.id.as_et_suggestion)).setText(text);
        ((TextView) screen.findViewById(R.id.as_et_contact)).setText("  ");
        screen.findViewById(R.id.as_btn_logot).performClick();
    }

    @Test
    public void feedbackIsStored_aStaleSignInIsAskedToSignInAgain() throws Exception {
        submit("希望支持更多格式");
        await(() -> dialogShows("感谢您的反馈，我们会尽快处理！"));
        assertEquals(1, StandInServer.feedback().size());
        assertEquals("希望支持更多格式", StandInServer.feedback().get(0).content);
        assertEquals("", StandInServer.feedback().get(0).contact);
        assertEquals("/api/v1/feedback", StandInServer.feedback().get(0).path);

        LoginBean stale = new LoginBean();
        stale.setUid(7);
        stale.setToken("token-of-an-earlier-session");
        SPUtils.saveUser(stale);
        submit("第二条");
        await(() -> dialogShows("未登录或登录已过期，请先登录"));
        assertEquals(1, StandInServer.feedback().size());
    }
}
