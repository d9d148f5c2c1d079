/*
 * Writes step and sleep rows for today and yesterday through the DAL classes into a
 * Robolectric-backed SQLite database, then checks that the DbData readers turn them into day, week
 * and month totals, 15-minute and hourly series, and sleep summaries. setUp works out the date
 * keys and whether yesterday falls in the current week and month, so the expected sums follow the
 * run date. A second test checks week and month time bounds and DbData's date parsing without
 * touching the database.
 */
package com.lanriren.band.sqlite;

import com.lanriren.band.bean.SleepDetails;
import com.lanriren.band.bean.SleepDisplay;
import com.lanriren.band.bean.StepDetails;
import com.lanriren.band.bean.StepTotal;
import com.lanriren.band.db.BaseSQLiteDAL;
import com.lanriren.band.db.sqlitedal.SleepDetailsDAL;
import com.lanriren.band.db.sqlitedal.StepDetailsDAL;
import com.lanriren.band.db.sqlitedal.StepTotalDAL;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * 历史界面的汇总读自同步任务存放的运动、睡眠数据
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class DbDataTest {

    /**
     * Both date keys use the yyyy-MM-dd form that the rows are stored under and that DbData looks
     * up by day offset.
     */
    private String mToday;
    private String mYesterday;
    /**
     * 今天是本周的第几天（周一为 0）
     */
    private int mWeekIndex;
    /**
     * False on a Monday, because then yesterday belongs to the previous Monday-based week and its
     * 400 steps drop out of the week sums.
     */
    private boolean mYesterdayInWeek;
    /**
     * False on the 1st of the month, which keeps yesterday's row out of the month sum and month
     * miles.
     */
    private boolean mYesterdayInMonth;

    @Before
    public void setUp() {
        BaseSQLiteDAL.initDatabase(RuntimeEnvironment.getApplication());
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        Calendar c = Calendar.getInstance();
        mToday = format.format(c.getTime());
        // DAY_OF_WEEK runs from Sunday=1 to Saturday=7, so Monday gives (2+5)%7=0, Saturday gives
        // 12%7=5 and Sunday gives 6, which matches the Monday-first index of getWeekStep.
        mWeekIndex = (c.get(Calendar.DAY_OF_WEEK) + 5) % 7;
        mYesterdayInWeek = mWeekIndex > 0;
        mYesterdayInMonth = c.get(Calendar.DAY_OF_MONTH) > 1;
        // Both flags are read before this step, so they describe today; moving the add earlier
        // would make them describe yesterday.
        c.add(Calendar.DAY_OF_MONTH, -1);
        mYesterday = format.format(c.getTime());
    }

    @Test
    public void stepTotalsPerDayWeekAndMonth() {
        // The assertions below show how these arguments are read: counts 600, total active time
        // 1800 and miles 500 for today, and 400 counts, 600 active time and 300 miles for
        // yesterday.
        new StepTotalDAL().insertOrUpdate(new StepTotal(null, mToday, 1800, 600, 500f, 20000f));
        new StepTotalDAL().insertOrUpdate(new StepTotal(null, mYesterday, 600, 400, 300f, 10000f));
        // The first list holds slot indices and the second the step value for each slot, so slots
        // 0, 4, 5 and 95 get 10, 20, 30 and 40. Every other slot stays zero.
        new StepDetailsDAL().insertOrUpdate(new StepDetails(null, "HI_BAND", "mac", mToday, 900, 1800,
                "0,4,5,95", "10,20,30,40", "1,2,3,4", "1,2,3,4", false));

        // Offset 0 means today and -1 means yesterday.
        assertEquals(600, DbData.getDayTotalData(0).getCounts());
        assertEquals(400, DbData.getDbstepNumber(-1));
        // A day with no row still returns an object with zero counts, not null.
        assertEquals(0, DbData.getDayTotalData(-400).getCounts());

        // One value for each 15-minute slot of the day, so 96 in all.
        float[] slots = DbData.getDbMinuteStep(0);
        assertEquals(96, slots.length);
        assertEquals(20f, slots[4], 0f);
        assertEquals(40f, slots[95], 0f);
        // Yesterday has only a total row and no detail row, so its slots read as zero.
        assertEquals(0, DbData.getDbMinuteStep(-1)[4], 0f);
        // Each hour adds up four slots. Hour 0 is slot 0, giving 10. Hour 1 is slots 4 and 5,
        // giving 20+30=50. Hour 23 is slot 95, giving 40.
        List<Integer> hours = DbData.getDbHourStep(0);
        assertEquals(24, hours.size());
        assertEquals(Integer.valueOf(10), hours.get(0));
        assertEquals(Integer.valueOf(50), hours.get(1));
        assertEquals(Integer.valueOf(40), hours.get(23));

        List<Integer> week = DbData.getWeekStep(0);
        assertEquals(7, week.size());
        assertEquals(Integer.valueOf(600), week.get(mWeekIndex));
        int weekSum = 600 + (mYesterdayInWeek ? 400 : 0);
        assertEquals(weekSum, DbData.getStepSum(2, 0));
        StepTotal weekTotal = DbData.getDbstepNumberweek(0);
        assertEquals(weekSum, weekTotal.getCounts());
        assertEquals(1800 + (mYesterdayInWeek ? 600 : 0), weekTotal.getTotalActiveTime());
        // Sixty weeks back holds no rows, so the sum is 0.
        assertEquals(0, DbData.getStepSum(2, -60));

        Calendar c = Calendar.getInstance();
        // The month series has one entry for each day of the current month, so 28 to 31.
        assertEquals(c.getActualMaximum(Calendar.DAY_OF_MONTH), DbData.getMoonthStep(0).size());
        assertEquals(600 + (mYesterdayInMonth ? 400 : 0), DbData.getStepSum(3, 0));
        // Miles are summed just like counts: 500 plus 300 when yesterday is in this month.
        assertEquals(500f + (mYesterdayInMonth ? 300f : 0f), DbData.getDbstepNumberMoon(0).getMiles(), 0f);
    }

    @Test
    public void weekAndMonthBoundaries() {
        long now = System.currentTimeMillis();
        long start = DbData.getStartTimeOfWeek(0);
        long end = DbData.getEndTimeOfWeek(0);
        assertTrue(start <= now && now <= end);
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(start);
        // The week starts on Monday at 00:00.
        assertEquals(Calendar.MONDAY, c.get(Calendar.DAY_OF_WEEK));
        assertEquals(0, c.get(Calendar.HOUR_OF_DAY));
        // getTimesWeekmorning returns seconds, so it is scaled to milliseconds before the
        // comparison.
        assertEquals(start, DbData.getTimesWeekmorning(0) * 1000);
        // Weeks are contiguous: last week ends one millisecond before this week starts.
        assertEquals(start - 1, DbData.getEndTimeOfWeek(-1));

        long monthStart = DbData.getTimesMonthmorning(0);
        c.setTimeInMillis(monthStart);
        assertEquals(1, c.get(Calendar.DAY_OF_MONTH));
        assertTrue(monthStart <= now && now <= DbData.getTimesMonthnight(0));
        // Months follow the same rule: the previous month ends 1 ms before the first of this
        // month.
        assertEquals(monthStart - 1, DbData.getTimesMonthnight(-1));

        // Both forms parse to epoch milliseconds. 08:15:30 is 8*3600+15*60+30 = 29730 seconds past
        // midnight.
        assertEquals(DbData.getTimeLong("2016-12-03") + (8 * 3600 + 15 * 60 + 30) * 1000L,
                DbData.getTimeLong("2016-12-03 08:15:30"));
        // getTimesyyyymmdd truncates a time to midnight of its day.
        assertEquals(DbData.getTimeLong("2016-12-03"), DbData.getTimesyyyymmdd(DbData.getTimeLong("2016-12-03 08:15:30")));
        // 23:59:59 still formats as the same date.
        assertEquals("2016-12-03", DbData.getTimeString(DbData.getTimeLong("2016-12-03 23:59:59")));
        // An empty string yields 0 instead of throwing.
        assertEquals(0, DbData.getTimeLong(""));
    }

    @Test
    public void sleepOfDayAndWeek() {
        // 0 点到 1 点：两段深睡、一段浅睡、一段清醒
        new SleepDetailsDAL().insertOrUpdate(new SleepDetails(null, "HI_BAND", "mac", mToday, 900,
                "0,1,2,3", "30,30,100,200", false));

        // Four 900-second slots give a 3600-second total. The two deep slots give 1800 and the one
        // light slot gives 900.
        SleepDisplay day = DbData.getDeepsleep(0);
        assertEquals(3600, day.getTotalSleepDuration());
        assertEquals(1800, day.getDeepSleepDuration());
        assertEquals(900, day.getLightSleepDuration());
        // Yesterday has no sleep row, so the total is zero.
        assertEquals(0, DbData.getDeepsleep(-1).getTotalSleepDuration());

        // The raw list holds the start time, the end time and then one level per slot. It is
        // untyped, so the last element is cast.
        List list = DbData.getDeepSleepList(0);
        assertEquals("00:00", list.get(0));
        assertEquals("01:00", list.get(1));
        assertArrayEquals(new double[]{1, 1, 2, 3}, (double[]) list.get(2), 0);

        SleepDisplay week = DbData.getSleepweek1(0);
        // Count is the number of days in the week that have sleep data; here only today.
        assertEquals(1, week.getCount());
        assertEquals(3600, week.getTotalSleepDuration());
        assertEquals(3600, week.getWakeTime());
        assertEquals(3600, week.getLongestSleepDuration());
        assertEquals(7, week.getDeepSleepValues().length);
        // The weekly values are fractions of the day's sleep, placed at today's Monday-first
        // index: deep 1800/3600 = 0.5 and awake 900/3600 = 0.25.
        assertEquals(0.5, week.getDeepSleepValues()[mWeekIndex], 1e-9);
        assertEquals(0.25, week.getWakeValues()[mWeekIndex], 1e-9);
        List<double[]> series = DbData.getSleepweek(0);
        // Series 1 of getSleepweek carries the same awake fraction as getWakeValues.
        assertEquals(0.25, series.get(1)[mWeekIndex], 1e-9);
        assertEquals(0, DbData.getSleepweek1(-60).getCount());
        // The month-level reader also picks up today's single record.
        assertEquals(1, DbData.getMoonWeekSleep(0).getCount());
    }
}
