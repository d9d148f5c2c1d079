/*
 * Checks the date helpers behind the history screens. The day ruler has two blank entries, then
 * 01.01, and a "today" cell reached at scroll offset zero. The week list starts on 2015-12-28 and
 * puts this week at getWeekOfyear()-1. The test also checks day start and end bounds, the sport
 * suggestion text for each intensity level, and the user's age worked out from the saved birthday.
 */
package com.lanriren.band.utils;

import android.content.Context;

import com.lanriren.band.R;
import com.lanriren.band.api.AppConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;

/**
 * 历史页的日/周刻度与查询偏移，以及血压算法用到的年龄
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CommonUtilsTest {

    @Test
    public void dayRulerCentresTodayAtOffsetZero() {
        Context context = RuntimeEnvironment.getApplication();
        // The first two entries are blank padding, so the first real day is entry 2.
        List<Map> list = CommonUtils.getDayList(context);
        int day = CommonUtils.getDayOfyear();
        assertEquals("", list.get(0).get("text"));
        assertEquals("", list.get(1).get("text"));
        assertEquals("01.01", list.get(2).get("text"));

        // 历史页加入 size()-1 个格子，一屏5格，居中的是第 offset+2 格；smoothScrollTo(day*dur) 停在最大滚动位置
        int cells = list.size() - 1;
        int offset = Math.min(day, cells - 5);
        assertEquals(context.getString(R.string.core_today), list.get(offset + 2).get("text"));
        // 停下时的查询偏移 to = offset - getDayOfyear() + 1，今天为0
        assertEquals(0, offset - CommonUtils.getDayOfyear() + 1);
        // Runs only when yesterday falls in this year; its cell just left of today shows MM.dd.
        if (day > 1) {
            assertEquals(DateUtils.getDaysAgoDate(-1).substring(5).replace('-', '.'), list.get(offset + 1).get("text"));
        }
    }

    @Test
    public void weekListStartsAt20151228AndGetWeekOfyearPointsToThisWeek() {
        // clear() removes the time fields, and month 11 is December, so this is midnight on Monday
        // 2015-12-28.
        Calendar begin = new GregorianCalendar();
        begin.clear();
        begin.set(2015, 11, 28);
        Calendar end = new GregorianCalendar();
        end.add(Calendar.WEEK_OF_YEAR, 4);
        ArrayList<List> weeks = CommonUtils.getWeekBeginlist(begin, end);
        List begins = weeks.get(0);
        List ends = weeks.get(1);
        assertEquals(begins.size(), ends.size());
        assertEquals("12.28", begins.get(0));
        // Each week runs Monday to Sunday: 12.28 to 01.03, and the next starts on 01.04.
        assertEquals("01.03", ends.get(0));
        assertEquals("01.04", begins.get(1));
        // The begin calendar still reads 2015 after the call.
        assertEquals(2015, begin.get(Calendar.YEAR));

        // 本周（周一开始）在列表中的位置为 getWeekOfyear()-1
        Calendar monday = Calendar.getInstance();
        // The same Monday-first index as in DbDataTest: the number of days back to this week's
        // Monday.
        int back = (monday.get(Calendar.DAY_OF_WEEK) + 5) % 7;
        monday.add(Calendar.DAY_OF_MONTH, -back);
        int week = CommonUtils.getWeekOfyear();
        assertEquals(DateUtils.dateToString(monday.getTime(), "MM.dd"), begins.get(week - 1));
        // 列表延伸到4周之后，本周后面至少还有3项
        assertEquals(true, begins.size() - week >= 3);
    }

    @Test
    public void dayBoundsOfADateMatchTheDayOffsetRanges() {
        // Both helpers agree on today's midnight and end of day.
        assertEquals(DateUtils.getStartTimeOfDaysAgo(0), CommonUtils.getStartOfDay(new Date()));
        assertEquals(DateUtils.getEndTimeOfDaysAgo(0), CommonUtils.getEndOfDay(new Date()));
        // A time at 05:00, forty days back, must map to that day's bounds.
        Date past = new Date(DateUtils.getStartTimeOfDaysAgo(-40) + 5 * 3600 * 1000L);
        assertEquals(DateUtils.getStartTimeOfDaysAgo(-40), CommonUtils.getStartOfDay(past));
        assertEquals(DateUtils.getEndTimeOfDaysAgo(-40), CommonUtils.getEndOfDay(past));
    }

    @Test
    public void sportSuggestionFollowsTheAlgorithmsIntensityLevel() {
        Context context = RuntimeEnvironment.getApplication();
        String week = context.getString(R.string.core_period_week);
        // SportAlgo 的等级：0无 1不足 -> 运动不足；2 -> 达到推荐；3 -> 运动量大
        assertEquals(context.getString(R.string.core_sport_suggest_low, week), CommonUtils.getIntsty(context, 2, 0));
        assertEquals(context.getString(R.string.core_sport_suggest_low, week), CommonUtils.getIntsty(context, 2, 1));
        assertEquals(context.getString(R.string.core_sport_suggest_mid, week), CommonUtils.getIntsty(context, 2, 2));
        assertEquals(context.getString(R.string.core_sport_suggest_high, week), CommonUtils.getIntsty(context, 2, 3));
        String day = context.getString(R.string.core_period_day);
        assertEquals(context.getString(R.string.core_sport_suggest_mid, day), CommonUtils.getIntsty(context, 1, 2));
    }

    @Test
    public void userAgeComesFromTheSavedBirthday() {
        // The config is initialised before the birthday setters are used.
        AppConfig.initConfig(RuntimeEnvironment.getApplication());
        Calendar now = Calendar.getInstance();
        int year = now.get(Calendar.YEAR);
        AppConfig.setBirthday("");
        // An empty birthday gives age 0.
        assertEquals(0, CommonUtils.getUserAge());
        // SetBirthdayActivity 保存的格式 "yyyy-M-1"
        AppConfig.setBirthday((year - 30) + "-1-1");
        // A January 1 birthday has always passed this year, so the age is the full 30.
        assertEquals(30, CommonUtils.getUserAge());
        AppConfig.setBirthday((year - 30) + "-12-1");
        // A December 1 birthday has passed only during December, so the age is 30 then and 29 in
        // any other month.
        assertEquals(now.get(Calendar.MONTH) == Calendar.DECEMBER ? 30 : 29, CommonUtils.getUserAge());
    }
}
