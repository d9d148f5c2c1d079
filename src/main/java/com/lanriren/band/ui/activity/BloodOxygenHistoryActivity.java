/*
 * Shows stored blood-oxygen readings as a day bar chart, a week line chart or a month line chart,
 * with the highest, lowest and average values shown above them. initUI binds the views and builds
 * a horizontally scrolling strip of period labels, initListener wires the clicks, and initData
 * creates the data access object and loads today through initBarChart. A picker click sets the
 * shared type field, rebuilds the strip and loads the current period. When a drag ends, the touch
 * listener snaps the strip to the nearest label and calls setTvData with an offset taken from the
 * snapped position. setTvData queries the database by time range, fills the statistic texts and
 * passes readings or per-day averages to the chart builders.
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
import com.lanriren.band.bean.BloodOxygen;
import com.lanriren.band.db.sqlitedal.BloodOxygenDAL;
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

public class BloodOxygenHistoryActivity extends BaseActivity {
    /**
     * Weekday label resources in Monday-to-Sunday order; setWeekData labels its point i with
     * days[i].
     */
    public static final int[] days = {R.string.monday, R.string.tuesday, R.string.wednesday, R.string.thursday, R.string.friday, R.string.saturday, R.string.sunday};
    private ImageView ivSidebar; //侧边栏
    private ImageView ivShare; //分享
    private BarChart mBarChart;//天
    private LineChart weekOxygenLinechart; //周线性图
    private LineChart monthOxygenLineChart; //月线性图
    private LineData lineData_week, lineData_month;
    private TextView v_week_num1;
    private TextView v_week_num2;
    private TextView v_week_num3;
    private TextView v_week_num4;
    private TextView v_week_num5;
    private TextView v_week_num6;
    private TextView v_week_num7;
    private LinearLayout ll_week_num;
    private RelativeLayout rlytChartNull;
    /**
     * Selected view mode, read by the scroll-snap handler to decide which kind of period to load.
     * Only the picker clicks change it, and its initial value 1 matches the day view that
     * initBarChart loads.
     */
    private int type = 1;//1-天，2-周，3-月
    /**
     * Captured once when the activity is constructed and never reassigned. The week picker uses it
     * to place the this-week label and the initial scroll position.
     */
    private int week = CommonUtils.getWeekOfyear();
    /**
     * Also captured once; initUI and the day picker scroll the strip to day * dur.
     */
    private int day = CommonUtils.getDayOfyear();
    /**
     * Shared by setWeekData and setMonthData, each of which replaces it with a new data set before
     * using it.
     */
    private LineDataSet dataSet;

    private BloodOxygenDAL bloodOxygenDAL;

    private TextView tvHighestOxygen;
    private TextView tvMinimumOxygen;
    private TextView tvAVGOxygen;
    private TextView tvDay;
    private TextView tvWeek;
    private TextView tvMonth;

    private MoveAdapter adapter;
    private MyScrollview scrollView;
    private MoveLayout movieLayout;

    /**
     * Width of one label cell in pixels, one fifth of the screen width, set in initUI. All scroll
     * targets and snap offsets are multiples of it, so it must be set before any scroll or snap
     * runs.
     */
    private int dur;
    /**
     * Index of the cell at the left edge of the strip. Each snap recomputes it, and the posted
     * smoothScrollTo runnables read it later.
     */
    private int offset;
    /**
     * Holds the reading count inside setChatData, and is raised to six when the list is padded.
     */
    private int count = 0;

    /**
     * Moment the activity was constructed; the month picker takes its zero-based month from here
     * to lay out the month labels.
     */
    private Calendar now = Calendar.getInstance();
    /**
     * Handler bound to the thread that constructs the activity; the picker clicks use it to run
     * setTvData after the click handler returns.
     */
    private Handler mHandler = new Handler();

    @Override
    public void initUI() {
        setContentView(R.layout.activity_blood_oxygen_history);

        tvAVGOxygen = (TextView) findViewById(R.id.tv_avg_oxygen);
        tvHighestOxygen = (TextView) findViewById(R.id.tv_highest_oxygen);
        tvMinimumOxygen = (TextView) findViewById(R.id.tv_minimum_oxygen);
        ivSidebar = (ImageView) findViewById(R.id.iv_sidebar);
        ivShare = (ImageView) findViewById(R.id.iv_share);
        mBarChart = (BarChart) findViewById(R.id.barchart_measured_oxygen_records);
        weekOxygenLinechart = (LineChart) findViewById(R.id.chart_week);
        monthOxygenLineChart = (LineChart) findViewById(R.id.chart_year);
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

        // Five cells fit across the screen, so a 1080-pixel-wide screen gives dur = 216.
        dur = (getWidth() / 5);

        scrollView = (MyScrollview) findViewById(R.id.scrollView1);
        movieLayout = (MoveLayout) findViewById(R.id.moveLayout);

        // Each picker later rebuilds an adapter of the same kind, so this setup matches the day
        // picker branch.
        adapter = new MoveAdapter(this, 11, "#ffffff");
        List<Map> dayList = CommonUtils.getDayList(this);
        // Every element except the last becomes a cell, because the loop stops at size - 1.
        for (int i = 0; i < dayList.size() - 1; i++) {
            adapter.addObject(dayList.get(i));
        }
        movieLayout.setAdapter(adapter, dur);

        // Posted so that the scroll runs on a later pass of the message queue, after the adapter's
        // cells have been handed to the layout.
        scrollView.post(new Runnable() {
            @Override
            public void run() {
                scrollView.smoothScrollTo(day * dur, 0);
            }
        });

        // Snaps the strip to a whole cell after the finger lifts, then loads the period under the
        // snapped position.
        scrollView.setOnTouchListener(new View.OnTouchListener() {
            // Vertical scroll position from the previous check. When it matches the current value,
            // the scroll is treated as having settled.
            private int lastY = 0;
            // Message code used both for the first delayed check and for every re-post.
            private int touchEventId = -1;
            int to = 0;
            // Runs on the thread that created it, which is the UI thread during initUI, so it can
            // move the scroll view and update views directly.
            Handler handler = new Handler(){
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    MyScrollview scr = (MyScrollview) msg.obj;
                    // A message with the expected code and an unchanged vertical position triggers
                    // the snap. Any other message re-posts a check one millisecond later and
                    // records the current position, so the checks repeat until the two values
                    // agree.
                    if (msg.what == touchEventId) {
                        if (lastY == scr.getScrollY()) {
                            // All three modes snap the same way: offset = scrollX / dur and diff =
                            // scrollX % dur. The strip moves to offset * dur when diff is less
                            // than half a cell, otherwise to (offset + 1) * dur. With dur = 216
                            // and scrollX = 700, offset is 3 and diff is 52, so the strip snaps
                            // back to 648. With scrollX = 800, diff is 152 and the strip advances
                            // to 864.
                            switch (type) {
                                case 1: {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            offset = scrollView.getScrollX() / dur;
                                            offset = scrollView.getScrollX() / dur;
                                            diff = scrollView.getScrollX() % dur;
                                            if (diff < dur / 2) {
                                                scrollView.post(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        scrollView.smoothScrollTo(offset * dur, 0);
                                                    }
                                                });
                                                // In both branches, to equals the snapped cell index
                                                // minus the day of year plus one. The two formulas
                                                // differ only by the extra cell of the forward snap.
                                                to = offset - CommonUtils.getDayOfyear() + 1;
                                            } else {
                                                scrollView.post(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        scrollView.smoothScrollTo((offset + 1) * dur, 0);
                                                    }
                                                });
                                                to = offset - CommonUtils.getDayOfyear() + 2;
                                            }
                                            KLog.e("Day: " + to);
                                            // to becomes setTvData's day argument, which picks the
                                            // range through DateUtils.getStartTimeOfDaysAgo and
                                            // getEndTimeOfDaysAgo.
                                            setTvData(1, to);
                                        }
                                    });
                                    break;
                                }
                                case 2: {
                                    offset = (scrollView.getScrollX() / dur);
                                    offset = scrollView.getScrollX() / dur;
                                    diff = scrollView.getScrollX() % dur;
                                    if (diff < dur / 2) {
                                        scrollView.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                scrollView.smoothScrollTo(offset * dur, 0);
                                            }
                                        });
                                        // Same rule for weeks: the snapped cell index minus the
                                        // week of year plus one.
                                        to = offset - CommonUtils.getWeekOfyear() + 1;
                                    } else {
                                        scrollView.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                scrollView.smoothScrollTo((offset + 1) * dur, 0);
                                            }
                                        });
                                        to = offset - CommonUtils.getWeekOfyear() + 2;
                                    }
                                    KLog.e("week:", to + "");
                                    // Called directly, because this handler already runs on the UI
                                    // thread.
                                    setTvData(2, to);
                                    break;
                                }

                                case 3: {
                                    offset = (scrollView.getScrollX() / dur);
                                    offset = scrollView.getScrollX() / dur;
                                    diff = scrollView.getScrollX() % dur;
                                    if (diff < dur / 2) {
                                        scrollView.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                scrollView.smoothScrollTo(offset * dur, 0);
                                            }
                                        });
                                        // For months, to is the snapped cell index minus
                                        // CommonUtils.getMonthOfyear(), with no plus one.
                                        to = offset - CommonUtils.getMonthOfyear();
                                    } else {
                                        scrollView.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                scrollView.smoothScrollTo((offset + 1) * dur, 0);
                                            }
                                        });
                                        to = offset - CommonUtils.getMonthOfyear() + 1;
                                    }
                                    KLog.e("month", to + "");
                                    setTvData(3, to);
                                    break;
                                }

                            }
                        }
                    } else {
                        handler.sendMessageDelayed(handler.obtainMessage(touchEventId, scr), 1);
                        lastY = scr.getScrollY();
                    }
                }
            };

            int diff;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only ACTION_UP starts the settle check, and the first comparison happens 500 ms
                // after the finger lifts. The listener returns false, so the scroll view still
                // handles every touch itself.
                int eventAction = event.getAction(); //Event 类型
                int y = (int) event.getRawY();
                switch (eventAction) {
                    case MotionEvent.ACTION_UP:
                        handler.sendMessageDelayed(handler.obtainMessage(touchEventId, v), 500);
                        break;
                }

                return false;
            }
        });


        // Removes any listeners attached from outside on all three charts; the charts' own
        // onTouchEvent handling is not affected by these calls.
        mBarChart.setOnDragListener(null);
        mBarChart.setOnGenericMotionListener(null);
        mBarChart.setOnTouchListener(null);

        weekOxygenLinechart.setOnDragListener(null);
        weekOxygenLinechart.setOnGenericMotionListener(null);
        weekOxygenLinechart.setOnTouchListener(null);
        monthOxygenLineChart.setOnDragListener(null);
        monthOxygenLineChart.setOnGenericMotionListener(null);
        monthOxygenLineChart.setOnTouchListener(null);
    }

    /**
     * Returns the default display's width in pixels, from which initUI derives dur.
     */
    private int getWidth() {
        DisplayMetrics dm = new DisplayMetrics();
        //取得窗口属性
        this.getWindowManager().getDefaultDisplay()
                .getMetrics(dm);

        //窗口的宽度
        int screenWidth = dm.widthPixels;
        return screenWidth;
    }

    @Override
    public void initListener() {
        // Registers this activity as the click listener for all five controls; processClick
        // switches on their ids.
        ivSidebar.setOnClickListener(this);
        ivShare.setOnClickListener(this);
        tvDay.setOnClickListener(this);
        tvWeek.setOnClickListener(this);
        tvMonth.setOnClickListener(this);
    }

    @Override
    public void initData() {
        // Must be created before initBarChart, because initBarChart immediately calls setTvData,
        // which queries through this object.
        bloodOxygenDAL = new BloodOxygenDAL();

        initBarChart();
    }

    /**
     * Loads one period, then refreshes the statistic texts and the matching chart. type is 1 for
     * day, 2 for week and 3 for month. day is the period offset passed to the DateUtils or DbData
     * range helpers, with 0 meaning the current period. When the query returns null or nothing,
     * each branch shows "--%" in all three texts and shows the empty-chart view.
     */
    public void setTvData(int type, int day) {
        switch (type) {
            case 1 : {
                long startDay = DateUtils.getStartTimeOfDaysAgo(day);
                long endDay = DateUtils.getEndTimeOfDaysAgo(day);
                List<BloodOxygen> dayBOList = bloodOxygenDAL.query(startDay, endDay);
                String hightest = "--", minimum = "--", avg = "--";
                // getMaxBO and getMinBO read element 0, so they run only inside this non-empty
                // check.
                if (dayBOList != null && dayBOList.size() > 0) {
                    avg = String.valueOf(getAvgBO(dayBOList));
                    hightest = String.valueOf(getMaxBO(dayBOList));
                    minimum = String.valueOf(getMinBO(dayBOList));
                    rlytChartNull.setVisibility(View.GONE);
                    mBarChart.setVisibility(View.VISIBLE);
                    // setChatData reverses dayBOList in place; the statistics above were taken
                    // before that.
                    setChatData(dayBOList);
                } else {
                    rlytChartNull.setVisibility(View.VISIBLE);
                    mBarChart.setVisibility(View.GONE);
                }
                tvHighestOxygen.setText(hightest + "%");
                tvMinimumOxygen.setText(minimum + "%");
                tvAVGOxygen.setText(avg + "%");
                break;
            }
            case 2: {
                long startTimeOfWeek = DbData.getStartTimeOfWeek(day);
                long endTimeOfWeek = DbData.getEndTimeOfWeek(day);
                List<BloodOxygen> weekBOList = bloodOxygenDAL.query(startTimeOfWeek, endTimeOfWeek);
                String hightest = "--", minimum = "--", avg = "--";
                if (weekBOList != null && weekBOList.size() > 0) {
                    int avgHrOfWeek = getAvgBO(weekBOList);
                    avg = String.valueOf(avgHrOfWeek);
                    hightest = String.valueOf(getMaxBO(weekBOList));
                    minimum = String.valueOf(getMinBO(weekBOList));
                    List<BloodOxygen> resList = new ArrayList<>();
                    // One day in milliseconds (24 * 60 * 60 * 1000). The week is split into seven
                    // consecutive buckets starting at startTimeOfWeek, and each bucket ends one
                    // millisecond before the next one starts.
                    long unit = 86400000;
                    for (int i = 0; i < 7; i++) {
                        BloodOxygen bloodOxygen = new BloodOxygen();
                        long startTime = startTimeOfWeek + ((long)i * unit);
                        long endTime = startTime + unit - 1;
                        // One query per day on top of the week query. getAvgBO returns 0 for an
                        // empty result, so a day without readings and a day averaging 0 both take
                        // the fill branch below.
                        List<BloodOxygen> dayOfBOList = bloodOxygenDAL.query(startTime, endTime);
                        int avgOfDay = getAvgBO(dayOfBOList);
                        if (avgOfDay == 0) {
                            // Empty days are filled with the week average. In the current week
                            // (day == 0), a day where getDayIndexOfWeek() - (i + 1) <= 0 is left
                            // at 0 instead. On a Wednesday the index is 3, so buckets i = 0 and 1
                            // are filled while i = 2 and later stay 0. On a Sunday the index is 0,
                            // so every empty bucket of the current week stays 0.
                            if ((getDayIndexOfWeek() - (i+1)) <= 0 && day == 0) {
                                bloodOxygen.setValue(0);
                            } else {
                                bloodOxygen.setValue(avgHrOfWeek);
                            }
                        } else {
                            bloodOxygen.setValue(avgOfDay);
                        }
                        resList.add(bloodOxygen);
                    }
                    rlytChartNull.setVisibility(View.GONE);
                    ll_week_num.setVisibility(View.VISIBLE);
                    weekOxygenLinechart.setVisibility(View.VISIBLE);
                    // addTextWeek treats the value from DbData.getTimesWeekmorning as seconds.
                    addTextWeek(DbData.getTimesWeekmorning(day)); //x轴时间
                    // The week average is passed as the value that chooses the y-axis ceiling.
                    setWeekData(resList, avgHrOfWeek);
                } else {
                    rlytChartNull.setVisibility(View.VISIBLE);
                    ll_week_num.setVisibility(View.INVISIBLE);
                    weekOxygenLinechart.setVisibility(View.GONE);
                }
                tvHighestOxygen.setText(hightest + "%");
                tvMinimumOxygen.setText(minimum + "%");
                tvAVGOxygen.setText(avg + "%");
                break;
            }
            case 3: {
                long startTimeOfMonth = DbData.getTimesMonthmorning(day);
                long endTimeOfMonth = DbData.getTimesMonthnight(day);
                List<BloodOxygen> monthBOList = bloodOxygenDAL.query(startTimeOfMonth, endTimeOfMonth);
                String highest = "--";
                String minimum = "--";
                String avg = "--";
                rlytChartNull.setVisibility(View.GONE);
                if (monthBOList != null && monthBOList.size() > 0) {
                    int avgHrOfMonth = getAvgBO(monthBOList);
                    int highestOfMonth = getMaxBO(monthBOList);
                    int minimumOfMonth = getMinBO(monthBOList);
                    avg = String.valueOf(avgHrOfMonth);
                    highest = String.valueOf(highestOfMonth);
                    minimum = String.valueOf(minimumOfMonth);
                    List<BloodOxygen> mList_month = new ArrayList<>();
                    int month_day;
                    // Sets the last day number that is not zeroed. For the current month it is
                    // today's day of month. Otherwise it is 31, so no day of another month is
                    // treated as lying after today.
                    if (day == 0) {
                        month_day = Integer.parseInt(DateUtils.getDateDay(System.currentTimeMillis()));
                    } else {
                        month_day = 31;
                    }
                    // The bucket count comes from the month containing startTimeOfMonth, so
                    // February gets 28 or 29 points.
                    int daysOfMonth = getMonthNumber(startTimeOfMonth);
                    KLog.e("日期：" + month_day);
                    long unit = 86400000;
                    for (int i = 0; i < daysOfMonth; i++) {
                        BloodOxygen bloodOxygen = new BloodOxygen();
                        long startTime = startTimeOfMonth + ((long)i * unit);
                        long endTime = startTime + unit - 1;
                        List<BloodOxygen> dayOfBOList = bloodOxygenDAL.query(startTime, endTime);
                        int avgOfDay = getAvgBO(dayOfBOList);
                        // Same fill rule as the week. An empty day takes the month average unless
                        // it falls after today in the current month. With today being the 10th,
                        // month_day - 1 is 9, so i = 9 (today) is filled while i = 10 (the 11th)
                        // and later stay 0.
                        if (avgOfDay == 0) {
                            if ((month_day - 1) < i && day == 0) {
                                bloodOxygen.setValue(0);
                            } else {
                                bloodOxygen.setValue(avgHrOfMonth);
                            }
                        } else {
                            bloodOxygen.setValue(avgOfDay);
                        }
                        mList_month.add(bloodOxygen);
                    }
                    // highestOfMonth chooses the y-axis ceiling in setMonthData.
                    setMonthData(mList_month, daysOfMonth, highestOfMonth, minimumOfMonth);
                    rlytChartNull.setVisibility(View.GONE);
                    monthOxygenLineChart.setVisibility(View.VISIBLE);
                } else {
                    rlytChartNull.setVisibility(View.VISIBLE);
                    monthOxygenLineChart.setVisibility(View.GONE);
                }
                tvHighestOxygen.setText(highest + "%");
                tvMinimumOxygen.setText(minimum + "%");
                tvAVGOxygen.setText(avg + "%");
                break;
            }
            default:
                break;
        }
    }

    /**
     * Styles the day bar chart, hiding both y axes, the legend and the description, then loads
     * today's readings. It runs from initData, after initUI has bound mBarChart.
     */
    private void initBarChart() {
        //BarChart
        XAxis x = mBarChart.getXAxis();
        x.setPosition(XAxis.XAxisPosition.BOTTOM);
        x.setEnabled(true);
        x.setDrawGridLines(false);
        x.setAxisLineColor(R.color.bt_text_color);
        // Skipping 0 labels draws a label under every bar.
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
     * Fills the seven date labels under the week chart. startTimeWeek is read as seconds: each
     * step adds 86,400 seconds, and the sum is multiplied by 1000 for DateUtils.
     */
    public void addTextWeek(long startTimeWeek) {
        List<String> mListStr = new ArrayList<>();
        for (int i = 0; i < 7; i++) {
            // i * 24 * 60 * 60 is computed as an int but is at most 518,400, so it cannot overflow
            // before it is added to the long.
            mListStr.add(DateUtils.getFormatTimeWeek((startTimeWeek + i * 24 * 60 * 60) * 1000));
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
     * 周线性图
     */
    private void setWeekData(List<BloodOxygen> weekHr, int max_week) {

        //xVals用来表示每个点的标签
        ArrayList<String> xVals = new ArrayList<>();
        //yVals用来表示封装每个点的信息
        ArrayList<Entry> yVals = new ArrayList<>();
        int i;

        // Builds one point from each of the first seven list entries, so weekHr needs at least
        // seven elements; setTvData always supplies exactly seven.
        for (i = 0; i < 7; i++) {
            Entry entry = new Entry(weekHr.get(i).getValue(), i);
            yVals.add(entry);
            xVals.add(getString(days[i]));
        }

        XAxis x = weekOxygenLinechart.getXAxis();
        x.setPosition(XAxis.XAxisPosition.BOTTOM);
        x.setEnabled(true);
        x.setGridColor(R.color.alarm_time_select);
        x.setTextColor(R.color.alarm_time_select);

        weekOxygenLinechart.getAxisRight().setEnabled(false);
        weekOxygenLinechart.getAxisLeft().setEnabled(true);

        weekOxygenLinechart.setDragEnabled(false);
        weekOxygenLinechart.setScaleEnabled(true);

        weekOxygenLinechart.getLegend().setEnabled(false);

        // Replaces the shared dataSet field. setCircleColor is called twice, and the later call
        // near the end takes effect.
        dataSet = new LineDataSet(yVals, "");
        dataSet.setColor(Color.rgb(67, 207, 191));
        dataSet.setCircleSize(3f);
        dataSet.setFillColor(Color.rgb(67, 207, 191));
        dataSet.setLineWidth(2.0f);
        dataSet.setFillAlpha(30);
        dataSet.setDrawFilled(true);
        dataSet.setDrawValues(true);
        dataSet.setDrawCircleHole(false);
        dataSet.setCircleColor(Color.rgb(0, 207, 255));
        dataSet.setValueTextSize(10f);
        dataSet.setValueTextColor(Color.rgb(67, 207, 191));
        dataSet.setAxisDependency(YAxis.AxisDependency.LEFT);
        dataSet.setCircleColor(Color.rgb(67, 207, 191));

        lineData_week = new LineData(xVals, dataSet);
        // Zero values print as empty text, so zero-filled days carry no label. Other values are
        // cut to whole numbers, so 97.8 shows as 97.
        lineData_week.setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float v) {

                String formStr;
                if (v == 0.0f) {
                    formStr = "";
                } else {
                    int i = (int) v;
                    formStr = String.valueOf(i);
                }
                return formStr;
            }
        });



        YAxis y = weekOxygenLinechart.getAxisLeft();
        // Same formatter on the axis, which leaves the 0 label at the bottom blank.
        y.setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float v) {
                String formStr;
                if (v == 0.0f) {
                    formStr = "";
                } else {
                    int i = (int) v;
                    formStr = String.valueOf(i);
                }
                return formStr;
            }
        });
        y.setTextColor(R.color.alarm_time_select);
        y.setGridColor(R.color.alarm_time_select);
        // Six evenly spaced labels are forced from 0 up to the ceiling; with a ceiling of 120 they
        // fall at 0, 24, 48, 72, 96 and 120.
        y.setLabelCount(6, true);
        y.setStartAtZero(true);
        y.setAxisMinValue(0.0f);
        // The ceiling is 120 unless the passed value is above 120, in which case it becomes 220.
        if (max_week > 120) {
            y.setAxisMaxValue(220);
        } else {
            y.setAxisMaxValue(120);
        }


        weekOxygenLinechart.setData(lineData_week);
        weekOxygenLinechart.setDescription("");
        // Starts a one-second animation on both axes; invalidate then requests a redraw with the
        // new data.
        weekOxygenLinechart.animateXY(1000, 1000);
        weekOxygenLinechart.invalidate();
    }

    /**
     * 月线性图
     */
    private void setMonthData(List<BloodOxygen> monthHr, float month_num, float max_month, float min_month) {

        List<Float> new_monthHr = new ArrayList<>();
        ArrayList<String> xVals = new ArrayList<>();
        ArrayList<Entry> yVals = new ArrayList<>();
        int i;
        // month_num is a float, so i is widened for the comparison; for 30 days the loop makes
        // entries 0 to 29. monthHr must hold at least month_num elements, and setTvData builds
        // exactly daysOfMonth of them.
        for (i = 0; i < month_num; i++) {
            new_monthHr.add(monthHr.get(i).getValue());
            Entry entry = new Entry(monthHr.get(i).getValue(), i);
            yVals.add(entry);
        }

        // The x labels are the day numbers 1 to month_num.
        for (i = 0; i < month_num; i++) {
            xVals.add(String.valueOf(i + 1));
        }

        XAxis x = monthOxygenLineChart.getXAxis();
        x.setPosition(XAxis.XAxisPosition.BOTTOM);
        x.setEnabled(true);
        // Skipping one label between drawn ones shows every other day number.
        x.setLabelsToSkip(1);
        x.setSpaceBetweenLabels(1);
        x.setTextColor(R.color.alarm_time_select);
        x.setGridColor(R.color.alarm_time_select);

        monthOxygenLineChart.getAxisRight().setEnabled(false);
        monthOxygenLineChart.getAxisLeft().setEnabled(true);

        monthOxygenLineChart.setDragEnabled(false);
        monthOxygenLineChart.setScaleEnabled(true);

        monthOxygenLineChart.getLegend().setEnabled(false);

        dataSet = new LineDataSet(yVals, "");
        dataSet.setLineWidth(1.5f);
        // Sets a list of colours; the setColor call below then replaces it with a single colour.
        dataSet.setColors(ColorTemplate.VORDIPLOM_COLORS);
        dataSet.setFillColor(Color.rgb(67, 207, 191));
        dataSet.setDrawFilled(true);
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
                String formStr;
                if (v == 0.0f) {
                    formStr = "";
                } else {
                    int i = (int) v;
                    formStr = String.valueOf(i);
                }
                return formStr;
            }
        });

        YAxis y = monthOxygenLineChart.getAxisLeft();
        y.setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float v) {
                String formStr;
                if (v == 0.0f) {
                    formStr = "";
                } else {
                    int i = (int) v;
                    formStr = String.valueOf(i);
                }
                return formStr;
            }
        });
        y.setLabelCount(6, true);
        y.setStartAtZero(true);
        y.setTextColor(R.color.alarm_time_select);
        y.setGridColor(R.color.alarm_time_select);
        // Same 120 or 220 ceiling rule as the week chart, chosen by the month's highest value.
        if (max_month > 120) {
            y.setAxisMaxValue(220);
        } else {
            y.setAxisMaxValue(120);
        }

        monthOxygenLineChart.setData(lineData_month);
        monthOxygenLineChart.setDescription("");
        monthOxygenLineChart.animateXY(1000, 1000);
        // fitScreen resets any zoom left from a previously shown month, since scaling is enabled
        // on this chart.
        monthOxygenLineChart.fitScreen();
        monthOxygenLineChart.invalidate();

    }

    /**
     * Draws at most six bars for the day's readings. The list is reversed in place, so the
     * caller's list changes order. With fewer than six readings, placeholders with time 0 and
     * value 0 pad the list; their bars get an empty label and no value text. With six or more,
     * only the last six entries of the reversed list are drawn.
     */
    private void setChatData(List<BloodOxygen> bloodOxygenList) {

        // Guard for direct calls; setTvData only calls this with a non-empty list.
        if (bloodOxygenList == null || bloodOxygenList.size() == 0) {
            mBarChart.setVisibility(View.GONE);
            rlytChartNull.setVisibility(View.VISIBLE);
        } else {
            Collections.reverse(bloodOxygenList);
            mBarChart.setVisibility(View.VISIBLE);
            rlytChartNull.setVisibility(View.GONE);
            count = bloodOxygenList.size();
            ArrayList<BarEntry> yVals1 = new ArrayList<>();
            String xValue;
            ArrayList<String> xVals = new ArrayList<>();
            // Labels show hours and minutes in the default time zone, with each time read as epoch
            // milliseconds.
            SimpleDateFormat smf = new SimpleDateFormat("HH:mm");
            int i, j;
            if (count < 6) {
                // The loop adds 7 - count placeholders, and count is then set to 6, so only
                // indices 0 to 5 are drawn. For count = 2 it adds five, giving seven entries, and
                // the last placeholder is not drawn.
                for (i = 0; i <= 6 - count; i++) {
                    BloodOxygen bloodOxygen = new BloodOxygen();
                    bloodOxygen.setValue(0);
                    bloodOxygen.setTime(0);
                    bloodOxygenList.add(bloodOxygen);
                }
                count = 6;
                for (i = 0, j = 0; i <= count - 1; i++, j++) {
                    long time = bloodOxygenList.get(i).getTime();
                    if (time == 0) {
                        xValue = "";
                    } else {
                        xValue = smf.format(time);
                    }
                    xVals.add(xValue);
                    float oxyValue = bloodOxygenList.get(i).getValue();
                    BarEntry barEntry = new BarEntry(oxyValue, j);
                    yVals1.add(barEntry);
                }

                BarDataSet set1 = new BarDataSet(yVals1, "");
                set1.setColors(ColorTemplate.LIBERTY_COLORS);
                set1.setDrawValues(true); //图表文字
                set1.setValueTextSize(12f);
                // 60 percent of each slot is left as gap, which makes the bars narrow.
                set1.setBarSpacePercent(60f);
                ArrayList<BarDataSet> dataSets = new ArrayList<>();
                dataSets.add(set1);

                BarData data = new BarData(xVals, dataSets);
                data.setValueFormatter(new ValueFormatter() {
                    @Override
                    public String getFormattedValue(float v) {
                        String formStr;
                        if (v == 0.0f) {
                            formStr = "";
                        } else {
                            int i = (int) v;
                            formStr = String.valueOf(i);
                        }
                        return formStr;
                    }
                });
                mBarChart.setData(data);
                //animateXY(1000, 1000)表示x轴和y轴一起的增长
                mBarChart.animateXY(1000, 1000);
                mBarChart.invalidate();
            } else {
                // Starts at count - 6 so that j runs from 0 to 5; with 10 readings it draws list
                // indices 4 to 9.
                for (i = count - 6, j = 0; i <= count - 1; i++, j++) {
                    long time = bloodOxygenList.get(i).getTime();
                    if (time == 0) {
                        xValue = "";
                    } else {
                        xValue = smf.format(time);
                    }
                    xVals.add(xValue);
                    float oxyValue = bloodOxygenList.get(i).getValue();
                    BarEntry barEntry = new BarEntry(oxyValue, j);
                    yVals1.add(barEntry);
                }

                BarDataSet set1 = new BarDataSet(yVals1, "");
                set1.setColors(ColorTemplate.LIBERTY_COLORS);
                set1.setDrawValues(true);
                set1.setValueTextSize(12f);
                set1.setBarSpacePercent(60f);
                ArrayList<BarDataSet> dataSets = new ArrayList<>();
                dataSets.add(set1);

                BarData data = new BarData(xVals, dataSets);
                data.setValueFormatter(new ValueFormatter() {
                    @Override
                    public String getFormattedValue(float v) {
                        String formStr;
                        if (v == 0.0f) {
                            formStr = "";
                        } else {
                            int i = (int) v;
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
    }

    @Override
    protected void processClick(View view) {
        switch (view.getId()) {
            // Opens the main screen with flag 2 and closes this one. The transition override comes
            // after startActivity and finish so that it applies to this switch.
            case R.id.iv_sidebar: {
                Intent intent = new Intent(this, HealthMainActivity.class);
                intent.putExtra("flag",2);
                startActivity(intent);
                finish();
                overridePendingTransition(R.anim.slideup,R.anim.stay);

                break;
            }
            case R.id.iv_share: {
                // isFastDoubleClick suppresses repeated taps. The screenshot is taken before the
                // share call, which receives the stored reading count and average from a separate
                // DAL instance.
                if (!CommonUtils.isFastDoubleClick()) {
                    ImageUtil.snapShotWithoutStatusBar(this);
                    ShareUtil shareUtil = new ShareUtil(this);
                    BloodOxygenDAL mBloodOxygenDAL = new BloodOxygenDAL();
                    shareUtil.shareOxygen(mBloodOxygenDAL.getCount(), mBloodOxygenDAL.getAvgoxygen());
                }
                break;
            }
            // Each picker branch sets the chart visibilities, stores type for the snap handler and
            // highlights its own button. It then rebuilds the label strip, scrolls it to the
            // current period and loads period 0.
            case R.id.picker_day: {
                ll_week_num.setVisibility(View.INVISIBLE);
                weekOxygenLinechart.setVisibility(View.INVISIBLE);
                monthOxygenLineChart.setVisibility(View.INVISIBLE);
                mBarChart.setVisibility(View.VISIBLE);
                type = 1;
                tvDay.setTextColor(getResources().getColor(R.color.fontcolor_timepicker));
                tvDay.setBackground(getResources().getDrawable(R.drawable.history_btn_sel));
                tvWeek.setTextColor(getResources().getColor(R.color.white));
                tvWeek.setBackground(getResources().getDrawable(R.drawable.history_btn));
                tvMonth.setTextColor(getResources().getColor(R.color.white));
                tvMonth.setBackground(getResources().getDrawable(R.drawable.history_btn));

                // The strip is cleared before a new adapter is attached, so cells from the
                // previous mode do not remain.
                movieLayout.clear();
                adapter = new MoveAdapter(this, 11, "#ffffff");
                adapter.clear();

                List<Map> dayList = CommonUtils.getDayList(this);
                for (int i = 0; i < dayList.size() - 1; i++) {
                    adapter.addObject(dayList.get(i));
                }

                movieLayout.setAdapter(adapter, dur);

                scrollView.post(new Runnable() {
                    @Override
                    public void run() {
                        scrollView.smoothScrollTo(day * dur, 0);
                    }
                });

                // Posted rather than called, so the data load runs after this click handler
                // returns.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        setTvData(1, 0);
                    }
                });
                break;
            }
            case R.id.picker_week: {
                weekOxygenLinechart.setVisibility(View.VISIBLE);
                monthOxygenLineChart.setVisibility(View.INVISIBLE);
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

                // c_begin fixes the first week of the strip. cWeekend is the Sunday four weeks
                // ahead, so the generated list runs past the current week.
                Calendar c_begin = new GregorianCalendar();
                Calendar c_end = new GregorianCalendar();
                Calendar cWeekend = new GregorianCalendar();
                cWeekend.add(Calendar.WEEK_OF_YEAR, 4);
                cWeekend.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);
                KLog.e("cWeekend", cWeekend.getTime() + "");
                c_begin.set(2015, Calendar.DECEMBER, 28);
                c_end.set(cWeekend.get(Calendar.YEAR), Calendar.MARCH, 5);
                List<String> weekbegin = new ArrayList<>();
                List<String> weekend = new ArrayList<>();

                // getWeekBeginlist returns two lists read together by the same index: start dates
                // at index 0 and end dates at index 1.
                ArrayList<List> weekList = CommonUtils.getWeekBeginlist(c_begin, cWeekend);
                weekbegin = weekList.get(0);
                weekend = weekList.get(1);
                // i starts at -2, so two blank cells lead the strip, and indices above size - 4
                // are blank too. Index week - 1 gets the this-week label and later weeks are
                // blank, so only past weeks show date ranges.
                for (int i = -2; i < weekbegin.size() - 1; i++) {
                    HashMap<String, Object> map = new HashMap<>();
                    if (i < 0 || i > weekbegin.size() - 4) {
                        map.put("text", "");
                    } else {
                        if (i == week - 1) {
                            map.put("text", getResources().getString(R.string.this_week));
                        } else {
                            if (i > week - 1) {
                                map.put("text", "");
                            } else {
                                map.put("text", weekbegin.get(i) + "-" + weekend.get(i));
                            }
                        }
                    }

                    adapter.addObject(map);
                }

                movieLayout.setAdapter(adapter, dur);

                scrollView.post(new Runnable() {
                    @Override
                    public void run() {
                        // Five cells fit on screen, so scrolling to (week - 1) * dur shows cells
                        // week - 1 to week + 3. Because of the two leading blanks, the this-week
                        // cell is cell week + 1, the middle one of the five.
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
            }
            case R.id.picker_month: {
                ll_week_num.setVisibility(View.INVISIBLE);
                monthOxygenLineChart.setVisibility(View.VISIBLE);
                weekOxygenLinechart.setVisibility(View.INVISIBLE);
                mBarChart.setVisibility(View.INVISIBLE);
                type = 3;
                tvDay.setTextColor(getResources().getColor(R.color.white));
                tvDay.setBackground(getResources().getDrawable(R.drawable.history_btn));
                tvWeek.setTextColor(getResources().getColor(R.color.white));
                tvWeek.setBackground(getResources().getDrawable(R.drawable.history_btn));
                tvMonth.setTextColor(getResources().getColor(R.color.fontcolor_timepicker));
                tvMonth.setBackground(getResources().getDrawable(R.drawable.history_btn_sel));

                movieLayout.clear();
                adapter.clear();
                adapter.clear();
                adapter = new MoveAdapter(this, 11, "#ffffff");
                // Calendar.MONTH is zero-based, with January as 0, and the label arithmetic below
                // relies on that.
                int month = now.get(Calendar.MONTH);
                for (int i = 0; i <= month + 4; i++) {
                    HashMap<String, Object> map = new HashMap<>();

                    // Cells 0 and 1 are blank, cell month + 2 is the current month, and the cells
                    // after it are blank. Any cell i before it is labelled with month number i -
                    // 1. In May, month is 4: cells 2 to 5 read 1 to 4, cell 6 is the current
                    // month, and cells 7 and 8 are blank.
                    if (i > month + 4 || i < 2 || i > 13) {
                        map.put("text", " ");
                    } else {
                        if (i == month + 2) {
                            map.put("text", getString(R.string.current_month));
                        } else {
                            if (i > month + 2) {
                                map.put("text", " ");
                            } else {
                                map.put("text", i - 1 + getString(R.string.month));
                            }
                        }
                    }
                    adapter.addObject(map);

                }
                movieLayout.clear();
                movieLayout.setAdapter(adapter, dur);
                scrollView.post(new Runnable() {
                    @Override
                    public void run() {
                        // Scrolling to month * dur shows cells month to month + 4, which centres
                        // the current-month cell at month + 2.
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
            }
            default:
                break;
        }
    }

    /**
     * Calendar.DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), so the result is 0 for Sunday
     * through 6 for Saturday. setTvData compares it with the one-based bucket number of the week.
     */
    public int getDayIndexOfWeek() {
        Calendar c = Calendar.getInstance();
        int day = c.get(Calendar.DAY_OF_WEEK);
        return (day - 1);
    }

    /**
     * @return time所在月份的天数
     */
    public int getMonthNumber(long time) {
        int days;
        // Year and month are parsed from DateUtils strings, so the month must come out as 1 to 12.
        // Any other number falls to the default of 0 days, and a non-numeric string throws
        // NumberFormatException.
        int year = Integer.parseInt(DateUtils.getDateYear(time));
        int month = Integer.parseInt(DateUtils.getDateMonth(time));
        switch (month) {
            case 1:
            case 3:
            case 5:
            case 7:
            case 8:
            case 10:
            case 12: {
                days = 31;
                break;
            }
            case 4:
            case 6:
            case 9:
            case 11: {
                days = 30;
                break;
            }
            case 2: {
                // Gregorian leap rule: 2024 gives 29, 1900 gives 28 (divisible by 100 but not by
                // 400), and 2000 gives 29.
                if ((year % 4 == 0 && year % 100 != 0) || (year % 400 == 0)) {
                    days = 29;
                } else {
                    days = 28;
                }
                break;
            }
            default: {
                days = 0;
                break;
            }
        }
        return days;
    }

    /**
     * Starts from element 0, so the list must not be empty. The float maximum is cut to an int, so
     * 98.7 returns 98.
     */
    private int getMaxBO(List<BloodOxygen> list) {
        float max = list.get(0).getValue();
        for (BloodOxygen bloodOxygen : list) {
            max = Math.max(max, bloodOxygen.getValue());
        }
        return (int) max;
    }

    /**
     * Same preconditions as getMaxBO; the minimum is also cut to an int.
     */
    private int getMinBO(List<BloodOxygen> list) {
        float min = list.get(0).getValue();
        for (BloodOxygen bloodOxygen : list) {
            min = Math.min(min, bloodOxygen.getValue());
        }
        return (int) min;
    }

    /**
     * sum is an int, so each += cuts the running total to a whole number. Readings 97.6 and 98.4
     * give 97 and then 195, and integer division returns 97. An empty list returns 0 without
     * dividing, and setTvData treats that as a day with no readings.
     */
    private int getAvgBO(List<BloodOxygen> list) {
        int sum = 0;
        for (BloodOxygen bloodOxygen : list) {
            sum += bloodOxygen.getValue();
        }
        return list.size() == 0 ? 0 : sum / list.size();
    }
}
