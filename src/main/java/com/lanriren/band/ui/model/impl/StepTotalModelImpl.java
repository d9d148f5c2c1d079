/*
 * Saves and reads daily step totals through one StepTotalDAL. It covers single and bulk saves, the
 * full cached list, and today's total looked up by today's date string from DateUtils.
 */
package com.lanriren.band.ui.model.impl;

import com.lanriren.band.bean.StepTotal;
import com.lanriren.band.db.sqlitedal.StepTotalDAL;
import com.lanriren.band.ui.model.StepTotalModel;
import com.lanriren.band.utils.DateUtils;

import java.util.List;

public class StepTotalModelImpl implements StepTotalModel {

    private StepTotalDAL mStepTotalDAL = null;

    public StepTotalModelImpl() {
        mStepTotalDAL = new StepTotalDAL();
    }

    @Override
    public void saveStepTotalAll(List<StepTotal> list) {
        mStepTotalDAL.insertOrUpdateAll(list);
    }

    @Override
    public void saveStepTotal(StepTotal entity) {
        mStepTotalDAL.insertOrUpdate(entity);
    }

    @Override
    public List<StepTotal> loadStepTotalFormCache() {
        return mStepTotalDAL.queryAll();
    }

    @Override
    public StepTotal loadTodayStepTotalFormDb() {
        // Only the row keyed by today's date is fetched.
        return mStepTotalDAL.query(DateUtils.getTodayDate());
    }
}
