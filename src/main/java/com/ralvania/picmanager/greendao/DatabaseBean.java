/*
 * Wraps MatchedFileDao with insert, update, delete and query calls for MatchedFile rows, all using
 * the session shared through DaoManager. Every method except deleteAllFileTables and the two
 * queries catches exceptions: inserts and updates report failure through their return value,
 * deletes only log, and callbacks run only when the DAO call did not throw.
 */
package com.ralvania.picmanager.greendao;

import android.content.Context;
import android.util.Log;

import com.ralvania.picmanager.bean.MatchedFile;
import com.ralvania.picmanager.listener.DataBaseFinishCallBack;
import com.ralvania.picmanager.listener.DatabaseDeleteCallBack;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.query.WhereCondition;

public class DatabaseBean {
    private DaoManager daoManager;

    private MatchedFileDao matchedFileDao;

    //空参构造不可用
    private DatabaseBean(){}
    /**
     * 在DatabaseBean的构造方法中确定DaoManager、MatchedFileDao对象
     * */
    public DatabaseBean(Context context) {
        //确定DaoSession
        daoManager = DaoManager.getInstance(context);
        //确定MatchedFileDao
        if (matchedFileDao == null) {
            Log.d("Shao_Test","matchedFileDao创建中...");
            // The DAO comes from the shared static session, so all DatabaseBean instances use the
            // same DAO and identity scope.
            matchedFileDao = daoManager.getDaoSession().getMatchedFileDao();
        }
    }

    /**
     * 单表单条数据插入
     */
    public Boolean insertSingleFile(MatchedFile matchedFile) {
        try {
            // Any exception thrown by the insert makes this return false.
            matchedFileDao.insert(matchedFile);
            return true;
        } catch (Exception e) {
            e.getStackTrace();
        }
        return false;
    }

    /**
     * 单表单列数据批量插入
     */
    public Boolean insertFileList(final Object object) {
        try {
            Log.d("Shao_Test", "开启子线程将信息写入数据库...");
            // A non-ArrayList argument throws ClassCastException here, and the catch turns it into
            // false.
            final List<MatchedFile> matchedFileList = (ArrayList<MatchedFile>) object;
            //在数据库事务中执行批量写入操作
            matchedFileDao.getSession().runInTx(new Runnable() {
                @Override
                public void run() {
                    for (MatchedFile matchedFile : matchedFileList) {
                        matchedFileDao.insertOrReplace(matchedFile);
                    }
                }
            });
            Log.d("Shao_Test", "写入完毕...");
            return true;
        } catch (Exception e) {
            e.getStackTrace();
        }
        return false;
    }

    /**
     * 单表单条数据更新
     */
    public boolean updateSingleFile(MatchedFile matchedFile, DataBaseFinishCallBack dataBaseFinishCallBack) {
        boolean isUpdated = false;
        try {
            matchedFileDao.update(matchedFile);
            isUpdated = true;
            // The callback runs only after a successful update; if the callback itself throws, the
            // method still returns true because isUpdated is already set.
            dataBaseFinishCallBack.callBack();
        } catch (Exception e) {
            e.getStackTrace();
        }
        return isUpdated;
    }

    /**
     * 通过file.path删除数据库中数据
     * @param filePath 需要删除文件的路径
     * */
    public void deleteSingleFileByPath(String filePath) {
        try {
            //找到路径下的该文件
            List<MatchedFile> list = matchedFileDao.queryBuilder().where(MatchedFileDao.Properties.MFilePath.eq(filePath)).list();
            if (list != null && list.size() > 0) {
                // Only the first matching row is deleted, even when several rows share the path.
                matchedFileDao.delete(list.get(0));
            }
        } catch (Exception e) {
            Log.e("Shao_Test", "按路径删除数据失败: " + filePath, e);
        }
    }

    /**
     * 单表单条数据删除
     */
    public void deleteSingleFile(MatchedFile matchedFile, DataBaseFinishCallBack dataBaseFinishCallBack) {
        try {
            matchedFileDao.delete(matchedFile);
            // The callback is skipped when the delete throws.
            dataBaseFinishCallBack.callBack();
        } catch (Exception e) {
            Log.e("Shao_Test", "单条数据删除失败", e);
        }
    }

    /**
     * 单表多条数据删除
     * */
    public void deleteFileList(final List<MatchedFile> matchedFileList, DataBaseFinishCallBack dataBaseFinishCallBack) {
        try {
            //在数据库事务中执行批量删除操作
            matchedFileDao.getSession().runInTx(new Runnable() {
                @Override
                public void run() {
                    for (MatchedFile file : matchedFileList) {
                        matchedFileDao.delete(file);
                    }
                }
            });
            //回调
            dataBaseFinishCallBack.callBack();
        } catch (Exception e) {
            Log.e("Shao_Test", "多条数据删除失败", e);
        }
    }

    /**
     * 查询单表中按照Type分类的数据，以List返回
     * */
    public List<MatchedFile> queryMatchedFileByType(String type) {
        WhereCondition mFileTypeCondition = MatchedFileDao.Properties.MType.eq(type);
        // An exact match on the stored type, such as "word" as set by restoreFile.
        List<MatchedFile> list = matchedFileDao.queryBuilder().where(mFileTypeCondition).list();
        return list;
    }

    /**
     * 查询单表中所有MatchedFile数据
     * */
    public List<MatchedFile> queryAllFileList() {
        return matchedFileDao.queryBuilder().list();
    }

    /**
     * 删除单表中所有MatchedFile数据
     * */
    public void deleteAllFileTables(DatabaseDeleteCallBack databaseDeleteCallBack) {
        // Rows are deleted, and the callback made, only while the helper is open; exceptions are
        // not caught here.
        if (daoManager.getSQLiteDataBase() != null) {
            matchedFileDao.deleteAll();
            databaseDeleteCallBack.deleteFinish();
        }
    }
}
