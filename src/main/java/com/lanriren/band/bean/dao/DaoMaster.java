/*
 * Ties the seven generated DAOs to one SQLite database. The static helpers create or drop all
 * their tables. The constructor registers each DAO class so that its configuration lands in
 * daoConfigMap. newSession passes that map to a DaoSession, through which the DAOs are used. A new
 * DAO must be added to all three lists, or its table or its session access goes missing.
 */
package com.lanriren.band.bean.dao;

import android.database.sqlite.SQLiteDatabase;

import de.greenrobot.dao.AbstractDaoMaster;
import de.greenrobot.dao.identityscope.IdentityScopeType;

/** 
 * Master of DAO (schema version 1): knows all DAOs.
*/
public class DaoMaster extends AbstractDaoMaster {
    public static final int SCHEMA_VERSION = 1;

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true, tables that already exist are kept along with their rows.
        // SQLiteHelper.onCreate passes true.
        HeartRateDao.createTable(db, ifNotExists);
        BloodPressureDao.createTable(db, ifNotExists);
        BloodOxygenDao.createTable(db, ifNotExists);
        FatigueDao.createTable(db, ifNotExists);
        StepDetailsDao.createTable(db, ifNotExists);
        StepTotalDao.createTable(db, ifNotExists);
        SleepDetailsDao.createTable(db, ifNotExists);
    }
    
    /** Drops underlying database table using DAOs. */
    public static void dropAllTables(SQLiteDatabase db, boolean ifExists) {
        HeartRateDao.dropTable(db, ifExists);
        BloodPressureDao.dropTable(db, ifExists);
        BloodOxygenDao.dropTable(db, ifExists);
        FatigueDao.dropTable(db, ifExists);
        StepDetailsDao.dropTable(db, ifExists);
        StepTotalDao.dropTable(db, ifExists);
        SleepDetailsDao.dropTable(db, ifExists);
    }

    public DaoMaster(SQLiteDatabase db) {
        super(db, SCHEMA_VERSION);
        // Registration builds the DaoConfig for each class from its Properties and TABLENAME.
        // newSession can only offer DAOs registered here.
        registerDaoClass(HeartRateDao.class);
        registerDaoClass(BloodPressureDao.class);
        registerDaoClass(BloodOxygenDao.class);
        registerDaoClass(FatigueDao.class);
        registerDaoClass(StepDetailsDao.class);
        registerDaoClass(StepTotalDao.class);
        registerDaoClass(SleepDetailsDao.class);
    }
    
    public DaoSession newSession() {
        // Session scope makes the session hand back the same object for the same key for as long
        // as the session lives.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }
    
    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }
    
}
