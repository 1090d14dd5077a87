/*
 * Submits feedback through the real screen under Robolectric and checks what the in-process server
 * kept. submit builds SuggestionActivity, types a message and a blank contact, and presses send.
 * The test waits for the thanks dialog, then reads the server's stored entries. A second submit,
 * after saving a user with an earlier session's token, must be refused with the sign-in dialog and
 * must add nothing.
 */
package com.ralvania.picmanager.ui;

import static cn.shijihaiwai.browser.StartApp.await;
import static com.galdalix.browser.activity.MainActivityTest.dialogShows;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import apache.rio.kluas_base.bean.LoginBean;
import apache.rio.kluas_base.utils.SPUtils;

import cn.shijihaiwai.browser.R;
import cn.shijihaiwai.browser.StartApp;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.StandInServer;

/** The vault's feedback screen posts to /api/v1/feedback of the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SuggestionServerTest {

    /**
     * A class rule, so one server from StartApp.server() runs for the whole class and every test
     * posts to it.
     */
    @ClassRule
    public static final TestRule SERVER = StartApp.server();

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
        // The two spaces typed as contact in submit are stored as an empty string.
        assertEquals("", StandInServer.feedback().get(0).contact);
        assertEquals("/api/v1/feedback", StandInServer.feedback().get(0).path);

        LoginBean stale = new LoginBean();
        stale.setUid(7);
        stale.setToken("token-of-an-earlier-session");
        SPUtils.saveUser(stale);
        submit("第二条");
        await(() -> dialogShows("未登录或登录已过期，请先登录"));
        // Still one entry: the refused post stored nothing.
        assertEquals(1, StandInServer.feedback().size());
    }
}
