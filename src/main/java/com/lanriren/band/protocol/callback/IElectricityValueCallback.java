/*
 * Reports a device electricity value as an int percent, or a failure with no data.
 */
package com.lanriren.band.protocol.callback;

public interface IElectricityValueCallback {
    void onGetDeviceElectricityValueSuccess(int percent);

    void onGetDeviceElectricityValueFailed();
}
