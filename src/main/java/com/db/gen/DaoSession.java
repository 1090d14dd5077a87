/*
 * Gives per-session access to TasksModelDao. The constructor copies the registered config, gives
 * that copy its own identity scope, and registers the DAO for TasksModel entities.
 */
package com.db.gen;

import com.sellevio.core.TasksModel;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

public class DaoSession extends AbstractDaoSession {

    private final DaoConfig tasksModelDaoConfig;

    private final TasksModelDao tasksModelDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Cloned so each session's identity scope stays separate from other sessions built from
        // the same map.
        tasksModelDaoConfig = daoConfigMap.get(TasksModelDao.class).clone();
        tasksModelDaoConfig.initIdentityScope(type);

        tasksModelDao = new TasksModelDao(tasksModelDaoConfig, this);
        registerDao(TasksModel.class, tasksModelDao);
    }

    /**
     * Empties only the cache of loaded entities; rows in the database stay.
     */
    public void clear() {
        tasksModelDaoConfig.clearIdentityScope();
    }

    public TasksModelDao getTasksModelDao() {
        return tasksModelDao;
    }

}
