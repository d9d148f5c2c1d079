/*
 * Holds one reading of dbp and sbp as doubles, stamped with a long time and tagged with deiveType
 * and deviceId, plus an isSync flag and a nullable Long id. It can be built empty, with only id,
 * or with every field in one call.
 */
package com.lanriren.band.bean;

public class BloodPressure {

    /**
     * Because it is a boxed Long, id is null until set, while time starts at 0.
     */
    private Long id;
    private String deiveType;
    private String deviceId;
    private long time;
    private double dbp;
    private double sbp;
    private boolean isSync;

    public BloodPressure() {
    }

    public BloodPressure(Long id) {
        this.id = id;
    }

    /**
     * Arguments follow field order. dbp and sbp are adjacent doubles, so passing them swapped
     * compiles and stores them silently reversed.
     */
    public BloodPressure(Long id, String deiveType, String deviceId, long time, double dbp, double sbp, boolean isSync) {
        this.id = id;
        this.deiveType = deiveType;
        this.deviceId = deviceId;
        this.time = time;
        this.dbp = dbp;
        this.sbp = sbp;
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

    public double getDbp() {
        return dbp;
    }

    public void setDbp(double dbp) {
        this.dbp = dbp;
    }

    public double getSbp() {
        return sbp;
    }

    public void setSbp(double sbp) {
        this.sbp = sbp;
    }

    /**
     * Both accessors use the IsSync name, so JavaBean introspection reports the property as
     * isSync.
     */
    public boolean getIsSync() {
        return isSync;
    }

    public void setIsSync(boolean isSync) {
        this.isSync = isSync;
    }

}
