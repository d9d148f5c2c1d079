/*
 * Plain alarm record with public fields. The repeat days are seven flags, and a day outside 0 to 6
 * throws ArrayIndexOutOfBoundsException from either accessor.
 */
package com.lanriren.band.bean;

/**
 * 闹钟（也用于喝水提醒），保存在 AlarmDBHelper 的 alarm / drink 表中
 */
public class AlarmClock {

    public long id;
    public String name;
    public int hour;
    public int minute;
    public boolean repeatWeekly;
    public boolean isEnabled;
    /**
     * 每周重复的日子，0 为周日 … 6 为周六
     */
    private boolean[] mRepeatingDays = new boolean[7];

    public boolean getRepeatingDay(int day) {
        return mRepeatingDays[day];
    }

    public void setRepeatingDay(int day, boolean value) {
        mRepeatingDays[day] = value;
    }
}
