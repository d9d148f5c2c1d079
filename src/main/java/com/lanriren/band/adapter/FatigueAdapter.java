/*
 * Shows fatigue records in the shared record row, with the score printed as a bare number and no
 * unit text.
 */
package com.lanriren.band.adapter;

import android.content.Context;

import com.lanriren.band.bean.Fatigue;

/**
 * 疲劳度记录列表：时间和疲劳度分数（1..100）
 */
public class FatigueAdapter extends RecordAdapter<Fatigue> {

    public FatigueAdapter(Context context) {
        super(context);
    }

    @Override
    long getTime(Fatigue item) {
        return item.getTime();
    }

    @Override
    String getValueText(Fatigue item) {
        return String.valueOf(item.getValue());
    }
}
