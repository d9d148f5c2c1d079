/*
 * Wraps the heart rate DAO from the shared session with helpers that upsert, delete and query
 * records keyed on their time value. insertOrUpdate finds an existing row by exact time to update
 * in place, or inserts with the next id from getAvailableId. Every list query orders by time,
 * newest first. getAvgHr gives the truncated mean of the value field over all rows.
 */
package com.lanriren.band.db.sqlitedal;

import android.database.sqlite.SQLiteDatabase;

import com.lanriren.band.bean.HeartRate;
import com.lanriren.band.bean.dao.HeartRateDao;
import com.lanriren.band.db.BaseSQLiteDAL;

import de.greenrobot.dao.query.QueryBuilder;

import java.util.List;

public class HeartRateDAL extends BaseSQLiteDAL {

    private HeartRateDao mHeartRateDao = null;

    /**
     * Fails with NullPointerException unless BaseSQLiteDAL.initDatabase has already created the
     * shared session.
     */
    public HeartRateDAL() {
        if (mHeartRateDao == null) {
            mHeartRateDao = mDaoSession.getHeartRateDao();
        }
    }

    @Override
    public void OnCreate(SQLiteDatabase db) {
        mHeartRateDao = mDaoSession.getHeartRateDao();
    }

    @Override
    public void OnUpgrade(SQLiteDatabase db) {

    }

    /**
     * Null or empty lists are ignored; each entity is upserted with its own lookup and write.
     */
    public void insertOrUpdateAll(List<HeartRate> list) {
        if (list == null || list.size() == 0) {
            return;
        }
        for (HeartRate entity : list) {
            insertOrUpdate(entity);
        }
    }

    /**
     * Synchronized on this object for lookup plus write. Two readings with the same time leave one
     * row holding the later values.
     */
    public synchronized void insertOrUpdate(HeartRate entity) {
        HeartRate hr = query(entity.getTime());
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
     * The entity's id is always set from getAvailableId() just before the insert.
     */
    public long insert(HeartRate entity) {
        entity.setId(getAvailableId());
        return mHeartRateDao.insert(entity);
    }

    public void update(HeartRate entity) {
        mHeartRateDao.update(entity);
    }

    public void delete(HeartRate entity) {
        mHeartRateDao.delete(entity);
    }

    public void deleteAll() {
        mHeartRateDao.deleteAll();
    }

    /**
     * Exact time match; the first row returned wins, and null means no row has that time.
     */
    public HeartRate query(long time) {
        QueryBuilder<HeartRate> qb = mHeartRateDao.queryBuilder().where(HeartRateDao.Properties.Time.eq(time));
        List<HeartRate> list = qb.list();
        if (list == null || list.size() == 0) {
            return null;
        } else {
            return list.get(0);
        }
    }

    /**
     * Filters on the sync flag and sorts newest first, so callers get unsynced or synced readings
     * latest first.
     */
    public List<HeartRate> query(boolean isSync) {
        QueryBuilder<HeartRate> mQueryBuilder = mHeartRateDao.queryBuilder().where(HeartRateDao.Properties.IsSync.eq(isSync)).orderDesc(HeartRateDao.Properties.Time);
        List<HeartRate> list = mQueryBuilder.list();
        return list;
    }

    public HeartRate queryLatest() {
        List<HeartRate> list = queryAll();
        if (list == null || list.size() == 0) {
            return null;
        } else {
            return list.get(0);
        }
    }

    public List<HeartRate> queryAll() {
        return mHeartRateDao.queryBuilder().orderDesc(HeartRateDao.Properties.Time).list();
    }

    /**
     * @param startSecond 开始时间
     * @param endSecond   结束时间
     * @return 介于这两个时间内的心率
     */
    public List<HeartRate> query(long startSecond, long endSecond) {

        // Time range includes both endpoints; results are newest first.
        QueryBuilder<HeartRate> mQueryBuilder = mHeartRateDao.queryBuilder();
        List<HeartRate> list = mQueryBuilder.where(HeartRateDao.Properties.Time.between(startSecond, endSecond)).orderDesc(HeartRateDao.Properties.Time).list();

        return list;
    }

    public int getCount() {
        List<HeartRate> list = queryAll();
        return list == null ? 0 : list.size();
    }

    /**
     * 获取下一个可用的id值
     *
     * @return 返回提供的下一个可用的id值
     */
    public long getAvailableId() {
        // One more than the highest id, e.g. ids 2 and 6 give 7; an empty table starts at 1.
        QueryBuilder<HeartRate> mQueryBuilder = mHeartRateDao.queryBuilder().orderDesc(HeartRateDao.Properties.Id);
        List<HeartRate> list = mQueryBuilder.list();
        if (list == null || list.size() == 0) {
            return 1;
        } else {
            return list.get(0).getId() + 1;
        }
    }

    /**
     * Integer mean with the fraction dropped: 70, 71 and 73 give 214 / 3 = 71; an empty table
     * returns 0.
     */
    public int getAvgHr() {
        int avghr = 0;
        List<HeartRate> mHeartRateList = null;
        if (getCount() != 0) {
            mHeartRateList = queryAll();
        } else {
            return 0;
        }

        for (HeartRate m : mHeartRateList) {
            avghr += m.getValue();
        }
        avghr /= getCount();

        return avghr;
    }
}
