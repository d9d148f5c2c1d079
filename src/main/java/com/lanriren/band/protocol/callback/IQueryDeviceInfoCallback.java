/*
 * Reports a version query, passing a DeviceInfo on success and nothing on failure.
 */
package com.lanriren.band.protocol.callback;

import com.lanriren.band.dfu.DeviceInfo;

public interface IQueryDeviceInfoCallback {
    void onGetVersionSucceed(DeviceInfo deviceInfo);

    void onGetVersionFailed();
}
