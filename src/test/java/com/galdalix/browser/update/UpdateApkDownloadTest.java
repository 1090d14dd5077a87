package com.galdalix.browser.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;

import cn.shijihaiwai.browser.StartApp;

import com.common.tang.activity.SettingActivity;
import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.services.FileDownloadService;
import com.sellevio.core.TasksManager;
import com.sellevio.core.TasksModel;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

import server.StandInServer;

/** Accepting the offered update downloads the server's APK through the download module. */
@RunWith(RobolectricTestRunner.class)
public class UpdateApkDownloadTest {
    private static String server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StandInServer.start();
        System.setProperty(StandInServer.SETTING, server);
    }

    @AfterClass
    public static void stopServer() {
        StandInServer.stop();
    }

    @Test
    public void acceptingTheUpdateAsksThenQueuesTheApk() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent bind = new Intent(app, FileDownloadService.SeparateProcessService.class);
        if (!FileDownloader.getImpl().isServiceConnected()) {
            shadowOf(app).setComponentNameAndServiceForBindService(bind.getComponent(),
                    Robolectric.buildService(FileDownloadService.SeparateProcessService.class, bind).create().get().onBind(bind));
        }
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        ((View) StartApp.findText(settings.getWindow().getDecorView(), "检查更新").getParent()).performClick();
        for (int i = 0; i < 250 && ShadowAlertDialog.getLatestAlertDialog() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        StartApp.idle();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(confirm).getMessage().toString().contains("browser-1.1.apk"));
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        StartApp.idle();
        TasksModel task = TasksManager.getImpl().get(0);
        assertEquals(server + "browser-1.1.apk", task.getUrl());
        assertEquals("browser-1.1.apk", task.getName());
        for (int i = 0; i < 10; i++) { // the downloader's callbacks land before the next test
            Thread.sleep(30);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }
}
