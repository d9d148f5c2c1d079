/*
 * Data record for one heart-rate reading: an id, the device type and device id, the time in
 * milliseconds, the rate as an integer, and a sync flag. It implements Serializable, and its
 * constructors mirror BloodOxygen's: empty, id only, or every field in order.
 */
package com.lanriren.band.bean;

import java.io.Serializable;

public class HeartRate implements Serializable {

    /**
     * A boxed Long, so null can mean the record has no id yet.
     */
    private Long id;
    private String deiveType;
    private String deviceId;
    /**
     * 测量时间（毫秒）
     */
    private long time;
    /**
     * 心率值（次/分）
     */
    private int value;
    /**
     * 是否同步
     */
    private boolean isSync;

    public HeartRate() {
    }

    public HeartRate(Long id) {
        this.id = id;
    }

    /**
     * The arguments follow the field order. value is an int here, unlike the float saturation in
     * BloodOxygen.
     */
    public HeartRate(Long id, String deiveType, String deviceId, long time, int value, boolean isSync) {
        this.id = id;
        this.deiveType = deiveType;
        this.deviceId = deviceId;
        this.time = time;
        this.value = value;
        this.isSync = isSync;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getDeiveType() {
        return deiveType;
    }

    public void setDeiveType(String deiveType) {
        this.deiveType = deiveType;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }

    public boolean getIsSync() {
        return isSync;
    }

    public void setIsSync(boolean isSync) {
        this.isSync = isSync;
    }

}
