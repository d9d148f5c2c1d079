/*
 * Wraps the blood pressure DAO from the shared session with helpers that treat a record's time as
 * its key. insertOrUpdate reuses the stored id of a row with the same time, or inserts under the
 * largest id plus one. Lists come back newest first by time. getAvgHight and getAvgLow average the
 * systolic and diastolic fields over all stored rows.
 */
package com.lanriren.band.db.sqlitedal;

import android.database.sqlite.SQLiteDatabase;

import com.lanriren.band.bean.BloodPressure;
import com.lanriren.band.bean.dao.BloodPressureDao;
import com.lanriren.band.db.BaseSQLiteDAL;

import de.greenrobot.dao.query.QueryBuilder;

import java.util.List;

public class BloodPressureDAL extends BaseSQLiteDAL {

    private BloodPressureDao mBloodPressureDao = null;

    /**
     * Depends on BaseSQLiteDAL.initDatabase having set mDaoSession; before that, this constructor
     * throws NullPointerException.
     */
    public BloodPressureDAL() {
        if (mBloodPressureDao == null) {
            mBloodPressureDao = mDaoSession.getBloodPressureDao();
        }
    }

    @Override
    public void OnCreate(SQLiteDatabase db) {
        mBloodPressureDao = mDaoSession.getBloodPressureDao();
    }

    @Override
    public void OnUpgrade(SQLiteDatabase db) {

    }

    /**
     * Null or empty input returns at once; each element is upserted separately, so a failure part
     * way leaves earlier elements written.
     */
    public void insertOrUpdateAll(List<BloodPressure> list) {
        if (list == null || list.size() == 0) {
            return;
        }
        for (BloodPressure entity : list) {
            insertOrUpdate(entity);
        }
    }

    /**
     * Synchronized on this DAL, so two upserts through the same instance cannot both miss the time
     * lookup and insert twice. For example, an entity whose time matches the row with id 4 is
     * written back as id 4.
     */
    public synchronized void insertOrUpdate(BloodPressure entity) {
        BloodPressure hr = query(entity.getTime());
        if (hr != null) {
            long id = hr.getId();
            entity.setId(id);
            update(entity);
        } else {
            entity.setId(getAvailableId());
            insert(entity);
        }
    }

    /**
     * The id is always reassigned from getAvailableId() here, so the id set by insertOrUpdate is
     * replaced by the same computed value.
     */
    public long insert(BloodPressure entity) {
        entity.setId(getAvailableId());
        return mBloodPressureDao.insert(entity);
    }

    public void update(BloodPressure entity) {
        mBloodPressureDao.update(entity);
    }

    public void delete(BloodPressure entity) {
        mBloodPressureDao.delete(entity);
    }

    public void deleteAll() {
        mBloodPressureDao.deleteAll();
    }

    /**
     * Exact match on time; returns the first row of the result, or null when there is none.
     */
    public BloodPressure query(long time) {
        QueryBuilder<BloodPressure> qb = mBloodPressureDao.queryBuilder().where(BloodPressureDao.Properties.Time.eq(time));
        List<BloodPressure> list = qb.list();
        if (list == null || list.size() == 0) {
            return null;
        } else {
            return list.get(0);
        }
    }

    /**
     * 按是否同步查询
     *
     * @param isSync 是否同步
     * @return 按时间倒序排列的记录
     */
    public List<BloodPressure> query(boolean isSync) {
        QueryBuilder<BloodPressure> mQueryBuilder = mBloodPressureDao.queryBuilder()
                .where(BloodPressureDao.Properties.IsSync.eq(isSync))
                .orderDesc(BloodPressureDao.Properties.Time);

        List<BloodPressure> list = mQueryBuilder.list();

        return list;
    }

    /**
     * The first row of queryAll is the one with the largest time; null when the table is empty.
     */
    public BloodPressure queryLatest() {
        List<BloodPressure> list = queryAll();
        if (list == null || list.size() == 0) {
            return null;
        } else {
            return list.get(0);
        }
    }

    public List<BloodPressure> queryAll() {
        return mBloodPressureDao.queryBuilder().orderDesc(BloodPressureDao.Properties.Time).list();
    }

    /**
     * @param startSecond 开始时间
     * @param endSecond   结束时间
     * @return 介于这两个时间内的血压
     */
    public List<BloodPressure> query(long startSecond, long endSecond) {
        // Both bounds are inclusive, and results are ordered newest first.
        QueryBuilder<BloodPressure> mQueryBuilder = mBloodPressureDao.queryBuilder();

        List<BloodPressure> list = mQueryBuilder.where(BloodPressureDao.Properties.Time.between(startSecond, endSecond)).orderDesc(BloodPressureDao.Properties.Time).list();
        return list;
    }

    /**
     * Counts by loading every row, then taking the list size.
     */
    public int getCount() {
        List<BloodPressure> list = queryAll();
        return list == null ? 0 : list.size();
    }

    /**
     * 获取下一个可用的id值
     *
     * @return 返回下一个可用的id值
     */
    public long getAvailableId() {
        // Orders ids descending and adds one to the top, so ids 3 and 7 give 8; an empty table
        // gives 1.
        QueryBuilder<BloodPressure> mQueryBuilder = mBloodPressureDao.queryBuilder()
                .orderDesc(BloodPressureDao.Properties.Id);

        List<BloodPressure> list = mQueryBuilder.list();

        if (list == null || list.size() == 0) {
            return 1;
        } else {
            return list.get(0).getId() + 1;
        }
    }


    /**
     * Averages getSbp() over every row with integer division, so 120, 121 and 125 give 366 / 3 =
     * 122; returns 0 when the table is empty.
     */
    public int getAvgHight(){
        int avgSbp=0;
        List<BloodPressure> mBloodPressureList=null;
        if(getCount()!=0)
        {
            mBloodPressureList=queryAll();
        }
        else{
            return 0;
        }

        for(BloodPressure m: mBloodPressureList){
            avgSbp+=m.getSbp();
        }
        avgSbp/=getCount();

        return avgSbp;
    }
    /**
     * Same scheme as getAvgHight on getDbp(); for example, 80 and 85 give 165 / 2 = 82, with the
     * fraction dropped.
     */
    public int getAvgLow(){
        int avgDbp=0;
        List<BloodPressure> mBloodPressureList=null;
        if(getCount()!=0)
        {
            mBloodPressureList=queryAll();
        }
        else{
            return 0;
        }

        for(BloodPressure m: mBloodPressureList){
            avgDbp+=m.getDbp();
        }
        avgDbp/=getCount();

        return avgDbp;
    }
   }
