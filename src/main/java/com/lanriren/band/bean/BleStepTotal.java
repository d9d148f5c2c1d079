/*
 * Holds one day's activity totals from the band, identified both by its offset from today and by
 * calendar fields. Every field is an int, so the shallow copy from Object.clone gives a fully
 * independent object. Durations are in seconds and distance in meters, so a sportDuration of 5400
 * is 90 minutes and a walkDistance of 2500 is 2.5 km.
 */
package com.lanriren.band.bean;

/**
 * 手环某天的运动总数据
 */
public class BleStepTotal implements Cloneable {

    /**
     * 几天前（0 为今天）
     */
    private int daysAgo;
    private int year;
    private int month;
    private int day;
    /**
     * 总步数
     */
    private int totalSteps;
    /**
     * 跑步步数
     */
    private int runningSteps;
    /**
     * 卡路里
     */
    private int calorie;
    /**
     * 距离（米）
     */
    private int walkDistance;
    /**
     * 运动时长（秒）
     */
    private int sportDuration;
    /**
     * 睡眠时长（秒）
     */
    private int sleepDuration;

    public int getDaysAgo() {
        return daysAgo;
    }

    public void setDaysAgo(int daysAgo) {
        this.daysAgo = daysAgo;
    }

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

    public int getTotalSteps() {
        return totalSteps;
    }

    public void setTotalSteps(int totalSteps) {
        this.totalSteps = totalSteps;
    }

    public void setRunningSteps(int runningSteps) {
        this.runningSteps = runningSteps;
    }

    public int getCalorie() {
        return calorie;
    }

    public void setCalorie(int calorie) {
        this.calorie = calorie;
    }

    public int getWalkDistance() {
        return walkDistance;
    }

    public void setWalkDistance(int walkDistance) {
        this.walkDistance = walkDistance;
    }

    public int getSportDuration() {
        return sportDuration;
    }

    public void setSportDuration(int sportDuration) {
        this.sportDuration = sportDuration;
    }

    public void setSleepDuration(int sleepDuration) {
        this.sleepDuration = sleepDuration;
    }

    @Override
    public BleStepTotal clone() {
        try {
            // The class implements Cloneable, so super.clone cannot throw here. The catch only
            // satisfies the checked exception and turns an impossible case into an AssertionError.
            return (BleStepTotal) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }

    @Override
    public String toString() {
        // Lists every field, including runningSteps and sleepDuration, which can be set but have
        // no getter here.
        return "BleStepTotal{" +
                "daysAgo=" + daysAgo +
                ", year=" + year +
                ", month=" + month +
                ", day=" + day +
                ", totalSteps=" + totalSteps +
                ", runningSteps=" + runningSteps +
                ", calorie=" + calorie +
                ", walkDistance=" + walkDistance +
                ", sportDuration=" + sportDuration +
                ", sleepDuration=" + sleepDuration +
                '}';
    }
}
