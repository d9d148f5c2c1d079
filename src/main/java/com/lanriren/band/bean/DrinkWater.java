/*
 * Describes one repeating reminder: an hour and minute, an enabled flag, a number, a name, and
 * seven flags for the weekdays it repeats on. A fresh instance is already usable, with id -1, time
 * 10:30, enabled, and no repeat day set. Setters store values as given, with no range check on
 * hour or minute.
 */
package com.lanriren.band.bean;

public class DrinkWater {

   /**
    * Stays -1 until setId is called, so a fresh instance can be told apart from one whose id has
    * been set to zero or above.
    */
   private long id=-1;
   private int number = 0;
   private boolean isEnabled = true;
   private int hour = 10;
   private int minute= 30;
   private boolean isSunRepeating = false;
   private boolean isMonRepeating = false;
   private boolean isTueRepeating = false;
   private boolean isWedRepeating = false;
   private boolean isThuRepeating = false;
   private boolean isFriRepeating = false;
   private boolean isSatRepeating = false;

   /**
    * Has no initializer, so getName returns null until set, unlike SitLong, whose name starts as
    * an empty string.
    */
   private String name;


public long getId() {
	return id;
}

public void setId(long id) {
	this.id = id;
}

public int getNumber() {
	return number;
}

public void setNumber(int number) {
	this.number = number;
}

/**
 * The flag is read with isEnabled and written with setEnabled, so JavaBean introspection names the
 * property enabled.
 */
public boolean isEnabled() {
	return isEnabled;
}

public void setEnabled(boolean enabled) {
	isEnabled = enabled;
}

public int getHour() {
	return hour;
}

public void setHour(int hour) {
	this.hour = hour;
}

public int getMinute() {
	return minute;
}

public void setMinute(int minute) {
	this.minute = minute;
}

/**
 * Each day has its own independent flag; clearing all seven leaves a reminder with no repeat day,
 * and no check prevents that.
 */
public boolean isSunRepeating() {
	return isSunRepeating;
}

public void setSunRepeating(boolean sunRepeating) {
	isSunRepeating = sunRepeating;
}

public boolean isMonRepeating() {
	return isMonRepeating;
}

public void setMonRepeating(boolean monRepeating) {
	isMonRepeating = monRepeating;
}

public boolean isTueRepeating() {
	return isTueRepeating;
}

public void setTueRepeating(boolean tueRepeating) {
	isTueRepeating = tueRepeating;
}

public boolean isWedRepeating() {
	return isWedRepeating;
}

public void setWedRepeating(boolean wedRepeating) {
	isWedRepeating = wedRepeating;
}

public boolean isThuRepeating() {
	return isThuRepeating;
}

public void setThuRepeating(boolean thuRepeating) {
	isThuRepeating = thuRepeating;
}

public boolean isFriRepeating() {
	return isFriRepeating;
}

public void setFriRepeating(boolean friRepeating) {
	isFriRepeating = friRepeating;
}

public boolean isSatRepeating() {
	return isSatRepeating;
}

public void setSatRepeating(boolean satRepeating) {
	isSatRepeating = satRepeating;
}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
