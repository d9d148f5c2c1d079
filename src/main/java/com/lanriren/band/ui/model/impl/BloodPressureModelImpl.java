/*
 * Keeps blood-pressure readings in local storage through one BloodPressureDAL created in the
 * constructor. Saves pass straight through to insertOrUpdate or insertOrUpdateAll. The latest and
 * not-synced lookups are delegated to the DAL. Today's readings are found by loading every row
 * from queryAll and filtering by timestamp in memory.
 */
package com.lanriren.band.ui.model.impl;

import com.lanriren.band.bean.BloodPressure;
import com.lanriren.band.db.sqlitedal.BloodPressureDAL;
import com.lanriren.band.ui.model.BloodPressureModel;
import com.lanriren.band.utils.DateUtils;

import java.util.ArrayList;
import java.util.List;

public class BloodPressureModelImpl implements BloodPressureModel {

    private BloodPressureDAL mBloodPressureDAL = null;

    public BloodPressureModelImpl() {
        mBloodPressureDAL = new BloodPressureDAL();
    }

    @Override
    public void saveBloodPressure(BloodPressure blood) {
        mBloodPressureDAL.insertOrUpdate(blood);
    }

    @Override
    public void saveBloodPressureAll(List<BloodPressure> datas) {
        mBloodPressureDAL.insertOrUpdateAll(datas);
    }

    @Override
    public BloodPressure loadLatestMeasureFormDb() {
        return mBloodPressureDAL.queryLatest();
    }

    @Override
    public List<BloodPressure> loadTodayBloodPressureFormDb() {
        List<BloodPressure> datas = mBloodPressureDAL.queryAll();
        // A null or empty result is returned unchanged, so callers must handle null here; past
        // this point the result is a new list, empty if nothing matches.
        if (datas == null || datas.size() == 0) {
            return datas;
        }

        //只显示今天时间段的血压值
        long startTime = DateUtils.getStartTimeOfDaysAgo(0);
        long endTime = DateUtils.getEndTimeOfDaysAgo(0);

        List<BloodPressure> resList = new ArrayList<>();
        for (BloodPressure bp : datas) {
            long time = bp.getTime();
            // Both bounds are inclusive, so a reading stamped exactly at the start or end boundary
            // is kept.
            if (time >= startTime && time <= endTime) {
                resList.add(bp);
            }
        }
        return resList;
    }

    @Override
    public List<BloodPressure> loadNotSynced() {
        return mBloodPressureDAL.query(false);
    }

}
