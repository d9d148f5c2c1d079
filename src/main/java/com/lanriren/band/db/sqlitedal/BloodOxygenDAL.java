/*
 * Wraps the blood oxygen DAO from the shared session with upsert, delete and query helpers keyed
 * on each record's time value. insertOrUpdate looks for a row with the same time. It either
 * updates that row under its stored id or inserts a new row under the id that getAvailableId works
 * out. List queries return rows newest first by time, and getAvgoxygen averages the value field
 * over every row.
 */
package com.lanriren.band.db.sqlitedal;

import android.database.sqlite.SQLiteDatabase;

import com.lanriren.band.bean.BloodOxygen;
import com.lanriren.band.bean.dao.BloodOxygenDao;
import com.lanriren.band.db.BaseSQLiteDAL;

import de.greenrobot.dao.query.QueryBuilder;

import java.util.List;

public class BloodOxygenDAL extends BaseSQLiteDAL {

    private BloodOxygenDao bloodOxygenDao = null;

    /**
     * Requires BaseSQLiteDAL.initDatabase to have run first; otherwise mDaoSession is null and
     * construction throws NullPointerException.
     */
    public BloodOxygenDAL(){
        if (bloodOxygenDao == null) {
            bloodOxygenDao = mDaoSession.getBloodOxygenDao();
        }
    }

    @Override
    public void OnCreate(SQLiteDatabase db) {
        bloodOxygenDao = mDaoSession.getBloodOxygenDao();
    }

    @Override
    public void OnUpgrade(SQLiteDatabase db) {

    }

    /**
     * A null or empty list does nothing; otherwise each entity goes through insertOrUpdate in
     * turn, each with its own lookup.
     */
    public void insertOrUpdateAll(List<BloodOxygen> list) {
        if (list == null || list.size() == 0) {
            return;
        }
        for (BloodOxygen entity : list) {
            insertOrUpdate(entity);
        }
    }

    /**
     * Synchronized on this instance, so the time lookup and the write it picks do not interleave
     * with another call on the same DAL. A second reading with an existing time overwrites that
     * row instead of adding one.
     */
    public synchronized void insertOrUpdate(BloodOxygen entity) {
        BloodOxygen hr = query(entity.getTime());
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
     * Always replaces the entity's id with getAvailableId() before inserting, discarding any id
     * the caller set.
     */
    public long insert(BloodOxygen entity) {
        entity.setId(getAvailableId());
        return bloodOxygenDao.insert(entity);
    }

    public void update(BloodOxygen entity) {
        bloodOxygenDao.update(entity);
    }

    public void delete(BloodOxygen entity) {
        bloodOxygenDao.delete(entity);
    }

    public void deleteAll() {
        bloodOxygenDao.deleteAll();
    }

    /**
     * Matches time exactly and returns the first row found, or null when none matches.
     */
    public BloodOxygen query(long time) {
        QueryBuilder<BloodOxygen> qb = bloodOxygenDao.queryBuilder().where(BloodOxygenDao.Properties.Time.eq(time));
        List<BloodOxygen> list = qb.list();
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
    public List<BloodOxygen> query(boolean isSync) {
        QueryBuilder<BloodOxygen> mQueryBuilder = bloodOxygenDao.queryBuilder()
                .where(BloodOxygenDao.Properties.IsSync.eq(isSync))
                .orderDesc(BloodOxygenDao.Properties.Time);

        List<BloodOxygen> list = mQueryBuilder.list();

        return list;
    }

    /**
     * Loads every row and returns the first, which is the one with the greatest time; returns null
     * on an empty table.
     */
    public BloodOxygen queryLatest() {
        List<BloodOxygen> list = queryAll();
        if (list == null || list.size() == 0) {
            return null;
        } else {
            return list.get(0);
        }
    }

    public List<BloodOxygen> queryAll() {
        return bloodOxygenDao.queryBuilder().orderDesc(BloodOxygenDao.Properties.Time).list();
    }

    /**
     * @param startSecond 开始时间
     * @param endSecond   结束时间
     * @return 介于这两个时间内的氧气含量
     */
    public List<BloodOxygen> query(long startSecond, long endSecond) {
        // between includes both ends, so rows at exactly startSecond or endSecond are returned.
        QueryBuilder<BloodOxygen> mQueryBuilder = bloodOxygenDao.queryBuilder();

        List<BloodOxygen> list = mQueryBuilder.where(BloodOxygenDao.Properties.Time.between(startSecond, endSecond)).orderDesc(BloodOxygenDao.Properties.Time).list();
        return list;
    }

    public int getCount() {
        List<BloodOxygen> list = queryAll();
        return list == null ? 0 : list.size();
    }

    /**
     * 获取下一个可用的id值
     *
     * @return 返回提供的下一个可用的id值
     */
    public long getAvailableId() {
        // Next id is the largest stored id plus one; for example, ids 1, 2 and 5 give 6, and an
        // empty table gives 1.
        QueryBuilder<BloodOxygen> mQueryBuilder = bloodOxygenDao.queryBuilder()
                .orderDesc(BloodOxygenDao.Properties.Id);

        List<BloodOxygen> list = mQueryBuilder.list();

        if (list == null || list.size() == 0) {
            return 1;
        } else {
            return list.get(0).getId() + 1;
        }
    }
    /**
     * Sums value into an int and divides by the row count with integer division, so 97 and 98 give
     * 195 / 2 = 97; an empty table returns 0 before dividing.
     */
    public int getAvgoxygen(){
        int avgoxygen=0;
        List<BloodOxygen> mBloodOxygenList=null;
        if(getCount()!=0)
        {
            mBloodOxygenList=queryAll();
        }
        else{
            return 0;
        }

        for(BloodOxygen m: mBloodOxygenList){
            avgoxygen+=m.getValue();
        }
        avgoxygen/=getCount();

        return avgoxygen;
    }
}
