/*
 * Pins the date rules of DateUtils under a zone with daylight saving: setUp sets the JVM default
 * zone to Europe/Berlin and tearDown restores the saved one, so these tests see days of 23 and 25
 * hours. Expected values come from SimpleDateFormat and Calendar in the same default zone.
 * DateUtils calls are also chained into each other, with offset dates fed into daysBetween and
 * range ends fed into getDateTime, so the methods are checked against one another as well as
 * against fixed numbers.
 */
package com.lanriren.band.utils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.TimeZone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/**
 * 同步和历史页依赖的日期规则：相对今天的天数偏移、两天之间的天数、一天的毫秒范围
 */
public class DateUtilsTest {

    /**
     * Holds the zone in force before setUp; if it were not restored, the Berlin default would stay
     * set for later test classes in the same JVM.
     */
    private TimeZone mDefaultZone;

    @Before
    public void setUp() {
        // Must be read before setDefault; otherwise the saved value is already Berlin and tearDown
        // would restore nothing.
        mDefaultZone = TimeZone.getDefault();
        // 有夏令时的时区，检查跨夏令时的天数和范围
        TimeZone.setDefault(TimeZone.getTimeZone("Europe/Berlin"));
    }

    @After
    public void tearDown() {
        TimeZone.setDefault(mDefaultZone);
    }

    @Test
    public void daysAgoDatesAreSignedOffsetsFromToday() {
        String today = new SimpleDateFormat("yyyy-MM-dd").format(Calendar.getInstance().getTime());
        assertEquals(today, DateUtils.getTodayDate());
        assertEquals(today, DateUtils.getDaysAgoDate(0));

        // A negative offset lies in the past: -1 is yesterday.
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DAY_OF_MONTH, -1);
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(yesterday.getTime()), DateUtils.getDaysAgoDate(-1));

        // MainPresenter: 今天往前30天的日期列表
        for (int i = 0; i < 30; i++) {
            // Feeding offsets back into daysBetween ties the two methods together. For i = 3,
            // getDaysAgoDate(-3) is three days before today and daysBetween(it, today) returns 3,
            // so the offset's sign and daysBetween's argument order agree.
            assertEquals(i, daysBetween(DateUtils.getDaysAgoDate(-i), DateUtils.getTodayDate()));
        }
        // A positive offset goes forward despite the method's name: getDaysAgoDate(1) is tomorrow,
        // one day after today.
        assertEquals(1, daysBetween(DateUtils.getTodayDate(), DateUtils.getDaysAgoDate(1)));
    }

    @Test
    public void daysBetweenCountsCalendarDays() throws ParseException {
        assertEquals(0, DateUtils.daysBetween("2016-03-27", "2016-03-27"));
        // 跨年、跨月、闰年2月
        assertEquals(7, DateUtils.daysBetween("2015-12-28", "2016-01-04"));
        // 2016 is a leap year, so 28 February to 1 March passes the 29th and counts 2.
        assertEquals(2, DateUtils.daysBetween("2016-02-28", "2016-03-01"));
        // 跨夏令时（该天只有23小时）
        assertEquals(1, DateUtils.daysBetween("2016-03-27", "2016-03-28"));
        // The autumn changeover day has 25 hours and must still count 1. Dividing milliseconds by
        // 86,400,000 would give 0 for the 23-hour day with truncation, and 2 here if rounded up.
        assertEquals(1, DateUtils.daysBetween("2016-10-30", "2016-10-31"));
        // 顺序相反为负
        assertEquals(-7, DateUtils.daysBetween("2016-01-04", "2015-12-28"));
        // An empty date has to surface as the checked ParseException rather than as a number.
        try {
            DateUtils.daysBetween("", "2016-01-04");
            fail("an empty date must throw");
        } catch (ParseException expected) {
        }
    }

    @Test
    public void dayRangesCoverWholeDaysWithoutGaps() {
        long now = System.currentTimeMillis();
        assertTrue(DateUtils.getStartTimeOfDaysAgo(0) <= now && now <= DateUtils.getEndTimeOfDaysAgo(0));
        // Covers 401 consecutive days back from today, a span that always includes a spring and an
        // autumn clock change in this zone.
        for (int offset = -400; offset <= 0; offset++) {
            // Example: if a day ends at 23:59:59.999, then end + 1 is the next midnight. That must
            // equal the start of offset + 1, so end is the day's last millisecond.
            long start = DateUtils.getStartTimeOfDaysAgo(offset);
            long end = DateUtils.getEndTimeOfDaysAgo(offset);
            // 相邻两天首尾相接
            assertEquals(DateUtils.getStartTimeOfDaysAgo(offset + 1), end + 1);
            // 范围的两端都在同一天，且就是偏移的那一天
            assertEquals(DateUtils.getDaysAgoDate(offset), DateUtils.getDateTime(start));
            assertEquals(DateUtils.getDaysAgoDate(offset), DateUtils.getDateTime(end));
            Calendar c = Calendar.getInstance();
            c.setTimeInMillis(start);
            // Each field is non-negative, so a zero sum means the start is exactly local midnight,
            // also on changeover days.
            assertEquals(0, c.get(Calendar.HOUR_OF_DAY) + c.get(Calendar.MINUTE) + c.get(Calendar.SECOND)
                    + c.get(Calendar.MILLISECOND));
        }
    }

    @Test
    public void bandDatesAndTimeFieldsMatchTheStoredFormat() {
        // 手环BCD日期转成与 getTodayDate 相同的格式
        assertEquals("2016-03-05", DateUtils.getDateTime(2016, 3, 5));
        // Rebuilds today from the year, month and day strings of the current instant; parseInt
        // accepts them unpadded.
        assertEquals(DateUtils.getTodayDate(), DateUtils.getDateTime(
                Integer.parseInt(DateUtils.getDateYear(System.currentTimeMillis())),
                Integer.parseInt(DateUtils.getDateMonth(System.currentTimeMillis())),
                Integer.parseInt(DateUtils.getDateDay(System.currentTimeMillis()))));

        Calendar c = Calendar.getInstance();
        // clear() removes the current seconds and milliseconds, so the instant is exactly
        // 23:30:00.000 and the parse comparison below is exact.
        c.clear();
        c.set(2016, Calendar.JANUARY, 9, 23, 30);
        // Month and day come back without leading zeros, "1" and "9".
        assertEquals("1", DateUtils.getDateMonth(c.getTimeInMillis()));
        assertEquals("9", DateUtils.getDateDay(c.getTimeInMillis()));
        assertEquals("2016-01-09", DateUtils.getDateTime(c.getTimeInMillis()));

        // TimeUtils.getCu: 当天某时刻的时间
        assertEquals(c.getTimeInMillis(), DateUtils.getDateFromTimeString("2016010923:30", "yyyyMMddHH:mm").getTime());
        assertEquals("20160109", DateUtils.dateToString(c.getTime(), "yyyyMMdd"));
        // Text shorter than the pattern yields null rather than an exception.
        assertNull(DateUtils.getDateFromTimeString("23:30", "yyyyMMddHH:mm"));
    }

    /**
     * Wraps ParseException in an AssertionError so the offset test can call daysBetween without
     * declaring throws; any parse failure still fails the test.
     */
    private static int daysBetween(String start, String end) {
        try {
            return DateUtils.daysBetween(start, end);
        } catch (ParseException e) {
            throw new AssertionError(e);
        }
    }
}
