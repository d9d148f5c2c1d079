/*
 * Carries the output of a native daily sport calculation and declares weekly and monthly ones. A
 * static initializer loads the SportAlgo library. daySptAlgo takes float samples, a gender flag,
 * an int array and a count and returns a SportAnalyzer, while weekSptAlgo and monthSptAlgo each
 * return one int. The fields hold distance, energy and score, four food-equivalent amounts, a day
 * intensity with high, middle and low intensity times, a count per intensity and an int array of
 * moments per intensity. The rest is a constructor, getters, setters and a toString that prints
 * every field.
 */
package com.lanriren.algo;

import java.util.Arrays;

/**
 * @ClassName SportAnalyzer
 * @Description  运动算法计算结果
 *
 */
public class SportAnalyzer {


    static{
        // System.loadLibrary throws UnsatisfiedLinkError when the library cannot be found, so the
        // class cannot initialize and none of its native methods can run.
        System.loadLibrary("SportAlgo");
    }

    private float distan;         //运动距离
    private float energy;         //运动中的卡路里消耗
    private float score;

    private float rice;           //相当于摄入多少白米饭
    private float chicken;        //相当于摄入多少鸡
    private float cola;           //相当于摄入可乐
    private float iceCream;       //相当于摄入冰激凌

    private int dayIntsty;        //day intensity
    private int highIntstyTime;    //high intensity
    private int midIntstyTime;     //middle intensity
    private int lowIntstyTime;     // low intensity

    /**
     * Nothing in this class ties these counts to the lengths of the matching index arrays; each
     * one is set on its own.
     */
    private int highNum;          //高强度的计数
    private int midNum;           //中强度的计数
    private int lowNum;           //低强度的计数

    /**
     * These arrays are null on a default-constructed instance. The constructor, getters and
     * setters pass the array reference through without copying, so a change made through one
     * holder shows up in the others.
     */
    private int[] highIndex;     //高强度运动对应的时刻集合
    private int[] midIndex;      //中强度运动对应的时刻集合
    private int[] lowIndex;      //低强度运动对应的时刻集合


    /**
     * Leaves the numbers at zero and the arrays at null; an instance is needed because the native
     * methods are instance methods.
     */
    public SportAnalyzer() {

    }

    /**
     * Arguments are assigned by position, in the same order as the fields. Many neighbouring
     * parameters share a type, so a swap still compiles.
     */
    public SportAnalyzer(float distan, float energy,float score, float rice, float chicken, float cola, float iceCream,
                         int dayIntsty, int highIntstyTime, int midIntstyTime, int lowIntstyTime,
                         int highNum, int midNum, int lowNum, int[] highIndex, int[] midIndex, int[] lowIndex) {
        this.distan = distan;
        this.energy = energy;
        this.score=score;

        this.rice = rice;
        this.chicken = chicken;
        this.cola = cola;
        this.iceCream = iceCream;

        this.dayIntsty = dayIntsty;
        this.highIntstyTime = highIntstyTime;
        this.midIntstyTime = midIntstyTime;
        this.lowIntstyTime = lowIntstyTime;

        this.highNum = highNum;
        this.midNum = midNum;
        this.lowNum = lowNum;
        this.highIndex = highIndex;
        this.midIndex = midIndex;
        this.lowIndex = lowIndex;
    }

    @Override
    public String toString() {
        // Arrays.toString renders a null array as "null", so this also works on a
        // default-constructed instance.
        return "SportAnalyzer{" +
                "distan=" + distan +
                ", energy=" + energy +
                ", score=" + score +
                ", rice=" + rice +
                ", chicken=" + chicken +
                ", cola=" + cola +
                ", iceCream=" + iceCream +
                ", dayIntsty=" + dayIntsty +
                ", highIntstyTime=" + highIntstyTime +
                ", midIntstyTime=" + midIntstyTime +
                ", lowIntstyTime=" + lowIntstyTime +
                ", highNum=" + highNum +
                ", midNum=" + midNum +
                ", lowNum=" + lowNum +
                ", highIndex=" + Arrays.toString(highIndex) +
                ", midIndex=" + Arrays.toString(midIndex) +
                ", lowIndex=" + Arrays.toString(lowIndex) +
                '}';
    }

    public float getDistan() {
        return distan;
    }

    public float getEnergy() {
        return energy;
    }
    public float getScore() {
        return score;
    }

    public void setScore(float score) {
        this.score = score;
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
     * Returns the stored array itself, so a caller who modifies it changes this object's state.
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

    public void setHighIndex(int[] highIndex) {
        this.highIndex = highIndex;
    }

    public void setMidIndex(int[] midIndex) {
        this.midIndex = midIndex;
    }

    public void setLowIndex(int[] lowIndex) {
        this.lowIndex = lowIndex;
    }

    //day step sport algorithm
    public native SportAnalyzer daySptAlgo(float[] values,final int gender_flag,final int[] indVal,final int  numb);
    //week step sport algorithm
    public native int weekSptAlgo(int[] weekcal_sport,int numb);
    //month step sport algorithm
    public native int monthSptAlgo(int[] monthcal_sport,int numb);
}
