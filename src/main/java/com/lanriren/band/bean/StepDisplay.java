/*
 * Holds step figures for display: todayStep, goalStep, distance, calorie, sportDuration and an int
 * array stepDetails. The class is Serializable. It can be built empty and filled through setters,
 * or filled in one call through the six-argument constructor.
 */
package com.lanriren.band.bean;

import java.io.Serializable;

public class StepDisplay implements Serializable {
    private int todayStep;
    /**
     * Nothing here relates todayStep to goalStep. For example, 6000 of 8000 is 75 percent, but
     * goalStep starts at 0, and an int division by it would throw ArithmeticException.
     */
    private int goalStep;
    private float distance;
    private float calorie;
    private int sportDuration;
    private int[] stepDetails;

    public StepDisplay() {
    }

    /**
     * distance and calorie are adjacent floats, so swapping them compiles. stepDetails keeps the
     * caller's array reference.
     */
    public StepDisplay(int todayStep, int goalStep, float distance, float calorie, int sportDuration, int[] stepDetails) {
        this.todayStep = todayStep;
        this.goalStep = goalStep;
        this.distance = distance;
        this.calorie = calorie;
        this.sportDuration = sportDuration;
        this.stepDetails = stepDetails;
    }

    public int getTodayStep() {
        return todayStep;
    }

    public void setTodayStep(int todayStep) {
        this.todayStep = todayStep;
    }

    public int getGoalStep() {
        return goalStep;
    }

    public void setGoalStep(int goalStep) {
        this.goalStep = goalStep;
    }

    public float getDistance() {
        return distance;
    }

    public void setDistance(float distance) {
        this.distance = distance;
    }

    public float getCalorie() {
        return calorie;
    }

    public void setCalorie(float calorie) {
        this.calorie = calorie;
    }

    public int getSportDuration() {
        return sportDuration;
    }

    public void setSportDuration(int sportDuration) {
        this.sportDuration = sportDuration;
    }

    public int[] getStepDetails() {
        return stepDetails;
    }

    public void setStepDetails(int[] stepDetails) {
        this.stepDetails = stepDetails;
    }
}
