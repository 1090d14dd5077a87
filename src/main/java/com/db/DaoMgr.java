package com.db;

import android.content.Context;

import com.db.gen.DaoMaster;
import com.db.gen.DaoSession;

/**
 * Holds the session of the download database. init must run in Application.onCreate before
 * getInstance is used.
 */
public class DaoMgr {
    private static final String DB_NAME = "tasks.db";

    private static DaoMgr sInstance;

    private final DaoSession mDaoSession;

    public static void init(Context context) {
        sInstance = new DaoMgr(context.getApplicationContext());
    }

    public static DaoMgr getInstance() {
        return sInstance;
    }

    private DaoMgr(Context context) {
        DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(context, DB_NAME, null);
        mDaoSession = new DaoMaster(helper.getWritableDb()).newSession();
    }

    public DaoSession getDaoSession() {
        return mDaoSession;
    }
}
