/*
 * Small helpers for clock strings. They parse and format hour:minute text, label quarter-hour
 * slots, turn a clock time today or some days back into epoch seconds, and format dates.
 */
package com.lanriren.band.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class TimeUtils {
    public static int getHour(String time) {
        // Assumes an hour:minute string; "07:05" yields 7 here and 5 from getMin.
        return Integer.parseInt(time.split("[:]")[0], 10);
    }

    public static int getMin(String time) {
        return Integer.parseInt(time.split("[:]")[1], 10);
    }

    public static String getTimeFormat(int hour, int min) {
        return String.format("%02d:%02d", hour, min);
    }

    public static String getTime(int index) {
        // Index counts 15-minute slots from midnight, and both ends share the start hour with no
        // zero padding: index 5 gives "1:15-1:30".
        String h = "" + index / 4;
        String h_ = "" + index / 4;
        String f = "" + index % 4
                * 15;
        String f_ = "" + (index % 4
                * 15 + 15);
        return h + ":" + f + "-" + h_ + ":"
                + f_;
    }

    public static String getCu(String HHmm) {
        String year = DateUtils.dateToString(new Date(),"yyyyMMdd");
        year += HHmm;
        // Today's yyyyMMdd plus HH:mm is parsed, and milliseconds are divided by 1000 to give
        // whole epoch seconds as a string.
        return "" + DateUtils.getDateFromTimeString(year,
                "yyyyMMddHH:mm").getTime()/1000;
    }

    public static String getCu(String HHmm, int days) {
        String year = DateUtils.dateToString(new Date(),"yyyyMMdd");
        year += HHmm;
        // Moves back days × 86400 seconds, e.g. 2 days subtracts 172800.
        return "" + (DateUtils.getDateFromTimeString(year,
                "yyyyMMddHH:mm").getTime()/1000 - days*24*60*60);
    }

    /**
     * 转化成常用中国日期格式:yyyy年MM月dd日 HH:mm
     *
     * @param date
     * @return
     */
    public static String toChineseDateFormat(Date date) {
        String ret = "";
        if (date != null) {
            // A null date yields an empty string rather than an exception.
            SimpleDateFormat df = new SimpleDateFormat("yyyy年MM月dd日 HH:mm");
            ret = df.format(date);
        }
        return ret;
    }

    /**
     * 转化成日期格式
     *
     * @param date
     * @param format 用户自定义的格式
     * @return
     */
    public static String toChineseDateFormat(Date date, String format) {
        String ret = "";
        if (date != null) {
            SimpleDateFormat df = new SimpleDateFormat(format);
            ret = df.format(date);
        }
        return ret;
    }
    public static String getDateTime() {
        return DateUtils.dateToString(new Date(), "yyyyMMdd");
    }
}
