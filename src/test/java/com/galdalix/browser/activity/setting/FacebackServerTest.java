/*
 * Drives the feedback screen opened from SettingActivity against the server started by the class
 * rule. It first checks the record the server stored, then stops the server to see the failure
 * toast. openAndSubmit serves both halves; results arrive asynchronously, so each half waits with
 * await before asserting.
 */
package com.galdalix.browser.activity.setting;

import static cn.shijihaiwai.browser.StartApp.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import cn.shijihaiwai.browser.R;
import cn.shijihaiwai.browser.StartApp;

import com.common.tang.activity.SettingActivity;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import server.StandInServer;

/** The settings' feedback screen sends through MethodsRequest.suggestion to the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class FacebackServerTest {

    /**
     * The server runs for the whole class; StandInServer.feedback reads what it has received.
     */
    @ClassRule
    public static final TestRule SERVER = StartApp.server();

    private static FacebackActivity openAndSubmit(String text) {
        // The settings row is the parent of the 问题反馈 label, so the click goes to that parent.
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        ((View) StartApp.findText(settings.getWindow().getDecorView(), "问题反馈").getParent()).performClick();
        Intent next = shadowOf(settings).getNextStartedActivity();
        FacebackActivity feedback = Robolectric.buildActivity(FacebackActivity.class, next).setup().get();
        ((TextView) feedback.findViewById(R.id.as_et_suggestion)).setText(text);
        ((TextView) feedback.findViewById(R.id.as_et_contact)).setText("qq 10001");
        // Submitting sends the text and the contact; the outcome arrives later, which is why
        // callers await it.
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

        // With the server stopped the request fails; the finally block restarts it even if an
        // assertion throws.
        StandInServer.stop();
        try {
            FacebackActivity again = openAndSubmit("第二条");
            // The failure text is searched for inside the latest toast's view.
            await(() -> ShadowToast.getLatestToast() != null
                    && StartApp.findText(ShadowToast.getLatestToast().getView(), "提交失败，请稍后再试") != null);
            assertFalse(again.isFinishing());
        } finally {
            StandInServer.start();
        }
    }
}
