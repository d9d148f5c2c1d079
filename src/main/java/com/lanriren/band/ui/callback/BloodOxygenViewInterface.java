/*
 * View callbacks for blood-oxygen measurement: start, stop, a live value, and a list of readings.
 */
package com.lanriren.band.ui.callback;

import com.lanriren.band.bean.BloodOxygen;

import java.util.List;

public interface BloodOxygenViewInterface  extends BaseViewInterface {

    /**
     * Adds measuring callbacks to the loading pair from BaseViewInterface.
     */
    void onStartMeasure();

    void onStopMeasure();

    void onShowRealtimeValue(int value);

    /**
     * isFirst marks an initial load; isMeasure marks results that follow a measurement.
     */
    void onShowUI(List<BloodOxygen> list, boolean isFirst, boolean isMeasure);

}
