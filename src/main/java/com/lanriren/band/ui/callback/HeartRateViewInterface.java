/*
 * View callbacks for heart-rate measurement: start, stop, a live value, and a list of readings.
 */
package com.lanriren.band.ui.callback;

import com.lanriren.band.bean.HeartRate;

import java.util.List;

public interface HeartRateViewInterface  extends BaseViewInterface {

    void onStartMeasure();

    void onStopMeasure();

    void onShowRealtimeValue(int value);

    /**
     * isFirst marks an initial load; isMeasure marks results that follow a measurement.
     */
    void onShowUI(List<HeartRate> list, boolean isFirst, boolean isMeasure);

}
