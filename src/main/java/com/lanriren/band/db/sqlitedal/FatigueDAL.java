/*
 * Gives fatigue records an upsert keyed on time, plus deletes and time-ordered queries over the
 * DAO taken from the shared session. A record whose time already exists is updated under the
 * stored id. A new time is inserted under one more than the largest id. getAvgFatigue returns the
 * truncated integer mean of the value field across the whole table.
 */
package com.lanriren.band.db.sqlitedal;

import android.database.sqlite.SQLiteDatabase;

import com.lanriren.band.bean.Fatigue;
import com.lanriren.band.bean.dao.FatigueDao;
import com.lanriren.band.db.BaseSQLiteDAL;

import de.greenrobot.dao.query.QueryBuilder;

import java.util.List;

public class FatigueDAL extends BaseSQLiteDAL {

    private FatigueDao mFatigueDao = null;

    /**
     * mDaoSession must already be set by BaseSQLiteDAL.initDatabase, or this line throws
     * NullPointerException.
     */
    public FatigueDAL() {
        if (mFatigueDao == null) {
            mFatigueDao = mDaoSession.getFatigueDao();
        }
    }

    @Override
    public void OnCreate(SQLiteDatabase db) {
        mFatigueDao = mDaoSession.getFatigueDao();
    }

    @Override
    public void OnUpgrade(SQLiteDatabase db) {

    }

    /**
     * Returns at once for null or empty input; otherwise upserts each entity in list order.
     */
    public void insertOrUpdateAll(List<Fatigue> list) {
        if (list == null || list.size() == 0) {
            return;
        }
        for (Fatigue entity : list) {
            insertOrUpdate(entity);
        }
    }

    /**
     * The lock is this instance, covering the lookup and the chosen write together. An entity with
     * a new time gets the next free id, and one with an existing time takes that row's id.
     */
    public synchronized void insertOrUpdate(Fatigue entity) {
        Fatigue hr = query(entity.getTime());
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
     * Overwrites the entity's id with the next free one on every call, so insert never reuses a
     * caller's id.
     */
    public long insert(Fatigue entity) {
        entity.setId(getAvailableId());
        return mFatigueDao.insert(entity);
    }

    public void update(Fatigue entity) {
        mFatigueDao.update(entity);
    }

    public void delete(Fatigue entity) {
        mFatigueDao.delete(entity);
    }

    public void deleteAll() {
        mFatigueDao.deleteAll();
    }

    /**
     * Returns the first row whose time equals the argument, or null if none does.
     */
    public Fatigue query(long time) {
        QueryBuilder<Fatigue> qb = mFatigueDao.queryBuilder().where(FatigueDao.Properties.Time.eq(time));
        List<Fatigue> list = qb.list();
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
    public List<Fatigue> query(boolean isSync) {
        QueryBuilder<Fatigue> mQueryBuilder = mFatigueDao.queryBuilder()
                .where(FatigueDao.Properties.IsSync.eq(isSync))
                .orderDesc(FatigueDao.Properties.Time);

        List<Fatigue> list = mQueryBuilder.list();

        return list;
    }

    /**
     * Loads all rows newest first and returns the head; null when the table is empty.
     */
    public Fatigue queryLatest() {
        List<Fatigue> list = queryAll();
        if (list == null || list.size() == 0) {
            return null;
        } else {
            return list.get(0);
        }
    }

    public List<Fatigue> queryAll() {
        return mFatigueDao.queryBuilder().orderDesc(FatigueDao.Properties.Time).list();
    }

    /**
     * @param startSecond 开始时间
     * @param endSecond   结束时间
     * @return 介于这两个时间内的疲劳度
     */
    public List<Fatigue> query(long startSecond, long endSecond) {
        // Inclusive range on time, results newest first.
        QueryBuilder<Fatigue> mQueryBuilder = mFatigueDao.queryBuilder();

        List<Fatigue> list = mQueryBuilder.where(FatigueDao.Properties.Time.between(startSecond, endSecond)).orderDesc(FatigueDao.Properties.Time).list();
        return list;
    }

    /**
     * The count comes from the size of a full load of the table.
     */
    public int getCount() {
        List<Fatigue> list = queryAll();
        return list == null ? 0 : list.size();
    }

    /**
     * 获取下一个可用的id值
     *
     * @return 返回下一个可用的id值
     */
    public long getAvailableId() {
        // Largest id plus one: ids 1 to 9 give 10, and no rows give 1.
        QueryBuilder<Fatigue> mQueryBuilder = mFatigueDao.queryBuilder()
                .orderDesc(FatigueDao.Properties.Id);

        List<Fatigue> list = mQueryBuilder.list();

        if (list == null || list.size() == 0) {
            return 1;
        } else {
            return list.get(0).getId() + 1;
        }
    }

    /**
     * Integer sum and integer division by the row count, so 3, 4 and 4 give 11 / 3 = 3; an empty
     * table returns 0 without dividing.
     */
    public int getAvgFatigue() {
        int avgFatigue = 0;
        List<Fatigue> mFatigueList = null;
        if (getCount() != 0) {
            mFatigueList = queryAll();
        } else {
            return 0;
        }

        for (Fatigue m : mFatigueList) {
            avgFatigue += m.getValue();
        }
        avgFatigue /= getCount();

        return avgFatigue;
    }
}
