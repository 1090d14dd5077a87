package com.galdalix.browser.update;

import static cn.shijihaiwai.browser.StartApp.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import cn.shijihaiwai.browser.StartApp;

import com.common.tang.activity.SettingActivity;
import com.galdalix.browser.activity.MainActivityTest;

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

/** The settings' update check (ASupdateAsist) asks the server stand-in for the newest version. */
@RunWith(RobolectricTestRunner.class)
public class UpdateCheckServerTest {

    @ClassRule
    public static final TestRule SERVER = StartApp.server();

    private static void checkUpdate() {
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        ((View) StartApp.findText(settings.getWindow().getDecorView(), "检查更新").getParent()).performClick();
    }

    @Test
    public void aNewerVersionOnTheServerIsOffered_theSameVersionIsTheNewest() throws Exception {
        checkUpdate();
        await(() -> MainActivityTest.latestDialog() != null);
        Dialog offer = MainActivityTest.latestDialog();
        assertTrue(StartApp.findText(offer.getWindow().getDecorView(), "发现新版本") != null);
        String message = ((TextView) offer.findViewById(android.R.id.message)).getText().toString();
        assertEquals("更新内容：\n1. 浏览更流畅\n2. 修复已知问题", message);

        File data = File.createTempFile("data", ".json");
        data.deleteOnExit();
        String json = new String(Files.readAllBytes(new File("stubs/server/data.json").toPath()), StandardCharsets.UTF_8);
        Files.write(data.toPath(), json.replace("\"versionCode\": 2", "\"versionCode\": 1").getBytes(StandardCharsets.UTF_8));
        StandInServer.useData(data);
        checkUpdate();
        await(() -> "当前已是最新版本".equals(ShadowToast.getTextOfLatestToast()));
    }
}
