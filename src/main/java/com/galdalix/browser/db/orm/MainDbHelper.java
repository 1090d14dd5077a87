/*
 * Opens browser_main.db through ORMLite and serves the DAO for LinkItemEntity rows (table
 * tb_link). getInstance ties the one helper to the current application context and rebuilds it
 * when that context changes. The DAO is created on first request and then reused by every caller
 * of that helper.
 */
package com.galdalix.browser.db.orm;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.common.tang.MyApplication;
import com.galdalix.browser.db.orm.entity.LinkItemEntity;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

/**
 * ORMLite database of the browser (table tb_link), opened on the application context.
 */
public class MainDbHelper extends OrmLiteSqliteOpenHelper {
    /**
     * The shared helper. It is replaced, not reused, when MyApplication reports a different
     * context.
     */
    private static MainDbHelper sInstance;
    private final Context mContext;
    private Dao<LinkItemEntity, Long> mLinkItemDao;

    /**
     * Private, so every helper comes from getInstance.
     */
    private MainDbHelper(Context context) {
        super(context, "browser_main.db", null, 1);
        mContext = context;
    }

    /** The helper of the running application (a new application gets its own). */
    public static synchronized MainDbHelper getInstance() {
        Context context = MyApplication.getContext();
        // Compares by identity. A new helper is made on the first call and whenever
        // MyApplication.getContext() returns another object.
        if (sInstance == null || sInstance.mContext != context) {
            sInstance = new MainDbHelper(context);
        }
        return sInstance;
    }

    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        try {
            // Builds tb_link from the LinkItemEntity mapping. A SQLException is rethrown
            // unchecked, so opening the database fails instead of continuing without the table.
            TableUtils.createTable(connectionSource, LinkItemEntity.class);
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
    }

    /**
     * Synchronized with a null check, so concurrent first callers get the same DAO instance.
     */
    public synchronized Dao<LinkItemEntity, Long> getLinkItemInfoDao() throws SQLException {
        if (mLinkItemDao == null) {
            mLinkItemDao = getDao(LinkItemEntity.class);
        }
        return mLinkItemDao;
    }
}
