/*
 * Builds the list of encrypted albums by scanning the video or image root chosen by isVideo, with
 * each subdirectory becoming one album. An entry is kept only if a file of the same name exists
 * under PathUtils.PATH_ENCODE_ORIGINAL. Its metadata comes from the preference record stored under
 * that name; when no record exists, it is rebuilt from the file and written back. Albums are
 * collected by path and handed to the DataCallback on the UI thread.
 */
package com.meltenix.imagepicker.dbHelper.task;

import android.content.Context;
import android.os.AsyncTask;

import com.meltenix.imagepicker.base.SystemContext;
import com.meltenix.imagepicker.dbHelper.EncryptHelper;
import com.meltenix.imagepicker.dbHelper.LoadDataModel;
import com.meltenix.imagepicker.dbHelper.bean.ImageFolder;
import com.meltenix.imagepicker.dbHelper.bean.LocalThumbnailBean;
import com.meltenix.imagepicker.dbHelper.bean.ThumbnailBean;
import com.meltenix.imagepicker.dbHelper.encrypt.MD5Utils;
import com.meltenix.imagepicker.utils.PathUtils;
import com.meltenix.imagepicker.utils.SpMd5Util;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;

public class LoadEncryptedTask extends AsyncTask<Void,Void,ArrayList<ImageFolder>> {
    private static final String TAG = LoadEncryptedTask.class.getSimpleName();
    private Context context;
    private LoadDataModel.DataCallback callback;
    /**
     * A LinkedHashMap, so the result list keeps albums in the order listFiles returned them.
     */
    private LinkedHashMap mAlbumImageFolderMap;
    private boolean isVideo;
    public LoadEncryptedTask(Context context, LoadDataModel.DataCallback callback, boolean isVideo) {
        this.context = context;
        this.callback = callback;
        this.isVideo = isVideo;
        mAlbumImageFolderMap = new LinkedHashMap();
    }

    @Override
    protected ArrayList<ImageFolder> doInBackground(Void... voids) {
        String dir = isVideo? PathUtils.PATH_VIDEO : PathUtils.PATH_IMAGE;
        //1.获取文件目录
        File f = new File(dir);
        //2.判断文件目录存在
        if(f.exists() && f.isDirectory()){
            //3.解析目录下的相册图片列表
            File[] allFolders = f.listFiles();
            // A missing root falls through to an empty list, but an existing root with no entries
            // returns null, so the callback sees both cases.
            if(allFolders == null || allFolders.length ==0){
                return null;
            }
            //3.1遍历所有加密相册
            for(File singleFolder : allFolders){
                // Plain files at the root are ignored.
                if(singleFolder.isDirectory()){
                    String dirPath = singleFolder.getAbsolutePath();
                    ArrayList<ThumbnailBean> singleList = new ArrayList<>();
                    //3.2列出该相册下所有的文件
                    File[] files = singleFolder.listFiles();
                    ImageFolder imageFolder = new ImageFolder();
                    //3.3遍历文件
                    if(files != null && allFolders.length != 0){
                        for(File image : files){
                            //3.3.1 判断图片在原图加密目录是否存在
                            String imageName = image.getName();
                            File imageExists = new File(PathUtils.PATH_ENCODE_ORIGINAL,imageName);
                            // Entries with no counterpart in the original-encoded directory are
                            // skipped entirely.
                            if(imageExists.exists()) {
                                //3.3.2 查看SP是否存在图片记录
                                Object object = SpMd5Util.getObjectFromShare(SystemContext.mContext, imageName);
                                // A stored record of any other non-null type matches neither
                                // branch, so that entry is dropped.
                                if (object instanceof LocalThumbnailBean) {
                                    LocalThumbnailBean localBean = (LocalThumbnailBean) object;
                                    ThumbnailBean bean = EncryptHelper.getInstance().changeThumbnailBean2LocalThumbnailBean(localBean);
                                    // Invalid beans are left out of the list but still have their
                                    // checked flag cleared.
                                    if (!bean.isInvalid()) {
                                        singleList.add(bean);
                                    }
                                    bean.setChecked(false);
                                }
                                //3.3.3 判断object为空，对SP记录进行重新生成
                                if (object == null) {
                                    // The rebuilt record is saved under the MD5 of the bean's
                                    // path, not under the plain file name used for the lookup
                                    // above.
                                    LocalThumbnailBean bean = SpMd5Util.getDataAtFolder(image);
                                    if (bean != null) {
                                        SpMd5Util.setObjectToShare(context, MD5Utils.encode(bean.getPath()), bean);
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
                        imageFolder.setDir(dirPath);
                        imageFolder.setName(singleFolder.getName());
                        imageFolder.setData(singleList);
                        imageFolder.setCount(singleList.size());
                        // An album whose listing succeeded is added even when none of its entries
                        // survive, with a count of 0.
                        mAlbumImageFolderMap.put(dirPath,imageFolder);
                    }
                }
            }
        }
        // The map values are copied in insertion order, so a root with no subdirectories yields an
        // empty list.
        ArrayList<ImageFolder> arrayList = new ArrayList<>(mAlbumImageFolderMap.values());
        return arrayList;
    }

    @Override
    protected void onPostExecute(ArrayList<ImageFolder> arrayList) {
        if(callback != null){
            callback.onSuccess(arrayList);
        }
    }
}
