/*
 * Holds one greenDAO setup for Files.db: a DevOpenHelper, a DaoMaster on its writable database,
 * and a DaoSession, all kept in static fields shared by the single instance. getInstance stores
 * the context before touching the holder class, so the first call's context is the one the
 * constructor uses to open the database. closeConnection drops all three, and a later
 * getDaoSession rebuilds them from the last stored context.
 */
package com.ralvania.picmanager.greendao;

import android.content.Context;
import android.util.Log;

import org.greenrobot.greendao.database.Database;

/**
 * 获取对象套路：
 * 首次获取写在DaoManager构造方法内，以下方法皆是调用此对象再经过判断是否需要创建新对象。
 * 在DaoSession中存在一个Dao与bean的映射表，故只需要调用getDaoSession().xxxDao即可得到。
 * */
public class DaoManager {
    private static final String DB_NAME = "Files.db";

    private static volatile DaoMaster mDaoMaster;

    private static volatile DaoSession mDaoSession;

    private static DaoMaster.DevOpenHelper mDevOpenHelper;

    private static Context mContext;

    private static final String TAG = DaoManager.class.getSimpleName();

    private static class singletonHolder {
        private static DaoManager daoManagerInstance = new DaoManager();
    }


    /**
     * The context is stored on every call but is used only when the helper is created, that is, on
     * the first call or after closeConnection.
     */
    static DaoManager getInstance(Context context) {
        mContext = context;
        return singletonHolder.daoManagerInstance;
    }

    private DaoManager() {
        //DevOpenHelper类继承自SQliteOpenHelper类，其在onCreate()方法里自动创建了相关的表
        Log.d("Shao_Test","正在初始化数据库，建表中...");
        mDevOpenHelper = new DaoMaster.DevOpenHelper(mContext, DB_NAME, null);
        getDaoMaster();
        getDaoSession();
    }

    private void getDaoMaster() {
        if (mDaoMaster == null) {
            Log.d("Shao_Test","daoMaster创建中...");
            if (mDevOpenHelper == null) {
                mDevOpenHelper = new DaoMaster.DevOpenHelper(mContext, DB_NAME, null);
            }
            // Getting the writable database opens the file, which lets the helper create the
            // tables on first use.
            mDaoMaster = new DaoMaster(mDevOpenHelper.getWritableDatabase());
        }
    }

    //拿到DaoSession
    DaoSession getDaoSession() {
        //拿到最新的DaoSession
        if (mDaoSession == null) {
            Log.d("Shao_Test","daoSession创建中...");
            getDaoMaster();
            mDaoSession = mDaoMaster.newSession();
        }
        return mDaoSession;
    }
    //拿到Database，可用于操作原生语言操作语句
    Database getSQLiteDataBase() {
        // Returns null after closeConnection until getDaoSession creates a new helper.
        if (mDevOpenHelper != null) {
            return mDevOpenHelper.getWritableDb();
        }
        return null;
    }

    /**
     * 关闭数据库的唯一操作
     * 1、mDaoSession置空
     * 2、mDaoMaster置空
     * 3、mDevOpenHelper置空
     */
    public void closeConnection() {
        if (mDaoSession != null) {
            // clear empties the session's identity scope, dropping cached entity objects before
            // the session is released.
            mDaoSession.clear();
            mDaoSession = null;
        }
        if (mDaoMaster != null) {
            mDaoMaster = null;
        }
        if (mDevOpenHelper != null) {
            mDevOpenHelper.close();
            mDevOpenHelper = null;
        }
    }
}
