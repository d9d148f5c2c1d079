/*
 * Holds one sleep record: a date string, an interval, and the strings indexs and qualitys, tagged
 * with deviceType, deviceId, a nullable Long id and an isSync flag. The strings are stored and
 * returned as given. Nothing here parses indexs or qualitys, or checks their lengths against
 * interval.
 */
package com.lanriren.band.bean;

public class SleepDetails {

    private Long id;
    private String deviceType;
    private String deviceId;
    /**
     * 日期
     */
    private String date;
    /**
     * 睡眠的时间间隔 （多长时间采一次）
     */
    private int interval;
    /**
     * 上传的手环的睡眠的状态
     */
    private String indexs;
    /**
     * A plain String like indexs, with no format enforced here.
     */
    private String qualitys;
    /**
     * 是否同步
     */
    private boolean isSync;

    /**
     * String fields are wrapped in single quotes, so a null field prints as 'null' and an empty
     * one as ''; an unset id prints as null.
     */
    @Override
    public String toString() {
        return "SleepDetails{" +
                "id=" + id +
                ", deviceType='" + deviceType + '\'' +
                ", deviceId='" + deviceId + '\'' +
                ", date='" + date + '\'' +
                ", interval=" + interval +
                ", indexs='" + indexs + '\'' +
                ", qualitys='" + qualitys + '\'' +
                ", isSync=" + isSync +
                '}';
    }

    public SleepDetails() {
    }

    public SleepDetails(Long id) {
        this.id = id;
    }

    /**
     * Arguments follow field order. date, indexs and qualitys are Strings next to one another, so
     * passing them in the wrong order still compiles.
     */
    public SleepDetails(Long id, String deviceType, String deviceId, String date, int interval, String indexs, String qualitys, boolean isSync) {
        this.id = id;
        this.deviceType = deviceType;
        this.deviceId = deviceId;
        this.date = date;
        this.interval = interval;
        this.indexs = indexs;
        this.qualitys = qualitys;
        this.isSync = isSync;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public int getInterval() {
        return interval;
    }

    public void setInterval(int interval) {
        this.interval = interval;
    }

    public String getIndexs() {
        return indexs;
    }

    public void setIndexs(String indexs) {
        this.indexs = indexs;
    }

    public String getQualitys() {
        return qualitys;
    }

    public void setQualitys(String qualitys) {
        this.qualitys = qualitys;
    }

    /**
     * The IsSync naming makes JavaBean introspection report the property as isSync, matching
     * BloodPressure.
     */
    public boolean getIsSync() {
        return isSync;
    }

    public void setIsSync(boolean isSync) {
        this.isSync = isSync;
    }
}
