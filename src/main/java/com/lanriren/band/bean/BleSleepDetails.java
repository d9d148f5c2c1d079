/*
 * Holds one quarter-hour sleep slot as the band reports it: the date as separate fields, the slot
 * index and the quality samples. The index times 15 gives the start in minutes after midnight, so
 * slot 34 starts at 08:30.
 */
package com.lanriren.band.bean;

/**
 * 手环某 15 分钟时间段的睡眠数据
 */
public class BleSleepDetails {

    private int year;
    private int month;
    private int day;
    /**
     * 15 分钟时间段的序号 0-95
     */
    private int timeIndex;
    /**
     * 8 个睡眠质量值 0-255
     */
    private int[] sleepQualities;

    public int getYear() {
        return year;
    }

    public void setYear(int year) {
        this.year = year;
    }

    public int getMonth() {
        return month;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public int getDay() {
        return day;
    }

    public void setDay(int day) {
        this.day = day;
    }

    public int getTimeIndex() {
        return timeIndex;
    }

    public void setTimeIndex(int timeIndex) {
        this.timeIndex = timeIndex;
    }

    public int[] getSleepQualities() {
        return sleepQualities;
    }

    /**
     * Keeps the caller's array reference, so later changes to that array show through the getter.
     */
    public void setSleepQualities(int[] sleepQualities) {
        this.sleepQualities = sleepQualities;
    }
}
