/*
 * Measurement start, stop and live-value callbacks, without the loading pair or list display.
 */
package com.lanriren.band.ui.callback;

public interface HealthBloodPressureInterface {

    void onStartMeasure();

    void onStopMeasure();

    void onShowRealtimeValue(int value);
}
