/*
 * Declares saving heart-rate readings singly or in lists, and loading the latest, today's or
 * unsynced records.
 */
package com.lanriren.band.ui.model;

import com.lanriren.band.bean.HeartRate;

import java.util.List;

public interface HeartRateModel {
    void saveHeartRate(HeartRate heartRate);

    void saveHeartRateAll(List<HeartRate> list);

    HeartRate loadLatestMeasureFormDb();

    List<HeartRate> loadTodayHeartRateFormDb();

    List<HeartRate> loadNotSynced();

}
