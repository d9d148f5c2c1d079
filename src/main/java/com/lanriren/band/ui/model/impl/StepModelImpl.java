/*
 * Stores and reads per-day step details through one StepDetailsDAL. It saves single or bulk
 * records and loads all cached rows. It also loads today's row by date, loads the not-synced rows
 * minus today's, and loads the date of the latest record.
 */
package com.lanriren.band.ui.model.impl;

import com.lanriren.band.bean.StepDetails;
import com.lanriren.band.db.sqlitedal.StepDetailsDAL;
import com.lanriren.band.ui.model.StepModel;
import com.lanriren.band.utils.DateUtils;

import java.util.List;

public class StepModelImpl implements StepModel {

    private StepDetailsDAL mStepDetailsDAL = null;

    public StepModelImpl() {
        mStepDetailsDAL = new StepDetailsDAL();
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
    public List<StepDetails> loadSportFormCache() {
        return mStepDetailsDAL.queryAll();
    }

    @Override
    public StepDetails loadTodayStepFromDb() {
        return mStepDetailsDAL.query(DateUtils.getTodayDate());
    }

    @Override
    public List<StepDetails> loadNotSynced() {
        // Only the first row dated today is removed before the loop breaks, and the DAL's list is
        // edited in place.
        List<StepDetails> list = mStepDetailsDAL.query(false);
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).getDate().equals(DateUtils.getTodayDate())) {
                    list.remove(i);
                    break;
                }
            }
        }
        return list;
    }

    @Override
    public String getLatestDate() {
        StepDetails stepDetails = mStepDetailsDAL.queryLatest();
        // Yields an empty string when no latest row exists. Otherwise the date comes from a second
        // queryLatest call, not from the row fetched just above.
        return stepDetails == null ? "" : mStepDetailsDAL.queryLatest().getDate();
    }
}
