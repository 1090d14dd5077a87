/*
 * Checks the two ways a page download is handed on after the user confirms it. The first test
 * serves 200,000 random bytes from a local HttpServer and starts the download through the page's
 * download listener. It confirms the dialog, then follows the task in TasksManager until the file
 * on disk matches the served bytes and a completion notification is posted. The second test drives
 * DownloadConfirmListener directly and checks that only the positive button enqueues a
 * DownloadManager request and opens the downloads screen.
 */
package com.galdalix.browser.download;

import static cn.shijihaiwai.browser.StartApp.await;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DownloadManager;
import android.app.Notification;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Looper;
import android.text.format.Formatter;
import android.webkit.WebView;

import cn.shijihaiwai.browser.StartApp;

import com.galdalix.browser.activity.MainActivity;
import com.galdalix.browser.core.Tab;
import com.liulishuo.filedownloader.model.FileDownloadStatus;
import com.sellevio.core.TasksManager;
import com.sellevio.core.TasksModel;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Random;

@RunWith(RobolectricTestRunner.class)
public class LightningDownloadListenerTest {
    /**
     * Set only by serve, so it stays null in tests that never start a server.
     */
    private HttpServer server;

    @After
    public void stop() throws Exception {
        StartApp.settleDownloads();
        if (server != null) server.stop(0);
    }

    /** Serves body at /get on loopback; FileDownloader's service is reached in-process as the system would bind it. */
    private String serve(byte[] body) throws Exception {
        // Port 0 lets the system pick a free port, which the returned base URL reads back from the
        // server's address.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/get", ex -> {
            // The response length is declared up front as body.length, so the download knows the
            // full size the test later compares against.
            ex.sendResponseHeaders(200, body.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        StartApp.bindFileDownloader();
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @Test
    public void pageDownloadIsConfirmedStoredAndSavedWithItsNameAndType() throws Exception {
        // The fixed seed 7 makes the 200,000 bytes the same on every run.
        byte[] body = new byte[200_000];
        new Random(7).nextBytes(body);
        String base = serve(body);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Tab tab = main.getModel().getCurrentDesk();
        tab.loadUrl(base + "/page.html");
        shadowOf(Looper.getMainLooper()).idle();
        // Loading a URL gives the tab a temporary WebView; its shadow holds the download listener
        // the page would call.
        WebView page = (WebView) tab.getTempView().toView();

        shadowOf(page).getDownloadListener().onDownloadStart(base + "/get?id=7", "UA",
                "attachment; filename=\"report.pdf\"", "application/pdf", body.length);
        shadowOf(Looper.getMainLooper()).idle();
        // Starting the download removes the tab's temporary WebView.
        assertFalse(tab.hasTempWebView());
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        String message = shadowOf(confirm).getMessage().toString();
        // The confirmation message must name the file and show its size as the platform's
        // Formatter prints it for this context.
        assertTrue(message, message.contains("report.pdf") && message.contains(Formatter.formatFileSize(main, body.length)));
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // Index 0 is the only task, created by the confirm click; name and MIME type are those
        // from the headers.
        TasksModel task = TasksManager.getImpl().get(0);
        assertEquals("report.pdf", task.getName());
        assertEquals("application/pdf", task.getMimeType());
        File file = new File(task.getPath());
        // The file is placed in the app's external "Download" directory.
        assertEquals(main.getExternalFilesDir("Download"), file.getParentFile());
        int id = task.getId().intValue();
        // await blocks until the downloader marks the task completed; only then are the bytes read
        // back and compared.
        await(() -> task.getStatus() == FileDownloadStatus.completed);
        assertArrayEquals(body, Files.readAllBytes(file.toPath()));
        assertEquals(body.length, TasksManager.getImpl().getTotalSize(id));
        // The notification is looked up by the task id, so one notification per task is expected.
        Notification done = shadowOf((android.app.NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(id);
        assertEquals("report.pdf", shadowOf(done).getContentTitle().toString());
        assertEquals("下载完成", shadowOf(done).getContentText().toString());
    }

    @Test
    public void systemVariantHandsTheDownloadToDownloadManagerOnConfirmOnly() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The listener is wrapped around a LightningDownloadListener for the main screen with a
        // fixed URL, user agent, disposition and MIME type.
        DownloadConfirmListener confirm = new DownloadConfirmListener(new LightningDownloadListener(main),
                "http://127.0.0.1:9/get?id=8", "UA", "attachment; filename=\"song.mp3\"", "audio/mpeg");
        DownloadManager dm = (DownloadManager) main.getSystemService(Context.DOWNLOAD_SERVICE);
        // The negative button must leave no request and start no activity.
        confirm.onClick(null, DialogInterface.BUTTON_NEGATIVE);
        assertEquals(0, shadowOf(dm).getRequestCount());
        assertNull(shadowOf(main).getNextStartedActivity());

        confirm.onClick(null, DialogInterface.BUTTON_POSITIVE);
        DownloadManager.Request request = shadowOf(dm).getRequest(0);
        assertEquals("song.mp3", shadowOf(request).getTitle().toString());
        assertEquals("audio/mpeg", shadowOf(request).getMimeType().toString());
        // The destination path ends with the "Download" folder and the name taken from the
        // disposition header.
        assertTrue(shadowOf(request).getDestination().toString().endsWith("Download/song.mp3"));
        assertEquals("android.intent.action.VIEW_DOWNLOADS", shadowOf(main).getNextStartedActivity().getAction());
    }
}
