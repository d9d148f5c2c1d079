/*
 * Declares batch saves for four measurement types, namely heart rate, blood pressure, blood oxygen
 * and fatigue, each taking a whole list.
 */
package com.lanriren.band.ui.model;

import com.lanriren.band.bean.BloodOxygen;
import com.lanriren.band.bean.BloodPressure;
import com.lanriren.band.bean.Fatigue;
import com.lanriren.band.bean.HeartRate;

import java.util.List;

public interface HealthMainModel {
    void saveHeartRateAll(List<HeartRate> list);

    void saveBloodPressureAll(List<BloodPressure> list);

    void saveBloodOxygenAll(List<BloodOxygen> list);

    void saveBloodFatigueAll(List<Fatigue> list);

}
