/*
 * Static helpers that turn stored step and sleep records into day, week and month figures for
 * history screens. Every period is located by an offset from today. getDay, getWeekStart and
 * getMonthStart build a Calendar at midnight, daysFromToday turns that back into a day offset, and
 * the week and month methods loop over per-day queries with it. Daily steps come from StepTotalDAL
 * and StepDetailsDAL keyed by a yyyy-MM-dd string, sleep comes from SleepDetailsDAL through
 * SleepDurationAnalyzer, and the unsynced-record queries use the session held in Db.
 */
package com.lanriren.band.sqlite;

import com.lanriren.algo.SleepDurationAnalyzer;
import com.lanriren.algo.SportAnalyzer;
import com.lanriren.band.bean.AnalyseInfo;
import com.lanriren.band.bean.SleepDisplay;
import com.lanriren.band.bean.StepDetails;
import com.lanriren.band.bean.StepTotal;
import com.lanriren.band.db.sqlitedal.SleepDetailsDAL;
import com.lanriren.band.db.sqlitedal.StepDetailsDAL;
import com.lanriren.band.db.sqlitedal.StepTotalDAL;
import com.lanriren.band.utils.StringUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 历史界面用的数据查询（静态方法）。
 * 运动、睡眠数据读自同步任务存放的表（db.sqlitedal 的 DAL）；getIsSync / getIsSyncSleep 读旧库 {@link Db}。
 * 参数 offset：0 为今天（本周、本月），负数为之前；一周从周一开始。
 */
public class DbData {

    /**
     * Length of a day, used for query ranges and for turning millisecond differences into day
     * counts.
     */
    private static final long DAY_MILLIS = 24 * 60 * 60 * 1000L;
    /**
     * Step detail slots are 15 minutes long, which gives 86400 / 900 = 96 slots per day.
     */
    private static final int SLOT_SECONDS = 15 * 60;
    /**
     * 运动分析的用户参数，与 StepHistoryActivity 的日分析相同
     */
    private static final int[] SPORT_USER_INFO = {0, 65, 25};

    /**
     * 解析 "yyyy-MM-dd HH:mm:ss" 或 "yyyy-MM-dd"，返回毫秒；无法解析时返回 0
     */
    public static long getTimeLong(String time) {
        // null maps to 0, the same value returned when neither pattern parses.
        if (time == null) {
            return 0;
        }
        // The full pattern is tried first: parse(String) accepts a string with trailing text, so
        // yyyy-MM-dd alone would also read a date-time string and drop its time.
        String[] patterns = {"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd"};
        for (String pattern : patterns) {
            try {
                // A new formatter per call uses the default time zone and avoids sharing
                // SimpleDateFormat state between threads.
                return new SimpleDateFormat(pattern).parse(time.trim()).getTime();
            } catch (ParseException e) {
                // 试下一种格式
            }
        }
        return 0;
    }

    /**
     * 今天 hour:minute 的毫秒时间
     */
    public static long getTimeMillis(int hour, int minute) {
        // getDay(0) already zeroes seconds and milliseconds, so only hour and minute need setting.
        Calendar c = getDay(0);
        c.set(Calendar.HOUR_OF_DAY, hour);
        c.set(Calendar.MINUTE, minute);
        return c.getTimeInMillis();
    }

    /**
     * 时间所在那天 0 点的毫秒时间
     */
    public static long getTimesyyyymmdd(long time) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(time);
        clearTime(c);
        return c.getTimeInMillis();
    }

    /**
     * 毫秒时间的日期 "yyyy-MM-dd"
     */
    public static String getTimeString(long time) {
        // The resulting date string is the key that the DAL queries below look up.
        return new SimpleDateFormat("yyyy-MM-dd").format(time);
    }

    /**
     * 旧库中某天未同步的运动数据
     */
    public static List<Step> getIsSync(int day) {
        // Without a session in Db there is nothing to query, so an empty list is returned instead
        // of failing.
        if (Db.daoSession == null) {
            return new ArrayList<Step>();
        }
        // between is inclusive, so the range start to start + DAY_MILLIS - 1 covers the 24 hours
        // from that midnight.
        long start = getDay(day).getTimeInMillis();
        return Db.daoSession.getStepDao().queryBuilder()
                .where(StepDao.Properties.StartTime.between(start, start + DAY_MILLIS - 1),
                        StepDao.Properties.IsSync.eq(false))
                .list();
    }

    /**
     * 旧库中某天未同步的睡眠数据
     */
    public static List<Sleep> getIsSyncSleep(int day) {
        if (Db.daoSession == null) {
            return new ArrayList<Sleep>();
        }
        long start = getDay(day).getTimeInMillis();
        return Db.daoSession.getSleepDao().queryBuilder()
                .where(SleepDao.Properties.StartTime.between(start, start + DAY_MILLIS - 1),
                        SleepDao.Properties.IsSync.eq(false))
                .list();
    }

    /**
     * 某天的运动总数据（没有数据时各项为 0）
     */
    public static StepTotal getDayTotalData(int offset) {
        String date = getTimeString(getDay(offset).getTimeInMillis());
        StepTotal total = new StepTotalDAL().query(date);
        // A day with no stored row gets a zeroed StepTotal with a null id, so callers never see
        // null.
        if (total == null) {
            total = new StepTotal(null, date, 0, 0, 0, 0);
        }
        return total;
    }

    /**
     * 某周的运动总数据
     */
    public static StepTotal getDbstepNumberweek(int offset) {
        return sumStepTotal(getWeekStart(offset), 7);
    }

    /**
     * 某月的运动总数据
     */
    public static StepTotal getDbstepNumberMoon(int offset) {
        Calendar start = getMonthStart(offset);
        // getActualMaximum gives this month's length, 28 to 31 days.
        return sumStepTotal(start, start.getActualMaximum(Calendar.DAY_OF_MONTH));
    }

    /**
     * 某天的步数
     */
    public static int getDbstepNumber(int offset) {
        return getDayTotalData(offset).getCounts();
    }

    /**
     * 某天每小时的步数（24 个）
     */
    public static List<Integer> getDbHourStep(int offset) {
        float[] slots = getDbMinuteStep(offset);
        // 96 slots / 24 = 4 slots per hour; hour 2 sums slots 8 to 11.
        int slotsOfHour = slots.length / 24;
        List<Integer> list = new ArrayList<>();
        for (int hour = 0; hour < 24; hour++) {
            int sum = 0;
            for (int i = hour * slotsOfHour; i < (hour + 1) * slotsOfHour; i++) {
                // Each slot is truncated to int before it is added.
                sum += (int) slots[i];
            }
            list.add(sum);
        }
        return list;
    }

    /**
     * 某天每 15 分钟的步数（96 个）
     */
    public static float[] getDbMinuteStep(int offset) {
        float[] slots = new float[24 * 60 * 60 / SLOT_SECONDS];
        StepDetails details = new StepDetailsDAL().query(getTimeString(getDay(offset).getTimeInMillis()));
        if (details != null) {
            // indexs and counts are parallel lists of slot number and step count; the loop stops
            // at the shorter one.
            int[] indexs = StringUtils.stringToIntArray(details.getIndexs());
            int[] counts = StringUtils.stringToIntArray(details.getCounts());
            for (int i = 0; i < indexs.length && i < counts.length; i++) {
                // Indexes outside 0 to 95 are skipped, and repeated indexes add their counts into
                // the same slot.
                if (indexs[i] >= 0 && indexs[i] < slots.length) {
                    slots[indexs[i]] += counts[i];
                }
            }
        }
        return slots;
    }

    /**
     * 某周每天的步数（7 个，从周一开始）
     */
    public static List<Integer> getWeekStep(int offset) {
        return getDaySteps(getWeekStart(offset), 7);
    }

    /**
     * 某月每天的步数
     */
    public static List<Integer> getMoonthStep(int offset) {
        Calendar start = getMonthStart(offset);
        return getDaySteps(start, start.getActualMaximum(Calendar.DAY_OF_MONTH));
    }

    /**
     * 某周（type 2）或某月（type 3）的步数之和
     */
    public static int getStepSum(int type, int offset) {
        // Any type other than 2 is treated as a month.
        List<Integer> steps = type == 2 ? getWeekStep(offset) : getMoonthStep(offset);
        int sum = 0;
        for (int step : steps) {
            sum += step;
        }
        return sum;
    }

    /**
     * 某周（type 2）或某月（type 3）中有运动的日子的日分析平均值
     */
    public static AnalyseInfo getAverageAnalyseInfo(int type, int offset) {
        Calendar start = type == 2 ? getWeekStart(offset) : getMonthStart(offset);
        int days = type == 2 ? 7 : start.getActualMaximum(Calendar.DAY_OF_MONTH);
        // Day i of the period is addressed by the offset todayOffset + i, the form the per-day
        // methods take.
        int todayOffset = daysFromToday(start);
        AnalyseInfo info = new AnalyseInfo();
        int count = 0;
        float rice = 0, chicken = 0, cola = 0, iceCream = 0;
        int dayIntsty = 0, highIntstyTime = 0;
        for (int i = 0; i < days; i++) {
            float[] data = getDbMinuteStep(todayOffset + i);
            boolean hasData = false;
            for (float step : data) {
                // A day counts only when at least one slot has steps, so idle days do not pull the
                // average down.
                hasData |= step > 0;
            }
            if (!hasData) {
                continue;
            }
            SportAnalyzer day = new SportAnalyzer().daySptAlgo(data, data.length, SPORT_USER_INFO, SPORT_USER_INFO.length);
            rice += day.getRice();
            chicken += day.getChicken();
            cola += day.getCola();
            iceCream += day.getIceCream();
            dayIntsty += day.getDayIntsty();
            highIntstyTime += day.getHighIntstyTime();
            count++;
        }
        // With no active day, info keeps the values of a fresh AnalyseInfo.
        if (count > 0) {
            info.setRice(rice / count);
            info.setChicken(chicken / count);
            info.setCola(cola / count);
            info.setIceCream(iceCream / count);
            info.setDayIntsty(Math.round((float) dayIntsty / count));
            // Integer division truncates here: a total of 7 over 2 days gives 3, while the
            // intensity above is rounded.
            info.setHighIntstyTime(highIntstyTime / count);
        }
        return info;
    }

    /**
     * 某周周一 0 点的毫秒时间
     */
    public static long getStartTimeOfWeek(int offset) {
        return getWeekStart(offset).getTimeInMillis();
    }

    /**
     * 某周周日最后一毫秒
     */
    public static long getEndTimeOfWeek(int offset) {
        Calendar c = getWeekStart(offset);
        // Monday midnight plus 7 days is the next Monday; one millisecond less is the end of
        // Sunday.
        c.add(Calendar.DAY_OF_MONTH, 7);
        return c.getTimeInMillis() - 1;
    }

    /**
     * 某周周一 0 点的时间（秒）
     */
    public static long getTimesWeekmorning(int offset) {
        // Same instant in seconds, truncated by integer division.
        return getStartTimeOfWeek(offset) / 1000;
    }

    /**
     * 某月 1 号 0 点的毫秒时间
     */
    public static long getTimesMonthmorning(int offset) {
        return getMonthStart(offset).getTimeInMillis();
    }

    /**
     * 某月最后一毫秒
     */
    public static long getTimesMonthnight(int offset) {
        Calendar c = getMonthStart(offset);
        // Calendar carries December over into January of the next year, so the first of the next
        // month minus 1 ms is this month's last instant.
        c.add(Calendar.MONTH, 1);
        return c.getTimeInMillis() - 1;
    }

    /**
     * 某天的睡眠
     */
    public static SleepDisplay getDeepsleep(int offset) {
        SleepDetailsDAL dal = new SleepDetailsDAL();
        // The analyzer receives the record of the day first and the record of the day before
        // second.
        return SleepDurationAnalyzer.analyseSleepDuration(
                dal.query(getTimeString(getDay(offset).getTimeInMillis())),
                dal.query(getTimeString(getDay(offset - 1).getTimeInMillis())));
    }

    /**
     * 某天的睡眠：[0] 入睡时间 "HH:mm"，[1] 醒来时间 "HH:mm"，[2] 每 15 分钟的状态 double[]（1 深睡 2 浅睡 3 清醒）
     */
    public static List getDeepSleepList(int offset) {
        SleepDisplay display = getDeepsleep(offset);
        int[] values = display.getValues();
        // A null values array gives an empty series rather than an exception.
        double[] doubles = new double[values == null ? 0 : values.length];
        for (int i = 0; i < doubles.length; i++) {
            doubles[i] = values[i];
        }
        List<Object> list = new ArrayList<>();
        // Read as seconds after midnight: 81000 gives 81000 / 3600 = 22 hours and 81000 / 60 % 60
        // = 30 minutes, shown as 22:30.
        list.add(String.format("%02d:%02d", display.getSleepTime() / 3600, display.getSleepTime() / 60 % 60));
        list.add(String.format("%02d:%02d", display.getWakeTime() / 3600, display.getWakeTime() / 60 % 60));
        list.add(doubles);
        return list;
    }

    /**
     * 某周的睡眠汇总
     */
    public static SleepDisplay getSleepweek1(int offset) {
        return sumSleep(getWeekStart(offset), 7);
    }

    /**
     * 某月的睡眠汇总
     */
    public static SleepDisplay getMoonWeekSleep(int offset) {
        Calendar start = getMonthStart(offset);
        return sumSleep(start, start.getActualMaximum(Calendar.DAY_OF_MONTH));
    }

    /**
     * 某周每天的深睡、浅睡、清醒时长（小时）
     */
    public static List<double[]> getSleepweek(int offset) {
        return sleepSeries(getSleepweek1(offset));
    }

    /**
     * 某月每天的深睡、浅睡、清醒时长（小时）
     */
    public static List<double[]> getSleepmoon(int offset) {
        return sleepSeries(getMoonWeekSleep(offset));
    }

    /**
     * Returns three series in the fixed order deep, light, wake, each with one entry per day.
     */
    private static List<double[]> sleepSeries(SleepDisplay display) {
        List<double[]> list = new ArrayList<>();
        list.add(display.getDeepSleepValues());
        list.add(display.getLightSleepValues());
        list.add(display.getWakeValues());
        return list;
    }

    /**
     * 从 start 起 days 天的睡眠汇总。时长、入睡和醒来时间为各天之和，count 为有睡眠的天数，
     * 界面把各项都除以 count 显示，所以最早醒来、最晚入睡、最短和最长睡眠按“极值 × count”存放。
     */
    private static SleepDisplay sumSleep(Calendar start, int days) {
        int todayOffset = daysFromToday(start);
        SleepDisplay sum = new SleepDisplay();
        double[] deep = new double[days];
        double[] light = new double[days];
        double[] wake = new double[days];
        int count = 0, total = 0, deepTotal = 0, lightTotal = 0, wakingCount = 0, sleepTime = 0, wakeTime = 0;
        // Sentinels for the minimum and maximum; they are only used when count is above 0.
        int earliestWake = Integer.MAX_VALUE, latestSleep = 0, shortest = Integer.MAX_VALUE, longest = 0;
        for (int i = 0; i < days; i++) {
            SleepDisplay day = getDeepsleep(todayOffset + i);
            // Days without sleep are skipped entirely and keep 0 in the three per-day arrays.
            if (day.getTotalSleepDuration() <= 0) {
                continue;
            }
            count++;
            total += day.getTotalSleepDuration();
            deepTotal += day.getDeepSleepDuration();
            lightTotal += day.getLightSleepDuration();
            wakingCount += day.getWakingCount();
            sleepTime += day.getSleepTime();
            wakeTime += day.getWakeTime();
            earliestWake = Math.min(earliestWake, day.getWakeTime());
            latestSleep = Math.max(latestSleep, day.getSleepTime());
            shortest = Math.min(shortest, day.getTotalSleepDuration());
            longest = Math.max(longest, day.getTotalSleepDuration());
            // Durations are in seconds; dividing by 3600.0 gives hours, so 5400 s becomes 1.5.
            deep[i] = day.getDeepSleepDuration() / 3600.0;
            light[i] = day.getLightSleepDuration() / 3600.0;
            // Awake time is whatever part of the total is neither deep nor light sleep.
            wake[i] = (day.getTotalSleepDuration() - day.getDeepSleepDuration() - day.getLightSleepDuration()) / 3600.0;
        }
        sum.setCount(count);
        sum.setTotalSleepDuration(total);
        sum.setDeepSleepDuration(deepTotal);
        sum.setLightSleepDuration(lightTotal);
        sum.setWakingCount(wakingCount);
        sum.setSleepTime(sleepTime);
        sum.setWakeTime(wakeTime);
        if (count > 0) {
            // Example: an earliest wake of 21600 s over 3 days is stored as 64800, and dividing by
            // count shows 21600 again.
            sum.setEarliestWakeTime(earliestWake * count);
            sum.setLatestSleepTime(latestSleep * count);
            sum.setShortestSleepDuration(shortest * count);
            sum.setLongestSleepDuration(longest * count);
        }
        sum.setDeepSleepValues(deep);
        sum.setLightSleepValues(light);
        sum.setWakeValues(wake);
        return sum;
    }

    /**
     * 从 start 起 days 天的运动总数据之和
     */
    private static StepTotal sumStepTotal(Calendar start, int days) {
        int todayOffset = daysFromToday(start);
        // The sum is labelled with the first day's date.
        StepTotal sum = new StepTotal(null, getTimeString(start.getTimeInMillis()), 0, 0, 0, 0);
        for (int i = 0; i < days; i++) {
            StepTotal day = getDayTotalData(todayOffset + i);
            sum.setCounts(sum.getCounts() + day.getCounts());
            sum.setMiles(sum.getMiles() + day.getMiles());
            sum.setCalories(sum.getCalories() + day.getCalories());
            sum.setTotalActiveTime(sum.getTotalActiveTime() + day.getTotalActiveTime());
        }
        return sum;
    }

    private static List<Integer> getDaySteps(Calendar start, int days) {
        int todayOffset = daysFromToday(start);
        List<Integer> list = new ArrayList<>();
        for (int i = 0; i < days; i++) {
            // Each day goes through getDayTotalData, so missing days count as 0 steps.
            list.add(getDbstepNumber(todayOffset + i));
        }
        return list;
    }

    /**
     * 今天 0 点往后 offset 天
     */
    private static Calendar getDay(int offset) {
        Calendar c = Calendar.getInstance();
        // Time is cleared before adding days, so the result lands on midnight of the target day.
        clearTime(c);
        c.add(Calendar.DAY_OF_MONTH, offset);
        return c;
    }

    /**
     * 本周往后 offset 周的周一 0 点
     */
    private static Calendar getWeekStart(int offset) {
        Calendar c = getDay(0);
        // DAY_OF_WEEK runs from Sunday = 1 to Saturday = 7, so (d + 5) % 7 is the number of days
        // since Monday: Monday gives 0, Wednesday 2, Sunday 6.
        int fromMonday = (c.get(Calendar.DAY_OF_WEEK) + 5) % 7;
        // Example: on a Wednesday with offset -1, the shift is -7 - 2 = -9 days, which lands on
        // the Monday of last week.
        c.add(Calendar.DAY_OF_MONTH, offset * 7 - fromMonday);
        return c;
    }

    /**
     * 本月往后 offset 个月的 1 号 0 点
     */
    private static Calendar getMonthStart(int offset) {
        Calendar c = getDay(0);
        // Moving to the 1st before adding months keeps the day from being clamped, as the 31st
        // would become the 30th in a shorter month.
        c.set(Calendar.DAY_OF_MONTH, 1);
        c.add(Calendar.MONTH, offset);
        return c;
    }

    /**
     * 某天 0 点与今天 0 点相差的天数
     */
    private static int daysFromToday(Calendar day) {
        // Rounding absorbs a day of 23 or 25 hours around a daylight-saving change, where the raw
        // quotient is near but not exactly a whole number.
        return (int) Math.round((day.getTimeInMillis() - getDay(0).getTimeInMillis()) / (double) DAY_MILLIS);
    }

    private static void clearTime(Calendar c) {
        // HOUR_OF_DAY is used rather than HOUR, so afternoon times are also reset to midnight.
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
    }
}
