/*
 * Drives the download list end to end under Robolectric against a loopback HttpServer: /small is
 * served at once, while /big stalls halfway behind a semaphore until a test releases it. Downloads
 * start through ZDown and its confirm dialog, the list opens from MainActivity's bottom menu, and
 * rows are read after forcing a RecyclerView layout. The tests check newest-first order, progress
 * states, pause and ranged resume, opening and deletion, and stop() releases the gate and the
 * server after each test.
 */
package com.sellevio.ui;

import static cn.shijihaiwai.browser.StartApp.await;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.text.format.Formatter;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galdalix.browser.activity.MainActivity;
import com.sellevio.ZDown;
import com.sellevio.core.TasksManager;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

import cn.shijihaiwai.browser.R;
import cn.shijihaiwai.browser.StartApp;

@RunWith(RobolectricTestRunner.class)
public class DownloadListActivityTest {
    private final byte[] small = bytes(5_000, 1);
    private final byte[] big = bytes(400_000, 2);
    /**
     * No permits at first, so a /big request from offset 0 blocks after its first half until a
     * test releases one or 20 seconds pass.
     */
    private final Semaphore gate = new Semaphore(0);
    /**
     * Each Range header that /big receives, with a missing one kept as the text null; server
     * threads append while the test thread reads.
     */
    private final List<String> ranges = new CopyOnWriteArrayList<>();
    private HttpServer server;

    @After
    public void stop() throws Exception {
        StartApp.settleDownloads();
        // Frees any handler still parked on the gate so its thread finishes instead of waiting out
        // 20 seconds, before stop(0) closes the server at once.
        gate.release(10);
        if (server != null) server.stop(0);
    }

    private static byte[] bytes(int n, int seed) {
        byte[] b = new byte[n];
        new Random(seed).nextBytes(b);
        return b;
    }

    /** /small at once; /big honours Range, and a download from 0 stops after half until the gate opens. */
    private String serve() throws Exception {
        // Port 0 lets the system choose a free port, which is read back for the URL; the cached
        // pool lets another request be served while a /big handler is parked.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext("/small", ex -> {
            ex.sendResponseHeaders(200, small.length);
            try (OutputStream out = ex.getResponseBody()) { out.write(small); }
        });
        server.createContext("/big", ex -> {
            String range = ex.getRequestHeaders().getFirst("Range");
            ranges.add(String.valueOf(range));
            // For bytes=200000- the start is 200000 and, with no end given, the last byte is
            // 399,999, so 200,000 bytes are declared; only a closed range such as bytes=0-0 sets
            // its own end.
            int from = range == null ? 0 : Integer.parseInt(range.replaceAll("bytes=(\\d+)-.*", "$1"));
            int to = range != null && range.matches("bytes=\\d+-\\d+") ? Integer.parseInt(range.replaceAll(".*-", "")) : big.length - 1;
            if (range != null) ex.getResponseHeaders().add("Content-Range", "bytes " + from + "-" + to + "/" + big.length);
            ex.sendResponseHeaders(range == null ? 200 : 206, to - from + 1);
            try (OutputStream out = ex.getResponseBody()) {
                // Only a request from 0 that is longer than one byte stalls: 200,000 bytes are
                // flushed so the client sees progress, then after the gate the rest follows from
                // the midpoint.
                if (from == 0 && to > 0) {
                    out.write(big, 0, big.length / 2);
                    out.flush();
                    gate.tryAcquire(20, TimeUnit.SECONDS);
                    from = big.length / 2;
                }
                out.write(big, from, to - from + 1);
            } catch (Exception ignored) {
            }
        });
        server.start();
        // Registers 1000 blocks, all free and available, for the app's Download folder so StatFs
        // queries there see room.
        ShadowStatFs.registerStats(RuntimeEnvironment.getApplication().getExternalFilesDir("Download"), 1000, 1000, 1000);
        StartApp.bindFileDownloader();
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /**
     * Robolectric records the started intent without launching it, so the list is built from it
     * after checking its target; the 100 ms idle lets delayed main-thread work from setup run.
     */
    private static DownloadListActivity openFromMenu(MainActivity main) {
        main.findViewById(R.id.bottom_menu).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.menu_dowload_manager1).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(DownloadListActivity.class.getName(), intent.getComponent().getClassName());
        DownloadListActivity list = Robolectric.buildActivity(DownloadListActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return list;
    }

    /**
     * Nothing runs a layout pass here, so each call measures and lays out at 720x1280; otherwise
     * new adapter data is not bound and the view holder lookup gives null.
     */
    private static View row(DownloadListActivity list, int position) {
        RecyclerView rv = list.findViewById(R.id.download_list);
        rv.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 720, 1280);
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * Passes a Content-Disposition that names the file, then taps the positive button of the
     * newest AlertDialog, the confirmation.
     */
    private static void download(MainActivity main, String url, String name, String mime, long length) {
        ZDown.downFileCustom(main, url, mime, "attachment; filename=\"" + name + "\"", length, "UA");
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void listShowsTasksNewestFirstAndPausesResumesOpensAndDeletesThem() throws Exception {
        String base = serve();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        DownloadListActivity first = openFromMenu(main);
        // Removes any tasks already present through row 0, so the positions below count only this
        // test's two downloads; the loop ends only when deletes lower the count.
        while (TasksManager.getImpl().getTaskCounts() > 0) {
            row(first, 0).findViewById(R.id.download_item_delete).performClick();
        }
        assertEquals(View.VISIBLE, first.findViewById(R.id.download_empty_view).getVisibility());
        first.finish();

        download(main, base + "/small", "notes.txt", "text/plain", small.length);
        download(main, base + "/big", "movie.mp4", "video/mp4", big.length);
        // Newest first: big, started second, is task 0.
        File smallFile = new File(TasksManager.getImpl().get(1).getPath());
        File bigFile = new File(TasksManager.getImpl().get(0).getPath());
        // A bytes=0- request shows that big is running and parked at its midpoint.
        await(() -> ranges.contains("bytes=0-"));
        DownloadListActivity list = openFromMenu(main);
        assertEquals(View.GONE, list.findViewById(R.id.download_empty_view).getVisibility());
        await(() -> text(row(list, 1), R.id.download_item_state).equals("下载完成"));
        View done = row(list, 1);
        assertEquals("notes.txt", text(done, R.id.download_item_name));
        assertEquals(Formatter.formatFileSize(list, small.length), text(done, R.id.download_item_size));
        assertArrayEquals(small, Files.readAllBytes(smallFile.toPath()));

        assertEquals("movie.mp4", text(row(list, 0), R.id.download_item_name));
        // The action reads 暂停 while the task runs; the gate opens only after the pause tap, so the
        // parked handler is not left waiting.
        await(() -> text(row(list, 0), R.id.download_item_action).equals("暂停"));
        row(list, 0).findViewById(R.id.download_item_action).performClick();
        gate.release();
        await(() -> text(row(list, 0), R.id.download_item_state).equals("已暂停"));
        assertFalse(bigFile.exists());
        Thread.sleep(500); // the paused connection winds down, as it has by the time a user taps again
        row(list, 0).findViewById(R.id.download_item_action).performClick();
        await(() -> text(row(list, 0), R.id.download_item_state).equals("下载完成"));
        // A range with a non-zero start, such as bytes=200000-, shows the resume continued instead
        // of starting over.
        assertTrue(ranges.toString(), ranges.stream().anyMatch(r -> r.matches("bytes=[1-9]\\d*-")));
        assertArrayEquals(big, Files.readAllBytes(bigFile.toPath()));

        // Tapping a finished row's action starts an ACTION_VIEW with the file's MIME type and a
        // content URI.
        row(list, 1).findViewById(R.id.download_item_action).performClick();
        Intent open = shadowOf(list).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("text/plain", open.getType());
        assertEquals("content", open.getData().getScheme());

        row(list, 1).findViewById(R.id.download_item_delete).performClick();
        assertFalse(smallFile.exists());
        assertEquals(1, TasksManager.getImpl().getTaskCounts());
        assertEquals("movie.mp4", text(row(list, 0), R.id.download_item_name));
        row(list, 0).findViewById(R.id.download_item_delete).performClick();
        assertFalse(bigFile.exists());
        assertEquals(View.VISIBLE, list.findViewById(R.id.download_empty_view).getVisibility());
    }

    @Test
    public void deleteTappedTwiceWhileTheRowLeavesRemovesOneTask() throws Exception {
        String base = serve();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        download(main, base + "/small", "notes.txt", "text/plain", small.length);
        download(main, base + "/small", "memo.txt", "text/plain", small.length);
        int before = TasksManager.getImpl().getTaskCounts();
        DownloadListActivity list = openFromMenu(main);
        assertEquals("memo.txt", text(row(list, 0), R.id.download_item_name));
        View delete = row(list, 0).findViewById(R.id.download_item_delete);
        delete.performClick();
        delete.performClick(); // the list has not laid out again, so the row is still there
        // Exactly one task, memo.txt, is gone; notes.txt is first in TasksManager and in row 0
        // after the next layout.
        assertEquals(before - 1, TasksManager.getImpl().getTaskCounts());
        assertEquals("notes.txt", TasksManager.getImpl().get(0).getName());
        assertEquals("notes.txt", text(row(list, 0), R.id.download_item_name));
    }
}
