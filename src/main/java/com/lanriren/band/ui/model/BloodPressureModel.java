/*
 * Declares how blood-pressure readings are saved singly or in lists and read back as the latest,
 * today's or unsynced records.
 */
package com.lanriren.band.ui.model;

import com.lanriren.band.bean.BloodPressure;

import java.util.List;

public interface BloodPressureModel {

    void saveBloodPressure(BloodPressure bloodPressure);

    void saveBloodPressureAll(List<BloodPressure> list);

    BloodPressure loadLatestMeasureFormDb();

    List<BloodPressure> loadTodayBloodPressureFormDb();

    List<BloodPressure> loadNotSynced();

}
