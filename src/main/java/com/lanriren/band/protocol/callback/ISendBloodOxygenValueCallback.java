/*
 * Reports success or failure of sending a blood oxygen value, with no data.
 */
package com.lanriren.band.protocol.callback;

public interface ISendBloodOxygenValueCallback {
    void onSendBloodOxygenValue();

    void onSendBloodOxygenValueFailed();
}
