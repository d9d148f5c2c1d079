/*
 * View callbacks for fatigue measurement: start, stop, a live value, and a list of readings.
 */
package com.lanriren.band.ui.callback;

import com.lanriren.band.bean.Fatigue;

import java.util.List;

public interface FatigueViewInterface  extends BaseViewInterface {

    void onStartMeasure();

    void onStopMeasure();

    void onShowRealtimeValue(int value);

    /**
     * isFirst marks an initial load; isMeasure marks results that follow a measurement.
     */
    void onShowUI(List<Fatigue> list, boolean isFirst, boolean isMeasure);

}
