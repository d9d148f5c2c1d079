/*
 * Bulk-saves heart-rate, blood-pressure, blood-oxygen and fatigue lists for the health screen,
 * each through its own DAL. Each save passes its list straight to that DAL's insertOrUpdateAll.
 * Duplicate, empty and null handling are left entirely to the DAL, and this class offers no reads.
 */
package com.lanriren.band.ui.model.impl;

import com.lanriren.band.bean.BloodOxygen;
import com.lanriren.band.bean.BloodPressure;
import com.lanriren.band.bean.Fatigue;
import com.lanriren.band.bean.HeartRate;
import com.lanriren.band.db.sqlitedal.BloodOxygenDAL;
import com.lanriren.band.db.sqlitedal.BloodPressureDAL;
import com.lanriren.band.db.sqlitedal.FatigueDAL;
import com.lanriren.band.db.sqlitedal.HeartRateDAL;
import com.lanriren.band.ui.model.HealthMainModel;

import java.util.List;

public class HealthMainModelImpl implements HealthMainModel {

    /**
     * One DAL per measurement type, built once in the constructor and reused by every save call on
     * this instance.
     */
    private HeartRateDAL mHeartRateDAL = null;
    private BloodPressureDAL mBloodPressureDAL = null;
    private BloodOxygenDAL mBloodOxygenDAL = null;
    private FatigueDAL mFatigueDAL = null;

    public HealthMainModelImpl() {
        mHeartRateDAL = new HeartRateDAL();
        mBloodPressureDAL = new BloodPressureDAL();
        mBloodOxygenDAL = new BloodOxygenDAL();
        mFatigueDAL = new FatigueDAL();
    }

    @Override
    public void saveHeartRateAll(List<HeartRate> datas) {
        mHeartRateDAL.insertOrUpdateAll(datas);
    }

    @Override
    public void saveBloodPressureAll(List<BloodPressure> datas) {
        mBloodPressureDAL.insertOrUpdateAll(datas);
    }

    @Override
    public void saveBloodOxygenAll(List<BloodOxygen> datas) {
        mBloodOxygenDAL.insertOrUpdateAll(datas);
    }

    /**
     * Fatigue rows go to the fatigue DAL.
     */
    @Override
    public void saveBloodFatigueAll(List<Fatigue> datas) {
        mFatigueDAL.insertOrUpdateAll(datas);
    }
}
