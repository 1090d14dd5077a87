/*
 * Deletes an encrypted album folder on a background thread and passes the outcome to Callback on
 * the UI thread. For each entry directly inside the folder, it calls subEncodeNum and removes the
 * file, its encrypted thumbnail folder and its preference record. It then removes the folder
 * itself and clears the thumbnail cache keyed by the MD5 of the folder path. The result is true
 * only when the path names an existing directory.
 */
package com.meltenix.imagepicker.dbHelper.task;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import apache.rio.kluas_base.utils.SPUtils;

import com.meltenix.imagepicker.dbHelper.encrypt.MD5Utils;
import com.meltenix.imagepicker.utils.FileUtils;
import com.meltenix.imagepicker.utils.SpMd5Util;
import com.meltenix.imagepicker.utils.ThumbMd5Util;

import java.io.File;

public class DeleteFolderTask extends AsyncTask<Void,Void,Boolean> {
    private static final String TAG = DeleteFolderTask.class.getSimpleName();
    private Context context;
    private String dir;
    private Callback callback;
    public DeleteFolderTask(String dir,Callback callback,Context context) {
        this.dir = dir;
        this.callback = callback;
        this.context = context;
    }

    @Override
    protected Boolean doInBackground(Void... voids) {
        // A null, empty or non-directory path returns false and touches nothing.
        if(dir != null && !TextUtils.isEmpty(dir)){
            File f = new File(dir);
            if(f.isDirectory()){
                File[] files = f.listFiles();
                // listFiles returns null when the directory cannot be read. Both that case and an
                // empty folder skip the per-entry cleanup and only remove the folder.
                if(files == null || files.length ==0){
                    FileUtils.deleteFileIfExits(dir);
                    return true;
                }
                // Only direct children are visited, and subEncodeNum runs once per entry, so a
                // folder holding three files makes three calls.
                for(File file : files){
                    String filePath = file.getAbsolutePath();
                    String name = file.getName();
                    //更新数据
                    SPUtils.subEncodeNum(context);
                    //1.删除被加密文件
                    FileUtils.deleteFileIfExits(filePath);
                    //2.如果有加密的缩略图，删除加密的缩略图
                    FileUtils.deleteAllEncodeFolder(name);
                    //3.如果有SP,删除SP数据
                    SpMd5Util.setObjectToShare(context,name,null);
                }
                //4.删除文件夹
                FileUtils.deleteFileIfExits(dir);
                //5.如果有缓存，删除文件夹的缓存
                ThumbMd5Util.clearThumb(MD5Utils.encode(dir));
                return true;
            }
        }
        return false;
    }

    public interface Callback{
        void onSuccess(boolean status);
    }

    @Override
    protected void onPostExecute(Boolean aBoolean) {
        // A null callback means the result is dropped silently.
        if(callback != null){
            callback.onSuccess(aBoolean);
        }
    }
}
