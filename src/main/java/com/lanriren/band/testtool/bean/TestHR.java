/*
 * Holds one heart-rate measurement for the test tool. Its date and time are split into separate
 * year, month, day, hour, minute and second integers, alongside a measureTime value and a list of
 * readings. sec and measureTime have setters but no getters, so outside code sees them only
 * through toString.
 */
package com.lanriren.band.testtool.bean;

import java.util.List;

/**
 * 测试工具：XML 中的一次心率测量（HeartRateItem）
 */
public class TestHR {

    private int year;
    private int month;
    private int day;
    private int hour;
    private int min;
    private int sec;
    private int measureTime;
    /**
     * Null until setHrData is called. The list is stored by reference, so later changes by the
     * caller show through getHrData.
     */
    private List<Integer> hrData;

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

    public int getHour() {
        return hour;
    }

    public void setHour(int hour) {
        this.hour = hour;
    }

    public int getMin() {
        return min;
    }

    public void setMin(int min) {
        this.min = min;
    }

    public void setSec(int sec) {
        this.sec = sec;
    }

    public void setMeasureTime(int measureTime) {
        this.measureTime = measureTime;
    }

    public List<Integer> getHrData() {
        return hrData;
    }

    public void setHrData(List<Integer> hrData) {
        this.hrData = hrData;
    }

    @Override
    public String toString() {
        // Prints every field for logging; a null hrData appears as "null".
        return "TestHR{" +
                "year=" + year +
                ", month=" + month +
                ", day=" + day +
                ", hour=" + hour +
                ", min=" + min +
                ", sec=" + sec +
                ", measureTime=" + measureTime +
                ", hrData=" + hrData +
                '}';
    }
}
