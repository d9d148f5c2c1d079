/*
 * Holds one quarter-hour activity slot from the band: the date as separate fields, the slot index,
 * and the calories, steps and distance counted in that slot. The index times 15 gives the slot's
 * start in minutes after midnight, so index 95 starts at 23:45 and is the day's last slot.
 */
package com.lanriren.band.bean;

/**
 * 手环某 15 分钟时间段的运动数据
 */
public class BleStepDetails {

    private int year;
    private int month;
    private int day;
    /**
     * 15 分钟时间段的序号 0-95
     */
    private int timeIndex;
    private int calorie;
    private int walkSteps;
    private int distance;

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

    public int getCalorie() {
        return calorie;
    }

    public void setCalorie(int calorie) {
        this.calorie = calorie;
    }

    public int getWalkSteps() {
        return walkSteps;
    }

    public void setWalkSteps(int walkSteps) {
        this.walkSteps = walkSteps;
    }

    public int getDistance() {
        return distance;
    }

    public void setDistance(int distance) {
        this.distance = distance;
    }
}
