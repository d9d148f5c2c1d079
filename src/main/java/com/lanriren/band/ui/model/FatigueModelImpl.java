/*
 * Implements the fatigue model by passing each call to one FatigueDAL that the constructor
 * creates. Today's records are found by loading every row and keeping those whose time falls
 * within today.
 */
package com.lanriren.band.ui.model;

import com.lanriren.band.bean.Fatigue;
import com.lanriren.band.db.sqlitedal.FatigueDAL;
import com.lanriren.band.utils.DateUtils;

import java.util.ArrayList;
import java.util.List;

public class FatigueModelImpl implements FatigueModel{
    private FatigueDAL mFatigueDAL = null;
    public FatigueModelImpl() {
        mFatigueDAL = new FatigueDAL();
    }
    @Override
    public void saveFatigue(Fatigue fatigue) {
        mFatigueDAL.insertOrUpdate(fatigue);
    }

    @Override
    public void saveFatigueAll(List<Fatigue> list) {
        mFatigueDAL.insertOrUpdateAll(list);
    }

    @Override
    public Fatigue loadLatestMeasureFormDb() {
        return mFatigueDAL.queryLatest();
    }

    @Override
    public List<Fatigue> loadTodayFatigueFormDb() {
        List<Fatigue> list = mFatigueDAL.queryAll();
        // A null or empty query result is returned as is, so a null list can reach the caller.
        if (list == null||list.size()==0) return list;
        long start = DateUtils.getStartTimeOfDaysAgo(0);
        long end = DateUtils.getEndTimeOfDaysAgo(0);
        List<Fatigue> todayList = new ArrayList<>();
        for (Fatigue fatigue : list) {
            long time = fatigue.getTime();
            // Both ends are inclusive, so a record stamped exactly at the day's start or end time
            // is kept.
            if (time>=start  && time<=end){
                todayList.add(fatigue);
            }
        }
        return todayList;
    }

    @Override
    public List<Fatigue> loadNotSynced() {
        return mFatigueDAL.query(false);
    }
}
