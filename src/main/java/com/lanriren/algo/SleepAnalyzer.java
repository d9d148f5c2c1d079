/*
 * Carries the output of a native sleep calculation. A static initializer loads the SleepAlgo
 * library when the class is initialized. sleepAlgo, whose body lives in that library, takes an int
 * sample array and a time scope and returns a SleepAnalyzer. The other members are plain int and
 * float fields with getters and setters, plus a constructor that sets all eleven fields in one
 * call.
 */
package com.lanriren.algo;

/**
 * @ClassName SleepAnalyzer
 * @Description The sleep calculation
 */
public class SleepAnalyzer  {



    static{
        // System.loadLibrary throws UnsatisfiedLinkError when the library cannot be found, so the
        // class fails to initialize and neither an instance nor the native call can be reached.
        System.loadLibrary("SleepAlgo");
    }
    private int ifEnough;                //whether the sleep duration is long enough
    private int slpQuality;              //sleep quality level
    private int subhealth;               //sub-health indicator
    private int slpAdvice;               //sleep advice
    private int lightRange;         //the range of the user's light-sleep phase
    private int deepRange;          //the range of the user's deep-sleep phase
    private float lightRate;             //light-sleep rate
    private float deepRate;              //deep-sleep rate
    private float slpRange;         //the range of the user's sleep duration
    private float sgstTime;              //sleep suggestion
    private float slpScore;              //sleep score

    /**
     * Leaves every field at zero; an instance is still needed because sleepAlgo is an instance
     * method, not a static one.
     */
    public SleepAnalyzer(){

    }

    /**
     * Arguments are assigned to fields purely by position: ints first (ifEnough through
     * deepRange), then floats (lightRate through slpScore). Two swapped arguments of the same type
     * still compile.
     */
    public SleepAnalyzer( int ifEnough,int slpQuality, int subhealth, int slpAdvice,int lightRange,int deepRange,float lightRate,float deepRate,float slpRange,float sgstTime,float slpScore){
        this.ifEnough=ifEnough;
        this.slpQuality=slpQuality;
        this.subhealth=subhealth;
        this.slpAdvice=slpAdvice;
        this.lightRange=lightRange;
        this.deepRange=deepRange;
        this.lightRate=lightRate;
        this.deepRate=deepRate;
        this.slpRange=slpRange;
        this.sgstTime=sgstTime;
        this.slpScore=slpScore;

    }

    public int getIfEnough() {
        return ifEnough;
    }

    public int getSlpQuality() {
        return slpQuality;
    }

    public int getSubhealth() {
        return subhealth;
    }

    public int getSlpAdvice() {
        return slpAdvice;
    }

    public int getLightRange() {
        return lightRange;
    }

    public int getDeepRange() {
        return deepRange;
    }

    public float getLightRate() {
        return lightRate;
    }

    public float getDeepRate() {
        return deepRate;
    }

    public float getSlpRange() {
        return slpRange;
    }

    public float getSgstTime() {
        return sgstTime;
    }

    public float getSlpScore() {
        return slpScore;
    }

    public void setIfEnough(int ifEnough) {
        this.ifEnough = ifEnough;
    }

    public void setSlpQuality(int slpQuality) {
        this.slpQuality = slpQuality;
    }

    public void setSubhealth(int subhealth) {
        this.subhealth = subhealth;
    }

    public void setSlpAdvice(int slpAdvice) {
        this.slpAdvice = slpAdvice;
    }

    public void setLightRange(int lightRange) {
        this.lightRange = lightRange;
    }

    public void setDeepRange(int deepRange) {
        this.deepRange = deepRange;
    }

    public void setLightRate(float lightRate) {
        this.lightRate = lightRate;
    }

    public void setDeepRate(float deepRate) {
        this.deepRate = deepRate;
    }

    public void setSlpRange(float slpRange) {
        this.slpRange = slpRange;
    }

    public void setSgstTime(float sgstTime) {
        this.sgstTime = sgstTime;
    }

    public void setSlpScore(float slpScore) {
        this.slpScore = slpScore;
    }

    /**
     * Declared native, so the body comes from the library loaded above. Nothing in this class
     * reads or sets the receiver's fields around the call, so callers take their results from the
     * returned object.
     */
    public native SleepAnalyzer sleepAlgo(int[] values,int timeScope);



}
