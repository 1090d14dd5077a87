/*
 * Reads the directory at mDir into an ImageFolder on a background thread and delivers it to the
 * ImageFolderCallback on the UI thread. Each entry's metadata comes from the preference record
 * stored under its file name. When no record exists, the metadata is rebuilt from the file itself.
 * Unlike LoadEncryptedTask, it does not write the rebuilt record back.
 */
package com.meltenix.imagepicker.dbHelper.task;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.meltenix.imagepicker.base.SystemContext;
import com.meltenix.imagepicker.dbHelper.EncryptHelper;
import com.meltenix.imagepicker.dbHelper.LoadDataModel;
import com.meltenix.imagepicker.dbHelper.bean.ImageFolder;
import com.meltenix.imagepicker.dbHelper.bean.LocalThumbnailBean;
import com.meltenix.imagepicker.dbHelper.bean.ThumbnailBean;
import com.meltenix.imagepicker.utils.SpMd5Util;

import java.io.File;
import java.util.ArrayList;

public class LoadSingleDirTask extends AsyncTask<Void,Void,ImageFolder> {
    private static final String TAG = LoadSingleDirTask.class.getSimpleName();
    private Context context;
    private LoadDataModel.ImageFolderCallback callback;
    private String mDir;
    public LoadSingleDirTask(Context context, LoadDataModel.ImageFolderCallback callback, String dir) {
        this.context = context;
        this.callback = callback;
        this.mDir = dir;
    }

    @Override
    protected ImageFolder doInBackground(Void... voids) {
        // mDir must be non-null, because the File constructor throws on a null path.
        File file = new File(mDir);
        ImageFolder imageFolder = new ImageFolder();

        // The callback can receive three results: null for an empty or unreadable directory, an
        // empty ImageFolder when the path is missing or not a directory, and a filled folder
        // otherwise.
        if (file.exists() && file.isDirectory()) {
            File[] files = file.listFiles();
            ArrayList<ThumbnailBean> singleList = new ArrayList<>();
            if (files == null || files.length == 0) {
                return null;
            }
            for (File image : files) {
                String imageName = image.getName();
                File imageExists = new File(mDir, imageName);
                // imageExists names the same file as image, so this check passes for each listed
                // entry unless that file is removed between the listing and this point.
                if(imageExists.exists()) {
                    //3.3.2 查看SP是否存在图片记录
                    Object object = SpMd5Util.getObjectFromShare(SystemContext.mContext, imageName);
                    // A stored record of any other non-null type matches neither branch, and the
                    // entry is skipped.
                    if (object instanceof LocalThumbnailBean) {
                        LocalThumbnailBean localBean = (LocalThumbnailBean) object;
                        ThumbnailBean bean = EncryptHelper.getInstance().changeThumbnailBean2LocalThumbnailBean(localBean);
                        // Invalid beans are excluded but still have their checked flag cleared.
                        if (!bean.isInvalid()) {
                            singleList.add(bean);
                        }
                        bean.setChecked(false);
                    }
                    //3.3.3 判断object为空，从文件重新读取图片数据
                    if (object == null) {
                        LocalThumbnailBean bean = SpMd5Util.getDataAtFolder(imageExists);
                        if (bean != null) {
                            Log.d("file_test", "doInBackground: "+bean.toString());
                            ThumbnailBean imageBean = EncryptHelper.getInstance().changeThumbnailBean2LocalThumbnailBean(bean);
                            if (!imageBean.isInvalid()) {
                                singleList.add(imageBean);
                            }
                            imageBean.setChecked(false);
                        }
                    }

                }
            }
            //4.list存放到ImageFolder里面
            imageFolder.setDir(mDir);
            imageFolder.setName(file.getName());
            imageFolder.setData(singleList);
            // The count covers only the kept beans; for example, five files with one invalid give
            // 4.
            imageFolder.setCount(singleList.size());
        }
        return imageFolder;
    }

    @Override
    protected void onPostExecute(ImageFolder imageFolder) {
        if(callback != null){
            callback.onSuccess(imageFolder);
        }
    }
}
