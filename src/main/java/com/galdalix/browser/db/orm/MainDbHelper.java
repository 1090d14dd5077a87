package com.galdalix.browser.db.orm;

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
    private static MainDbHelper sInstance;
    private Dao<LinkItemEntity, Long> mLinkItemDao;

    private MainDbHelper() {
        super(MyApplication.getContext(), "browser_main.db", null, 1);
    }

    public static synchronized MainDbHelper getInstance() {
        if (sInstance == null) {
            sInstance = new MainDbHelper();
        }
        return sInstance;
    }

    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        try {
            TableUtils.createTable(connectionSource, LinkItemEntity.class);
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
    }

    public synchronized Dao<LinkItemEntity, Long> getLinkItemInfoDao() throws SQLException {
        if (mLinkItemDao == null) {
            mLinkItemDao = getDao(LinkItemEntity.class);
        }
        return mLinkItemDao;
    }
}
