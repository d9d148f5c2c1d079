/*
 * Holds one set of accumulated figures for a date string: active time, step counts, miles and
 * calories, plus a nullable Long id. It can be built empty, with only id, or with every field in
 * declaration order.
 */
package com.lanriren.band.bean;

public class StepTotal {

    /**
     * Because it is a boxed Long, id is null until set through the constructor or setId.
     */
    private Long id;
    /**
     * 日期
     */
    private String date;
    /**
     * 累计的运动时间
     */
    private int totalActiveTime;
    /**
     * 累计的步数
     */
    private int counts;
    /**
     * 累计的里程数
     */
    private float miles;

    /**
     * 累计的卡路里
     */
    private float calories;

    public StepTotal() {
    }

    public StepTotal(Long id) {
        this.id = id;
    }

    /**
     * totalActiveTime and counts are adjacent ints, and miles and calories are adjacent floats, so
     * swapping either pair compiles and stores the values silently reversed.
     */
    public StepTotal(Long id, String date, int totalActiveTime, int counts, float miles, float calories) {
        this.id = id;
        this.date = date;
        this.totalActiveTime = totalActiveTime;
        this.counts = counts;
        this.miles = miles;
        this.calories = calories;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public int getTotalActiveTime() {
        return totalActiveTime;
    }

    public void setTotalActiveTime(int totalActiveTime) {
        this.totalActiveTime = totalActiveTime;
    }

    public int getCounts() {
        return counts;
    }

    public void setCounts(int counts) {
        this.counts = counts;
    }

    public float getMiles() {
        return miles;
    }

    public void setMiles(float miles) {
        this.miles = miles;
    }

    public float getCalories() {
        return calories;
    }

    public void setCalories(float calories) {
        this.calories = calories;
    }


}
