package com.galdalix.browser.activity.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import cn.shijihaiwai.browser.R;
import cn.shijihaiwai.browser.StartApp;

import com.common.tang.activity.SettingActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import server.StandInServer;

/** The settings' feedback screen sends through MethodsRequest.suggestion to the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class FacebackServerTest {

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

    private static FacebackActivity openAndSubmit(String text) {
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        ((View) StartApp.findText(settings.getWindow().getDecorView(), "问题反馈").getParent()).performClick();
        Intent next = shadowOf(settings).getNextStartedActivity();
        FacebackActivity feedback = Robolectric.buildActivity(FacebackActivity.class, next).setup().get();
        ((TextView) feedback.findViewById(R.id.as_et_suggestion)).setText(text);
        ((TextView) feedback.findViewById(R.id.as_et_contact)).setText("qq 10001");
        feedback.findViewById(R.id.as_btn_logot).performClick();
        return feedback;
    }

    @Test
    public void feedbackIsStoredOnTheServer_anUnreachableServerGivesTheFailureToast() throws Exception {
        FacebackActivity feedback = openAndSubmit("视频页面打不开");
        await(feedback::isFinishing);
        List<server.Store.Feedback> stored = StandInServer.feedback();
        assertEquals(1, stored.size());
        assertEquals("视频页面打不开", stored.get(0).content);
        assertEquals("qq 10001", stored.get(0).contact);
        assertEquals("/commonconfig/common/addLeavingMessage", stored.get(0).path);

        StandInServer.stop();
        try {
            FacebackActivity again = openAndSubmit("第二条");
            await(() -> ShadowToast.getLatestToast() != null
                    && StartApp.findText(ShadowToast.getLatestToast().getView(), "提交失败，请稍后再试") != null);
            assertFalse(again.isFinishing());
        } finally {
            StandInServer.start();
        }
    }
}
