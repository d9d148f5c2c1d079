/*
 * Holds a device's hardware and firmware version strings, set and read through plain accessors,
 * with toString joining both into one line for logging.
 */
package com.lanriren.band.dfu;

public class DeviceInfo {
    private String mHwVersion;
    private String mFwVersion;

    public String getHwVersion() {
        return mHwVersion;
    }

    public void setHwVersion(String version) {
        mHwVersion = version;
    }

    public String getFwVersion() {
        return mFwVersion;
    }

    public void setFwVersion(String version) {
        mFwVersion = version;
    }

    @Override
    public String toString() {
        return "Hw DeviceInfo: " + mHwVersion + " Fw DeviceInfo: " + mFwVersion;
    }
}
