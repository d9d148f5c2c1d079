/*
 * Serves the main screen by writing step details, step totals, sleep details and heart-rate
 * readings, single or in bulk, each through its own DAL made in the constructor. It also reads
 * back the latest sync date for steps and for sleep. Every method is a one-line pass-through, so
 * ordering, duplicate and empty-input behaviour belong to the DALs.
 */
package com.lanriren.band.ui.model.impl;

import com.lanriren.band.bean.HeartRate;
import com.lanriren.band.bean.SleepDetails;
import com.lanriren.band.bean.StepDetails;
import com.lanriren.band.bean.StepTotal;
import com.lanriren.band.db.sqlitedal.HeartRateDAL;
import com.lanriren.band.db.sqlitedal.SleepDetailsDAL;
import com.lanriren.band.db.sqlitedal.StepDetailsDAL;
import com.lanriren.band.db.sqlitedal.StepTotalDAL;
import com.lanriren.band.ui.model.MainModel;

import java.util.List;

public class MainModelImpl implements MainModel{

    /**
     * Four DALs, one per stored type; the heart-rate one is only used for bulk saves here.
     */
    private StepDetailsDAL mStepDetailsDAL = null;
    private StepTotalDAL mStepTotalDAL = null;
    private SleepDetailsDAL mSleepDetailsDAL = null;
    private HeartRateDAL mHeartRateDAL=null;

    public MainModelImpl() {
        mStepDetailsDAL = new StepDetailsDAL();
        mStepTotalDAL = new StepTotalDAL();
        mSleepDetailsDAL = new SleepDetailsDAL();
        mHeartRateDAL = new HeartRateDAL();
    }

    @Override
    public void saveStepAll(List<StepDetails> stepDetailsList) {
        mStepDetailsDAL.insertOrUpdateAll(stepDetailsList);
    }

    @Override
    public void saveStep(StepDetails stepDetails) {
        mStepDetailsDAL.insertOrUpdate(stepDetails);
    }

    @Override
    public void saveStepTotalAll(List<StepTotal> stepTotalList) {
        mStepTotalDAL.insertOrUpdateAll(stepTotalList);
    }

    @Override
    public void saveStepTotal(StepTotal stepTotal) {
        mStepTotalDAL.insertOrUpdate(stepTotal);
    }

    @Override
    public void saveSleepAll(List<SleepDetails> sleepDetailsList) {
        mSleepDetailsDAL.insertOrUpdateAll(sleepDetailsList);
    }

    @Override
    public void saveSleep(SleepDetails sleepDetails) {
        mSleepDetailsDAL.insertOrUpdate(sleepDetails);
    }

    @Override
    public void saveHeartRateAll(List<HeartRate> datas) {
        mHeartRateDAL.insertOrUpdateAll(datas);
    }

    /**
     * Returns the DAL's string as is; its format and its value when no step rows exist are decided
     * by StepDetailsDAL.
     */
    @Override
    public String getLatestStepSyncDate() {
        return mStepDetailsDAL.queryLatestSyncDate();
    }

    /**
     * Same pass-through for sleep rows; no parsing or defaulting happens here.
     */
    @Override
    public String getLatestSleepSyncDate() {
        return mSleepDetailsDAL.queryLatestSyncDate();
    }
}
