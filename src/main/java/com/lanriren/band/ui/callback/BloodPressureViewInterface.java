/*
 * View callbacks for blood-pressure measurement: start, stop, a live value, and a list of
 * readings.
 */
package com.lanriren.band.ui.callback;

import com.lanriren.band.bean.BloodPressure;

import java.util.List;

public interface BloodPressureViewInterface  extends BaseViewInterface {

    void onStartMeasure();

    void onStopMeasure();

    void onShowRealtimeValue(int value);

    /**
     * isFirst marks an initial load; isMeasure marks results that follow a measurement.
     */
    void onShowUI(List<BloodPressure> list, boolean isFirst, boolean isMeasure);

}
