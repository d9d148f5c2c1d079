/*
 * Static helpers for the history screens and other UI code: a shared click throttle, label lists
 * for the day and week axes, unit conversion, number formatting and day boundaries built on
 * DateUtils. The only mutable state is mLastClickTime, guarded by the synchronized
 * isFastDoubleClick. Methods that parse dates rethrow ParseException as IllegalStateException,
 * since they only parse strings produced by DateUtils.
 */
package com.lanriren.band.utils;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.TypedValue;

import com.lanriren.band.R;
import com.lanriren.band.api.AppConfig;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 通用工具：防重复点击、历史页的日/周/月刻度、单位换算、数值格式化
 */
public class CommonUtils {

    /**
     * 历史页周列表的第一周（周一）
     */
    private static final String WEEK_LIST_BEGIN = "2015-12-28";

    /**
     * 两次点击的最小间隔(ms)
     */
    private static final long CLICK_INTERVAL = 800;

    /**
     * Starts at 0, so the first call after startup is never treated as fast.
     */
    private static long mLastClickTime;

    /**
     * 是否为快速的重复点击
     */
    public static synchronized boolean isFastDoubleClick() {
        long now = System.currentTimeMillis();
        // The timestamp is updated even for a rejected click, so taps that keep coming under 800ms
        // apart stay rejected. Example: calls at t, t+500 and t+1400 give false, true, false,
        // because 1400-500 is 900.
        boolean fast = now - mLastClickTime < CLICK_INTERVAL;
        mLastClickTime = now;
        return fast;
    }

    /**
     * 历史页日刻度：前2个空白，今年1月1日到今天各一项（今天显示"今天"），后3个空白；
     * 每项为 {"text": 文字}
     */
    public static List<Map> getDayList(Context context) {
        List<Map> list = new ArrayList<Map>();
        // Two leading and three trailing blanks surround the real labels, so on day 32 the list
        // holds 37 entries and today sits at index 33.
        addBlanks(list, 2);
        Calendar day = Calendar.getInstance();
        int today = day.get(Calendar.DAY_OF_YEAR);
        // Rewinds to the first day of this year; the loop then advances one day per entry, and the
        // last entry, where i equals today, gets the today string instead of a date.
        day.set(Calendar.DAY_OF_YEAR, 1);
        for (int i = 1; i <= today; i++) {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("text", i == today ? context.getString(R.string.core_today)
                    : DateUtils.dateToString(day.getTime(), "MM.dd"));
            list.add(map);
            day.add(Calendar.DAY_OF_YEAR, 1);
        }
        addBlanks(list, 3);
        return list;
    }

    /**
     * 今天是今年的第几天，从1开始
     */
    public static int getDayOfyear() {
        return Calendar.getInstance().get(Calendar.DAY_OF_YEAR);
    }

    /**
     * 本周在周列表({@link #getWeekBeginlist}，从2015-12-28开始)中的序号，从1开始
     */
    public static int getWeekOfyear() {
        try {
            // Whole weeks since the list start, plus one: 13 days after the start gives 13/7+1 =
            // 2.
            return DateUtils.daysBetween(WEEK_LIST_BEGIN, DateUtils.getTodayDate()) / 7 + 1;
        } catch (ParseException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * 当前月份，从0开始
     */
    public static int getMonthOfyear() {
        return Calendar.getInstance().get(Calendar.MONTH);
    }

    /**
     * 从begin开始每7天一周，直到end
     *
     * @return [0]为每周开始日期，[1]为每周结束日期，格式"MM.dd"
     */
    public static ArrayList<List> getWeekBeginlist(Calendar begin, Calendar end) {
        List<String> begins = new ArrayList<String>();
        List<String> ends = new ArrayList<String>();
        // Cloned so that the caller's Calendar is not moved.
        Calendar day = (Calendar) begin.clone();
        // A week is added while its start is not after end, so the last week may run past end;
        // begin and end six days apart give one week, seven days apart give two.
        while (!day.after(end)) {
            begins.add(DateUtils.dateToString(day.getTime(), "MM.dd"));
            day.add(Calendar.DAY_OF_MONTH, 6);
            ends.add(DateUtils.dateToString(day.getTime(), "MM.dd"));
            day.add(Calendar.DAY_OF_MONTH, 1);
        }
        ArrayList<List> result = new ArrayList<List>();
        result.add(begins);
        result.add(ends);
        return result;
    }

    /**
     * dp转px
     */
    public static float dp2px(Resources resources, float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, resources.getDisplayMetrics());
    }

    /**
     * px转dp
     */
    public static int px2dip(Context context, float px) {
        // Adding 0.5 before truncation rounds positive values to the nearest integer: 45px at
        // density 2 gives 22.5+0.5, which becomes 23.
        return (int) (px / context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * 保留两位小数（距离、卡路里）
     */
    public static String getPercent(double value) {
        // Uses the default locale, so the decimal separator may be a comma.
        return String.format("%.2f", value);
    }

    /**
     * 保留一位小数（评分、消耗相当的食物）
     */
    public static String getFormatString(float value) {
        return String.format("%.1f", value);
    }

    /**
     * 图表纵轴的最大值：数据的最大值，至少为10
     */
    public static int getMaxValue(List<Integer> values) {
        // 10 is the floor, null entries are skipped, and an empty list returns 10.
        int max = 10;
        for (Integer value : values) {
            if (value != null && value > max) {
                max = value;
            }
        }
        return max;
    }

    /**
     * 运动建议
     *
     * @param type      1日 2周 3月
     * @param intensity 运动强度等级（SportAlgo，按每周中等强度分钟数）：0无 1不足150 2不足300 3达到300
     */
    public static String getIntsty(Context context, int type, int intensity) {
        // Any type other than 2 or 3 falls back to the day period.
        int period = type == 2 ? R.string.core_period_week
                : type == 3 ? R.string.core_period_month : R.string.core_period_day;
        // 0, 1 and any lower value share the low advice, and anything above 2 gets the high
        // advice.
        int suggest = intensity <= 1 ? R.string.core_sport_suggest_low
                : intensity == 2 ? R.string.core_sport_suggest_mid : R.string.core_sport_suggest_high;
        // The period text fills the format placeholder of the chosen suggestion string.
        return context.getString(suggest, context.getString(period));
    }

    /**
     * 当前时间 "yyyy-MM-dd HH:mm"
     */
    public static String getStringMinDate() {
        return DateUtils.dateToString(new Date(), "yyyy-MM-dd HH:mm");
    }

    /**
     * 某天的开始时间(ms)
     */
    public static long getStartOfDay(Date date) {
        // Turns the date into an offset from today, for example yesterday becomes -1, then lets
        // DateUtils build 00:00:00.000 local time of that day.
        return DateUtils.getStartTimeOfDaysAgo(getDaysFromToday(date));
    }

    /**
     * 某天的结束时间(ms)
     */
    public static long getEndOfDay(Date date) {
        return DateUtils.getEndTimeOfDaysAgo(getDaysFromToday(date));
    }

    /**
     * 用户年龄（生日格式"yyyy-MM-1"），未设置生日时为0
     */
    public static int getUserAge() {
        String birthday = AppConfig.getBirthday();
        if (TextUtils.isEmpty(birthday)) {
            return 0;
        }
        String[] parts = birthday.split("-");
        Calendar now = Calendar.getInstance();
        int age = now.get(Calendar.YEAR) - Integer.parseInt(parts[0]);
        // Only the month is compared, so a birthday later in the current month already counts;
        // current month 5 and birth month 8 take one year off. A non-numeric part throws
        // NumberFormatException.
        if (parts.length > 1 && now.get(Calendar.MONTH) + 1 < Integer.parseInt(parts[1])) {
            age--;
        }
        return age;
    }

    private static int getDaysFromToday(Date date) {
        try {
            // The offset is the date minus today, so it is positive for future days.
            return DateUtils.daysBetween(DateUtils.getTodayDate(), DateUtils.dateToString(date, "yyyy-MM-dd"));
        } catch (ParseException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void addBlanks(List<Map> list, int count) {
        for (int i = 0; i < count; i++) {
            Map<String, Object> map = new HashMap<String, Object>();
            // Same map shape as a real label, but with empty text.
            map.put("text", "");
            list.add(map);
        }
    }
}
