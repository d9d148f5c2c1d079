/*
 * Reports whether setting the BLE device time succeeded or failed.
 */
package com.lanriren.band.protocol.callback;

public interface ISetBleDeviceTimeCallback {

    void onSetBleDeviceTimeSuccess();

    void onSetBleDeviceTimeFailed();
}
