/*
 * Implements the blood-oxygen model by passing each call to one BloodOxygenDAL that the
 * constructor creates. Only the today query adds logic: it fetches every row and then filters them
 * in memory by timestamp.
 */
package com.lanriren.band.ui.model;

import com.lanriren.band.bean.BloodOxygen;
import com.lanriren.band.db.sqlitedal.BloodOxygenDAL;
import com.lanriren.band.utils.DateUtils;

import java.util.ArrayList;
import java.util.List;

public class BloodOxygenModelImpl implements BloodOxygenModel {
    private BloodOxygenDAL bloodOxygenDAL = null;
    public BloodOxygenModelImpl() {
        bloodOxygenDAL = new BloodOxygenDAL();
    }
    @Override
    public void saveBloodOxygen(BloodOxygen bloodOxygen) {
        bloodOxygenDAL.insertOrUpdate(bloodOxygen);
    }
    @Override
    public void saveBloodOxygenAll(List<BloodOxygen> list) {
        bloodOxygenDAL.insertOrUpdateAll(list);
    }
    @Override
    public BloodOxygen loadLatestMeasureFormDb() {
        return bloodOxygenDAL.queryLatest();
    }
    @Override
    public List<BloodOxygen> loadTodayBloodOxygenFormDb() {
        List<BloodOxygen> list = bloodOxygenDAL.queryAll();
        // A null or empty result is handed back unchanged, so callers can receive null here
        // instead of an empty list.
        if (list == null||list.size()==0) return list;
        long start = DateUtils.getStartTimeOfDaysAgo(0);
        long end = DateUtils.getEndTimeOfDaysAgo(0);
        List<BloodOxygen> todayList = new ArrayList<>();
        for (BloodOxygen bloodOxygen : list) {
            long time = bloodOxygen.getTime();
            // Both bounds are inclusive, and day offset 0 gives the start and end of the current
            // day as DateUtils computes them.
            if (time>=start && time<=end){
                todayList.add(bloodOxygen);
            }
        }
        return todayList;
    }
    @Override
    public List<BloodOxygen> loadNotSynced() {
        return bloodOxygenDAL.query(false);
    }
}
