/*
 * Describes one reminder window from startHour:startMin to endHour:endMin, with an id, a name, an
 * enabled flag, seven weekday repeat flags and the three flags isThirtyMin, isSixtyMin and
 * isNineMin. Defaults give a window of 20:10 to 23:01, id -1, an empty name, disabled, no repeat
 * days, and only isThirtyMin set. The three interval flags have independent setters, so setting
 * one leaves the others unchanged, and several or none can be true at once. toString packs every
 * field into one line.
 */
package com.lanriren.band.bean;

public class SitLong {

    /**
     * Starts at -1 and changes only through setId.
     */
    private long id=-1;
    private String name = "";
    /**
     * Hours and minutes are separate ints, with no check that hours stay within 0 to 23 or that
     * the end falls after the start; in the defaults, 23:01 is after 20:10.
     */
    private int startHour = 20;
    private int startMin = 10;
    private int endHour = 23;
    private int endMin = 1;
    /**
     * Has no initializer, so it starts false; a DrinkWater instance, by contrast, starts enabled.
     */
    private boolean isEnabled;
    private boolean isSunRepeating = false;
    private boolean isMonRepeating = false;
    private boolean isTueRepeating = false;
    private boolean isWedRepeating = false;
    private boolean isThuRepeating = false;
    private boolean isFriRepeating = false;
    private boolean isSatRepeating = false;

    /**
     * Only isThirtyMin starts true; nothing resets the other two when one is changed.
     */
    private boolean isThirtyMin = true;
    private boolean isSixtyMin = false;
    private boolean isNineMin = false;


    public int getStartHour() {
        return startHour;
    }

    public void setStartHour(int startHour) {
        this.startHour = startHour;
    }

    public int getStartMin() {
        return startMin;
    }

    public void setStartMin(int startMin) {
        this.startMin = startMin;
    }

    public int getEndHour() {
        return endHour;
    }

    public void setEndHour(int endHour) {
        this.endHour = endHour;
    }

    public int getEndMin() {
        return endMin;
    }

    public void setEndMin(int endMin) {
        this.endMin = endMin;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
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

    public boolean isSunRepeating() {
        return isSunRepeating;
    }

    public void setSunRepeating(boolean sunRepeating) {
        isSunRepeating = sunRepeating;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isEnabled() {
        return isEnabled;
    }

    public void setEnabled(boolean enabled) {
        isEnabled = enabled;
    }

    public boolean isThirtyMin() {
        return isThirtyMin;
    }

    public void setThirtyMin(boolean thirtyMin) {
        isThirtyMin = thirtyMin;
    }

    public boolean isSixtyMin() {
        return isSixtyMin;
    }

    public void setSixtyMin(boolean sixtyMin) {
        isSixtyMin = sixtyMin;
    }

    public boolean isNineMin() {
        return isNineMin;
    }

    public void setNineMin(boolean nineMin) {
        isNineMin = nineMin;
    }

    /**
     * Prints the window, id, day flags from Sunday to Saturday, the interval flags, name and
     * isEnabled. With defaults it gives: SitLong{(20 : 10),(23:1), id=-1, (false, false, false,
     * false, false, false,false), 30=true, 60=false, 90 =false, name='', isEnabled=false}. Minutes
     * are not zero-padded, so 23:01 prints as 23:1, and isNineMin is printed under the label 90.
     */
    @Override
    public String toString() {
        return "SitLong{" +
                "("+startHour+" : "+startMin+")"+",("+endHour+":"+endMin+")" +
                ", id=" + id +
                ", "+"("+isSunRepeating+", "+isMonRepeating+", "+isTueRepeating+", "+
                isWedRepeating+", "+isThuRepeating+", "+isFriRepeating+","+isSatRepeating+")"+
                ", "+"30="+isThirtyMin+", "+"60="+isSixtyMin+", "+"90"+" ="+isNineMin+
                ", name='" + name + '\'' +
                ", isEnabled=" + isEnabled +
                '}';
    }

}
