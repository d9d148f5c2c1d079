/*
 * Stores target values: calorie, deepSleep, sleep and mile as boxed Doubles, steps as an int and
 * weight as a double. The class is Serializable.
 */
package com.lanriren.band.bean;

import java.io.Serializable;

public class Goals implements Serializable{
    /**
     * The four Double fields stay null until set. Unboxing an unset getter result into a double
     * throws NullPointerException, whereas steps and weight read as 0.
     */
    private Double calorie;
    private Double deepSleep;
    private Double sleep;
    private Double mile;
    private int steps;
    private double weight;

    public Double getCalorie() {
        return calorie;
    }

    public void setCalorie(Double calorie) {
        this.calorie = calorie;
    }

    public Double getDeepSleep() {
        return deepSleep;
    }

    public void setDeepSleep(Double deepSleep) {
        this.deepSleep = deepSleep;
    }

    public Double getSleep() {
        return sleep;
    }

    public void setSleep(Double sleep) {
        this.sleep = sleep;
    }

    public Double getMile() {
        return mile;
    }

    public void setMile(Double mile) {
        this.mile = mile;
    }

    public double getWeight() {
        return weight;
    }

    public void setWeight(double weight) {
        this.weight = weight;
    }

    public int getSteps() {
        return steps;
    }

    public void setSteps(int steps) {
        this.steps = steps;
    }
}
