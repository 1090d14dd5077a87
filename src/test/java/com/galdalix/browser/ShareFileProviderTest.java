/*
 * Tests the page long-press menu of the main activity against a local HTTP server that serves a
 * fixed image. The PageWebView shadow answers href requests, longPress sets what is under the
 * finger and long-clicks, and choose taps a menu row by its title. The test copies a link, opens a
 * link in a new desk, then shares the image and reads the shared bytes back through the content
 * resolver, comparing them with what the server sent.
 */
package com.galdalix.browser;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Message;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import cn.shijihaiwai.browser.R;
import cn.shijihaiwai.browser.StartApp;

import com.galdalix.browser.activity.MainActivity;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowWebView;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShareFileProviderTest.PageWebView.class)
public class ShareFileProviderTest {

    /** Answers the long-press href request the way the page engine does: with the link under the finger. */
    @Implements(WebView.class)
    public static class PageWebView extends ShadowWebView {
        @Implementation
        protected void requestFocusNodeHref(Message reply) {
            // Only non-image hits get the hit-test extra under the url key; image hits are
            // answered with no url.
            if (getHitTestResult().getType() != WebView.HitTestResult.IMAGE_TYPE) {
                reply.getData().putString("url", getHitTestResult().getExtra());
            }
            // Sends the message back to its target handler, which is how the reply reaches the
            // caller.
            reply.sendToTarget();
        }
    }

    private static void longPress(WebView page, int type, String extra) {
        // The hit-test result has to be set before the long click, which reads it.
        shadowOf(page).setHitTestResult(ShadowWebView.createHitTestResult(type, extra));
        page.performLongClick();
        StartApp.idle();
    }

    /** Taps the item of that title in the long-press menu. */
    private static void choose(String title) {
        // The long-press menu is the latest AlertDialog; each row is built from its adapter and
        // searched for the title text.
        ListView items = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        for (int i = 0; i < items.getAdapter().getCount(); i++) {
            View row = items.getAdapter().getView(i, null, items);
            if (StartApp.findText(row, title) != null) {
                // performItemClick goes through the list's item click listener, as a tap would.
                items.performItemClick(row, i, items.getAdapter().getItemId(i));
                StartApp.idle();
                return;
            }
        }
        // Fails the test when no row shows the title.
        throw new AssertionError("no item " + title);
    }

    /** Robolectric's pipe is a file, so the provider's copy must be done before the file is read. */
    private static void waitForTheProvidersCopy() throws InterruptedException {
        // Polls up to 100 times, 50 ms apart (about five seconds), for the platform's transfer
        // thread to end, then returns even if it is still running.
        for (int i = 0; i < 100; i++) {
            boolean copying = false;
            for (Thread thread : Thread.getAllStackTraces().keySet()) {
                copying |= thread.getName().equals("ParcelFileDescriptor Transfer Thread") && thread.isAlive();
            }
            if (!copying) {
                return;
            }
            Thread.sleep(50);
        }
    }

    @Test
    public void longPressOnALinkOpensItInANewTabOrCopiesIt_onAnImageSharesTheImagesBytes() throws Exception {
        // 3000 bytes filled with (byte) (i * 7), so a cut-off or reordered copy fails the array
        // compare.
        byte[] image = new byte[3000];
        for (int i = 0; i < image.length; i++) {
            image[i] = (byte) (i * 7);
        }
        // Port 0 lets the system pick a free port; the server is bound to loopback only.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/pic.jpg", exchange -> {
            // Giving the exact length makes the server send a fixed-length body.
            exchange.sendResponseHeaders(200, image.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(image);
            }
        });
        server.start();
        try {
            // External storage is shadowed as mounted before anything is shared.
            ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
            MainActivity main = StartApp.unlockedMain();
            WebView page = StartApp.go(main, "www.example.org/gallery.html");
            shadowOf(page).getWebChromeClient().onProgressChanged(page, 70);
            StartApp.idle();

            longPress(page, WebView.HitTestResult.SRC_ANCHOR_TYPE, "http://www.example.org/next.html");
            choose(main.getString(R.string.context_copy_link));
            ClipboardManager cm = (ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE);
            assertEquals("http://www.example.org/next.html", cm.getPrimaryClip().getItemAt(0).getText().toString());
            longPress(page, WebView.HitTestResult.SRC_ANCHOR_TYPE, "http://www.example.org/next.html");
            choose(main.getString(R.string.context_open_new_desk));
            // Opening in a new desk makes two desks, and the new current desk has loaded the link.
            assertEquals(2, main.getModel().getCount());
            WebView opened = (WebView) main.getModel().getCurrentDesk().getSunView();
            assertEquals("http://www.example.org/next.html", shadowOf(opened).getLastLoadedUrl());

            // Returns to the first desk, whose page is long-pressed again below.
            main.getModel().setIndex(0);
            StartApp.idle();
            String picture = "http://127.0.0.1:" + server.getAddress().getPort() + "/pic.jpg";
            longPress(page, WebView.HitTestResult.IMAGE_TYPE, picture);
            choose(main.getString(R.string.context_share_image));
            Intent chooser = shadowOf(main).getNextStartedActivity();
            Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(Intent.ACTION_SEND, send.getAction());
            Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
            // The stream URI has to belong to the app's sharing provider authority.
            assertEquals("cn.shijihaiwai.browser.share", stream.getAuthority());
            ByteArrayOutputStream shared = new ByteArrayOutputStream();
            try (InputStream in = main.getContentResolver().openInputStream(stream)) {
                // Waits before reading, because the pipe is a file here and a read started too
                // early could see only part of the copy.
                waitForTheProvidersCopy();
                byte[] buffer = new byte[1024];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    shared.write(buffer, 0, n);
                }
            }
            assertArrayEquals(image, shared.toByteArray());
            // A name the provider never handed out gives null instead of a stream.
            assertNull("an unknown name serves nothing", main.getContentResolver().openInputStream(
                    Uri.parse("content://cn.shijihaiwai.browser.share/0.jpg")));
        } finally {
            server.stop(0);
        }
    }
}
