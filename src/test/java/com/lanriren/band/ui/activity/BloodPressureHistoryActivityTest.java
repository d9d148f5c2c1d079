/*
 * Clears the blood pressure table, stores two readings taken this morning and opens the history
 * screen. It checks that the day, week and month pickers all show the same average, highest
 * systolic and lowest diastolic values with the chart present. It then asks for yesterday, which
 * has no readings, and expects dash placeholders, a hidden chart and the no-data view.
 */
package com.lanriren.band.ui.activity;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanriren.band.R;
import com.lanriren.band.bean.BloodPressure;
import com.lanriren.band.db.sqlitedal.BloodPressureDAL;
import com.lanriren.band.utils.DateUtils;
import com.lanriren.band.view.StatscsView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * 血压历史：日/周/月显示平均值（收缩压/舒张压）、最高收缩压、最低舒张压和图表；没有测量时显示无数据
 */
@RunWith(RobolectricTestRunner.class)
public class BloodPressureHistoryActivityTest {

    /**
     * Stores a single reading with its time in milliseconds and its systolic and diastolic values.
     */
    private static void add(BloodPressureDAL dal, long time, double sbp, double dbp) {
        BloodPressure bp = new BloodPressure();
        bp.setTime(time);
        bp.setSbp(sbp);
        bp.setDbp(dbp);
        dal.insertOrUpdate(bp);
    }

    private static String text(BloodPressureHistoryActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Each field shows the mmHg unit appended, so the expected text is built the same way.
     */
    private static void assertShows(BloodPressureHistoryActivity activity, String avg, String high, String low) {
        String unit = activity.getString(R.string.screens_unit_mmhg);
        assertEquals(avg + unit, text(activity, R.id.tv_avg_bp));
        assertEquals(high + unit, text(activity, R.id.tv_highest_bp));
        assertEquals(low + unit, text(activity, R.id.tv_minimum_bp));
    }

    @Test
    public void dayWeekAndMonthShowAveragesExtremesAndChartElseNoData() {
        BloodPressureDAL dal = new BloodPressureDAL();
        // The table is emptied so the figures reflect only the two readings below.
        dal.deleteAll();
        long today = DateUtils.getStartTimeOfDaysAgo(0);
        // 09:00 and 10:00 today fall inside today, this week and this month, so all three pickers
        // see both readings.
        add(dal, today + 9 * 3600000L, 120, 80);
        add(dal, today + 10 * 3600000L, 130, 70);

        BloodPressureHistoryActivity activity = Robolectric.buildActivity(BloodPressureHistoryActivity.class).setup().get();
        ViewGroup chart = (ViewGroup) activity.findViewById(R.id.ll_histogram);
        View noData = activity.findViewById(R.id.chart_null);
        // Average (120+130)/2=125 over (80+70)/2=75, highest systolic 130, lowest diastolic 70.
        assertShows(activity, "125/75", "130", "70");
        assertEquals(View.VISIBLE, chart.getVisibility());
        assertEquals(View.GONE, noData.getVisibility());
        // The chart container holds a StatscsView as its first child.
        assertTrue(chart.getChildAt(0) instanceof StatscsView);

        for (int picker : new int[]{R.id.picker_week, R.id.picker_month}) {
            activity.findViewById(picker).performClick();
            // The picker's work is posted to the main looper, so it is drained before reading the
            // fields.
            shadowOf(Looper.getMainLooper()).idle();
            assertShows(activity, "125/75", "130", "70");
            assertEquals(View.VISIBLE, chart.getVisibility());
        }

        // 昨天没有测量
        activity.setTvData(1, -1);
        // The dash placeholders also carry the unit suffix.
        assertShows(activity, "--", "--", "--");
        assertEquals(View.GONE, chart.getVisibility());
        assertEquals(View.VISIBLE, noData.getVisibility());
    }
}
