/*
 * Loads every album from DbHelper on a background thread, then prepends a synthetic entry before
 * passing the list to the DataCallback on the UI thread. That entry has an empty dir and the label
 * 全部. It takes the first thumbnail of the first album and a count summed over all albums.
 */
package com.meltenix.imagepicker.dbHelper.task;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.meltenix.imagepicker.dbHelper.DbHelper;
import com.meltenix.imagepicker.dbHelper.LoadDataModel;
import com.meltenix.imagepicker.dbHelper.bean.ImageFolder;

import java.util.ArrayList;

public class LoadFoldersListTask extends AsyncTask<Void,Void,ArrayList<ImageFolder>> {
    private static final String TAG = LoadFoldersListTask.class.getSimpleName();
    private long startTime = 0;
    private Context context;
    private LoadDataModel.DataCallback callback;
    private boolean isVideo;
    public LoadFoldersListTask(Context context, boolean isVideo, LoadDataModel.DataCallback callback) {
        this.context = context;
        this.callback = callback;
        this.isVideo = isVideo;
    }

    @Override
    protected ArrayList<ImageFolder> doInBackground(Void... voids) {
        startTime = System.currentTimeMillis();
        //1.获取数据,获取到的文件夹列表及数据,没有所有这一项
        ArrayList<ImageFolder> imageFolders = new ArrayList<>();
        // The empty list created above is replaced by the DbHelper result, and the size call below
        // needs that result to be non-null.
        imageFolders = DbHelper.getAllFolderData(context,isVideo);
        Log.e("LoadFoldersListTask","db image list load time :"+ (System.currentTimeMillis() - startTime)+"ms");
        ImageFolder allImageFolder = new ImageFolder();
        allImageFolder.setDir("");
        allImageFolder.setName("全部");
        // With no albums, the synthetic entry keeps its default thumbnail and count but is still
        // inserted at index 0, so the callback receives at least one item.
        if(imageFolders.size() > 0) {
            allImageFolder.setFirstThumbnailBean(imageFolders.get(0).getFirstThumbnailBean());
            allImageFolder.setCount(getTotalSize(imageFolders));
        }
        imageFolders.add(0,allImageFolder);
        Log.e("LoadFoldersListTask","all load time :"+ (System.currentTimeMillis() - startTime)+"ms");
        return imageFolders;
    }
    /**
     * Adds up getCount over the list; for example, albums of 3 and 5 give 8.
     */
    private int getTotalSize(ArrayList<ImageFolder> list){
        int sum = 0;
        for(ImageFolder f : list){
            sum += f.getCount();
        }
        return sum;
    }

    @Override
    protected void onPostExecute(ArrayList<ImageFolder> arrayList) {
        if(callback != null){
            callback.onSuccess(arrayList);
        }
    }
}
