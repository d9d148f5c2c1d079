/*
 * Holds one day of step data for the test tool: date fields, a period value and one count per time
 * slot. period can be set but not read back except through toString.
 */
package com.lanriren.band.testtool.bean;

import java.util.Arrays;

/**
 * 测试工具：XML 中一天的运动数据（SportItem），96 个时间段的步数
 */
public class TestSport {

    private int year;
    private int month;
    private int day;
    private int period;
    /**
     * Stored and returned by reference, so changes a caller makes after setData show up in getData
     * and toString.
     */
    private int[] data;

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

    public int[] getData() {
        return data;
    }

    public void setData(int[] data) {
        this.data = data;
    }

    @Override
    public String toString() {
        // Arrays.toString prints the counts themselves; a null array prints as "null".
        return "TestSport{" +
                "year=" + year +
                ", month=" + month +
                ", day=" + day +
                ", period=" + period +
                ", data=" + Arrays.toString(data) +
                '}';
    }
}
