/*
 * Holds float totals (distan, energy and the values rice, chicken, cola and iceCream) and integer
 * figures in high, mid and low tiers. Each tier has a time, a count and an index array. Fields are
 * private and change only through their own setters, with no checks, conversion or links between
 * fields. Nothing keeps highNum equal to highIndex.length, or ties the tier times to dayIntsty.
 * Unset numbers read as 0 and unset arrays as null.
 */
package com.lanriren.band.bean;

public class AnalyseInfo{

    private float distan;

    private float energy;

    private float rice;

    private float chicken;

    private float cola;

    private float iceCream;

    private int dayIntsty;

    private int highIntstyTime;

    private int midIntstyTime;

    private int lowIntstyTime;

    private int highNum;

    private int midNum;

    private int lowNum;

    /**
     * The array setters store the caller's reference and the getters return that same reference.
     * An element changed on either side therefore changes what this object holds.
     */
    private int[] highIndex;

    private int[] midIndex;

    private int[] lowIndex;

    public float getDistan() {
        return distan;
    }

    public float getEnergy() {
        return energy;
    }

    public float getRice() {
        return rice;
    }

    public float getChicken() {
        return chicken;
    }

    public float getCola() {
        return cola;
    }

    public float getIceCream() {
        return iceCream;
    }

    public int getDayIntsty() {
        return dayIntsty;
    }

    public int getHighIntstyTime() {
        return highIntstyTime;
    }

    public int getMidIntstyTime() {
        return midIntstyTime;
    }

    public int getLowIntstyTime() {
        return lowIntstyTime;
    }

    public int getHighNum() {
        return highNum;
    }

    public int getMidNum() {
        return midNum;
    }

    public int getLowNum() {
        return lowNum;
    }

    /**
     * Returns null until setHighIndex has been called; a caller reading highIndex.length first
     * would throw NullPointerException.
     */
    public int[] getHighIndex() {
        return highIndex;
    }

    public int[] getMidIndex() {
        return midIndex;
    }

    public int[] getLowIndex() {
        return lowIndex;
    }

    public void setDistan(float distan) {
        this.distan = distan;
    }

    public void setEnergy(float energy) {
        this.energy = energy;
    }

    public void setRice(float rice) {
        this.rice = rice;
    }

    public void setChicken(float chicken) {
        this.chicken = chicken;
    }

    public void setCola(float cola) {
        this.cola = cola;
    }

    public void setIceCream(float iceCream) {
        this.iceCream = iceCream;
    }

    public void setDayIntsty(int dayIntsty) {
        this.dayIntsty = dayIntsty;
    }

    public void setHighIntstyTime(int highIntstyTime) {
        this.highIntstyTime = highIntstyTime;
    }

    public void setMidIntstyTime(int midIntstyTime) {
        this.midIntstyTime = midIntstyTime;
    }

    public void setLowIntstyTime(int lowIntstyTime) {
        this.lowIntstyTime = lowIntstyTime;
    }

    public void setHighNum(int highNum) {
        this.highNum = highNum;
    }

    public void setMidNum(int midNum) {
        this.midNum = midNum;
    }

    public void setLowNum(int lowNum) {
        this.lowNum = lowNum;
    }

    /**
     * Accepts null or an array of any length, including one whose length differs from highNum.
     */
    public void setHighIndex(int[] highIndex) {
        this.highIndex = highIndex;
    }

    public void setMidIndex(int[] midIndex) {
        this.midIndex = midIndex;
    }

    public void setLowIndex(int[] lowIndex) {
        this.lowIndex = lowIndex;
    }
}
