/*
 * Starts the encrypted-album load and declares the callback types used by the loading tasks.
 */
package com.meltenix.imagepicker.dbHelper;

import android.content.Context;
import android.os.AsyncTask;

import com.meltenix.imagepicker.dbHelper.bean.ImageFolder;
import com.meltenix.imagepicker.dbHelper.task.LoadEncryptedTask;

import java.util.ArrayList;

public class LoadDataModel {

    /**
     * 后台读取加密相册列表，在主线程回调（无相册时为 null 或空列表）
     */
    public static void loadEncryptedFolders(Context context, boolean isVideo, DataCallback callback) {
        // Runs on the shared thread pool instead of AsyncTask's default serial executor, so it is
        // not queued behind other running tasks.
        new LoadEncryptedTask(context, callback, isVideo).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    public interface DataCallback {
        void onSuccess(ArrayList<ImageFolder> result);
    }

    public interface ImageFolderCallback {
        void onSuccess(ImageFolder imageFolder);
    }

    public interface SingleFolderCallback {
        void onSuccess(ImageFolder imageFolder);
    }
}
