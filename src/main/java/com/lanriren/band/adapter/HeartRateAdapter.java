/*
 * Shows heart-rate records in the shared record row. The integer value is followed by a space and
 * the localized beats-per-minute unit, for example 72 and then the unit text.
 */
package com.lanriren.band.adapter;

import android.content.Context;

import com.lanriren.band.R;
import com.lanriren.band.bean.HeartRate;

/**
 * 心率记录列表：时间和心率（次/分）
 */
public class HeartRateAdapter extends RecordAdapter<HeartRate> {

    public HeartRateAdapter(Context context) {
        super(context);
    }

    @Override
    long getTime(HeartRate item) {
        return item.getTime();
    }

    @Override
    String getValueText(HeartRate item) {
        return item.getValue() + " " + mContext.getString(R.string.view_unit_bpm);
    }
}
