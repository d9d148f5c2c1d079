/*
 * Holds one day of sleep data for the test tool: date fields, a period value and a two-dimensional
 * quality array. Only the date fields and the array have getters. toString uses
 * Arrays.deepToString so that the nested rows print their values.
 */
package com.lanriren.band.testtool.bean;

import java.util.Arrays;

/**
 * 测试工具：XML 中一天的睡眠数据（SleepItem），96 个时间段，每段 8 个质量值
 */
public class TestSleep {

    private int year;
    private int month;
    private int day;
    private int period;
    /**
     * Stored and returned by reference, without copying. The outer index is the time slot and the
     * inner array holds that slot's quality values.
     */
    private int[][] sleepQuality;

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

    public void setPeriod(int period) {
        this.period = period;
    }

    public int[][] getSleepQuality() {
        return sleepQuality;
    }

    public void setSleepQuality(int[][] sleepQuality) {
        this.sleepQuality = sleepQuality;
    }

    @Override
    public String toString() {
        return "TestSleep{" +
                "year=" + year +
                ", month=" + month +
                ", day=" + day +
                ", period=" + period +
                ", sleepQuality=" + Arrays.deepToString(sleepQuality) +
                '}';
    }
}
