/*
 * Date helpers that pass days around as yyyy-MM-dd strings and instants as epoch milliseconds. The
 * offset methods move a local Calendar by whole days, then either format it or pin its time of
 * day; daysBetween compares two such strings, and the rest format a timestamp or read one field
 * from it. Every call builds its own SimpleDateFormat or Calendar, so no state is shared between
 * threads.
 */
package com.lanriren.band.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

/**
 * 日期工具：日期字符串统一为"yyyy-MM-dd"，时间统一为毫秒
 */
public class DateUtils {

    private static final String DATE_PATTERN = "yyyy-MM-dd";

    /**
     * 86,400,000 ms; a fixed day length works only because daysBetween parses in UTC, which has no
     * daylight-saving days.
     */
    private static final long MILLIS_OF_DAY = 24 * 60 * 60 * 1000L;

    /**
     * 今天的日期 "yyyy-MM-dd"
     */
    public static String getTodayDate() {
        return getDaysAgoDate(0);
    }

    /**
     * 相对今天偏移若干天的日期 "yyyy-MM-dd"
     *
     * @param offset 天数，负数为过去，如 -1 为昨天
     */
    public static String getDaysAgoDate(int offset) {
        Calendar calendar = Calendar.getInstance();
        // Adding to DAY_OF_MONTH rolls over month and year boundaries, so offset -1 on the first
        // of a month gives the last day of the previous month.
        calendar.add(Calendar.DAY_OF_MONTH, offset);
        return dateToString(calendar.getTime(), DATE_PATTERN);
    }

    /**
     * 两个日期之间相差的天数
     *
     * @param startDate "yyyy-MM-dd"
     * @param endDate   "yyyy-MM-dd"
     * @return endDate - startDate 的天数
     */
    public static int daysBetween(String startDate, String endDate) throws ParseException {
        SimpleDateFormat format = new SimpleDateFormat(DATE_PATTERN);
        // Both strings parse to UTC midnight, so their difference is an exact multiple of a day
        // whatever the device time zone.
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        long start = format.parse(startDate).getTime();
        long end = format.parse(endDate).getTime();
        // The result is negative when endDate is earlier, and one day later gives 1. Unparseable
        // input throws ParseException.
        return (int) ((end - start) / MILLIS_OF_DAY);
    }

    /**
     * 相对今天偏移若干天那一天的开始时间 00:00:00.000
     *
     * @param offset 天数，负数为过去
     * @return 毫秒
     */
    public static long getStartTimeOfDaysAgo(int offset) {
        return getTimeOfDaysAgo(offset, 0, 0, 0, 0);
    }

    /**
     * 相对今天偏移若干天那一天的结束时间 23:59:59.999
     *
     * @param offset 天数，负数为过去
     * @return 毫秒
     */
    public static long getEndTimeOfDaysAgo(int offset) {
        return getTimeOfDaysAgo(offset, 23, 59, 59, 999);
    }

    /**
     * 毫秒时间转日期 "yyyy-MM-dd"
     */
    public static String getDateTime(long time) {
        return dateToString(new Date(time), DATE_PATTERN);
    }

    /**
     * 年月日转日期 "yyyy-MM-dd"
     *
     * @param month 1~12
     */
    public static String getDateTime(int year, int month, int day) {
        // Zero-pads each part but does not validate it; month 13 is printed as 13.
        return String.format("%04d-%02d-%02d", year, month, day);
    }

    /**
     * 毫秒时间的年
     */
    public static String getDateYear(long time) {
        return String.valueOf(getField(time, Calendar.YEAR));
    }

    /**
     * 毫秒时间的月，1~12
     */
    public static String getDateMonth(long time) {
        // Calendar months are 0-based, hence the +1.
        return String.valueOf(getField(time, Calendar.MONTH) + 1);
    }

    /**
     * 毫秒时间的日
     */
    public static String getDateDay(long time) {
        return String.valueOf(getField(time, Calendar.DAY_OF_MONTH));
    }

    /**
     * 周视图横坐标的日期 "MM.dd"
     */
    public static String getFormatTimeWeek(long time) {
        return dateToString(new Date(time), "MM.dd");
    }

    /**
     * 日期按格式转字符串
     */
    public static String dateToString(Date date, String pattern) {
        // A new formatter per call, because SimpleDateFormat keeps internal state and must not be
        // shared across threads.
        return new SimpleDateFormat(pattern).format(date);
    }

    /**
     * 字符串按格式转日期
     *
     * @return 日期，格式不符时为null
     */
    public static Date getDateFromTimeString(String time, String pattern) {
        try {
            // Parsing is lenient by default, so out-of-range fields roll over instead of failing.
            return new SimpleDateFormat(pattern).parse(time);
        } catch (ParseException e) {
            e.printStackTrace();
            return null;
        }
    }

    private static long getTimeOfDaysAgo(int offset, int hour, int minute, int second, int millis) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_MONTH, offset);
        // Fields are set in the device's local time zone after the day shift, for example
        // 23:59:59.999 for the end of a day.
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minute);
        calendar.set(Calendar.SECOND, second);
        calendar.set(Calendar.MILLISECOND, millis);
        return calendar.getTimeInMillis();
    }

    private static int getField(long time, int field) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        return calendar.get(field);
    }
}
