/*
 * Mutable holder for one step-activity record of a device. It carries a start time, a step count,
 * distance, calories, active time, a nullable Long id and an isSync flag. The no-argument and
 * id-only constructors leave the other fields at Java defaults: null device, zeros, false.
 */
package com.lanriren.band.sqlite;

/** 
 * Entity mapped to table "STEP".
 */
public class Step {

    private Long id;
    /**
     * Not-null value.
     */
    private String device;
    private long startTime;
    private float distance;
    private int count;
    private float calorie;
    private long activeTime;
    private boolean isSync;

    public Step() {
    }

    public Step(Long id) {
        this.id = id;
    }

    /**
     * Arguments follow field declaration order. distance and calorie are both float, so swapping
     * them would still compile and silently store wrong values.
     */
    public Step(Long id, String device, long startTime, float distance, int count, float calorie, long activeTime, boolean isSync) {
        this.id = id;
        this.device = device;
        this.startTime = startTime;
        this.distance = distance;
        this.count = count;
        this.calorie = calorie;
        this.activeTime = activeTime;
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

    public float getDistance() {
        return distance;
    }

    public void setDistance(float distance) {
        this.distance = distance;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public float getCalorie() {
        return calorie;
    }

    public void setCalorie(float calorie) {
        this.calorie = calorie;
    }

    public long getActiveTime() {
        return activeTime;
    }

    public void setActiveTime(long activeTime) {
        this.activeTime = activeTime;
    }

    public boolean getIsSync() {
        return isSync;
    }

    public void setIsSync(boolean isSync) {
        this.isSync = isSync;
    }

}
