/*
 * Checks that the settings screen's update check reports the app as already current when the
 * server offers version code 1. The test copies the stub data file to a temporary file with the
 * version code lowered from 2 to 1 and points StandInServer at that copy. It then opens
 * SettingActivity, clicks the parent of the 检查更新 label and polls until the latest toast shows the
 * expected text.
 */
package com.galdalix.browser.update;

import static cn.shijihaiwai.browser.StartApp.await;

import android.view.View;

import cn.shijihaiwai.browser.StartApp;

import com.common.tang.activity.SettingActivity;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import server.StandInServer;

/** The settings' update check (ASupdateAsist): the server's version is the newest (a newer one: UpdateApkDownloadTest). */
@RunWith(RobolectricTestRunner.class)
public class UpdateCheckServerTest {

    /**
     * Because this is a class rule, it wraps every test in the class, so StandInServer.useData in
     * a test changes the data for a server that is already running.
     */
    @ClassRule
    public static final TestRule SERVER = StartApp.server();

    @Test
    public void theSameVersionAsTheServersIsTheNewest() throws Exception {
        File data = File.createTempFile("data", ".json");
        data.deleteOnExit();
        String json = new String(Files.readAllBytes(new File("stubs/server/data.json").toPath()), StandardCharsets.UTF_8);
        // The replace only matches the exact text with a single space after the colon; any other
        // spacing in the stub would leave the version code at 2.
        Files.write(data.toPath(), json.replace("\"versionCode\": 2", "\"versionCode\": 1").getBytes(StandardCharsets.UTF_8));
        StandInServer.useData(data);
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        ((View) StartApp.findText(settings.getWindow().getDecorView(), "检查更新").getParent()).performClick();
        await(() -> "当前已是最新版本".equals(ShadowToast.getTextOfLatestToast()));
    }
}
