/*
 * Hides documents by renaming them into a private folder tree, and keeps a JSON index file that
 * maps each hidden file's MD5-derived name to a LockDocBean recording where it came from.
 * initDocFile has to succeed first, because writeOrDeleteListToMapIndex refuses to write when the
 * index file is missing. lockDoc, moveDoc, loadEncryptedFolders and loadDocInFolder each work on a
 * new thread and call their callback from that thread, while restoreFile runs on the caller's
 * thread. After creation, every index change reads the whole map through getIndexMap and rewrites
 * it through writeOrDeleteListToMapIndex. lockDoc and restoreFile also adjust a count kept through
 * SPUtils.
 */
package com.ralvania.picmanager.doc;

import android.content.Context;
import android.util.Log;

import apache.rio.kluas_base.utils.SPUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.meltenix.imagepicker.base.SystemContext;
import com.meltenix.imagepicker.dbHelper.encrypt.MD5Utils;
import com.meltenix.imagepicker.utils.PathUtils;
import com.ralvania.picmanager.bean.LockDocBean;
import com.ralvania.picmanager.bean.LockDocFloder;
import com.ralvania.picmanager.bean.MatchedFile;
import com.ralvania.picmanager.greendao.DatabaseBean;
import com.ralvania.picmanager.listener.DocLockCallBack;
import com.ralvania.picmanager.listener.DocMoveCallBack;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DocLockModel {

    /**
     * 初始化操作：
     * 1、创建索引文件，用来保存加密文件的基本信息
     * 2、创建存储已加密文件的文件夹
     * */
    public static boolean initDocFile() {

        File indexJsonFile = null;
        File documentDirFile = null;

        try {
            //创建document文件夹
            File documentDir = new File(PathUtils.PATH_DOCUMENT);
            if (!documentDir.exists()) {
                Log.d("file_aa", "initDocFile: ");
                try {
                    // A failed mkdirs is only logged; the exists() check below decides whether
                    // setup goes on.
                    if (documentDir.mkdirs()) {
                        Log.d("file_aa", "initDocFile: " + " success");
                    }else {
                        Log.d("file_aa", "initDocFile: " + " failed");
                    }
                } catch (Exception e) {
                    Log.d("file_aa", e.getMessage());
                    e.printStackTrace();
                }
            }
            //Document文件夹存在，进行下一步操作
            if (documentDir.exists()) {
                //先创建索引文件
                indexJsonFile = new File(PathUtils.PATH_DOCUMENT_INDEX);
                if (!indexJsonFile.exists()) {
                    indexJsonFile.createNewFile();
                    //向新建的索引文件中写入空Map
                    if (indexJsonFile.exists()) {
                        // The new index starts as the JSON of an empty map, "{}", so getIndexMap
                        // later parses it to an empty map rather than returning null.
                        Map<String, LockDocBean> indexMap = new HashMap<>();

                        Gson gson = new Gson();
                        String indexString  = gson.toJson(indexMap);
                        FileOutputStream fileOutputStream = new FileOutputStream(indexJsonFile);
                        OutputStreamWriter outputStreamWriter = new OutputStreamWriter(fileOutputStream);
                        BufferedWriter bufferedWriter = new BufferedWriter(outputStreamWriter);
                        bufferedWriter.write(indexString);
                        bufferedWriter.flush();
                        //关闭相关流
                        fileOutputStream.close();
                        outputStreamWriter.close();
                        bufferedWriter.close();
                    }
                }

                //再创建存储文件的文件夹
                documentDirFile = new File(PathUtils.PATH_DOCUMENT_DIR);
                if (!documentDirFile.exists()) {
                    documentDirFile.mkdir();
                }
            }
        } catch (IOException e) {
            // An IOException from createNewFile or from the write skips the rest of the setup and
            // reports false.
            return false;
        }

        return indexJsonFile != null && indexJsonFile.exists() && documentDirFile.exists();
    }

    public static LockDocBean getLockDocBean(String path) {
        return null;
    }

    /**
     * Reads the whole index file and parses it as a map from MD5 name to LockDocBean. Returns null
     * when the file is missing, is empty, or reading throws an IOException, and each caller in
     * this class checks for that null.
     */
    public static Map<String, LockDocBean> getIndexMap() {
        Map<String, LockDocBean> indexMap = null;
        FileInputStream fileInputStream = null;
        InputStreamReader inputStreamReader = null;
        BufferedReader bufferedReader = null;

        try {
            File indexJsonFile = new File(PathUtils.PATH_DOCUMENT_INDEX);
            if (!indexJsonFile.exists()) {
                return indexMap;
            }
            //从文件中读取map
            Gson gson = new Gson();

            fileInputStream = new FileInputStream(indexJsonFile);
            inputStreamReader = new InputStreamReader(fileInputStream);
            bufferedReader = new BufferedReader(inputStreamReader);
            String mapString = null;
            int len = -1;
            // The buffer is sized from the file length but kept at least 1: with a zero-length
            // buffer, read returns 0 instead of -1, so the loop would never end on an empty file.
            char[] buffer = new char[Math.max((int) indexJsonFile.length(), 1)];
            //文件转String
            while ((len = bufferedReader.read(buffer)) != -1) {
                mapString = new String(buffer, 0, len);
            }
            Log.d("DocLockModel", "getMapIndex: " + mapString);

            // An empty file never enters the loop body, so mapString stays null and the method
            // returns null.
            if (mapString != null && mapString.length() > 0) {
                indexMap = gson.fromJson(mapString, new TypeToken<HashMap<String, LockDocBean>>(){}.getType());
            }
        } catch (IOException e) {
            return indexMap;
        }

        //关闭流
        try {
            fileInputStream.close();
            inputStreamReader.close();
            bufferedReader.close();
        } catch (IOException ignored) {
        }

        return indexMap;
    }

    /**
     * 返回索引文件是否已写入；索引文件不存在或写入出错时返回 false
     */
    public static synchronized boolean writeOrDeleteListToMapIndex(List<LockDocBean> listBeans, boolean isAdd) {
        // A null or empty list counts as success and the file is not touched. synchronized keeps
        // this read-modify-write of the whole index from interleaving with other calls to it,
        // which matters because lockDoc, moveDoc and restoreFile can run on different threads.
        if (listBeans == null || listBeans.size() == 0) {
            return true;
        }
        File indexJsonFile = new File(PathUtils.PATH_DOCUMENT_INDEX);
        if (indexJsonFile.exists()) {
            try {
                //将新的bean添加到map中
                Map<String, LockDocBean> indexMap = getIndexMap();
                // A null map (empty file or read failure) is treated as empty, so the rewritten
                // index then holds only the beans passed to this call.
                if (indexMap == null) {
                    indexMap = new HashMap<>();
                }
                Gson gson = new Gson();
                if (isAdd) {
                    for (LockDocBean bean : listBeans) {
                        // Entries are keyed by md5Name: adding a bean whose name is already
                        // present replaces the old entry, and removing a name that is absent does
                        // nothing.
                        indexMap.put(bean.getMd5Name(), bean);
                    }
                }else {
                    for (LockDocBean bean : listBeans) {
                        indexMap.remove(bean.getMd5Name());
                    }
                }

                String indexString  = gson.toJson(indexMap);
                //写入到索引文件
                Log.d("DocLockModel", "writeToMapIndex: " + indexString);
                // Opening the stream truncates the file, so the whole map is written again each
                // time.
                FileOutputStream fileOutputStream = new FileOutputStream(indexJsonFile);
                OutputStreamWriter outputStreamWriter = new OutputStreamWriter(fileOutputStream);
                BufferedWriter bufferedWriter = new BufferedWriter(outputStreamWriter);
                bufferedWriter.write(indexString);
                bufferedWriter.flush();
                //关闭相关流
                fileOutputStream.close();
                outputStreamWriter.close();
                bufferedWriter.close();
                for (Map.Entry<String, LockDocBean> entry : indexMap.entrySet()) {
                    Log.d("file_test1", "map key(  " + entry.getKey() + "  ), value(  " + entry.getValue().toString() + "  )");
                }
                return true;
            } catch (IOException e) {
                Log.d("file_test", "写入map时出现了错误...");
            }
        }
        // Reached when the index file does not exist or the write threw an IOException.
        return false;
    }

    /**
     * Moves each existing file into PATH_DOCUMENT_DIR/parentFolder under the MD5 of its absolute
     * path, records it in the index, and passes the files that stayed hidden to onLockedSuccess on
     * the worker thread. Files that no longer exist, or whose rename fails, are left out of that
     * list without a message; a SecurityException calls onLockedFile and the loop goes on. For
     * example, /sdcard/a.doc locked into folder Work becomes PATH_DOCUMENT_DIR/Work/ followed by
     * the MD5 of "/sdcard/a.doc".
     */
    public static void lockDoc(final Context context, final String parentFolder, final List<MatchedFile> list, final DocLockCallBack docLockCallBack) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<MatchedFile> encryptSuccessList = new ArrayList<>();
                List<LockDocBean> docBeanList = new ArrayList<>();

                for (MatchedFile file : list) {
                    File oldFile = new File(file.getMFilePath());
                    if (oldFile.exists()) {
                        try {
                            String newDocFolderPath = PathUtils.PATH_DOCUMENT_DIR + File.separator + parentFolder;
                            String oldFilePath = oldFile.getAbsolutePath();
                            String oldFileName = oldFile.getName();
                            // The hidden name depends only on the original absolute path, so
                            // locking a file from the same path again reuses the index key and
                            // replaces its entry.
                            String md5Name = MD5Utils.encode(oldFilePath);
                            String newFilePath = newDocFolderPath + File.separator + md5Name;
                            // The mkdirs result is not checked; if the folder cannot be made, the
                            // rename below fails and the file is skipped.
                            new File(newDocFolderPath).mkdirs();
                            //1.重命名文件（加密文件）
                            boolean isRename = oldFile.renameTo(new File(newFilePath));

                            //2.重命名成功
                            if (isRename) {
                                // The count goes up for each successful rename, before the index
                                // is written; the rollback below takes it down again.
                                SPUtils.addEncodeNum(context);
                                //2.1 回调接口移除正在加密中文件，UI置为正常状态
                                encryptSuccessList.add(file);
                                //2.2 需要将更新后的docBean写入到MapIndex文件中
                                docBeanList.add(new LockDocBean(newDocFolderPath, parentFolder, oldFilePath, oldFileName, newFilePath, md5Name));
                            }
                        } catch (SecurityException e) {
                            Log.d("file_test", e.getMessage());
                            docLockCallBack.onLockedFile("您未具有此文件的操作权限");
                        }
                    }
                }
                //3.写入到文本文件中；写不进索引的文件改回原处，不算加密成功
                if (docBeanList.size() > 0 && !writeOrDeleteListToMapIndex(docBeanList, true)) {
                    for (LockDocBean bean : docBeanList) {
                        if (new File(bean.getLockPath()).renameTo(new File(bean.getOriginPath()))) {
                            SPUtils.subEncodeNum(context);
                        }
                    }
                    encryptSuccessList.clear();
                }
                // Called on every run, even when nothing was hidden.
                docLockCallBack.onLockedSuccess(encryptSuccessList);
            }
        }).start();
    }

    /**
     * Renames each hidden file into PATH_DOCUMENT_DIR/toFolderName, keeping its MD5 name, updates
     * the bean in place, and saves the moved beans to the index under their unchanged keys.
     * Nothing is called back when the list is null or empty; otherwise onMoveSuccess gets the
     * moved beans, or onMoveFailed is called when none were moved.
     */
    public static void moveDoc(final String toFolderName, final List<LockDocBean> sourceFileList, final DocMoveCallBack moveCallback) {

        new Thread(new Runnable() {
            @Override
            public void run() {
                if (sourceFileList != null && sourceFileList.size() > 0) {
                    List<LockDocBean> moveSuccessList = new ArrayList<>();
                    for (LockDocBean docBean : sourceFileList) {
                        File sourceFile = new File(docBean.getLockPath());
                        //1.源文件存在
                        if (sourceFile.exists()) {
                            String targetFilePath = PathUtils.PATH_DOCUMENT_DIR + File.separator + toFolderName;
                            String targetLockPath = targetFilePath + File.separator + docBean.getMd5Name();
                            new File(targetFilePath).mkdirs();
                            //2.重命名成功
                            if (sourceFile.renameTo(new File(targetLockPath))) {
                                Log.d("file_test", "移动成功");
                                //3.修改相应的docBean信息
                                docBean.setParentPath(targetFilePath);
                                docBean.setLockPath(targetLockPath);
                                docBean.setParentName(toFolderName);
                                docBean.setMd5Name(docBean.getMd5Name());

                                //3.修改document中MapIndex文件
                                Map<String, LockDocBean> indexMap = getIndexMap();
                                // Only beans whose key is already in the index are counted as
                                // moved; a renamed file whose key is absent is neither reported
                                // nor written.
                                if (indexMap != null && indexMap.containsKey(docBean.getMd5Name())) {
                                    indexMap.put(docBean.getMd5Name(), docBean);
                                    moveSuccessList.add(docBean);
                                }
                            }
                        }
                    }
                    //4.将新的内容写进加密文件列表（MapIndex）
                    if (moveSuccessList.size() > 0) {
                        // Saving happens here: the add branch puts each bean under its md5Name,
                        // replacing the old entry with the new folder, name and path.
                        writeOrDeleteListToMapIndex(moveSuccessList, true);
                        moveCallback.onMoveSuccess(moveSuccessList);
                    }else {
                        moveCallback.onMoveFailed("移动出现问题，请重试~");
                    }
                }
            }
        }).start();
    }

    /**
     * Receives one LockDocFloder per entry of the storage folder, called from the loading thread.
     */
    public interface LockDocDataCallback {
        void onSuccess(List<LockDocFloder> lockDocFloderList);
    }

    /**
     * Builds one LockDocFloder per direct child of PATH_DOCUMENT_DIR and fills its child list with
     * the index entries whose key matches a file name inside it. Files with no index entry are
     * left out, and folders without files still appear with an empty list. When the storage folder
     * is missing or is not a directory, no callback is made.
     */
    public static void loadEncryptedFolders(final Context context, final LockDocDataCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                //1.Document文件夹存在
                File documentDir = new File(PathUtils.PATH_DOCUMENT_DIR);
                if (documentDir.exists() && documentDir.isDirectory()) {
                    File[] documentFiles = documentDir.listFiles();
                    //1.1 document文件夹下面没有文件(文件夹)
                    if (documentFiles == null || documentFiles.length == 0) {
                        // An empty storage folder still calls back, with an empty list.
                        callback.onSuccess(new ArrayList<LockDocFloder>());
                    }else {
                        //1.2 document文件夹下面有文件(文件夹)
                        List<LockDocFloder> lockDocFloderList = new ArrayList<>();
                        for (File file : documentFiles) {
                            LockDocFloder lockDocFloder = new LockDocFloder();
                            lockDocFloder.setFolderName(file.getName());
                            lockDocFloder.setFolderPath(file.getAbsolutePath());

                            List<LockDocBean> lockDocBeanList = new ArrayList<>();
                            //1.3 获取该文件夹下的file文件
                            File[] files = file.listFiles();
                            // listFiles returns null for a plain file, so a stray file directly in
                            // the storage folder appears as a folder with no children.
                            if (files == null || files.length == 0) {
                                lockDocFloder.setChildList(new ArrayList<LockDocBean>());
                                lockDocFloderList.add(lockDocFloder);
                            }else {
                                //1.4 有数据，进行校验操作
                                for (File f : files) {
                                    String md5Name = f.getName();
                                    //从Map索引文件中获取值
                                    Map<String, LockDocBean> indexMap = getIndexMap();
                                    Object object = indexMap == null ? null : indexMap.get(md5Name);
                                    // The instanceof test also drops the null returned when the
                                    // key is absent or the index could not be read.
                                    if (object instanceof LockDocBean) {
                                        LockDocBean docBean = (LockDocBean) object;
                                        lockDocBeanList.add(docBean);
                                    }
                                }
                                lockDocFloder.setChildList(lockDocBeanList);
                                lockDocFloderList.add(lockDocFloder);
                            }
                        }
                        callback.onSuccess(lockDocFloderList);
                    }
                }
            }
        }).start();
    }

    /**
     * Receives the indexed beans found in one folder, called from the loading thread.
     */
    public interface LockDocInFolderBack {
        void onSuccess(List<LockDocBean> lockDocBeanList);
    }

    /**
     * Collects the index entries for the files directly inside fileFolder, in the order listFiles
     * gives, and passes them to the callback from a new thread. Returns without calling back when
     * the path is not an existing folder.
     */
    public static void loadDocInFolder(final String fileFolder, final LockDocInFolderBack lockDocInFolderCallback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                File folderFile = new File(fileFolder);
                //1.文件夹存在
                if (!folderFile.exists() || !folderFile.isDirectory()) {
                    return;
                }
                new LockDocFloder();
                List<LockDocBean> lockDocBeanList = new ArrayList<>();
                //1.3 获取该文件夹下的file文件
                File[] files = folderFile.listFiles();
                //1.1 文件夹下面没有文件
                if (files == null || files.length == 0) {
                    lockDocInFolderCallback.onSuccess(lockDocBeanList);
                }else {
                    //1.2 文件夹下面有文件
                    //1.4 有数据，进行校验操作
                    for (File f : files) {
                        String md5Name = f.getName();
                        //从Map索引文件中获取值
                        Map<String, LockDocBean> indexMap = getIndexMap();
                        Object object = indexMap == null ? null : indexMap.get(md5Name);
                        if (object instanceof LockDocBean) {
                            LockDocBean docBean = (LockDocBean) object;
                            //文件夹可能已被重命名，以实际位置为准
                            docBean.setLockPath(f.getAbsolutePath());
                            lockDocBeanList.add(docBean);
                        }
                    }
                    lockDocInFolderCallback.onSuccess(lockDocBeanList);
                }
            }
        }).start();
    }

    /**
     * 恢复文档文件
     * 1、从加密document中拿到需要的文件对象
     * 2、将其移到oldPath中
     * 3、在Map索引文件中删除相应索引，加密计数 -1
     * 4、重新到数据库中添加数据
     * */
    public static void restoreFile(List<LockDocBean> lockDocBeanList, DatabaseBean databaseBean) {
        //1.拿到需恢复文件
        if (lockDocBeanList == null || lockDocBeanList.size() <= 0) {
            return;
        }
        // Each bean whose hidden file exists and renames back to originPath has its count lowered,
        // is added to the database and is collected here. Index entries are removed only for the
        // collected beans, so files that failed stay hidden and indexed. A null or empty list
        // returns at once.
        List<LockDocBean> restoreIndexList = new ArrayList<>();
        //2.进行移动操作
        for (LockDocBean docBean : lockDocBeanList) {
            // No parent directory is created before the rename, so the original folder has to
            // exist for the rename to succeed.
            File originFile = new File(docBean.getOriginPath());
            Log.d("file_test", "originFile: " + originFile.getAbsolutePath());
            File lockFile = new File(docBean.getLockPath());
            Log.d("file_test", "restoreFile: " + lockFile.getAbsolutePath());
            //2.1 重命名文件
            if (lockFile.exists() && lockFile.renameTo(originFile)) {
                //2.2 修改集合
                restoreIndexList.add(docBean);
                // No Context is passed in, so the count uses SystemContext.mContext.
                SPUtils.subEncodeNum(SystemContext.mContext);
                Log.d("file_test", "restoreFile: " + "文件成功恢复至：" + originFile.getAbsolutePath());

                //3.1 再插入到数据库中
                String originFileType = getFileType(docBean.getOriginName());
                String fileTypeName = "";
                if (originFileType.equals(".doc") || originFileType.equals(".docx")) {
                    fileTypeName = "word";
                }else if (originFileType.equals(".xls") || originFileType.equals(".xlsx")) {
                    fileTypeName = "excel";
                } else  if (originFileType.equals(".ppt") || originFileType.equals(".pptx")) {
                    fileTypeName = "ppt";
                }else if (originFileType.equals(".txt")) {
                    fileTypeName = "txt";
                }
                //新建一个matchedFile对象
                MatchedFile matchedFile = new MatchedFile(null, docBean.getOriginPath(), originFile.length(), docBean.getOriginName(), fileTypeName, false);
                //将文件插入到数据库中
                databaseBean.insertSingleFile(matchedFile);
            }
        }
        //3.修改Map索引文件
        if (restoreIndexList.size() > 0) {
            // false selects removal, deleting each restored bean's md5Name key.
            writeOrDeleteListToMapIndex(restoreIndexList, false);
        }
    }

    /**
     * Returns the text from the last dot onward, lower-cased, so "a.b.XLSX" gives ".xlsx"; a name
     * without a dot gives "".
     */
    private static String getFileType(String oldFileName) {
        int lastIndexOf = oldFileName.lastIndexOf(".");
        if (lastIndexOf != -1) {
            return oldFileName.substring(lastIndexOf).toLowerCase();
        }
        return "";
    }
}
