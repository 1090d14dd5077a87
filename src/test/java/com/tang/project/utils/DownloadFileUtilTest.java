/*
 * Tests DownloadFileUtil against a loopback HttpServer whose every path answers "body of" plus
 * that path, counting requests. Listener results go into a blocking queue that next() reads with a
 * 10-second limit, so asynchronous answers can be asserted in order. External storage is set to
 * mounted before each test, and the server is stopped after it.
 */
package com.tang.project.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/** DownloadFileUtil saving what a loopback server serves, and its failure paths. */
@RunWith(RobolectricTestRunner.class)
public class DownloadFileUtilTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private HttpServer server;
    private String base;
    private final AtomicInteger requests = new AtomicInteger();
    private final BlockingQueue<String> results = new ArrayBlockingQueue<>(4);

    @Before
    public void serve() throws Exception {
        // Port 0 picks a free port, and base is built from the port actually bound.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            requests.incrementAndGet();
            // The body uses the path only, so a query such as ?v=2 does not appear in it.
            byte[] body = ("body of " + exchange.getRequestURI().getPath()).getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        base = "http://" + InetAddress.getLoopbackAddress().getHostAddress() + ":" + server.getAddress().getPort();
    }

    @After
    public void stop() {
        server.stop(0);
    }

    private final DownloadFileUtil.DownloadFileListener listener = new DownloadFileUtil.DownloadFileListener() {
        @Override
        public void onSuccess(String path) {
            results.add(path);
        }

        @Override
        public void onFailed() {
            results.add("failed");
        }

        @Override
        public void noHaveSDCard() {
            results.add("no sd card");
        }
    };

    /**
     * Returns the text no answer on timeout, so a missing callback fails an assertEquals with a
     * readable value instead of null.
     */
    private String next() throws InterruptedException {
        String result = results.poll(10, TimeUnit.SECONDS);
        return result == null ? "no answer" : result;
    }

    private static String read(String path) throws Exception {
        return new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8);
    }

    @Test
    public void savesTheServedFileIntoACreatedFolder_namedWithTheUrlsSuffix_once() throws Exception {
        String dir = new File(tmp.getRoot(), "a/b").getPath();
        // The folder a/b does not exist yet; the saved name is the given one plus the URL path's
        // suffix, .txt, with the query dropped.
        DownloadFileUtil.downloadFile(base + "/files/report.txt?v=2", dir, "report", listener);
        String path = next();
        assertEquals(new File(dir, "report.txt").getAbsolutePath(), path);
        assertEquals("body of /files/report.txt", read(path));

        // A path with no suffix keeps the bare name plain.
        DownloadFileUtil.downloadFile(base + "/raw", dir, "plain", listener);
        assertEquals("body of /raw", read(next()));
        assertTrue(new File(dir, "plain").isFile());

        String videos = new File(tmp.getRoot(), "videos").getPath();
        // The Context overload names the file clip.mp4 although the URL has no suffix.
        DownloadFileUtil.downloadFile(RuntimeEnvironment.getApplication(), base + "/v?id=1", videos, "clip", listener);
        assertEquals(new File(videos, "clip.mp4").getAbsolutePath(), next());

        // Asking again for an already saved file answers the same path without another request to
        // the server.
        int served = requests.get();
        DownloadFileUtil.downloadFile(base + "/files/report.txt", dir, "report", listener);
        assertEquals(path, next());
        assertEquals(served, requests.get());
    }

    @Test
    public void noStorageUnreachableServerOrUnwritableTargetAreReported() throws Exception {
        File dir = tmp.newFolder("d");
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        // With storage removed, the listener hears no sd card and no request reaches the server.
        DownloadFileUtil.downloadFile(base + "/a.zip", dir.getPath(), "a", listener);
        assertEquals("no sd card", next());
        assertEquals(0, requests.get());

        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // blocker is a plain file, so blocker/clip cannot be created under it and the download
        // reports failed.
        assertTrue(new File(dir, "blocker").createNewFile());
        DownloadFileUtil.downloadFile(RuntimeEnvironment.getApplication(), base + "/x", dir.getPath(), "blocker/clip", listener);
        assertEquals("failed", next());

        // With the server stopped the connection cannot be made, which is also reported as failed.
        server.stop(0);
        DownloadFileUtil.downloadFile(base + "/gone.zip", dir.getPath(), "gone", listener);
        assertEquals("failed", next());
    }
}
