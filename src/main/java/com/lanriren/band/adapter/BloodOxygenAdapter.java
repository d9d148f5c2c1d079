/*
 * Shows blood-oxygen records in the shared record row. The value is rounded to a whole percent, so
 * 97.6 shows as "98%".
 */
package com.lanriren.band.adapter;

import android.content.Context;

import com.lanriren.band.bean.BloodOxygen;

/**
 * 血氧记录列表：时间和血氧饱和度（%）
 */
public class BloodOxygenAdapter extends RecordAdapter<BloodOxygen> {

    public BloodOxygenAdapter(Context context) {
        super(context);
    }

    @Override
    long getTime(BloodOxygen item) {
        return item.getTime();
    }

    @Override
    String getValueText(BloodOxygen item) {
        return Math.round(item.getValue()) + "%";
    }
}
