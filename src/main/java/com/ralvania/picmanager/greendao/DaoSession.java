/*
 * Wires the single MatchedFileDao into a greenDAO session. The constructor clones the DAO's config
 * so this session gets its own identity scope of the requested type, builds the DAO on it and
 * registers it for MatchedFile. clear empties that identity scope.
 */
package com.ralvania.picmanager.greendao;

import com.ralvania.picmanager.bean.MatchedFile;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

public class DaoSession extends AbstractDaoSession {

    private final DaoConfig matchedFileDaoConfig;

    private final MatchedFileDao matchedFileDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        matchedFileDaoConfig = daoConfigMap.get(MatchedFileDao.class).clone();
        matchedFileDaoConfig.initIdentityScope(type);

        matchedFileDao = new MatchedFileDao(matchedFileDaoConfig, this);
        registerDao(MatchedFile.class, matchedFileDao);
    }

    public void clear() {
        matchedFileDaoConfig.clearIdentityScope();
    }

    public MatchedFileDao getMatchedFileDao() {
        return matchedFileDao;
    }

}
