/*
 * Keeps heart-rate readings in local storage through one HeartRateDAL, in the same way as the
 * blood-pressure model. Saves and the latest and not-synced lookups delegate directly to the DAL.
 * Today's readings come from loading all rows and keeping those inside today's start and end
 * times.
 */
package com.lanriren.band.ui.model.impl;

import com.lanriren.band.bean.HeartRate;
import com.lanriren.band.db.sqlitedal.HeartRateDAL;
import com.lanriren.band.ui.model.HeartRateModel;
import com.lanriren.band.utils.DateUtils;

import java.util.ArrayList;
import java.util.List;

public class HeartRateModelImpl implements HeartRateModel {

    private HeartRateDAL mHeartRateDAL = null;

    public HeartRateModelImpl() {
        mHeartRateDAL = new HeartRateDAL();
    }

    @Override
    public void saveHeartRate(HeartRate heartRate) {
        mHeartRateDAL.insertOrUpdate(heartRate);
    }

    @Override
    public void saveHeartRateAll(List<HeartRate> datas) {
        mHeartRateDAL.insertOrUpdateAll(datas);
    }

    @Override
    public HeartRate loadLatestMeasureFormDb() {

        return mHeartRateDAL.queryLatest();
    }

    @Override
    public List<HeartRate> loadTodayHeartRateFormDb() {
        List<HeartRate> datas = mHeartRateDAL.queryAll();
        // Null or empty input is handed back as is, so a caller may receive null; otherwise a
        // fresh filtered list is built.
        if (datas == null || datas.size() == 0) {
            return datas;
        }
        //只显示今天时间段的心率值
        long startTime = DateUtils.getStartTimeOfDaysAgo(0);
        long endTime = DateUtils.getEndTimeOfDaysAgo(0);

        List<HeartRate> resList = new ArrayList<>();
        for (HeartRate hr : datas) {
            long time = hr.getTime();
            // Inclusive on both ends: a reading timed exactly at the day's start or end time is
            // included.
            if (time >= startTime && time <= endTime) {
                resList.add(hr);
            }
        }
        return resList;
    }

    @Override
    public List<HeartRate> loadNotSynced() {
        // The false argument selects the DAL's not-synced rows, which are returned without further
        // filtering.
        return mHeartRateDAL.query(false);
    }

}
