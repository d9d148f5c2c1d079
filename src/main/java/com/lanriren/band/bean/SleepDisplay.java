/*
 * Carries sleep figures for display: times and durations for a night, weekly extremes, two
 * offsets, a count, and arrays of values. Every field is set and read on its own, and the class
 * computes nothing. totalSleepDuration is therefore never checked against the light and deep
 * durations, nor any array length against count. All int fields default to 0 and the four arrays
 * to null.
 */
package com.lanriren.band.bean;

import java.io.Serializable;

/**
 * It declares no serialVersionUID, so the serialized form's ID follows the class shape and changes
 * whenever fields are added or renamed.
 */
public class SleepDisplay implements Serializable {

    private int wakeTime;//醒来时间
    private int totalSleepDuration;//总睡眠时长
    private int lightSleepDuration;//浅睡时间
    private int deepSleepDuration;//深睡时间
    private int wakingCount;//醒来次数
    private int sleepTime;//开始睡觉时间
    /**
     * values is an int array, while the three stage arrays are double arrays. Setters keep the
     * caller's reference, so the caller's later edits show through the getters.
     */
    private int[] values;

    /**
     * The 0-24 range in the comments is not enforced; both offset setters accept any int.
     */
    private int sleepTimeOffset;//0-24
    private int wakeTimeOffset;//0-24

    private int count;//共多少未

    /**
     * The explicit 0 matches the Java default, so an unset shortest duration reads as 0. A
     * Math.min taken against it would keep returning 0.
     */
    private int shortestSleepDuration = 0;//一周最短睡眠时长
    private int longestSleepDuration = 0;//一周最长睡眠时长

    private int earliestWakeTime = 0;//一周最早醒来时间
    private int latestSleepTime = 0;//一周最晚睡觉时间

    /**
     * The deep, light and wake arrays are separate references, with no length link between them.
     */
    private double[] deepSleepValues;

    private double[] lightSleepValues;

    private double[] wakeValues;


    public int getWakeTime() {
        return wakeTime;
    }

    public void setWakeTime(int wakeTime) {
        this.wakeTime = wakeTime;
    }

    public int getTotalSleepDuration() {
        return totalSleepDuration;
    }

    public void setTotalSleepDuration(int totalSleepDuration) {
        this.totalSleepDuration = totalSleepDuration;
    }

    public int getLightSleepDuration() {
        return lightSleepDuration;
    }

    public void setLightSleepDuration(int lightSleepDuration) {
        this.lightSleepDuration = lightSleepDuration;
    }

    public int getDeepSleepDuration() {
        return deepSleepDuration;
    }

    public void setDeepSleepDuration(int deepSleepDuration) {
        this.deepSleepDuration = deepSleepDuration;
    }

    public int getWakingCount() {
        return wakingCount;
    }

    public void setWakingCount(int wakingCount) {
        this.wakingCount = wakingCount;
    }

    public int getSleepTime() {
        return sleepTime;
    }

    public void setSleepTime(int sleepTime) {
        this.sleepTime = sleepTime;
    }

    public int[] getValues() {
        return values;
    }

    public void setValues(int[] values) {
        this.values = values;
    }

    public int getSleepTimeOffset() {
        return sleepTimeOffset;
    }

    public void setSleepTimeOffset(int sleepTimeOffset) {
        this.sleepTimeOffset = sleepTimeOffset;
    }

    public int getWakeTimeOffset() {
        return wakeTimeOffset;
    }

    public void setWakeTimeOffset(int wakeTimeOffset) {
        this.wakeTimeOffset = wakeTimeOffset;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getShortestSleepDuration() {
        return shortestSleepDuration;
    }

    public void setShortestSleepDuration(int shortestSleepDuration) {
        this.shortestSleepDuration = shortestSleepDuration;
    }

    public int getLongestSleepDuration() {
        return longestSleepDuration;
    }

    public void setLongestSleepDuration(int longestSleepDuration) {
        this.longestSleepDuration = longestSleepDuration;
    }

    public int getEarliestWakeTime() {
        return earliestWakeTime;
    }

    public void setEarliestWakeTime(int earliestWakeTime) {
        this.earliestWakeTime = earliestWakeTime;
    }

    public int getLatestSleepTime() {
        return latestSleepTime;
    }

    public void setLatestSleepTime(int latestSleepTime) {
        this.latestSleepTime = latestSleepTime;
    }

    public double[] getDeepSleepValues() {
        return deepSleepValues;
    }

    public void setDeepSleepValues(double[] deepSleepValues) {
        this.deepSleepValues = deepSleepValues;
    }

    public double[] getLightSleepValues() {
        return lightSleepValues;
    }

    public void setLightSleepValues(double[] lightSleepValues) {
        this.lightSleepValues = lightSleepValues;
    }

    public double[] getWakeValues() {
        return wakeValues;
    }

    public void setWakeValues(double[] wakeValues) {
        this.wakeValues = wakeValues;
    }
}
