/*
 * Plain holder for sleep-related values: start and end times, several int counts and durations,
 * and summary strings, each with a getter and setter that do no checking or conversion. The fields
 * are package-private too, so code in the same package can read or set them without the accessors.
 * Strings stay null and ints stay 0 until set.
 */
package com.lanriren.band.sqlite;

public  class SleepData{
	/**
	 * Start and end are kept as strings, not numbers, so callers format and parse them; no format
	 * is enforced here.
	 */
	String startTime; 
	String endTime; 
     /**
      * These ints start at 0 when their setter is never called, which cannot be told apart from a
      * real 0.
      */
     int time; 
     int wake; 
     int deepsleep; 
     int somnolence; 
     int shortestSleepTime;
     int longSleepTime;
     int wakenumber;
     int sleepdaynumber; 
     /**
      * The summary fields below are strings and stay null until set; accessor names follow the
      * field spellings, so getAvgStratSleepTime and getMacStartTime read these fields.
      */
     String avgStratSleepTime;
     String avgEndSleepTime;
     String maxEndTime;
     String macStartTime;
     
     
     
     
	public int getLongSleepTime() {
		return longSleepTime;
	}
	public void setLongSleepTime(int longSleepTime) {
		this.longSleepTime = longSleepTime;
	}
	public int getShortestSleepTime() {
		return shortestSleepTime;
	}
	public void setShortestSleepTime(int shortestSleepTime) {
		this.shortestSleepTime = shortestSleepTime;
	}
	public String getAvgStratSleepTime() {
		return avgStratSleepTime;
	}
	public void setAvgStratSleepTime(String avgStratSleepTime) {
		this.avgStratSleepTime = avgStratSleepTime;
	}
	public String getAvgEndSleepTime() {
		return avgEndSleepTime;
	}
	public void setAvgEndSleepTime(String avgEndSleepTime) {
		this.avgEndSleepTime = avgEndSleepTime;
	}
	public String getMaxEndTime() {
		return maxEndTime;
	}
	public void setMaxEndTime(String maxEndTime) {
		this.maxEndTime = maxEndTime;
	}
	public String getMacStartTime() {
		return macStartTime;
	}
	public void setMacStartTime(String macStartTime) {
		this.macStartTime = macStartTime;
	}
	public void setSleepdaynumber(int sleepdaynumber) {
		this.sleepdaynumber = sleepdaynumber;
	}
	public int getSleepdaynumber() {
		return sleepdaynumber;
	}
	public int getWakenumber() {
		return wakenumber;
	}
	public void setWakenumber(int wakenumber) {
		this.wakenumber = wakenumber;
	}
	public int getSomnolence() {
		return somnolence;
	}
	public void setSomnolence(int somnolence) {
		this.somnolence = somnolence;
	}
	public int getDeepsleep() {
		return deepsleep;
	}
	public void setDeepsleep(int deepsleep) {
		this.deepsleep = deepsleep;
	}
	public int getWake() {
		return wake;
	}
	public void setWake(int wake) {
		this.wake = wake;
	}
	public int getTime() {
		return time;
	}
	public void setTime(int time) {
		this.time = time;
	}
	public String getStartTime() {
		return startTime;
	}
	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}
	public String getEndTime() {
		return endTime;
	}
	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}
	
}
