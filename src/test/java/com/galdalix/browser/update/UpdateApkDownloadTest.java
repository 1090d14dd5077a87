/*
 * Checks the update check from the settings screen through to the downloaded APK. The class-wide
 * server rule serves the update answer and the APK file. Tapping the check row shows an offer with
 * the server's title and release notes. Accepting shows a confirmation naming the file, and
 * confirming creates a download task that must finish with the same bytes as the served file, in
 * the app's download folder.
 */
package com.galdalix.browser.update;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

import cn.shijihaiwai.browser.StartApp;

import com.common.tang.activity.SettingActivity;
import com.liulishuo.filedownloader.model.FileDownloadStatus;
import com.sellevio.core.TasksManager;
import com.sellevio.core.TasksModel;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

import server.StandInServer;

/** The server offers a newer version; accepting it downloads the server's APK through the download module
 * into the app's download folder. */
@RunWith(RobolectricTestRunner.class)
public class UpdateApkDownloadTest {
    /**
     * One server from StartApp.server is shared by every test in the class.
     */
    @ClassRule
    public static final TestRule SERVER = StartApp.server();

    @Test
    public void aNewerVersionIsOffered_acceptingAsksThenDownloadsTheServedApk() throws Exception {
        // FileDownloader's service is bound before the settings screen starts, since the accepted
        // update is downloaded through it.
        StartApp.bindFileDownloader();
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        ((View) StartApp.findText(settings.getWindow().getDecorView(), "检查更新").getParent()).performClick();
        // The check answers asynchronously, so the test waits until any alert dialog appears
        // before reading the latest one.
        StartApp.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("发现新版本", shadowOf(offer).getTitle().toString());
        assertEquals("更新内容：\n1. 浏览更流畅\n2. 修复已知问题", shadowOf(offer).getMessage().toString());
        // Accepting the offer does not download yet; it opens a second dialog that must name
        // "browser-1.1.apk".
        offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        StartApp.idle();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(confirm).getMessage().toString().contains("browser-1.1.apk"));
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        StartApp.idle();
        TasksModel task = TasksManager.getImpl().get(0);
        // The task URL is the base URL held in the system property StandInServer.SETTING with the
        // file name appended, and the task takes that file name as its name.
        assertEquals(System.getProperty(StandInServer.SETTING) + "browser-1.1.apk", task.getUrl());
        assertEquals("browser-1.1.apk", task.getName());
        StartApp.await(() -> task.getStatus() == FileDownloadStatus.completed);
        assertEquals(RuntimeEnvironment.getApplication().getExternalFilesDir("Download"), new File(task.getPath()).getParentFile());
        // The downloaded bytes must equal the file the server serves from stubs/server/files.
        assertArrayEquals(Files.readAllBytes(Paths.get("stubs/server/files/browser-1.1.apk")),
                Files.readAllBytes(Paths.get(task.getPath())));
        StartApp.settleDownloads(); // the downloader's callbacks land before the next test
    }
}
