/*
 * Shows stored heart-rate readings for one day, week or month, chosen with three tab labels and a
 * horizontal picker the user slides to an earlier period. When a touch on the picker ends, a
 * handler waits, snaps the scroll to the nearest slot of width dur, turns the slot into a period
 * index relative to the current one, and calls setTvData with the mode held in the shared field
 * type. setTvData queries HeartRateDAL for that period's time range and fills the average, highest
 * and lowest labels. It then builds either a bar chart of the day's last six readings or a line of
 * one point per day for the week or month. Each tab click rebuilds the picker's items, scrolls to
 * the current period and reloads it.
 */
package com.lanriren.band.ui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.utils.ColorTemplate;
import com.github.mikephil.charting.utils.ValueFormatter;
import com.lanriren.band.R;
import com.lanriren.band.base.BaseActivity;
import com.lanriren.band.bean.HeartRate;
import com.lanriren.band.db.sqlitedal.HeartRateDAL;
import com.lanriren.band.db.sqlitedal.StepTotalDAL;
import com.lanriren.band.sqlite.DbData;
import com.lanriren.band.utils.CommonUtils;
import com.lanriren.band.utils.DateUtils;
import com.lanriren.band.utils.ImageUtil;
import com.lanriren.band.utils.ShareUtil;
import com.socks.library.KLog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import seemann.scrollcontroller.adapter.MoveAdapter;
import seemann.scrollcontroller.view.MoveLayout;
import seemann.scrollcontroller.view.MyScrollview;

/**
 * 心率历史页面
 */
public class HRHistoryActivity extends BaseActivity {
    private final String TAG = HRHistoryActivity.class.getSimpleName();

    private ScrollView mScrollView;

    private BarChart mBarChart;
    private TextView tvAVGHR, tvHighestHR, tvMinimumHR, tvDay, tvWeek, tvMonth;
    private ImageView ivSidebar, ivShare;

    /**
     * Indexed 0–6 by setWeekData, so the week chart's x labels run Monday first, in the same order
     * as the seven daily values built from the week's start.
     */
    public static final int[] days = {R.string.monday, R.string.tuesday, R.string.wednesday,
            R.string.thursday, R.string.friday, R.string.saturday, R.string.sunday};

    /**
     * Created in initData; every query in setTvData goes through this single instance.
     */
    private HeartRateDAL mHeartRateDAL;
    private LineChart weekLinechart, monthLineChart;
    /**
     * Chooses the branch in the picker's scroll handler and matches the tag passed to setTvData;
     * it starts at 1 so the picker's first snap is read as a day.
     */
    private int type = 1;//1.天，2.周，3月
    /**
     * Shared by the week and month charts; each call to setWeekData or setMonthData replaces it
     * with a new data set.
     */
    private LineDataSet dataSet;
    private LineData lineData_week, lineData_month;
    private LinearLayout ll_week_num;
    private TextView v_week_num1;
    private TextView v_week_num2;
    private TextView v_week_num3;
    private TextView v_week_num4;
    private TextView v_week_num5;
    private TextView v_week_num6;
    private TextView v_week_num7;

    /**
     * Both are read once when the activity is created; the tab handlers use them as scroll
     * targets, and the week tab also uses week to pick which item reads "this week".
     */
    private int week = CommonUtils.getWeekOfyear();
    private int day = CommonUtils.getDayOfyear();

    /**
     * Read once at construction; the month tab takes its 0-based month index from this instance.
     */
    private Calendar now = Calendar.getInstance();

    /**
     * Placeholder shown in place of a chart whenever the selected period has no readings.
     */
    private RelativeLayout rlytChartNull;
    private MyScrollview scrollView;
    private MoveAdapter adapter;
    private MoveLayout movieLayout;
    /**
     * Index of the picker slot at the current scroll position, scrollX / dur; the posted snap
     * runnables read it after the handler sets it.
     */
    private int offset;
    /**
     * Width in pixels of one picker slot, set in initUI to a fifth of the screen width so five
     * slots fit across.
     */
    private int dur;



    /**
     * Finds every view, sizes the picker slots, fills the picker with day items and scrolls it to
     * today, then installs the touch listener that turns a finished scroll into a period index for
     * setTvData.
     */
    @Override
    public void initUI() {
        setContentView(R.layout.activity_heartrare_history);
        tvAVGHR = (TextView) findViewById(R.id.tv_avg_hr);
        tvHighestHR = (TextView) findViewById(R.id.tv_highest_hr);
        tvMinimumHR = (TextView) findViewById(R.id.tv_minimum_hr);
        ivSidebar = (ImageView) findViewById(R.id.iv_sidebar);
        ivShare = (ImageView) findViewById(R.id.iv_share);
        mBarChart = (BarChart) findViewById(R.id.barchart_measured_hr_records);
        weekLinechart = (LineChart) findViewById(R.id.chart_week);
        monthLineChart = (LineChart) findViewById(R.id.chart_year);
        mScrollView = (ScrollView) findViewById(R.id.gv);
        scrollView = (MyScrollview) findViewById(R.id.scrollView1);
        tvDay = (TextView) findViewById(R.id.picker_day);
        tvWeek = (TextView) findViewById(R.id.picker_week);
        tvMonth = (TextView) findViewById(R.id.picker_month);
        ll_week_num = (LinearLayout) findViewById(R.id.ll_week_num);
        v_week_num1 = (TextView) findViewById(R.id.v_week_num1);
        v_week_num2 = (TextView) findViewById(R.id.v_week_num2);
        v_week_num3 = (TextView) findViewById(R.id.v_week_num3);
        v_week_num4 = (TextView) findViewById(R.id.v_week_num4);
        v_week_num5 = (TextView) findViewById(R.id.v_week_num5);
        v_week_num6 = (TextView) findViewById(R.id.v_week_num6);
        v_week_num7 = (TextView) findViewById(R.id.v_week_num7);
        rlytChartNull = (RelativeLayout) findViewById(R.id.chart_null);

        // For example, a 1080-pixel-wide display gives slots 216 pixels wide.
        dur = getWidth() / 5;
        scrollView = (MyScrollview) findViewById(R.id.scrollView1);
        movieLayout = (MoveLayout) findViewById(R.id.moveLayout);
        adapter = new MoveAdapter(this, 11, "#ffffff");
        // The loop stops at size - 1, so the last element of the day list is not added to the
        // picker.
        List<Map> list = CommonUtils.getDayList(this);
        for (int i = 0; i < list.size() - 1; i++) {
            adapter.addObject(list.get(i));
        }
        // The slot width is passed along with the adapter so the items are spaced one dur apart,
        // the same unit the snap arithmetic divides by.
        movieLayout.setAdapter(adapter, dur);
        // Posting defers the scroll until after the view has been laid out; scrollX = day * dur
        // puts slot number day at the left edge.
        scrollView.post(new Runnable() {
            @Override
            public void run() {

                scrollView.smoothScrollTo(day * dur, 0);
            }
        });

        // On ACTION_UP a message is queued 500 ms later; the handler then polls until the scroll
        // position stops changing, snaps to a slot boundary and loads that period's data.
        scrollView.setOnTouchListener(new View.OnTouchListener() {

            // The scrollY seen at the previous poll; a poll that finds the same value treats the
            // scroll as settled.
            private int lastY = 0;

            // The what code of every message this listener queues; the handler compares against
            // the same value, so the listener's own messages pass that check.
            private int touchEventId = -1;

            // Period index handed to setTvData; in the week branch a snap to the slot the week tab
            // scrolls to, offset = week - 1, yields 0, the same index the tab itself loads.
            int to = 0;

            // Pixels past the left edge of slot offset; under half a slot snaps back to that slot,
            // otherwise forward to the next, e.g. dur 216 and scrollX 1000 give offset 4 and diff
            // 136 ≥ 108, so it scrolls to 1080.
            int diff;

            // new Handler() binds to the looper of the thread running initUI, so messages and
            // their handling run in order on that thread.
            Handler handler = new Handler() {

                @Override

                public void handleMessage(Message msg) {

                    super.handleMessage(msg);

                    MyScrollview scroller = (MyScrollview) msg.obj;


                    if (msg.what == touchEventId) {

                        // Unchanged scrollY since the previous poll counts as the end of
                        // scrolling; any other result falls through to the re-poll below.
                        if (lastY == scroller.getScrollY()) {
                            // The unit of the snapped slot depends on the tab selected: day, week
                            // or month.
                            switch (type) {//周-月-日
                                case 2://week
                                    offset = (scrollView.getScrollX() / dur);
                                    offset = (scrollView.getScrollX() / dur);
                                    diff = scrollView.getScrollX() % dur;
                                    if (diff < dur / 2) {
                                        scrollView.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                scrollView.smoothScrollTo(offset * dur, 0);
                                            }
                                        });

                                        // When snapping back the target slot is offset; with
                                        // offset = week - 1 this gives 0, and each slot to the
                                        // left lowers the index by one.
                                        to = offset - CommonUtils.getWeekOfyear() + 1;

                                    } else {
                                        scrollView.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                scrollView.smoothScrollTo((offset + 1) * dur, 0);
                                            }
                                        });
                                        // Snapping forward lands one slot further on, so the index
                                        // is one higher than in the branch above.
                                        to = offset - CommonUtils.getWeekOfyear() + 2;
                                    }
                                    KLog.e("week:", "" + to);
                                    // The period is reloaded right away, while the smooth scroll
                                    // it posted is still running.
                                    setTvData(2, to);

                                    break;

                                case 3://month

                                    offset = (scrollView.getScrollX() / dur);
                                    offset = (scrollView.getScrollX() / dur);
                                    diff = scrollView.getScrollX() % dur;
                                    if (diff < dur / 2) {
                                        scrollView.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                scrollView.smoothScrollTo(offset * dur, 0);
                                            }
                                        });
                                        // Month index derived from the slot, using
                                        // CommonUtils.getMonthOfyear as the base instead of the
                                        // now field the month tab scrolled by.
                                        to = offset - CommonUtils.getMonthOfyear();


                                    } else {
                                        scrollView.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                scrollView.smoothScrollTo((offset + 1) * dur, 0);
                                            }
                                        });
                                        // One higher than the snap-back case, matching the extra
                                        // slot scrolled forward.
                                        to = offset - CommonUtils.getMonthOfyear() + 1;

                                    }
                                    KLog.e("month", "" + to);
                                    setTvData(3, to);

                                    break;

                                case 1:
                                    // runOnUiThread runs the block at once when already on the
                                    // main thread and otherwise queues it there; the snap
                                    // arithmetic is the same as for weeks, based on the day of
                                    // year.
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            offset = (scrollView.getScrollX() / dur);
                                            offset = (scrollView.getScrollX() / dur);
                                            diff = scrollView.getScrollX() % dur;
                                            if (diff < dur / 2) {
                                                scrollView.post(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        scrollView.smoothScrollTo(offset * dur, 0);
                                                    }
                                                });

                                                // Day index for a snap back to slot offset, passed
                                                // to DateUtils.getStartTimeOfDaysAgo through
                                                // setTvData.
                                                to = offset - CommonUtils.getDayOfyear() + 1;


                                            } else {
                                                scrollView.post(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        scrollView.smoothScrollTo((offset + 1) * dur, 0);
                                                    }
                                                });
                                                // Again one higher because the scroll moves on by
                                                // one slot.
                                                to = offset - CommonUtils.getDayOfyear() + 2;

                                            }
                                            KLog.e("Day: " + to);
                                            setTvData(1, to);


                                        }
                                    });
                                    break;


                            }
                        }
                    } else {

                        // Scrolling is still moving: check again 1 ms later and remember this
                        // position for that comparison.
                        handler.sendMessageDelayed(handler.obtainMessage(touchEventId, scroller), 1);
                        lastY = scroller.getScrollY();
                    }
                }

            };

            // Returning false leaves the event to the scroll view, so it still scrolls and flings
            // as usual; only ACTION_UP starts the settle check, and the view is sent as msg.obj.
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                int eventAction = event.getAction();
                int Y = (int) event.getRawY();
                switch (eventAction) {
                    case MotionEvent.ACTION_DOWN:

                        break;
                    case MotionEvent.ACTION_UP:
                        handler.sendMessageDelayed(handler.obtainMessage(touchEventId, v), 500);
                        break;
                }
                return false;
            }
        });
        // These calls only drop listeners set from outside the charts; the charts' own
        // onTouchEvent handling is left in place.
        mBarChart.setOnDragListener(null);
        mBarChart.setOnGenericMotionListener(null);
        mBarChart.setOnTouchListener(null);
        weekLinechart.setOnDragListener(null);
        weekLinechart.setOnGenericMotionListener(null);
        weekLinechart.setOnTouchListener(null);
        monthLineChart.setOnDragListener(null);
        monthLineChart.setOnGenericMotionListener(null);
        monthLineChart.setOnTouchListener(null);


    }

    /**
     * Used by the tab clicks to post setTvData, so the data load runs after the click handler has
     * rebuilt the picker and returned.
     */
    private Handler mHandler = new Handler();

    /**
     * Screen width in pixels from the default display's metrics; its only use is sizing dur.
     */
    private int getWidth() {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;             //宽度
        return width;
    }


    /**
     * The activity itself is the listener for all five views; processClick below switches on these
     * same ids.
     */
    @Override
    public void initListener() {
        ivSidebar.setOnClickListener(this);
        ivShare.setOnClickListener(this);
        tvDay.setOnClickListener(this);
        tvWeek.setOnClickListener(this);
        tvMonth.setOnClickListener(this);
    }

    /**
     * The DAL must exist before initBarChart, because initBarChart finishes by calling
     * setTvData(1, 0), which queries it.
     */
    @Override
    public void initData() {
        mHeartRateDAL = new HeartRateDAL();
        initBarChart();
    }

    /**
     * tag picks day (1), week (2) or month (3); time is the period index from the picker, 0 when a
     * tab is opened. With no readings the labels show "--" and the placeholder replaces the chart;
     * any other tag changes nothing.
     */
    public void setTvData(int tag, int time) {
        switch (tag) {
            case 1://天
                long startDay = DateUtils.getStartTimeOfDaysAgo(time);
                long endDay = DateUtils.getEndTimeOfDaysAgo(time);
                List<HeartRate> dayHRList = mHeartRateDAL.query(startDay, endDay);
                String hightest = "--", minimum = "--", avg = "--";
                // Null and empty results both take the placeholder path, so the min, max and
                // average helpers are only called on a non-empty list.
                if (dayHRList != null && dayHRList.size() > 0) {
                    avg = String.valueOf(getAvgHR(dayHRList));
                    hightest = String.valueOf(getMaxHR(dayHRList));
                    minimum = String.valueOf(getMinHR(dayHRList));
                    rlytChartNull.setVisibility(View.GONE);
                    mBarChart.setVisibility(View.VISIBLE);
                    // setChatData reverses dayHRList in place before reading it.
                    setChatData(dayHRList);
                } else {
                    rlytChartNull.setVisibility(View.VISIBLE);
                    mBarChart.setVisibility(View.GONE);
                }
                tvHighestHR.setText(hightest + getString(R.string.heart_data));
                tvMinimumHR.setText(minimum + getString(R.string.heart_data));
                tvAVGHR.setText(avg + getString(R.string.heart_data));
                break;
            case 2://周
                long startTimeOfWeek = DbData.getStartTimeOfWeek(time);
                long endTimeOfWeek = DbData.getEndTimeOfWeek(time);
                List<HeartRate> weekHRList = mHeartRateDAL.query(startTimeOfWeek, endTimeOfWeek);
                String hightest_week = "--", minimum_week = "--", avg_week = "--";
                if (weekHRList != null && weekHRList.size() > 0) {
                    // The week's average feeds the label, fills empty past days and chooses the
                    // y-axis ceiling in setWeekData.
                    int avgHrOfWeek = getAvgHR(weekHRList);
                    avg_week = String.valueOf(avgHrOfWeek);
                    hightest_week = String.valueOf(getMaxHR(weekHRList));
                    minimum_week = String.valueOf(getMinHR(weekHRList));
                    //设置数据
                    List<HeartRate> resList = new ArrayList<>();
                    // One day in milliseconds (24 × 60 × 60 × 1000); each of the seven days is
                    // queried separately from the week's start.
                    long unit=86400000L;
                    for (int i=0;i<7;i++){
                        HeartRate hr=new HeartRate();
                        long startTime=startTimeOfWeek+i*unit;
                        long endTime=startTime+unit-1;
                        List<HeartRate> dayOfHRList=mHeartRateDAL.query(startTime,endTime);
                        // getAvgHR returns 0 for an empty list, so 0 here means the day had no
                        // readings.
                        int avgOfDay=getAvgHR(dayOfHRList);
                        if (avgOfDay==0){
                            // In the current week (time 0), an empty day is 0 when its 1-based
                            // slot i + 1 is at least getDayIndexOfWeek(); e.g. on a Wednesday that
                            // returns 3, so slots 3–7 stay 0 (blank in the chart) and empty slots
                            // 1–2 get the week's average. In past weeks every empty day gets the
                            // average.
                            if (getDayIndexOfWeek() - (i + 1) <= 0 && time == 0) {
                                hr.setValue(0);
                            } else {
                                hr.setValue(avgHrOfWeek);
                            }
                        }else{
                            hr.setValue(avgOfDay);
                        }
                        resList.add(hr);

                    }
                    rlytChartNull.setVisibility(View.GONE);
                    ll_week_num.setVisibility(View.VISIBLE);
                    weekLinechart.setVisibility(View.VISIBLE);
                    // addTextWeek multiplies its argument by 1000, so this value is in seconds.
                    addTextWeek(DbData.getTimesWeekmorning(time));
                    setWeekData(resList,avgHrOfWeek);
                } else {
                    rlytChartNull.setVisibility(View.VISIBLE);
                    // INVISIBLE keeps the label row's space in the layout, while the chart is
                    // removed with GONE.
                    ll_week_num.setVisibility(View.INVISIBLE);
                    weekLinechart.setVisibility(View.GONE);
                }
                tvHighestHR.setText(hightest_week + getString(R.string.heart_data));
                tvMinimumHR.setText(minimum_week + getString(R.string.heart_data));
                tvAVGHR.setText(avg_week + getString(R.string.heart_data));
                break;
            case 3:
                long startTimeOfMonth = DbData.getTimesMonthmorning(time);
                long endTimeOfMonth = DbData.getTimesMonthnight(time);
                List<HeartRate> mList_month = mHeartRateDAL.query(startTimeOfMonth, endTimeOfMonth);
                String hightest_month = "--", minimum_month = "--", avg_month = "--";
                // Hidden up front and shown again below only if the month has no readings.
                rlytChartNull.setVisibility(View.GONE);
                if (mList_month != null && mList_month.size() > 0) {
                    int avgHrOfMonth = getAvgHR(mList_month);
                    int highestOfMonth = getMaxHR(mList_month);
                    int minimumOfMonth = getMinHR(mList_month);
                    avg_month = String.valueOf(avgHrOfMonth);
                    hightest_month = String.valueOf(highestOfMonth);
                    minimum_month = String.valueOf(minimumOfMonth);
                    //设置数据
                    List<HeartRate> resList = new ArrayList<>();
                    int month_day;
                    // In the current month only days up to today count as past; for earlier months
                    // 31 is at least every month's length, so no day is treated as future.
                    if (time == 0) {
                        month_day = Integer.parseInt(DateUtils.getDateDay(System.currentTimeMillis()));
                    } else {
                        month_day = 31;
                    }
                    // Chart length comes from the month that contains startTimeOfMonth, 28 to 31
                    // days.
                    int daysOfMonth=getMonthNumber(startTimeOfMonth);
                    KLog.e("日期："+month_day);
                    long unit = 86400000L;
                    for (int i = 0; i < daysOfMonth; i++) {
                        HeartRate hr = new HeartRate();
                        long startTime = startTimeOfMonth + i * unit;
                        long endTime = startTime + unit - 1;
                        List<HeartRate> dayOfHRList = mHeartRateDAL.query(startTime, endTime);
                        int avgOfDay = getAvgHR(dayOfHRList);
                        if (avgOfDay == 0) {
                            // For the current month, empty days after today stay 0; e.g. on the
                            // 10th, month_day is 10, so i = 10 (the 11th) gives 9 < 10 and stays
                            // 0, while an empty 10th (i = 9) gets the month's average.
                            if ((month_day - 1) < i && time == 0) {
                                hr.setValue(0);
                            } else {
                                hr.setValue(avgHrOfMonth);
                            }
                        } else {
                            hr.setValue(avgOfDay);
                        }
                        resList.add(hr);

                    }
                    // The list holds exactly daysOfMonth entries, which setMonthData reads by
                    // index; the month's highest reading picks the y-axis ceiling there.
                    setMonthData(resList, daysOfMonth,highestOfMonth,minimumOfMonth);
                    rlytChartNull.setVisibility(View.GONE);
                    monthLineChart.setVisibility(View.VISIBLE);
                } else {
                    rlytChartNull.setVisibility(View.VISIBLE);
                    monthLineChart.setVisibility(View.GONE);
                }
                tvHighestHR.setText(hightest_month + getString(R.string.heart_data));
                tvMinimumHR.setText(minimum_month + getString(R.string.heart_data));
                tvAVGHR.setText(avg_month + getString(R.string.heart_data));
                break;
        }
    }

    /**
     * Sets up the day bar chart's axes, legend and description once, then loads today's readings;
     * it needs mHeartRateDAL set first.
     */
    private void initBarChart() {
        XAxis x = mBarChart.getXAxis();
        x.setPosition(XAxis.XAxisPosition.BOTTOM);
        x.setEnabled(true);
        x.setDrawGridLines(false);
        x.setAxisLineColor(R.color.bt_text_color);
        // A skip count of 0 draws a label under every bar.
        x.setLabelsToSkip(0);
        x.setAxisLineWidth(1f);
        x.setGridColor(R.color.bt_text_color);

        mBarChart.getAxisRight().setEnabled(false);
        mBarChart.getAxisLeft().setEnabled(false);
        mBarChart.getLegend().setEnabled(false);
        mBarChart.setDescription("");
        setTvData(1, 0);

    }

    /**
     * timewwek is the week's start in seconds; label i uses timewwek + i × 86,400 seconds, turned
     * into milliseconds before formatting, e.g. i = 2 is two days after the start. Exactly seven
     * labels fill the seven text views.
     */
    public void addTextWeek(long timewwek) {
        List<String> mListStr = new ArrayList<>();
        for (int i = 0; i < 7; i++) {
            mListStr.add(DateUtils.getFormatTimeWeek((timewwek + i * 24 * 60 * 60) * 1000));
        }
        v_week_num1.setText(mListStr.get(0));
        v_week_num2.setText(mListStr.get(1));
        v_week_num3.setText(mListStr.get(2));
        v_week_num4.setText(mListStr.get(3));
        v_week_num5.setText(mListStr.get(4));
        v_week_num6.setText(mListStr.get(5));
        v_week_num7.setText(mListStr.get(6));
    }

    /**
     * Expects at least seven entries in weekHr, read by index 0–6; avgHr only chooses the y-axis
     * ceiling.
     */
    private void setWeekData( List<HeartRate> weekHr,int avgHr) {

        ArrayList<String> xVals = new ArrayList<>();
        ArrayList<Entry> yVals = new ArrayList<>();
        for (int i = 0; i < 7; i++) {
            Entry entry = new Entry(weekHr.get(i).getValue(), i);
            yVals.add(entry);
            xVals.add(getString(days[i]));
        }

        XAxis x = weekLinechart.getXAxis();
        x.setPosition(XAxis.XAxisPosition.BOTTOM);
        x.setEnabled(true);
        x.setGridColor(R.color.alarm_time_select);
        x.setTextColor(R.color.alarm_time_select);

        weekLinechart.getAxisRight().setEnabled(false);//是否显示Y轴右边轴线.
        weekLinechart.getAxisLeft().setEnabled(true);//是否显示y轴上的线
        weekLinechart.setDragEnabled(false);// 是否可以拖拽
        weekLinechart.setScaleEnabled(true);//是否可以缩放 x和y轴, 默认是true
        weekLinechart.getLegend().setEnabled(false);


        dataSet = new LineDataSet(yVals, "");

        dataSet.setColor(Color.rgb(67, 207, 191));
        dataSet.setCircleSize(3f);
        dataSet.setFillColor(Color.rgb(67, 207, 191));
        dataSet.setLineWidth(2f);
        dataSet.setFillAlpha(30);

        dataSet.setDrawFilled(true);
        dataSet.setDrawValues(true);
        dataSet.setDrawCircleHole(false);
        dataSet.setCircleColor(Color.rgb(0, 207, 255));
        dataSet.setValueTextSize(10f);
        dataSet.setValueTextColor(Color.rgb(67, 207, 191));
        dataSet.setAxisDependency(YAxis.AxisDependency.LEFT);
        dataSet.setCircleColor(Color.rgb(67, 207, 191));

        // Pairs the seven weekday labels with the seven entries; entry i sits at x index i.
        lineData_week = new LineData(xVals, dataSet);

        // Zero values, meaning days left empty, print no label, and other values are cut to whole
        // numbers.
        lineData_week.setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float v) {
                String formStr = "";
                if (v == 0) {
                    formStr = "";
                } else {
                    int i;
                    i = (int) v;
                    formStr = String.valueOf(i);
                }
                return formStr;
            }
        });
        YAxis y = weekLinechart.getAxisLeft();
        // Same rule on the left axis, so the 0 tick has no label.
        y.setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float v) {
                String formStr = "";
                if (v == 0) {
                    formStr = "";
                } else {
                    int i;
                    i = (int) v;
                    formStr = String.valueOf(i);
                }
                return formStr;
            }
        });
        y.setTextColor(R.color.alarm_time_select);
        y.setGridColor(R.color.alarm_time_select);
        // Forcing six labels spaces them evenly from 0 to the ceiling, e.g. 0, 24, 48, 72, 96 and
        // 120 for a ceiling of 120.
        y.setLabelCount(6, true);
        y.setStartAtZero(true);
        y.setAxisMinValue(0f);
        // Averages above 120 raise the axis to 220; otherwise it stops at 120.
        if (avgHr>120){
            y.setAxisMaxValue(220f);
        }else {
            y.setAxisMaxValue(120f);
        }

        weekLinechart.setData(lineData_week);
        weekLinechart.setDescription("");
        weekLinechart.animateXY(1000, 1000);
        weekLinechart.invalidate();
    }


    /**
     * Plots one point per day for month_num days, reading monthHr by index, so the list must hold
     * at least that many entries; max_month chooses the y-axis ceiling.
     */
    private void setMonthData( List<HeartRate> monthHr, int month_num,int max_month,int min_month) {

        List<Integer> new_monthHr = new ArrayList<>();
        ArrayList<String> xVals = new ArrayList<>();
        ArrayList<Entry> yVals = new ArrayList<>();

        for (int i = 0; i < month_num; i++) {
            new_monthHr.add(monthHr.get(i).getValue());
            Entry entry = new Entry(monthHr.get(i).getValue(), i);
            yVals.add(entry);
        }

        for (int i = 0; i < month_num; i++) {
            // X labels are day numbers 1 to month_num.
            xVals.add(i + 1 + "");
        }

        XAxis x = monthLineChart.getXAxis();
        x.setPosition(XAxis.XAxisPosition.BOTTOM);
        x.setEnabled(true);
        // Skipping one label between each drawn one shows 1, 3, 5 and so on, keeping up to 31
        // labels readable.
        x.setLabelsToSkip(1);
        x.setSpaceBetweenLabels(1);
        x.setTextColor(R.color.alarm_time_select);
        x.setGridColor(R.color.alarm_time_select);

        monthLineChart.getAxisRight().setEnabled(false);
        monthLineChart.getAxisLeft().setEnabled(true);
        monthLineChart.setDragEnabled(false);
        monthLineChart.setScaleEnabled(true);
        monthLineChart.getLegend().setEnabled(false);

        dataSet = new LineDataSet(yVals, "");
        dataSet.setLineWidth(1.5f);

        dataSet.setColors(ColorTemplate.VORDIPLOM_COLORS);

        dataSet.setFillColor(Color.rgb(67, 207, 191));
        dataSet.setDrawFilled(true);
        // No per-point values are drawn here, unlike the week chart.
        dataSet.setDrawValues(false);
        dataSet.setDrawCircleHole(false);
        dataSet.setValueTextSize(10f);
        dataSet.setFillAlpha(30);

        dataSet.setCircleSize(2f);
        dataSet.setColor(Color.rgb(67, 207, 191));
        dataSet.setCircleColor(Color.rgb(67, 207, 191));
        dataSet.setValueTextColor(Color.rgb(67, 207, 191));
        dataSet.setAxisDependency(YAxis.AxisDependency.LEFT);
        lineData_month = new LineData(xVals, dataSet);

        lineData_month.setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float v) {
                String formStr = "";
                if (v == 0) {
                    formStr = "";
                } else {
                    int i;
                    i = (int) v;
                    formStr = String.valueOf(i);
                }
                return formStr;
            }
        });
        YAxis y = monthLineChart.getAxisLeft();
        y.setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float v) {
                String formStr = "";
                if (v == 0) {
                    formStr = "";
                } else {
                    int i;
                    i = (int) v;
                    formStr = String.valueOf(i);
                }
                return formStr;
            }
        });
        y.setLabelCount(6, true);
        y.setStartAtZero(true);
        y.setTextColor(R.color.alarm_time_select);
        y.setGridColor(R.color.alarm_time_select);
        // Here the ceiling follows the month's highest reading, not its average as in the week
        // chart.
        if (max_month>120){
            y.setAxisMaxValue(220f);
        }else {
            y.setAxisMaxValue(120f);
        }

        monthLineChart.setData(lineData_month);
        monthLineChart.setDescription("");  //设置描述
        monthLineChart.animateXY(1000, 1000);  //设置动画效果
        // Scaling is enabled, so this resets any zoom left from before when new month data is
        // shown.
        monthLineChart.fitScreen();//重置缩放
        monthLineChart.invalidate();
    }

    /**
     * Number of readings for the day, raised to 6 when there are fewer, as the bar chart always
     * spans six slots.
     */
    private int count = 0;

    /**
     * Reverses the list in place, then shows six bars: the last six entries when there are at
     * least six, otherwise the readings followed by blank padding.
     */
    private void setChatData(List<HeartRate> heartRates) {

        if (heartRates == null || heartRates.size() == 0) {
            mBarChart.setVisibility(View.GONE);
            rlytChartNull.setVisibility(View.VISIBLE);
            return;
        } else {
            Collections.reverse(heartRates);
            mBarChart.setVisibility(View.VISIBLE);
            rlytChartNull.setVisibility(View.GONE);
        }
        //设置Y轴数据
        count = heartRates.size();
        ArrayList<BarEntry> yVals1 = new ArrayList<BarEntry>();
        ArrayList<String> xVals = new ArrayList<String>();//x轴

        SimpleDateFormat smf = new SimpleDateFormat("HH:mm");
        // The loop adds 7 - count blanks; e.g. count 2 adds 5 for a size of 7, but count then
        // becomes 6, so the bars are the 2 readings and 4 blanks.
        if (count < 6) {
            for (int i = 0; i <= 6 - count; i++) {
                HeartRate mHeartRate = new HeartRate();
                mHeartRate.setValue(0);
                // Time 0 marks padding; it gets an empty x label below, and its value 0 gets no
                // bar label from the formatter.
                mHeartRate.setTime(0);
                heartRates.add(mHeartRate);
            }
            count = 6;
            for (int i = 0, j = 0; i <= count - 1; i++, j++) {
                String xValue;
                //设置X轴数据
                long time = heartRates.get(i).getTime();
                xValue = 0 == time ? "" : smf.format(time);
                xVals.add(xValue);
                int hrValue = heartRates.get(i).getValue();

                BarEntry barEntry = new BarEntry(hrValue, j);
                yVals1.add(barEntry);
            }
            BarDataSet set1 = new BarDataSet(yVals1, "");
            set1.setColors(ColorTemplate.LIBERTY_COLORS);
            set1.setDrawValues(true);
            set1.setValueTextSize(12f);
            // Gives 60 percent of each slot to spacing, which keeps the bars narrow.
            set1.setBarSpacePercent(60f);
            ArrayList<BarDataSet> dataSets = new ArrayList<BarDataSet>();
            dataSets.add(set1);
            BarData data = new BarData(xVals, dataSets);

            data.setValueFormatter(new ValueFormatter() {
                @Override
                public String getFormattedValue(float v) {
                    String formStr = "";
                    if (v == 0) {
                        formStr = "";
                    } else {
                        int i;
                        i = (int) v;
                        formStr = String.valueOf(i);
                    }
                    return formStr;
                }
            });
            mBarChart.setData(data);
            mBarChart.animateXY(1000, 1000);
            mBarChart.invalidate();
        } else {
            // Takes the last six entries of the reversed list, re-indexed from 0; e.g. count 10
            // reads entries 4–9 as bars 0–5.
            for (int i = count - 6, j = 0; i <= count - 1; i++, j++) {
                //设置X轴数据
                long time = heartRates.get(i).getTime();
                String showxValue = 0 == time ? "" : smf.format(time);
                xVals.add(showxValue);
                int hrValue = heartRates.get(i).getValue();

                BarEntry barEntry = new BarEntry(hrValue, j);
                yVals1.add(barEntry);
            }
            BarDataSet set1 = new BarDataSet(yVals1, "");
            set1.setColors(ColorTemplate.LIBERTY_COLORS);
            set1.setDrawValues(true);
            set1.setValueTextSize(12f);
            set1.setBarSpacePercent(60f);
            ArrayList<BarDataSet> dataSets = new ArrayList<BarDataSet>();
            dataSets.add(set1);
            BarData data = new BarData(xVals, dataSets);

            data.setValueFormatter(new ValueFormatter() {
                @Override
                public String getFormattedValue(float v) {
                    String formStr = "";
                    if (v == 0) {
                        formStr = "";
                    } else {
                        int i;
                        i = (int) v;
                        formStr = String.valueOf(i);
                    }
                    return formStr;
                }
            });
            mBarChart.setData(data);
            mBarChart.animateXY(1000, 1000);
            mBarChart.invalidate();
        }
    }


    /**
     * Handles the sidebar and share icons and the three tabs; each tab sets type, restyles the tab
     * labels, rebuilds the picker and posts a load of the current period.
     */
    @Override
    protected void processClick(View view) {
        Intent intent = null;
        switch (view.getId()) {
            case R.id.iv_sidebar:
                intent = new Intent(this, HealthMainActivity.class);
                intent.putExtra("flag", 2);
                startActivity(intent);
                // The transition is applied after finish, so it animates this activity's exit to
                // the health screen.
                finish();
                overridePendingTransition(R.anim.slideup, R.anim.stay);
                break;
            case R.id.iv_share:
                //获取心率和总步数的值

                if (!CommonUtils.isFastDoubleClick()) {
                    ImageUtil.snapShotWithoutStatusBar(this);
                    ShareUtil shareUtil = new ShareUtil(this);
                    HeartRateDAL heartRateDAL = new HeartRateDAL();
                    StepTotalDAL stepTotalDAL = new StepTotalDAL();
                    shareUtil.shareHR(stepTotalDAL.getCount(), heartRateDAL.getAvgHr());
                }
                break;
            case R.id.picker_day://1
                ll_week_num.setVisibility(View.INVISIBLE);
                weekLinechart.setVisibility(View.INVISIBLE);
                monthLineChart.setVisibility(View.INVISIBLE);
                // The bar chart is shown here; setTvData may then swap it for the placeholder.
                mBarChart.setVisibility(View.VISIBLE);
                type = 1;
                tvDay.setTextColor(getResources().getColor(R.color.fontcolor_timepicker));
                tvDay.setBackground(getResources().getDrawable(R.drawable.history_btn_sel));
                tvWeek.setTextColor(getResources().getColor(R.color.white));
                tvWeek.setBackground(getResources().getDrawable(R.drawable.history_btn));
                tvMonth.setTextColor(getResources().getColor(R.color.white));
                tvMonth.setBackground(getResources().getDrawable(R.drawable.history_btn));

                movieLayout.clear();
                adapter = new MoveAdapter(this, 11, "#ffffff");
                adapter.clear();
                List<Map> list = CommonUtils.getDayList(this);
                for (int i = 0; i < list.size() - 1; i++) {
                    adapter.addObject(list.get(i));
                }
                movieLayout.setAdapter(adapter, dur);
                scrollView.post(new Runnable() {
                    @Override
                    public void run() {

                        scrollView.smoothScrollTo(day * dur, 0);
                    }
                });
                // Deferred until after this click returns, once the new picker items are in place.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        setTvData(1, 0);
                    }
                });
                break;
            // The weekday label row is not shown here; setTvData(2, 0) shows it only when the week
            // has readings.
            case R.id.picker_week://2
                weekLinechart.setVisibility(View.VISIBLE);
                monthLineChart.setVisibility(View.INVISIBLE);
                mBarChart.setVisibility(View.INVISIBLE);
                type = 2;
                tvDay.setTextColor(getResources().getColor(R.color.white));
                tvDay.setBackground(getResources().getDrawable(R.drawable.history_btn));
                tvWeek.setTextColor(getResources().getColor(R.color.fontcolor_timepicker));
                tvWeek.setBackground(getResources().getDrawable(R.drawable.history_btn_sel));
                tvMonth.setTextColor(getResources().getColor(R.color.white));
                tvMonth.setBackground(getResources().getDrawable(R.drawable.history_btn));
                movieLayout.clear();
                adapter = new MoveAdapter(this, 11, "#ffffff");
                adapter.clear();

                Calendar c_begin = new GregorianCalendar();
                Calendar c_end = new GregorianCalendar();
                // Four weeks ahead, then set to day 1 of the week (Calendar.SUNDAY); this bounds
                // the list of weeks for the picker.
                Calendar cWeekend = new GregorianCalendar();
                cWeekend.add(Calendar.WEEK_OF_YEAR, 4);
                cWeekend.set(Calendar.DAY_OF_WEEK, 1);
                KLog.e("cWeekend", cWeekend.getTime() + "");
                //设置开始日期
                c_begin.set(2015, 11, 28);
                c_end.set(cWeekend.get(Calendar.YEAR), 2, 5);
                List<String> weekbegin = new ArrayList<>();
                List<String> weekend = new ArrayList<>();
                // getWeekBeginlist returns two lists: week start labels at index 0 and end labels
                // at index 1.
                List<List> weekLists = CommonUtils.getWeekBeginlist(c_begin, cWeekend);
                weekbegin = weekLists.get(0);
                weekend = weekLists.get(1);
                // Starting at -2 puts two blank items first, so item i sits at adapter position i
                // + 2; with each item one dur wide, scrolling to (week - 1) * dur centres the
                // "this week" item in the middle of the five visible slots. Weeks after the
                // current one and the last few positions stay blank.
                for (int i = -2; i < weekbegin.size() - 1; i++) {
                    Map<String, Object> map = new HashMap<String, Object>();
                    if (i < 0 || i > (weekbegin.size() - 4)) {
                        map.put("text", "");
                    } else {
                        if (i == week - 1) {
                            map.put("text", getResources().getString(R.string.this_week));
                        } else if (i > week - 1) {
                            map.put("text", "");
                        } else {
                            map.put("text", weekbegin.get(i) + "-" + weekend.get(i));
                        }
                    }
                    adapter.addObject(map);
                }
                movieLayout.setAdapter(adapter, dur);
                scrollView.post(new Runnable() {
                    @Override
                    public void run() {
                        scrollView.smoothScrollTo((week - 1) * dur, 0);
                    }
                });
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        setTvData(2, 0);
                    }
                });
                break;
            case R.id.picker_month://3
                ll_week_num.setVisibility(View.INVISIBLE);
                monthLineChart.setVisibility(View.VISIBLE);
                weekLinechart.setVisibility(View.INVISIBLE);
                mBarChart.setVisibility(View.INVISIBLE);
                type = 3;
                tvDay.setTextColor(getResources().getColor(R.color.white));
                tvDay.setBackground(getResources().getDrawable(R.drawable.history_btn));
                tvWeek.setTextColor(getResources().getColor(R.color.white));
                tvWeek.setBackground(getResources().getDrawable(R.drawable.history_btn));
                tvMonth.setTextColor(getResources().getColor(R.color.fontcolor_timepicker));
                tvMonth.setBackground(getResources().getDrawable(R.drawable.history_btn_sel));
                movieLayout.clear();
                // The old adapter is cleared before a new one replaces it.
                adapter.clear();

                adapter.clear();
                adapter = new MoveAdapter(this, 11, "#ffffff");
                // Calendar.MONTH is 0-based; final so the scroll runnable can read it.
                final int month = now.get(Calendar.MONTH);
                // Item i = 0 and 1 are blank padding, items 2 up to month + 1 read months 1 to
                // month, item month + 2 reads "current month", and the two items after it are
                // blank.
                for (int i = 0; i <= month + 4; i++) {
                    Map<String, Object> map = new HashMap<String, Object>();
                    if (i > month + 4 || i < 2 || i > 13) {
                        map.put("text", " ");
                    } else {
                        if (i == month + 2) {
                            map.put("text", getString(R.string.current_month));
                        } else if (i > month + 2) {
                            map.put("text", " ");
                        } else {
                            map.put("text", (i - 1) + getString(R.string.month));
                        }
                    }
                    adapter.addObject(map);
                }
                movieLayout.clear();
                movieLayout.setAdapter(adapter, dur);
                scrollView.post(new Runnable() {
                    @Override
                    public void run() {
                        // Scrolling to month * dur puts item month + 2, the current month, in the
                        // middle of the five visible slots.
                        scrollView.smoothScrollTo(month * dur, 0);
                    }
                });
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        setTvData(3, 0);
                    }
                });

                break;
            default:
                break;
        }
    }
    //获取周中第几日
    public int getDayIndexOfWeek(){
        // DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), so this returns 0 for Sunday up to 6
        // for Saturday; setTvData compares it with the 1-based slot i + 1.
        Calendar now= Calendar.getInstance();
        int day=now.get(Calendar.DAY_OF_WEEK);
        return day-1;

    }
    /**
     * 获取time所在月的天数
     * @return
     */
    public int getMonthNumber(long time){
        // Year and month come as strings from DateUtils and are parsed; months 1–12 map to their
        // lengths, and any other value returns 0. February has 29 days in years divisible by 4 but
        // not by 100, or divisible by 400.
        int year = Integer.parseInt(DateUtils.getDateYear(time));
        int month = Integer.parseInt(DateUtils.getDateMonth(time));
        int day = 0;
        switch (month) {
            case 1:
            case 3:
            case 5:
            case 7:
            case 8:
            case 10:
            case 12:
                day = 31;
                break;
            case 2:
                if ((year % 4 == 0 && year % 100 != 0) || year % 400 == 0) {
                    day = 29;
                } else {
                    day = 28;
                }
                break;
            case 4:
            case 6:
            case 9:
            case 11:
                day = 30;
                break;
            default:
                break;
        }
        return day;

    }

    /**
     * 获取List集合中最大的数值
     * @param list
     * @return
     */
    private int getMaxHR(List<HeartRate> list){
        // Starts from the first element, so the list must not be empty; every caller checks its
        // size first.
        int max=list.get(0).getValue();
        for (HeartRate hr:list){
            max=Math.max(max,hr.getValue());
        }
        return max;

    }
    /**
     * 获取List集合中最小的数值
     * @param list
     * @return
     */
    private int getMinHR(List<HeartRate> list){
        // Same non-empty precondition as getMaxHR, which the callers meet.
        int min=list.get(0).getValue();
        for (HeartRate hr:list){
            min=Math.min(min,hr.getValue());
        }
        return min;

    }
    /**
     * 获取List集合的平均值
     * @param list
     * @return
     */
    private int getAvgHR(List<HeartRate> list){
        // Integer division truncates, e.g. 70 and 71 give 141 / 2 = 70; an empty list returns 0,
        // which setTvData reads as a day without readings.
        int sum=0;
        for (HeartRate hr:list){
            sum+=hr.getValue();
        }
        return list.size()==0?0:sum/list.size();
    }


}
