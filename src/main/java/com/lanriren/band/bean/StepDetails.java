/*
 * Holds one day's step-detail record for one device as a plain mutable bean, which StepDetailsDao
 * writes to and reads from the STEP_DETAILS table. The per-segment fields stay as the raw strings
 * stored in the table. Nothing here splits or checks them, so callers must keep indexs, counts,
 * miles and calories consistent with each other. isSync is a flag that the DAO stores as 1 or 0.
 */
package com.lanriren.band.bean;

public class StepDetails {

    /**
     * Boxed so that null can mean the record has not been inserted yet. StepDetailsDao then leaves
     * the key unbound, SQLite assigns a row id, and the DAO writes that id back here through
     * setId.
     */
    private Long id;
    private String deviceType;
    private String deviceId;
    /**
     * 日期 yyyy-MM-dd
     */
    private String date;
    /**
     * 采样的时间间隔（秒）
     */
    private int interval;
    /**
     * 累计的运动时间（秒）
     */
    private int totalActiveTime;
    /**
     * 有数据的时间段序号，逗号分隔
     */
    private String indexs;
    /**
     * 各时间段的步数
     */
    private String counts;
    /**
     * 各时间段的里程
     */
    private String miles;
    /**
     * 各时间段的卡路里
     */
    private String calories;
    /**
     * 是否同步
     */
    private boolean isSync;

    /**
     * Leaves id and all strings null, interval and totalActiveTime at 0, and isSync false.
     */
    public StepDetails() {
    }

    public StepDetails(Long id) {
        this.id = id;
    }

    /**
     * Arguments follow the STEP_DETAILS column order that StepDetailsDao.readEntity passes them
     * in, so any reordering here must be mirrored there.
     */
    public StepDetails(Long id, String deviceType, String deviceId, String date, int interval, int totalActiveTime, String indexs, String counts, String miles, String calories, boolean isSync) {
        this.id = id;
        this.deviceType = deviceType;
        this.deviceId = deviceId;
        this.date = date;
        this.interval = interval;
        this.totalActiveTime = totalActiveTime;
        this.indexs = indexs;
        this.counts = counts;
        this.miles = miles;
        this.calories = calories;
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

    public int getTotalActiveTime() {
        return totalActiveTime;
    }

    public void setTotalActiveTime(int totalActiveTime) {
        this.totalActiveTime = totalActiveTime;
    }

    public String getIndexs() {
        return indexs;
    }

    public void setIndexs(String indexs) {
        this.indexs = indexs;
    }

    public String getCounts() {
        return counts;
    }

    public void setCounts(String counts) {
        this.counts = counts;
    }

    public String getMiles() {
        return miles;
    }

    public void setMiles(String miles) {
        this.miles = miles;
    }

    public String getCalories() {
        return calories;
    }

    public void setCalories(String calories) {
        this.calories = calories;
    }

    /**
     * StepDetailsDao calls getIsSync and setIsSync by these exact names, so renaming them to the
     * usual isX form would break the DAO.
     */
    public boolean getIsSync() {
        return isSync;
    }

    public void setIsSync(boolean isSync) {
        this.isSync = isSync;
    }

    @Override
    public String toString() {
        // Prints every field, including the raw segment strings exactly as stored.
        return "StepDetails{" +
                "id=" + id +
                ", deviceType='" + deviceType + '\'' +
                ", deviceId='" + deviceId + '\'' +
                ", date='" + date + '\'' +
                ", interval=" + interval +
                ", totalActiveTime=" + totalActiveTime +
                ", indexs='" + indexs + '\'' +
                ", counts='" + counts + '\'' +
                ", miles='" + miles + '\'' +
                ", calories='" + calories + '\'' +
                ", isSync=" + isSync +
                '}';
    }

}
