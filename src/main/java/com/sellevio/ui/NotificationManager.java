/*
 * Bridges FileDownloader's notification listener to the app's download list. init creates a
 * low-importance channel on Android O and later, then the one shared listener; addItem points a
 * task at that listener and registers a notification item under the task id. Each callback lets
 * the library base class update the notification where it calls super, records state in
 * TasksManager, then refreshes the list row held in the task's tag. NotificationItem keeps one
 * builder per task, so each show only swaps text and progress. Call init before addItem,
 * getLisener or destroy, since the listener is null until then.
 */
package com.sellevio.ui;

import android.app.NotificationChannel;
import android.app.PendingIntent;
import android.content.Context;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.model.FileDownloadStatus;
import com.liulishuo.filedownloader.notification.BaseNotificationItem;
import com.liulishuo.filedownloader.notification.FileDownloadNotificationHelper;
import com.liulishuo.filedownloader.notification.FileDownloadNotificationListener;
import com.sellevio.core.TasksManager;

import cn.shijihaiwai.browser.R;

/**
 * Shows a progress notification per download and leaves a completion notification. Its listener
 * is the one every download task gets: it also stores the task state and updates the list row.
 */
public class NotificationManager {
    /**
     * Used both when creating the channel and for every builder; on Android O and later a
     * notification whose channel was never created is not shown.
     */
    private static final String CHANNEL_ID = "download";

    private final Context context;
    private NotificationListener listener;

    public NotificationManager(Context context) {
        // The application context is kept, so this field pins no Activity.
        this.context = context.getApplicationContext();
    }

    public void init() {
        // Notification channels exist only from API 26; below that the builder's channel id is
        // ignored.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID,
                    context.getString(R.string.download_channel_name), android.app.NotificationManager.IMPORTANCE_LOW);
            context.getSystemService(android.app.NotificationManager.class).createNotificationChannel(channel);
        }
        listener = new NotificationListener(new FileDownloadNotificationHelper<NotificationItem>());
    }

    public void destroy() {
        // The helper created in init is reached through the listener, so this fails with a
        // NullPointerException if init never ran.
        listener.getHelper().clear();
    }

    public void addItem(BaseDownloadTask task) {
        // Callbacks for this task now arrive at the shared listener; its notification item is
        // created and stored under the task id right away.
        task.setListener(listener);
        listener.addNotificationItem(task);
    }

    public FileDownloadListener getLisener() {
        // Null before init.
        return listener;
    }

    private class NotificationListener extends FileDownloadNotificationListener {

        NotificationListener(FileDownloadNotificationHelper helper) {
            super(helper);
        }

        @Override
        protected BaseNotificationItem create(BaseDownloadTask task) {
            // The item takes the task id, which is also the notify id, so later updates replace
            // this notification instead of adding new ones.
            return new NotificationItem(task.getId(), task.getFilename());
        }

        @Override
        protected boolean interceptCancel(BaseDownloadTask task, BaseNotificationItem item) {
            // the completion notification stays until the user taps or clears it
            return task.getStatus() == FileDownloadStatus.completed;
        }

        @Override
        protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
            super.pending(task, soFarBytes, totalBytes);
            updateRow(task);
        }

        @Override
        protected void connected(BaseDownloadTask task, String etag, boolean isContinue, int soFarBytes, int totalBytes) {
            // Total size is stored here so the list knows it before the first progress call; the
            // long getter is used because the int arguments cannot hold sizes above
            // Integer.MAX_VALUE.
            TasksManager.getImpl().setStatus(task.getId(), FileDownloadStatus.connected);
            TasksManager.getImpl().setTotalSize(task.getId(), task.getLargeFileTotalBytes());
            updateRow(task);
        }

        @Override
        protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
            super.progress(task, soFarBytes, totalBytes);
            updateRow(task);
        }

        @Override
        protected void completed(BaseDownloadTask task) {
            super.completed(task);
            // Size is stored again before the status, so a row reading completed sees the final
            // size.
            TasksManager.getImpl().setTotalSize(task.getId(), task.getLargeFileTotalBytes());
            TasksManager.getImpl().setStatus(task.getId(), FileDownloadStatus.completed);
            updateRow(task);
        }

        @Override
        protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
            super.paused(task, soFarBytes, totalBytes);
            TasksManager.getImpl().setStatus(task.getId(), FileDownloadStatus.paused);
            updateRow(task);
        }

        @Override
        protected void error(BaseDownloadTask task, Throwable e) {
            super.error(task, e);
            // The message is kept beside the status; getMessage may be null.
            TasksManager.getImpl().setStatusAndErrorMsg(task.getId(), FileDownloadStatus.error, e.getMessage());
            updateRow(task);
        }

        /**
         * The tag holds the bound row's view holder; a null or other tag is skipped, so a task
         * without a visible row only updates TasksManager and its notification.
         */
        private void updateRow(BaseDownloadTask task) {
            Object tag = task.getTag();
            if (tag instanceof DownloadListItemAdapter.DownloadListItemViewHolder) {
                ((DownloadListItemAdapter.DownloadListItemViewHolder) tag).update(task.getId(),
                        task.getStatus(), task.getLargeFileSoFarBytes(), task.getLargeFileTotalBytes());
            }
        }
    }

    private class NotificationItem extends BaseNotificationItem {
        /**
         * Kept for the item's life, so each show rebuilds from the same builder with new text and
         * progress.
         */
        private final NotificationCompat.Builder builder;

        NotificationItem(int id, String title) {
            super(id, title, "");
            // Request code 0 with FLAG_UPDATE_CURRENT makes every item share one PendingIntent
            // that opens the list; FLAG_IMMUTABLE is required from API 31.
            PendingIntent open = PendingIntent.getActivity(context, 0,
                    DownloadListActivity.getCallingIntent(context),
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                    .setSmallIcon(R.drawable.ic_download_notify)
                    .setContentTitle(title)
                    .setContentIntent(open);
        }

        @Override
        public void show(boolean statusChanged, int status, boolean isShowProgress) {
            boolean done = status == FileDownloadStatus.completed;
            // Ongoing while the status is in progress, so it can't be swiped away; auto-cancel
            // only once done. Example: total 200, so far 50, not done, isShowProgress true gives a
            // bar at 50 of 200; when done, 0 and 0 hide the bar.
            builder.setContentText(context.getString(DownloadListItemAdapter.stateText(status)))
                    .setOngoing(FileDownloadStatus.isIng(status))
                    .setAutoCancel(done)
                    .setProgress(done ? 0 : getTotal(), done ? 0 : getSofar(), !done && !isShowProgress);
            // Same id each time, so the system replaces the previous notification.
            getManager().notify(getId(), builder.build());
        }
    }
}
