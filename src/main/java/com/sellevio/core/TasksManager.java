/*
 * Keeps one process-wide registry of download tasks: an in-memory list of TasksModel rows loaded
 * newest-first from the greenDAO table, and a SparseArray of live FileDownloader tasks keyed by
 * download id. addTask derives the id from the url and the file path and inserts the row
 * asynchronously. Once that insert succeeds on the main thread, startTask creates, registers and
 * starts the FileDownloader task and hands it to the notification manager. onCreate must run
 * before startTask, since startTask dereferences the notification manager that onCreate builds,
 * and onDestroy tears that down. Status, size and error updates write the cached row back through
 * the synchronous DAO, and netStateChanged restarts rows stored with status -1.
 */
package com.sellevio.core;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.util.SparseArray;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import com.blankj.utilcode.util.LogUtils;
import com.db.DaoMgr;
import com.db.gen.DaoSession;
import com.db.gen.TasksModelDao;
import com.di.AppDi;
import com.di.GlobalParam;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadConnectListener;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.model.FileDownloadStatus;
import com.liulishuo.filedownloader.util.FileDownloadUtils;
import com.sellevio.ui.DownloadListActivity;
import com.sellevio.ui.DownloadListItemAdapter;
import com.sellevio.ui.NotificationManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.inject.Inject;

import org.greenrobot.greendao.query.QueryBuilder;
import org.greenrobot.greendao.rx.RxDao;

import rx.android.schedulers.AndroidSchedulers;

public class TasksManager {
    private static String TAG = TasksManager.class.getSimpleName();
    /**
     * Cache of rows, newest first: the constructor's query fills it asynchronously and addTask
     * inserts new rows at index 0, and the positions used by get and getTaskModel index this list.
     */
    private List<TasksModel> modelList = new ArrayList<>();
    /**
     * Live downloader tasks keyed by BaseDownloadTask id, the same int that addTask derives from
     * url and path, so a row's id finds its running task.
     */
    private SparseArray<BaseDownloadTask> taskSparseArray = new SparseArray<>();
    /**
     * Held weakly so this singleton does not keep the list screen alive; every use checks both the
     * reference and its referent for null.
     */
    private WeakReference<DownloadListActivity> activityWeakReference;
    private FileDownloadConnectListener listener;

    private NotificationManager notificationManager;
    /**
     * Two handles on the same DAO: the rx one serves only the asynchronous insert, and the plain
     * one does update, load, delete and query on the calling thread.
     */
    private RxDao<TasksModel, Long> taskDao;
    private TasksModelDao taskDaoNormal;
    @Inject
    GlobalParam param;
    @Inject
    Context context;

    /**
     * Holder idiom: INSTANCE is built on the first getImpl call, and class initialization makes
     * that happen once.
     */
    private static final class HolderClass {
        private static final TasksManager INSTANCE = new TasksManager();
    }

    public static TasksManager getImpl() {
        return HolderClass.INSTANCE;
    }

    /**
     * Injection must come first because the error callback below uses the injected context. The
     * initial query is asynchronous, so modelList can still be empty for callers that run before
     * the result is delivered on the main thread.
     */
    private TasksManager() {
        AppDi.getInstance().getAppComponent().inject(this);
        DaoSession daoSession = DaoMgr.getInstance().getDaoSession();
        taskDao = daoSession.getTasksModelDao().rx();
        taskDaoNormal = daoSession.getTasksModelDao();
        //初始化DB数据
        daoSession.getTasksModelDao().queryBuilder().orderDesc(TasksModelDao.Properties.StartTime).rx().list()
                .observeOn(AndroidSchedulers.mainThread()).subscribe(list -> {
            modelList.addAll(list);
        }, e -> {
            Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
        });

    }


    public SparseArray<BaseDownloadTask> getTaskSparseArray() {
        return taskSparseArray;
    }

    public int getTaskSparseArraySize(){
        return taskSparseArray.size();
    }

    /**
     * 保存下载任务到taskSparseArray中
     *
     * @param task
     */
    public void addTaskForViewHolder(final BaseDownloadTask task) {
        // Replaces any earlier task with the same id, so starting the same row again leaves one
        // entry.
        taskSparseArray.put(task.getId(), task);
        LogUtils.i("TaskManger","devtest-addTaskForViewHolder-taskSparseArray.size ="+taskSparseArray.size());
    }

    public void removeTaskForViewHolder(final int id) {
        taskSparseArray.remove(id);
        LogUtils.i("TaskManger","devtest-removeTaskForViewHolder-taskSparseArray.size ="+taskSparseArray.size());
    }

    /**
     * Stores the holder as the task's tag so it can be read back from the task later, as
     * resumeDownloadTask does; ids with no registered task are ignored.
     */
    public void updateViewHolder(final int id, final DownloadListItemAdapter.DownloadListItemViewHolder holder) {
        BaseDownloadTask task = taskSparseArray.get(id);
        if (task == null) {
            return;
        }

        task.setTag(holder);
    }

    public BaseDownloadTask getBaseDownloadTask(final int id) {
        BaseDownloadTask task = taskSparseArray.get(id);
        return task == null ? null : ((BaseDownloadTask) task);
    }


    public void releaseTask() {
        taskSparseArray.clear();
    }

    public void setListActivity(DownloadListActivity activity) {
        if (activity == null) {
            activityWeakReference = null;
            return;
        }
        activityWeakReference = new WeakReference<>(activity);
    }


    /**
     * Removes any previously registered listener first, so repeated calls leave only one attached.
     * Both connect and disconnect ask the list activity, if it is still alive, to refresh.
     */
    private void registerServiceConnectionListener() {
        if (this.listener != null) {
            FileDownloader.getImpl().removeServiceConnectListener(this.listener);
        }

        this.listener = new FileDownloadConnectListener() {
            @Override
            public void connected() {
                if (activityWeakReference != null
                        && activityWeakReference.get() != null) {
                    activityWeakReference.get().postNotifyDataChanged();
                }
            }

            @Override
            public void disconnected() {
                if (activityWeakReference != null
                        && activityWeakReference.get() != null) {
                    activityWeakReference.get().postNotifyDataChanged();
                }
            }
        };

        FileDownloader.getImpl().addServiceConnectListener(listener);
    }


    private void unregisterServiceConnectionListener() {
        FileDownloader.getImpl().removeServiceConnectListener(listener);
        listener = null;
    }

    /**
     * Binds the service and registers the listener only when it is not already connected; the
     * notification manager is created once and kept until onDestroy.
     */
    public void onCreate() {
        //downloader components init
        if (!FileDownloader.getImpl().isServiceConnected()) {
            FileDownloader.getImpl().bindService();
            registerServiceConnectionListener();
        }
        if (notificationManager == null) {
            notificationManager = new NotificationManager(context);
            notificationManager.init();
        }
    }

    /**
     * Clears the live-task registry but not modelList, so cached rows survive a destroy and create
     * cycle.
     */
    public void onDestroy() {
        unregisterServiceConnectionListener();
        releaseTask();
        if (notificationManager != null) {
            notificationManager.destroy();
            notificationManager = null;
        }
    }

    public boolean isReady() {
        return FileDownloader.getImpl().isServiceConnected();
    }

    /**
     * position indexes modelList, and an out-of-range value throws IndexOutOfBoundsException.
     */
    public TasksModel get(int position) {
        return modelList.get(position);
    }

    /**
     * Linear scan of the cache; returns null when no cached row has this id.
     */
    public TasksModel getById(int id) {
        for (TasksModel task : modelList) {
            if (task.getId() == id) {
                return task;
            }
        }
        return null;
    }

    public int getStatus(int id, String path) {
        return FileDownloader.getImpl().getStatus(id, path);
    }

    public long getTotal(int id) {
        return FileDownloader.getImpl().getTotal(id);
    }

    public long getSoFar(int id) {
        return FileDownloader.getImpl().getSoFar(id);
    }

    /**
     * Returns 0 when no live task is registered under the id.
     */
    public int getSpeed(int taskId) {
        BaseDownloadTask downloadTask = getBaseDownloadTask(taskId);
        if (downloadTask == null) {
            return 0;
        }
        return downloadTask.getSpeed();
    }

    public int getTaskCounts() {
        return modelList.size();
    }

    /**
     * An empty url, path or name yields null. path is a directory and becomes directory plus name
     * before the id is derived, so one url saved under two names gives two ids. If a row with that
     * id is already cached, it is returned unchanged and nothing is started.
     */
    public TasksModel addTask(String url, String path, String name, String
            mimeType) {

        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(path)
                || TextUtils.isEmpty(name)) {
            return null;
        }

        path = FileDownloadUtils.generateFilePath(path, name);

        final int id = FileDownloadUtils.generateId(url, path);

        TasksModel model = getById(id);
        if (model != null) {
            return model;
        }

        model = addTaskInternal(url, path, name, mimeType, id);
        if (model != null) {
            // The model is cached right away, before the database insert has completed.
            modelList.add(0, model);
        }
        return model;

    }

    /**
     * Without a MIME type, the text after the last dot of the path is looked up, so
     * "/sdcard/a/Report.PDF" gives the extension "pdf". With no dot, lastIndexOf returns -1 and
     * the whole path is looked up. A failed lookup leaves an empty string.
     */
    private TasksModel addTaskInternal(String url, String path, String
            name, String mimeType, int id) {
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(path)) {
            return null;
        }

        if (TextUtils.isEmpty(mimeType)) {
            String extension = path.substring(path.lastIndexOf(".") + 1).toLowerCase();
            mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        }
        mimeType = mimeType == null?"":mimeType;
        Long total = Long.parseLong(String.valueOf(0));
        // The primary key and the stored id come from the same int, so load((long) id) finds the
        // row. Status and both sizes start at 0, and the start time is now.
        TasksModel model = new TasksModel(Long.parseLong(String.valueOf(id)), id,
                name, url, path,
                mimeType, 0, total, total, new Date(), null, 0, "");
        // The download starts only after the insert succeeds. A failed insert is only logged, yet
        // the model is still returned and cached by addTask.
        taskDao.insert(model).observeOn(AndroidSchedulers.mainThread()).subscribe(m -> {
            startTask(m);
        }, e -> {
            LogUtils.e(TAG, "insert task failed: " + e.getMessage());
        });
        return model;
    }

    /**
     * Each call creates a new downloader task that retries once and may use any network, and
     * registers it under its id before starting it. The notification manager must already exist,
     * which means onCreate has run.
     */
    public BaseDownloadTask startTask(TasksModel m) {
        BaseDownloadTask baseDownloadTask = FileDownloader.getImpl().create(m.getUrl())
                .setPath(m.getPath())
                .setAutoRetryTimes(1);
        baseDownloadTask.setWifiRequired(false);
        addTaskForViewHolder(baseDownloadTask);
        baseDownloadTask.start();
        TasksManager.getImpl().getNotificationManager().addItem(baseDownloadTask);
        return baseDownloadTask;
    }

    /**
     * Returns null for an empty url, and otherwise the downloader library's default save path for
     * that url.
     */
    public String createPath(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        return FileDownloadUtils.getDefaultSaveFilePath(url);
    }

    /**
     * Changes the cached row and writes it back; an id missing from modelList is skipped even if a
     * database row exists.
     */
    public void setStatus(int id, int taskStatus) {
        TasksModel t = getById(id);
        if (t == null) {
            return;
        }
        t.setStatus(taskStatus);
        taskDaoNormal.update(t);
    }

    public void setTotalSize(int id, long totalSize) {
        TasksModel t = getById(id);
        if (t == null) {
            return;
        }
        t.setTotalSize(totalSize);
        taskDaoNormal.update(t);
    }


    /**
     * The id must be cached, yet the size comes from the database row rather than the cached
     * object; the result is 0 if either is absent.
     */
    public long getTotalSize(int id) {
        TasksModel t = getById(id);
        if (t == null) {
            return 0;
        }

        TasksModel row = taskDaoNormal.load(Long.parseLong(String.valueOf(id)));
        if (row == null) {
            return 0;
        }
        return row.getTotalSize();
    }

    public String getMimeType(int id) {
        TasksModel t = getById(id);
        if (t == null) {
            return "";
        }
        return t.getMimeType();
    }

    /**
     * Maps a list position to its id and then reloads that row from the database; returns null
     * when the id is not cached.
     */
    public TasksModel getTaskModel(final int position) {
        final int id = get(position).getId().intValue();
        TasksModel t = getById(id);
        if (t == null) {
            return null;
        }

        return taskDaoNormal.load(Long.parseLong(String.valueOf(id)));
    }

    public void pauseAll() {
        FileDownloader.getImpl().pauseAll();
    }

    public void pauseTask(final int id) {
        FileDownloader.getImpl().pause(id);
    }


    /**
     * Same lookup and write-back as setStatus, but it also stores the error message and logs it.
     */
    public void setStatusAndErrorMsg(int id, int taskStatus, String msg) {
        TasksModel t = getById(id);
        if (t == null) {
            return;
        }
        t.setStatus(taskStatus);
        t.setError(msg);
        LogUtils.e(TAG, "status = " + taskStatus + " msg is :" + msg);
        taskDaoNormal.update(t);
    }

    /**
     * Reads rows with status -1 straight from the database rather than the cache and returns their
     * ids in query order, or null when there are none.
     */
    public int[] queryErrorDownloadTasks() {
        QueryBuilder<TasksModel> queryBuilder = taskDaoNormal.queryBuilder();
        queryBuilder.where(TasksModelDao.Properties.Status.eq((byte) -1));
        List<TasksModel> tasks = queryBuilder.list();
        int array[] = null;
        if (tasks == null || tasks.isEmpty()) {
            return null;
        }
        int size = tasks.size();
        array = new int[size];
        for (int i = 0; i < size; i++) {
            TasksModel t = tasks.get(i);
            array[i] = t.getId().intValue();
            LogUtils.e(TAG, "task->" + t.getId() + ";name =" + t.getName());
        }
        return array;
    }


    /**
     * 继续下载
     *
     * @param array
     */
    public void resumeDownloadTask(int array[]) {
        // Each id is reloaded from the database and a new downloader task is started for it. The
        // tag read back is only logged, and it is set only if updateViewHolder has run for the new
        // task. After the loop the list activity, if alive, is asked to refresh.
        for (int id : array
                ) {
            TasksModel t = taskDaoNormal.load((long) id);
            BaseDownloadTask baseDownloadTask = startTask(t);
            DownloadListItemAdapter.DownloadListItemViewHolder taskItemViewHolder = (DownloadListItemAdapter.DownloadListItemViewHolder) baseDownloadTask.getTag();
            LogUtils.e(TAG, "resumeDownloadTask- taskItemViewHolder :>" + (taskItemViewHolder));
        }
        if (activityWeakReference != null
                && activityWeakReference.get() != null) {
            activityWeakReference.get().postNotifyDataChanged();
        }
    }


    /**
     * 删除任务记录
     *
     * @param position 删除第几个任务，并不是id
     */
    public void deleteTaskAndFile(final int position) {
        // Deletes only the database row: modelList is left unchanged, and deleteFromList removes
        // the cached entry separately.
        TasksModel t = getTaskModel(position);
        if (t == null) {
            return;
        }
        taskDaoNormal.delete(t);
    }

    /**
     * Deletes by primary key, which equals the download id for rows made by addTaskInternal; the
     * cache is not touched.
     */
    public void deleteTaskById(Long id){
        taskDaoNormal.deleteByKey(id);
    }

    public void deleteTaskById(List<Long> tids){
        // A null or empty list does nothing.
        if (tids == null||tids.isEmpty()){
            return;
        }
        for (Long taskId:tids
                ) {
            taskDaoNormal.deleteByKey(taskId);
        }
    }

    public void deleteFromList(int index){
        modelList.remove(index);
    }

    public FileDownloadListener getLisener(){
        // Requires onCreate to have run, since notificationManager is null before it and after
        // onDestroy.
        return notificationManager.getLisener();
    }

    public NotificationManager getNotificationManager(){
        return notificationManager;
    }

    /**
     * 网络变化后重新下载失败的任务
     * @param connectStatus
     */
    public void netStateChanged(int connectStatus) {
        // The connectStatus argument is not read; the current state is queried instead, and there
        // is an early return unless an active network is connected.
        ConnectivityManager
                manager = ((ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE));
        NetworkInfo activeNetInfo = manager.getActiveNetworkInfo();
        LogUtils.v("FileDownloadReceiver", "11 handleNetworkConnectionEvent");
        if(activeNetInfo==null||!activeNetInfo.isConnected()){
            return;
        }
        NetworkInfo wifiInfo = manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        // Failed rows are queried before the network type is checked, so the database is read on
        // every connected-network event. Resuming needs WiFi as the active type and the mobile
        // network absent or disconnected, so WiFi with mobile data also up resumes nothing.
        int[] downloadErrorTasks = TasksManager.getImpl().queryErrorDownloadTasks();

        //仅在移动网络未连接且当前为WiFi时恢复失败的任务
        if ((downloadErrorTasks != null && 0 != downloadErrorTasks.length)&&(null == wifiInfo || !wifiInfo.isConnected())) {
            if (activeNetInfo.getType() == ConnectivityManager.TYPE_WIFI){
                TasksManager.getImpl().resumeDownloadTask(downloadErrorTasks);
            }
        }
    }

    /**
     * True only for the library's completed status.
     */
    public boolean isDownloaded(int status){
        return status == FileDownloadStatus.completed;
    }
}
