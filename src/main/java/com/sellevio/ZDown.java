/*
 * Gives the app one static entry point to the download feature. init sets up FileDownloader with
 * an OkHttp connection and belongs at application start, before the other calls. Starting and
 * stopping drive the TasksManager lifecycle, and stopping can also pause all downloads and unbind
 * the downloader service. The remaining helpers open the download list, show a confirm dialog,
 * enqueue a task, or check the type of the active network.
 */
package com.sellevio;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

import cn.dreamtobe.filedownloader.OkHttp3Connection;

import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.util.FileDownloadLog;
import com.sellevio.core.TasksManager;
import com.sellevio.ui.DownloadConfirm;
import com.sellevio.ui.DownloadListActivity;

import java.net.Proxy;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public class ZDown{

    private static final String TAG = "ZDown";

    public static void init(Application app){

        // Turns off the download library's own logging.
        FileDownloadLog.NEED_LOG = false;

        // components for http-client
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        // Connect and read time out after 15 seconds each, and NO_PROXY ignores any system proxy.
        builder.connectTimeout(15000L, TimeUnit.MILLISECONDS).
                readTimeout(15000L, TimeUnit.MILLISECONDS).proxy(Proxy.NO_PROXY);

        FileDownloader.setupOnApplicationOnCreate(app)
                .connectionCreator(new OkHttp3Connection.Creator(builder))
                .commit();
    }

    public static void startDownService(){
        TasksManager.getImpl().onCreate();
    }

    /**
     * Without dlServKill only TasksManager is torn down and the downloads keep running; with it,
     * all downloads are paused and the service is unbound if it is idle.
     */
    public static void stopService(Activity act, boolean dlServKill){
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && DownloadConfirm.isLockAppEnabled(act)) {
            act.stopLockTask();//ignored, if does not in locking mode
        }

        TasksManager.getImpl().onDestroy();
        if(dlServKill){
            FileDownloader.getImpl().pauseAll();
            FileDownloader.getImpl().unBindServiceIfIdle();
        }
    }

    public static void startDownloadList(Context context){
        context.startActivity(DownloadListActivity.getCallingIntent(context));
    }

    /**
     * The arguments are reordered to fit the DownloadConfirm constructor, with the user agent
     * third and the MIME type fifth.
     */
    public static void downFileCustom(Activity activity, String url, String mimetype,
                                      String contentDisposition,
                                      long contentLength,
                                      String useragent){
        new DownloadConfirm(activity,url,useragent,
                contentDisposition,mimetype,null,contentLength);
    }

    /**
     * Hands the task to TasksManager, which owns the queue.
     */
    public static void startDown(String url, String path, String savedName,String mimeType){
        TasksManager.getImpl().addTask(url,path,savedName,mimeType);
    }

    /**
     * Returns false when there is no ConnectivityManager or no active network; only the active
     * network's type is checked.
     */
    public static boolean isWifiConnect(Context ctx) {
        ConnectivityManager mConnectivityManager = (ConnectivityManager) ctx
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (mConnectivityManager == null) return false;
        NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();

        return (mNetworkInfo != null &&
                mNetworkInfo.getType() == ConnectivityManager.TYPE_WIFI);

    }

    /**
     * Any active type other than Wi-Fi or mobile makes both checks return false.
     */
    public static boolean isMobileConnect(Context ctx) {
        ConnectivityManager mConnectivityManager = (ConnectivityManager) ctx
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (mConnectivityManager == null) return false;
        NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();

        return (mNetworkInfo != null &&
                mNetworkInfo.getType() == ConnectivityManager.TYPE_MOBILE);

    }
}
