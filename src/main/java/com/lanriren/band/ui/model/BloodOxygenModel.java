/*
 * Declares storing blood-oxygen readings one at a time or in batches, and reading back the latest,
 * today's or unsynced ones.
 */
package com.lanriren.band.ui.model;

import com.lanriren.band.bean.BloodOxygen;

import java.util.List;

public interface BloodOxygenModel {
    void saveBloodOxygen(BloodOxygen bloodOxygen);

    void saveBloodOxygenAll(List<BloodOxygen> list);

    BloodOxygen loadLatestMeasureFormDb();

    List<BloodOxygen> loadTodayBloodOxygenFormDb();

    List<BloodOxygen> loadNotSynced();
}
