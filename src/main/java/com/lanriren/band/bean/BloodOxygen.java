/*
 * Data record for one blood-oxygen reading: an id, the device type and device id, the time in
 * milliseconds, the saturation as a float, and a sync flag. The three constructors build an empty
 * record, a record with only the id, or a full record with its arguments in field order.
 */
package com.lanriren.band.bean;

public class BloodOxygen {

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
     * 血氧饱和度（%）
     */
    private float value;
    /**
     * 是否同步
     */
    private boolean isSync;

    public BloodOxygen() {
    }

    public BloodOxygen(Long id) {
        this.id = id;
    }

    /**
     * The arguments follow the field order, so time comes before value.
     */
    public BloodOxygen(Long id, String deiveType, String deviceId, long time, float value, boolean isSync) {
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

    public float getValue() {
        return value;
    }

    public void setValue(float value) {
        this.value = value;
    }

    public boolean getIsSync() {
        return isSync;
    }

    public void setIsSync(boolean isSync) {
        this.isSync = isSync;
    }

}
