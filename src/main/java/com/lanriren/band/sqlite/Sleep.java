/*
 * greenDAO entity for one sleep time slot of a device. SleepDao copies its five fields to and from
 * the SLEEP columns by position. The nullable Long id lets a not-yet-stored record have no key
 * until the DAO fills it in after insert.
 */
package com.lanriren.band.sqlite;

/** 
 * Entity mapped to table "SLEEP".
 */
public class Sleep {

    /**
     * Null before insert. SleepDao.updateKeyAfterInsert then sets it to the SQLite row id.
     */
    private Long id;
    /**
     * Not-null value.
     */
    private String device;
    /**
     * 时间段的开始时间（毫秒）
     */
    private long startTime;
    /**
     * 8 个睡眠质量值 Arrays.toString 的结果
     */
    private String value;
    /**
     * Persisted by SleepDao as INTEGER 1 or 0.
     */
    private boolean isSync;

    public Sleep() {
    }

    public Sleep(Long id) {
        this.id = id;
    }

    /**
     * Argument order matches the column order that SleepDao.readEntity reads from the cursor.
     */
    public Sleep(Long id, String device, long startTime, String value, boolean isSync) {
        this.id = id;
        this.device = device;
        this.startTime = startTime;
        this.value = value;
        this.isSync = isSync;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getDevice() {
        return device;
    }

    public void setDevice(String device) {
        this.device = device;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public boolean getIsSync() {
        return isSync;
    }

    public void setIsSync(boolean isSync) {
        this.isSync = isSync;
    }

}
