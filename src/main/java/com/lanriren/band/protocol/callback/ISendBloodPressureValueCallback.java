/*
 * Reports success or failure of sending a blood pressure value, with no data.
 */
package com.lanriren.band.protocol.callback;

public interface ISendBloodPressureValueCallback {
    void onSendBloodPressureValue();

    void onSendBloodPressureValueFailed();
}
