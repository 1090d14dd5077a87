/*
 * Loads the thumbnails of one album from DbHelper on a background thread and returns it through
 * SingleFolderCallback on the UI thread. A null dir stands for the combined 全部 album with an empty
 * path. Otherwise the passed ImageFolder itself is filled in place with its data, its count and,
 * if it has none, a first thumbnail.
 */
package com.meltenix.imagepicker.dbHelper.task;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.meltenix.imagepicker.dbHelper.DbHelper;
import com.meltenix.imagepicker.dbHelper.LoadDataModel;
import com.meltenix.imagepicker.dbHelper.bean.ImageFolder;
import com.meltenix.imagepicker.dbHelper.bean.ThumbnailBean;

import java.util.ArrayList;

public class LoadSingleFolderTask extends AsyncTask<Void,Void,ImageFolder> {
    private static final String TAG = LoadSingleFolderTask.class.getSimpleName();
    private long startTime = 0;
    private Context context;
    private ImageFolder dir;
    private boolean isVideo;
    private LoadDataModel.SingleFolderCallback callback;
    public LoadSingleFolderTask(Context context, ImageFolder dir, boolean isVideo, LoadDataModel.SingleFolderCallback callback) {
        this.context = context;
        this.dir = dir;
        this.isVideo = isVideo;
        this.callback = callback;
    }

    @Override
    protected ImageFolder doInBackground(Void... voids) {
        startTime = System.currentTimeMillis();
        // 查询数据库 并 设置目录文件(仅指定情况下）
        ImageFolder currentFolder = new ImageFolder();
        if (dir == null) {
            currentFolder.setDir("");
            currentFolder.setName("全部");
        } else {
            // The caller's object is mutated rather than copied, so any other holder of that
            // reference sees the new data too.
            currentFolder = dir;
        }
        ArrayList<ThumbnailBean> list = new ArrayList<>();;
        // In the 全部 case, the empty dir string is what DbHelper receives as the path.
        list = DbHelper.getThumbnailBeanFromPath(context,currentFolder.getDir(),isVideo);
        currentFolder.setData(list);
        int size = list.size();
        // An existing first thumbnail is kept. The slot is filled only when it is empty and the
        // query returned at least one bean.
        if(currentFolder.getFirstThumbnailBean() == null && size>0 ){
            currentFolder.setFirstThumbnailBean(list.get(0));
        }
        currentFolder.setCount(list.size());
        Log.e("LoadSingleFolderTask","single folder thumbnail load cost time :"+ (System.currentTimeMillis() - startTime));
        return currentFolder;
    }

    @Override
    protected void onPostExecute(ImageFolder imageFolder) {
        if(callback != null){
            callback.onSuccess(imageFolder);
        }
    }
}
