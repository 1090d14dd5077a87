/*
 * Tests the download task manager against a loopback HttpServer. It covers task order and storage
 * across a reopened database, resuming failed tasks on network changes, and re-adding a stored
 * download on a freshly built manager. serve starts the server, binds FileDownloader and the
 * download service, and returns the base URL; the server answers with the request path as body, or
 * with 503 while failing is set. changeNetwork sets shadow connectivity on both the application
 * and the manager's context, sends a connectivity broadcast to BootBroadcastReceiver, and runs
 * DownloadIntentService only if the receiver started it. stop settles downloads before stopping
 * the server.
 */
package com.sellevio.core;

import static cn.shijihaiwai.browser.StartApp.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import cn.shijihaiwai.browser.StartApp;

import com.db.DaoMgr;
import com.db.gen.TasksModelDao;
import com.galdalix.browser.service.BootBroadcastReceiver;
import com.liulishuo.filedownloader.model.FileDownloadStatus;
import com.liulishuo.filedownloader.util.FileDownloadUtils;
import com.sellevio.DownloadIntentService;
import com.sellevio.ZDown;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.OutputStream;
import java.lang.reflect.Constructor;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.Date;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TasksManagerTest {
    private HttpServer server;
    /**
     * Volatile because the server thread reads it while the test thread sets it.
     */
    private volatile boolean failing;

    @After
    public void stop() throws Exception {
        StartApp.settleDownloads();
        // Null when a test never called serve.
        if (server != null) server.stop(0);
    }

    /** Serves a few bytes on loopback, or 503 while failing; FileDownloader's service is bound in-process. */
    private String serve() throws Exception {
        // Port 0 lets the system pick a free port, which the returned URL reads back.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            // The body is the request path, so /a and /b are two bytes each, the size checked
            // later.
            byte[] body = ex.getRequestURI().getPath().getBytes();
            ex.sendResponseHeaders(failing ? 503 : 200, body.length);
            try (OutputStream out = ex.getResponseBody()) { out.write(body); }
        });
        server.start();
        StartApp.bindFileDownloader();
        ZDown.startDownService();
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** The store read as a new start of the app reads it: a new DaoMgr on the database the manager writes. */
    private static List<TasksModel> reopenedStore() {
        DaoMgr.init(TasksManager.getImpl().context);
        return DaoMgr.getInstance().getDaoSession().getTasksModelDao().queryBuilder()
                .orderDesc(TasksModelDao.Properties.StartTime).list();
    }

    @Test
    public void storeKeepsTasksNewestFirstAcrossANewSessionAndForgetsDeletedOnes() throws Exception {
        String base = serve();
        String dir = RuntimeEnvironment.getApplication().getExternalFilesDir("Download").getPath();
        TasksManager manager = TasksManager.getImpl();
        TasksModel older = manager.addTask(base + "/a", dir, "a.txt", "text/plain");
        // Spaces the two start times apart so the newest-first order by StartTime is fixed.
        Thread.sleep(5);
        TasksModel newer = manager.addTask(base + "/b", dir, "b.bin", "application/octet-stream");
        assertSame(newer, manager.get(0));
        assertSame(older, manager.get(1));
        int count = manager.getTaskCounts();
        // The same url, dir and name return the existing model and add no task.
        assertSame(older, manager.addTask(base + "/a", dir, "a.txt", "text/plain"));
        assertEquals(count, manager.getTaskCounts());
        await(() -> newer.getStatus() == FileDownloadStatus.completed && older.getStatus() == FileDownloadStatus.completed);

        List<TasksModel> stored = reopenedStore();
        TasksModel first = stored.get(0);
        // A different object with the same id shows the row came from the database, not from
        // memory.
        assertNotSame(newer, first);
        assertEquals(newer.getId(), first.getId());
        assertEquals(older.getId(), stored.get(1).getId());
        assertEquals("b.bin", first.getName());
        assertEquals("application/octet-stream", first.getMimeType());
        assertEquals(base + "/b", first.getUrl());
        assertEquals(newer.getPath(), first.getPath());
        assertEquals(FileDownloadStatus.completed, first.getStatus());
        assertEquals(2L, (long) first.getTotalSize());

        // Deletes the newest task with its file and then its list entry, leaving older at index 0
        // in memory and in the store.
        manager.deleteTaskAndFile(0);
        manager.deleteFromList(0);
        assertSame(older, manager.get(0));
        assertEquals(older.getId(), reopenedStore().get(0).getId());
    }

    private void network(int type) {
        for (Context c : new Context[]{RuntimeEnvironment.getApplication(), TasksManager.getImpl().context}) {
            ConnectivityManager cm = (ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE);
            // A type of -1 matches neither network, leaving both disconnected and no active
            // network.
            NetworkInfo wifi = ShadowNetworkInfo.newInstance(type == ConnectivityManager.TYPE_WIFI ? NetworkInfo.DetailedState.CONNECTED
                    : NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, type == ConnectivityManager.TYPE_WIFI);
            NetworkInfo mobile = ShadowNetworkInfo.newInstance(type == ConnectivityManager.TYPE_MOBILE ? NetworkInfo.DetailedState.CONNECTED
                    : NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true, type == ConnectivityManager.TYPE_MOBILE);
            shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
            shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, mobile);
            shadowOf(cm).setActiveNetworkInfo(type == ConnectivityManager.TYPE_WIFI ? wifi : type == ConnectivityManager.TYPE_MOBILE ? mobile : null);
        }
    }

    /** Delivers a connectivity change to the receiver and runs the download service it starts, if any. */
    private boolean changeNetwork(int type) throws Exception {
        network(type);
        Application app = RuntimeEnvironment.getApplication();
        new BootBroadcastReceiver().onReceive(app, new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        Intent started = null;
        // Drains every started service, keeping the last DownloadIntentService intent.
        for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; ) {
            if (DownloadIntentService.class.getName().equals(i.getComponent().getClassName())) started = i;
        }
        if (started == null) return false;
        // Runs the service in place, then gives other threads 300 ms and the main looper 100 ms to
        // act on it.
        Robolectric.buildService(DownloadIntentService.class, started).create().startCommand(0, 1);
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return true;
    }

    @Test
    public void failedTaskIsResumedWhenWifiComesBackOnly() throws Exception {
        failing = true;
        String base = serve();
        TasksManager manager = TasksManager.getImpl();
        TasksModel task = manager.addTask(base + "/retry", RuntimeEnvironment.getApplication()
                .getExternalFilesDir("Download").getPath(), "retry.bin", null);
        await(() -> task.getStatus() == FileDownloadStatus.error);
        // The error text carries the 503 status and is printed if the check fails.
        assertTrue(task.getError(), task.getError().contains("503"));
        failing = false;

        // No network first; whether a service starts is not checked.
        changeNetwork(-1);
        assertTrue(changeNetwork(ConnectivityManager.TYPE_MOBILE));
        // On mobile the service runs, but the failed task stays in error.
        assertEquals(FileDownloadStatus.error, task.getStatus());
        assertTrue(changeNetwork(ConnectivityManager.TYPE_WIFI));
        await(() -> task.getStatus() == FileDownloadStatus.completed);
    }

    @Test
    public void downloadingAStoredFileAgainRightAfterARestartKeepsItsOneRowWithoutACrash() throws Exception {
        String dir = RuntimeEnvironment.getApplication().getExternalFilesDir("Download").getPath();
        // The id comes from FileDownloadUtils for this url and path and is used as both keys of
        // the inserted row.
        String url = "http://127.0.0.1/stored.bin", path = FileDownloadUtils.generateFilePath(dir, "stored.bin");
        int id = FileDownloadUtils.generateId(url, path);
        TasksModelDao dao = DaoMgr.getInstance().getDaoSession().getTasksModelDao();
        dao.insert(new TasksModel((long) id, id, "stored.bin", url, path, "", FileDownloadStatus.completed, 2L, 2L, new Date(), null, 0, ""));
        // A new manager, as the first getImpl() after a restart makes it: its load of stored tasks is still on its way.
        Constructor<TasksManager> start = TasksManager.class.getDeclaredConstructor();
        start.setAccessible(true);
        // Reflection builds a fresh instance beside the one getImpl() returns.
        TasksManager manager = start.newInstance();
        // An exception left uncaught on the test thread becomes an assertion failure; the handler
        // is cleared in finally.
        Thread.currentThread().setUncaughtExceptionHandler((t, e) -> { throw new AssertionError("app crashed", e); });
        try {
            manager.addTask(url, dir, "stored.bin", null);
            Thread.sleep(300);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        } finally {
            Thread.currentThread().setUncaughtExceptionHandler(null);
        }
        // Exactly one row for the url: no second row was inserted.
        assertEquals(1, dao.queryBuilder().where(TasksModelDao.Properties.Url.eq(url)).count());
    }
}
