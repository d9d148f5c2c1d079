/*
 * Ties the step, sleep and sumstep DAOs to one greenDAO session. The constructor copies each DAO's
 * config from the shared map, gives the copy an identity scope of the requested type, builds the
 * DAO on it and registers the DAO under its entity class, so generic session calls find it.
 * clear() empties those per-session caches.
 */
package com.lanriren.band.sqlite;

import android.database.sqlite.SQLiteDatabase;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Map;

public class DaoSession extends AbstractDaoSession {

    private final StepDao stepDao;

    private final SleepDao sleepDao;

    private final SumstepDao sumstepDao;

    private final DaoConfig stepDaoConfig;

    private final DaoConfig sleepDaoConfig;

    private final DaoConfig sumstepDaoConfig;


    public DaoSession(SQLiteDatabase db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {

        super(db);
        // Cloning keeps this session's identity scope apart from the map's configs and from any
        // other session built from the same map.
        stepDaoConfig = daoConfigMap.get(StepDao.class).clone();
        stepDaoConfig.initIdentityScope(type);
        sleepDaoConfig = daoConfigMap.get(SleepDao.class).clone();
        sleepDaoConfig.initIdentityScope(type);
        sumstepDaoConfig = daoConfigMap.get(SumstepDao.class).clone();
        sumstepDaoConfig.initIdentityScope(type);
        // 构造对象
        stepDao = new StepDao(stepDaoConfig, this);
        sleepDao = new SleepDao(sleepDaoConfig, this);
        sumstepDao = new SumstepDao(sumstepDaoConfig, this);
        // 关联

        registerDao(Step.class, stepDao);
        registerDao(Sleep.class, sleepDao);
        registerDao(Sumstep.class, sumstepDao);
    }

    /**
     * Drops only cached entity instances; database rows stay untouched, and later loads read them
     * again.
     */
    public void clear() {
        stepDaoConfig.getIdentityScope().clear();
        sleepDaoConfig.getIdentityScope().clear();
        sumstepDaoConfig.getIdentityScope().clear();

    }

    public StepDao getStepDao() {
        return stepDao;
    }

    public SleepDao getSleepDao() {
        return sleepDao;
    }

    public SumstepDao getSumstepDao() {
        return sumstepDao;
    }

}
