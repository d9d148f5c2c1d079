/*
 * Fills the shared record row for blood-pressure entries and rounds each pressure separately with
 * Math.round; if the values carry fractions, 120.6 and 79.5 show as "121/80", followed by the
 * localized mmHg unit.
 */
package com.lanriren.band.adapter;

import android.content.Context;

import com.lanriren.band.R;
import com.lanriren.band.bean.BloodPressure;

/**
 * 血压记录列表：时间和收缩压/舒张压（mmHg）
 */
public class BloodPressureAdapter extends RecordAdapter<BloodPressure> {

    public BloodPressureAdapter(Context context) {
        super(context);
    }

    @Override
    long getTime(BloodPressure item) {
        return item.getTime();
    }

    @Override
    String getValueText(BloodPressure item) {
        return Math.round(item.getSbp()) + "/" + Math.round(item.getDbp()) + " "
                + mContext.getString(R.string.view_unit_mmhg);
    }
}
