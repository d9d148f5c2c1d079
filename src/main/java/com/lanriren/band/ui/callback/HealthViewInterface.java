/*
 * View callbacks for a combined health screen: measurement start and stop, a live value, and one
 * list-display method for each reading type.
 */
package com.lanriren.band.ui.callback;

import com.lanriren.band.bean.BloodOxygen;
import com.lanriren.band.bean.BloodPressure;
import com.lanriren.band.bean.Fatigue;
import com.lanriren.band.bean.HeartRate;

import java.util.List;

/**
 * 刷新view
 */
public interface HealthViewInterface  extends BaseViewInterface {

    void onStartMeasure();

    void onStopMeasure();

    void onShowRealtimeValue(int value);

    /**
     * Unlike the single-reading interfaces, these list methods carry no first-load flag.
     */
    void onShowHeartRateUI(List<HeartRate> list, boolean isMeasure);

    void onShowBloodPressureUI(List<BloodPressure> list, boolean isMeasure);

    void onShowFatigueUI(List<Fatigue> list, boolean isMeasure);

    void onShowBloodOxygenUI(List<BloodOxygen> list, boolean isMeasure);
}
