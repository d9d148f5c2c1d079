/*
 * Builds one greenDAO session over an open SQLiteDatabase with a DAO for each of seven record
 * types: heart rate, blood pressure, blood oxygen, fatigue, step details, step totals and sleep
 * details. The constructor takes each DAO's config from the map, clones it and gives the copy an
 * identity scope of the requested type. It then builds each DAO over its copy with this session as
 * owner and registers it under its entity class. Callers reach each table through a getter, and
 * clear() drops every cached entity at once.
 */
package com.lanriren.band.bean.dao;

import android.database.sqlite.SQLiteDatabase;

import com.lanriren.band.bean.BloodOxygen;
import com.lanriren.band.bean.BloodPressure;
import com.lanriren.band.bean.Fatigue;
import com.lanriren.band.bean.HeartRate;
import com.lanriren.band.bean.SleepDetails;
import com.lanriren.band.bean.StepDetails;
import com.lanriren.band.bean.StepTotal;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Map;

public class DaoSession extends AbstractDaoSession {

    /**
     * clear() reaches the identity scopes through these fields, so each must stay the same object
     * its DAO below was built with.
     */
    private final DaoConfig heartRateDaoConfig;
    private final DaoConfig bloodPressureDaoConfig;
    private final DaoConfig bloodOxygenDaoConfig;
    private final DaoConfig fatigueDaoConfig;
    private final DaoConfig stepDetailsDaoConfig;
    private final DaoConfig stepTotalDaoConfig;
    private final DaoConfig sleepDetailsDaoConfig;

    private final HeartRateDao heartRateDao;
    private final BloodPressureDao bloodPressureDao;
    private final BloodOxygenDao bloodOxygenDao;
    private final FatigueDao fatigueDao;
    private final StepDetailsDao stepDetailsDao;
    private final StepTotalDao stepTotalDao;
    private final SleepDetailsDao sleepDetailsDao;

    public DaoSession(SQLiteDatabase db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Cloning keeps the identity scope set up on the next line private to this session. If
        // daoConfigMap lacks HeartRateDao.class, get() returns null and this line throws
        // NullPointerException.
        heartRateDaoConfig = daoConfigMap.get(HeartRateDao.class).clone();
        heartRateDaoConfig.initIdentityScope(type);

        bloodPressureDaoConfig = daoConfigMap.get(BloodPressureDao.class).clone();
        bloodPressureDaoConfig.initIdentityScope(type);

        bloodOxygenDaoConfig = daoConfigMap.get(BloodOxygenDao.class).clone();
        bloodOxygenDaoConfig.initIdentityScope(type);

        fatigueDaoConfig = daoConfigMap.get(FatigueDao.class).clone();
        fatigueDaoConfig.initIdentityScope(type);

        stepDetailsDaoConfig = daoConfigMap.get(StepDetailsDao.class).clone();
        stepDetailsDaoConfig.initIdentityScope(type);

        stepTotalDaoConfig = daoConfigMap.get(StepTotalDao.class).clone();
        stepTotalDaoConfig.initIdentityScope(type);

        sleepDetailsDaoConfig = daoConfigMap.get(SleepDetailsDao.class).clone();
        sleepDetailsDaoConfig.initIdentityScope(type);

        // DAOs are built only after every config has its identity scope, because each DAO takes
        // its scope from the config it is given.
        heartRateDao = new HeartRateDao(heartRateDaoConfig, this);
        bloodPressureDao = new BloodPressureDao(bloodPressureDaoConfig, this);
        bloodOxygenDao = new BloodOxygenDao(bloodOxygenDaoConfig, this);
        fatigueDao = new FatigueDao(fatigueDaoConfig, this);
        stepDetailsDao = new StepDetailsDao(stepDetailsDaoConfig, this);
        stepTotalDao = new StepTotalDao(stepTotalDaoConfig, this);
        sleepDetailsDao = new SleepDetailsDao(sleepDetailsDaoConfig, this);

        // Registration maps each entity class to its DAO, so the base session's entity-based
        // insert, update and delete calls find the right table.
        registerDao(HeartRate.class, heartRateDao);
        registerDao(BloodPressure.class, bloodPressureDao);
        registerDao(BloodOxygen.class, bloodOxygenDao);
        registerDao(Fatigue.class, fatigueDao);
        registerDao(StepDetails.class, stepDetailsDao);
        registerDao(StepTotal.class, stepTotalDao);
        registerDao(SleepDetails.class, sleepDetailsDao);
    }

    /**
     * Empties all seven identity scopes, so later loads read from the database instead of
     * returning cached objects; rows on disk are not touched.
     */
    public void clear() {
        heartRateDaoConfig.getIdentityScope().clear();
        bloodPressureDaoConfig.getIdentityScope().clear();
        bloodOxygenDaoConfig.getIdentityScope().clear();
        fatigueDaoConfig.getIdentityScope().clear();
        stepDetailsDaoConfig.getIdentityScope().clear();
        stepTotalDaoConfig.getIdentityScope().clear();
        sleepDetailsDaoConfig.getIdentityScope().clear();
    }

    /**
     * Each getter returns the single DAO made in the constructor, the same instance on every call.
     */
    public HeartRateDao getHeartRateDao() {
        return heartRateDao;
    }

    public BloodPressureDao getBloodPressureDao() {
        return bloodPressureDao;
    }

    public BloodOxygenDao getBloodOxygenDao() {
        return bloodOxygenDao;
    }

    public FatigueDao getFatigueDao() {
        return fatigueDao;
    }

    public StepDetailsDao getStepDetailsDao() {
        return stepDetailsDao;
    }

    public StepTotalDao getStepTotalDao() {
        return stepTotalDao;
    }

    public SleepDetailsDao getSleepDetailsDao() {
        return sleepDetailsDao;
    }

}
