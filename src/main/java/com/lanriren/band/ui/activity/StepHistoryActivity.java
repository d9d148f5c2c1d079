/*
 * Shows step history for a chosen day, week or month: a bar chart, period totals and an analysis
 * panel. A horizontal label scroller picks the period; once a lifted finger's scroll settles, it
 * snaps to a label and the label index becomes a relative offset for initChat, setDataText and
 * setAnalyseView. The type field (1 day, 2 week, 3 month) steers the scroll handler and the
 * loaders, and the pickers reset it, rebuild the labels and reload offset 0. setDataText must run
 * before setAnalyseView, whose week and month branches read the stepTotal it stores. Chart data is
 * built on a pool thread.
 */
package com.lanriren.band.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.utils.ColorTemplate;
import com.lanriren.algo.SportAnalyzer;
import com.lanriren.band.R;
import com.lanriren.band.api.AppConfig;
import com.lanriren.band.base.BaseActivity;
import com.lanriren.band.bean.AnalyseInfo;
import com.lanriren.band.bean.StepTotal;
import com.lanriren.band.db.sqlitedal.StepTotalDAL;
import com.lanriren.band.sqlite.DbData;
import com.lanriren.band.thread.Executable;
import com.lanriren.band.thread.ThreadHelper;
import com.lanriren.band.utils.CommonUtils;
import com.lanriren.band.utils.ImageUtil;
import com.lanriren.band.utils.MetricChangeUtil;
import com.lanriren.band.utils.ShareUtil;
import com.socks.library.KLog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import seemann.scrollcontroller.adapter.MoveAdapter;
import seemann.scrollcontroller.view.MoveLayout;
import seemann.scrollcontroller.view.MyScrollview;

/**
 * The display data of step step calories exercise distance and training analysis score of user activities and history.
 */
public class StepHistoryActivity extends BaseActivity {
    private final String TAG = StepHistoryActivity.class.getSimpleName();
    private ImageView mBack, mShare;

    /**
     * Bar chart of steps per hour, per weekday or per day of the month. initChat configures its
     * axes and setChatData fills it from a pool thread, so its data can change while the UI thread
     * is drawing the previous set.
     */
    private BarChart mChart;

    TextView weekPicker;
    TextView monthPicker;
    TextView dayPicker;

    MyScrollview scrollView;
    private MoveLayout movieLayout;
    private MoveAdapter adapter;
    private Context mContext;
    /**
     * Width in pixels of one label in the period scroller, a fifth of the display width so five
     * labels fill the screen. Every scroll position is divided by it to get an item index, and
     * every snap multiplies an index by it.
     */
    private int dur;
    /**
     * Item index at the scroller's left edge after the last settle. The snap Runnables read this
     * field when they run, not when they are posted, so it has to keep the same value until they
     * have scrolled.
     */
    private int offset;
    TextView sumStep, sumMileage, sumCal, sumTime, sumTimeMin;
    private TextView mTvToastFinisheperWeek, mTvToastFinisheperMonth;
    ProgressBar mProgressBarDay, mProgressBarWeek, mProgressBarMonth;
    private TextView mTvDistance, mTvMonthDistance, mTvWeekDistance;
    /**
     * Totals of the last period loaded by setDataText. The week and month branches of
     * setAnalyseView divide its calories, distance and active time by the number of active days,
     * so setDataText has to load the same period first; every call site keeps that order.
     */
    private StepTotal stepTotal = null;
    /**
     * Selected period: 1 day, 2 week, 3 month. The scroll handler branches on it and the pickers
     * set it; setDataText uses 0 to 2 for the same periods, one less than this value.
     */
    int type = 1;
    /**
     * Chart metric passed to initChat; only 1 (steps) has a branch there, so any other value sets
     * up the axes but leaves the chart data as it was.
     */
    int subOfIndex = 1;
    /**
     * Relative period offset last worked out by the scroll handler and passed to all three
     * loaders.
     */
    int to = 0;
    float monthxs = 4.57f;
    float dayxs = 4.92f;
    float weekxs = 5.5f;
    float down = 0;
    float up = 0;
    /**
     * Unit setting read from AppConfig in initUI; MetricChangeUtil uses it for the distance
     * captions and for every distance value shown.
     */
    private int metric;
    /**
     * Week and day of the year taken once when the activity is constructed; the pickers scroll to
     * them to place the current period, and the week label loop compares against week.
     */
    private int week = CommonUtils.getWeekOfyear();
    private int day = CommonUtils.getDayOfyear();
    private TextView mTvToastFinishper;
    ImageView mImView;
    ImageView scoreImView;

    TextView currentCursorTv;
    ScrollView mScrollView;
    /**
     * Slide of the smile icon along the score bar; initUI starts one and each day or week analysis
     * replaces it with a slide sized to the score.
     */
    TranslateAnimation mAnimation;

    /**
     * Calendar taken at construction; the month picker reads its month to size the label list and
     * place the current month.
     */
    Calendar now = Calendar.getInstance();

    //movement analysis
    private TextView mTvKeepHabits;
    LinearLayout analyseDay;
    TextView dayAnalyseScore;
    TextView dayAnalyseFinishpercent;
    TextView dayAnalyseCalorie;
    TextView dayAnalyseRice;
    TextView dayAnalyseChickenleg;
    TextView dayAnalyseCola;
    TextView dayAnalyseIcecream;
    TextView dayAnalyseHighStrengtHour;
    TextView dayAnalyseHighStrengtMinute;
    TextView dayAnalyseMiddleStrengtMinute;
    TextView dayAnalyseLowStrengtMinute;
    TextView dayAnalyseSportSuggestion;

    LinearLayout analyseWeek;
    TextView weekAnalyseDailyStep;
    TextView weekAnalyseDailyCalorie;
    TextView weekAnalyseDailyMile;
    TextView weekAnalyseDailyHour;
    TextView weekAnalyseDailyFinishpercent;
    TextView weekAnalyseSportAnalyse;
    TextView weekAnalyseSumCalorie;
    TextView weekAnalyseRice;
    TextView weekAnalyseChickenleg;
    TextView weekAnalyseCola;
    TextView weekAnalyseIcecream;
    TextView weekAnalyseHighStrengtHour;
    TextView weekAnalyseHighStrengtMinute;
    TextView weekAnalyseMiddleStrengtMinute;
    TextView weekAnalyseLowStrengtMinute;
    TextView weekAnalyseSportSuggestion;

    LinearLayout analyseMonth;
    TextView monthAnalyseDailyStep;
    TextView monthAnalyseDailyCalorie;
    TextView monthAnalyseDailyMile;
    TextView monthAnalyseDailyHour;
    TextView monthAnalyseDailyFinishpercent;
    TextView monthAnalyseSportAnalyse;
    TextView monthAnalyseSumCalorie;
    TextView monthAnalyseRice;
    TextView monthAnalyseChickenleg;
    TextView monthAnalyseCola;
    TextView monthAnalyseIcecream;
    TextView monthAnalyseHighStrengtHour;
    TextView monthAnalyseHighStrengtMinute;
    TextView monthAnalyseMiddleStrengtMinute;
    TextView monthAnalyseLowStrengtMinute;
    TextView monthAnalyseSportSuggestion;

    private String unitString = "";

    /**
     * Result of the last SportAnalyzer.daySptAlgo call; setAnalyseView replaces it on every call
     * and reads the score, energy, food equivalents and intensity times from it.
     */
    SportAnalyzer mSportAnalyzer;

    @Override
    public void initUI() {
        // Builds the whole screen in order: binds views, fills the day scroller and moves it to
        // today, wires the settle-and-snap handler, draws the day chart, binds the analysis views
        // and finally loads totals and analysis for offset 0.
        setContentView(R.layout.activity_step_history);
        mContext = this;
        currentCursorTv = (TextView) findViewById(R.id.tv_currentCursor);
        analyseDay = (LinearLayout) findViewById(R.id.analyse_day);
        analyseWeek = (LinearLayout) findViewById(R.id.analyse_week);
        analyseMonth = (LinearLayout) findViewById(R.id.analyse_month);


        mTvKeepHabits = (TextView) findViewById(R.id.tv_keephabits);
        // Fills the habit message's placeholder with the literal string "30".
        mTvKeepHabits.setText(String.format(getString(R.string.keepyouurgoodhabits), "30"));
        mImView = (ImageView) findViewById(R.id.im_smile);
        mTvToastFinishper = (TextView) findViewById(R.id.tv_toast_finishper);
        scoreImView = (ImageView) findViewById(R.id.score_background);
        mScrollView = (ScrollView) findViewById(R.id.gv);
        dayPicker = (TextView) findViewById(R.id.picker_day);
        weekPicker = (TextView) findViewById(R.id.picker_week);
        monthPicker = (TextView) findViewById(R.id.picker_month);
        mChart = (BarChart) findViewById(R.id.barchart_today_step_details);
        sumStep = (TextView) findViewById(R.id.tv_sum_step);
        sumMileage = (TextView) findViewById(R.id.tv_sum_mileage);
        sumCal = (TextView) findViewById(R.id.tv_sum_cal);
        sumTime = (TextView) findViewById(R.id.tv_sum_time);
        sumTimeMin = (TextView) findViewById(R.id.tv_sum_time_hour);
        mTvToastFinisheperWeek = (TextView) findViewById(R.id.tv_toast_finisheper_week);
        mTvToastFinisheperMonth = (TextView) findViewById(R.id.tv_toast_finishper_month);
        mProgressBarDay = (ProgressBar) findViewById(R.id.my_progress_day);
        mProgressBarWeek = (ProgressBar) findViewById(R.id.my_progress_week);
        mProgressBarMonth = (ProgressBar) findViewById(R.id.my_progress_month);
        mBack = (ImageView) findViewById(R.id.iv_sidebar);
        mShare = (ImageView) findViewById(R.id.iv_share);
        mProgressBarDay = (ProgressBar) findViewById(R.id.my_progress_day);
        mProgressBarWeek = (ProgressBar) findViewById(R.id.my_progress_week);
        mProgressBarMonth = (ProgressBar) findViewById(R.id.my_progress_month);
        mTvDistance = (TextView) findViewById(R.id.tv2b);
        mTvMonthDistance = (TextView) findViewById(R.id.tv_month_av_distance);
        mTvWeekDistance = (TextView) findViewById(R.id.tv_av_week_distance);
        metric = AppConfig.getMetricCheck();
        KLog.e(TAG, "metric = " + metric);
        // Distance captions follow the unit setting; 2 is the same unit kind passed when distance
        // values are formatted in setDataText and setAnalyseView.
        mTvDistance.setText(MetricChangeUtil.showCorrectUnit(mContext, metric, 2));
        mTvMonthDistance.setText(MetricChangeUtil.showCorrectUnit(mContext, metric, 2));
        mTvWeekDistance.setText(MetricChangeUtil.showCorrectUnit(mContext, metric, 2));
        // Five items per display width: a 1080 px wide display gives dur = 216. All later scroll
        // math and adapter item widths depend on this value.
        dur = getWidth() / 5;
        scrollView = (MyScrollview) findViewById(R.id.scrollView_step);
        movieLayout = (MoveLayout) findViewById(R.id.moveLayout_step);
        // 11 and the white colour string go to MoveAdapter; each picker builds its adapter with
        // the same arguments so item look stays the same across periods.
        adapter = new MoveAdapter(this, 11, "#ffffff");
        List<Map> dlist = CommonUtils.getDayList(this);
        // The loop stops at size - 1, so the last entry of the day list is never added to the
        // adapter.
        for (int i = 0; i < dlist.size() - 1; i++) {
            adapter.addObject(dlist.get(i));
        }
        movieLayout.setAdapter(adapter, dur);
        // Posted so the scroll happens after the pending layout pass; scrolling to day * dur
        // brings item index day to the left edge of the scroller.
        scrollView.post(new Runnable() {
            @Override
            public void run() {
                scrollView.smoothScrollTo(day * dur, 0);
            }
        });
        // Settle-and-snap logic: lifting the finger schedules a check 500 ms later; when it runs,
        // the horizontal position is rounded to the nearest label and chart, totals and analysis
        // are reloaded for that period.
        scrollView.setOnTouchListener(new View.OnTouchListener() {
            int diff;
            private int lastY = 0;
            // The message what value used for every message this listener posts, so handleMessage
            // can tell its own messages apart.
            private int touchEventId = -1;
            // Created while initUI runs, so it is bound to that thread's looper and handleMessage
            // may touch views and call the loaders directly.
            Handler handler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    MyScrollview scroller = (MyScrollview) msg.obj;
                    // Only messages carrying touchEventId are checked; lastY is compared with the
                    // scroller's current scrollY before the horizontal position is read.
                    if (msg.what == touchEventId) {

                        // scrolling has stopped: snap to the nearest item and reload the data for it
                        if (lastY == scroller.getScrollY()) {
                            // Each case does the same rounding on scrollX but relates the
                            // resulting index to a different current period, then reloads with its
                            // own period codes.
                            switch (type) {
                                case 1:
                                    // Nearest-item rounding: with dur = 216 and scrollX = 10000,
                                    // offset = 46 and diff = 64, under half of 216, so the
                                    // scroller snaps back to 9936; with diff of 108 or more it
                                    // snaps forward one item and to gets one more to match.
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
                                        // to relates the snapped index to today's day of the year;
                                        // for example if getDayOfyear() returns 47 and offset is
                                        // 46, to = 0.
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
                                    KLog.e("airDay:", "" + to);
                                    initChat(type, to, subOfIndex);
                                    // setDataText takes 0 for the day while initChat and
                                    // setAnalyseView take type 1; all three get the same to.
                                    setDataText(0, to);
                                    setAnalyseView(1, to);
                                    break;
                                case 2:
                                    offset = scrollView.getScrollX() / dur;
                                    offset = scrollView.getScrollX() / dur;
                                    // Same rounding as the day case, with the week of the year as
                                    // reference.
                                    diff = scrollView.getScrollX() % dur;
                                    if (diff < dur / 2) {
                                        scrollView.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                scrollView.smoothScrollTo(offset * dur, 0);
                                            }
                                        });
                                        // After the week picker scrolls to (week - 1) * dur,
                                        // scrollX / dur is week - 1 and diff is 0, so to = 0 while
                                        // getWeekOfyear() still equals week, and each item to the
                                        // left lowers to by one.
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
                                    KLog.e("airWeek:", "" + to);
                                    initChat(type, to, subOfIndex);
                                    setDataText(1, to);
                                    setAnalyseView(2, to);
                                    break;
                                case 3:
                                    offset = scrollView.getScrollX() / dur;
                                    offset = scrollView.getScrollX() / dur;
                                    // Same rounding again, with the month of the year as
                                    // reference.
                                    diff = scrollView.getScrollX() % dur;
                                    if (diff < dur / 2) {
                                        scrollView.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                scrollView.smoothScrollTo(offset * dur, 0);
                                            }
                                        });
                                        // The month case subtracts getMonthOfyear() with no +1,
                                        // unlike the day and week cases; the forward snap below
                                        // adds one.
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
                                    KLog.e("airMonth:", "" + to);
                                    initChat(type, to, subOfIndex);
                                    setDataText(2, to);
                                    setAnalyseView(3, to);
                                    break;
                                default:
                                    break;
                            }
                        }
                    } else {
                        // A message with any other what is re-posted with touchEventId after 1 ms,
                        // and the current scrollY is stored in lastY for the next comparison.
                        handler.sendMessageDelayed(handler.obtainMessage(touchEventId, scroller), 1);
                        lastY = scroller.getScrollY();
                    }
                }
            };

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int eventAction = event.getAction();
                int y = (int) event.getRawY();
                switch (eventAction) {
                    case MotionEvent.ACTION_UP:
                        // 500 ms lets a fling slow down before the position is read; the touched
                        // view rides along as msg.obj and becomes the scroller in handleMessage.
                        handler.sendMessageDelayed(handler.obtainMessage(touchEventId, v), 500);
                        break;
                    default:
                        break;
                }
                // Returning false lets the scroller handle the touch itself and keep scrolling.
                return false;
            }

        });
        mBack.setOnClickListener(this);
        mShare.setOnClickListener(this);

        // First chart: day period at offset 0 with the steps metric.
        initChat(type, 0, subOfIndex);
        initAnalyseView();

        dayPicker.setOnClickListener(this);
        weekPicker.setOnClickListener(this);
        monthPicker.setOnClickListener(this);

        // Initial slide of the smile icon from 30 dp to 310 dp, starting after 1.5 s and lasting
        // 1.5 s; fillAfter keeps the icon at the end point. setAnalyseView(1, 0) below starts a
        // new slide sized to the score.
        mAnimation = new TranslateAnimation(CommonUtils.dp2px(getResources(), 30), CommonUtils.dp2px(getResources(), 310), 0, 0);
        mAnimation.setFillAfter(true);
        mAnimation.setStartOffset(1500);
        mAnimation.setDuration(1500);
        mImView.startAnimation(mAnimation);

        mScrollView.setVerticalScrollBarEnabled(false);
        // Records the raw Y of the last press and release in the down and up fields; returning
        // false leaves vertical scrolling to the ScrollView.
        mScrollView.setOnTouchListener(new View.OnTouchListener() {
            // Read once when the listener is created and only used in the log lines.
            int offet = mScrollView.getScrollY();

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                float y = event.getRawY();
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        Log.e("FOR ACTION", "ACTION_DOWN" + offet + "  " + y);
                        down = event.getRawY();
                        break;
                    case MotionEvent.ACTION_UP:
                        Log.e("FOR ACTION", "ACTION_UP" + offet + "  " + y);
                        up = event.getRawY();
                        break;
                }
                return false;
            }
        });

        // setDataText runs before setAnalyseView so stepTotal already holds today's totals when
        // the analysis reads it.
        setDataText(0, 0);
        setAnalyseView(1, 0);
    }


    @Override
    public void initData() {

    }

    @Override
    public void initListener() {
        // Registers this activity as click listener for back, share and the three pickers; the
        // clicks end up in processClick.
        mBack.setOnClickListener(this);
        mShare.setOnClickListener(this);
        dayPicker.setOnClickListener(this);
        weekPicker.setOnClickListener(this);
        monthPicker.setOnClickListener(this);
    }

    @Override
    protected void processClick(View view) {
        // Each picker sets type, reloads chart, totals and analysis at offset 0, highlights
        // itself, rebuilds the label scroller and shows only its own analysis panel.
        switch (view.getId()) {
            case R.id.iv_sidebar:
                // Returns to MainActivity with flag 0 and finishes this screen, using the slide-up
                // transition.
                Intent intent = new Intent(this, MainActivity.class);
                intent.putExtra("flag", 0);
                startActivity(intent);
                finish();
                overridePendingTransition(R.anim.slideup, R.anim.stay);
                break;
            case R.id.iv_share:
                // Taps that arrive too soon after the previous one are ignored, so only one share
                // starts.
                if (CommonUtils.isFastDoubleClick()) return;
                //取当前画面截图
                ImageUtil.snapShotWithoutStatusBar(this);
                ShareUtil shareUtil = new ShareUtil(this);
                //将分享得参数传入分享的类中
                StepTotalDAL stepTotalDAL = new StepTotalDAL();
                // The shared figures are the overall count, average steps, distance and calories
                // from StepTotalDAL, not the period currently on screen.
                shareUtil.shareStep(stepTotalDAL.getCount(), stepTotalDAL.getAvgSteps(), stepTotalDAL.getAllDistances(), stepTotalDAL.getAllCalories());
                break;
            case R.id.picker_day:
                type = 1;
                initChat(type, 0, 1);
                setDataText(0, 0);
                setAnalyseView(1, 0);
                // The selected picker gets the highlight text colour and background, the other two
                // white text and the plain background; the week and month cases repeat this
                // pattern.
                dayPicker.setTextColor(getResources().getColor(R.color.fontcolor_timepicker));
                dayPicker.setBackground(getResources().getDrawable(R.drawable.history_btn_sel));
                weekPicker.setTextColor(getResources().getColor(R.color.white));
                weekPicker.setBackground(getResources().getDrawable(R.drawable.history_btn));
                monthPicker.setTextColor(getResources().getColor(R.color.white));
                monthPicker.setBackground(getResources().getDrawable(R.drawable.history_btn));
                // Old labels are removed before a new adapter with the same arguments is attached
                // at the same item width.
                movieLayout.clear();
                adapter = new MoveAdapter(this, 11, "#ffffff");
                adapter.clear();
                List<Map> dlist = CommonUtils.getDayList(this);
                for (int i = 0; i < dlist.size() - 1; i++) {
                    adapter.addObject(dlist.get(i));
                }
                movieLayout.setAdapter(adapter, dur);
                scrollView.post(new Runnable() {
                    @Override
                    public void run() {
                        scrollView.smoothScrollTo(day * dur, 0);
                    }
                });
                analyseDay.setVisibility(View.VISIBLE);
                analyseWeek.setVisibility(View.GONE);
                analyseMonth.setVisibility(View.GONE);
                break;
            case R.id.picker_week:
                type = 2;
                initChat(type, 0, 1);
                setDataText(1, 0);
                setAnalyseView(2, 0);
                dayPicker.setTextColor(getResources().getColor(R.color.white));
                dayPicker.setBackground(getResources().getDrawable(R.drawable.history_btn));
                weekPicker.setTextColor(getResources().getColor(R.color.fontcolor_timepicker));
                weekPicker.setBackground(getResources().getDrawable(R.drawable.history_btn_sel));
                monthPicker.setTextColor(getResources().getColor(R.color.white));
                monthPicker.setBackground(getResources().getDrawable(R.drawable.history_btn));
                movieLayout.clear();
                adapter = new MoveAdapter(this, 11, "#ffffff");
                adapter.clear();
                //获取周期
                Calendar c_begin = new GregorianCalendar();
                Calendar c_end = new GregorianCalendar();

                Calendar cWeekend = new GregorianCalendar();
                // The week list runs to the Sunday four weeks ahead, leaving blank items after the
                // current week so it can sit in the middle of the screen.
                cWeekend.add(Calendar.WEEK_OF_YEAR, 4);
                cWeekend.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);
                KLog.e("cWeekend", cWeekend.getTime() + "");

                // Calendar months count from 0. c_begin fixes the first week in the list, and the
                // list ends at cWeekend.
                c_begin.set(2015, 11, 28);
                c_end.set(cWeekend.get(Calendar.YEAR), 2, 5);
                List<String> weekbegin = new ArrayList<>();
                List<String> weekend = new ArrayList<>();
                // Element 0 holds the week start strings and element 1 the matching end strings,
                // index for index.
                List<List> resu = CommonUtils.getWeekBeginlist(c_begin, cWeekend);
                weekbegin = resu.get(0);
                weekend = resu.get(1);
                // Label loop: i = -2 and -1 add two blank leading items and any index above size -
                // 4 is blank; i == week - 1 gets the this-week label and later weeks are blank.
                // For 60 weeks, i runs from -2 to 58 and adds 61 items, the last two blank.
                for (int i = -2; i < weekbegin.size() - 1; i++) {
                    Map<String, Object> map = new HashMap<>();
                    if (i < 0 || i > weekbegin.size() - 4) {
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
                        // Item i sits at position i + 2 because of the two leading blanks, so
                        // scrolling to (week - 1) * dur shows positions week - 1 to week + 3, with
                        // the this-week item in the middle slot.
                        scrollView.smoothScrollTo((week - 1) * dur, 0);
                    }
                });

                analyseDay.setVisibility(View.GONE);
                analyseWeek.setVisibility(View.VISIBLE);
                analyseMonth.setVisibility(View.GONE);
                break;
            case R.id.picker_month:
                type = 3;
                initChat(type, 0, 1);
                setDataText(2, 0);
                setAnalyseView(3, 0);
                dayPicker.setTextColor(getResources().getColor(R.color.white));
                dayPicker.setBackground(getResources().getDrawable(R.drawable.history_btn));
                weekPicker.setTextColor(getResources().getColor(R.color.white));
                weekPicker.setBackground(getResources().getDrawable(R.drawable.history_btn));
                monthPicker.setTextColor(getResources().getColor(R.color.fontcolor_timepicker));
                monthPicker.setBackground(getResources().getDrawable(R.drawable.history_btn_sel));
                movieLayout.clear();
                adapter.clear();
                adapter.clear();
                adapter = new MoveAdapter(this, 11, "#ffffff");
                // Calendar.MONTH counts from 0, so month is 3 in April; final so the Runnable
                // below can read it.
                final int month = now.get(Calendar.MONTH);
                // Label loop for month + 5 items: positions 0 and 1 are blank, position month + 2
                // is the current month, later ones are blank, and any other position i shows month
                // number i - 1. In April it adds blank, blank, 1, 2, 3, current month, blank,
                // blank.
                for (int i = 0; i <= month + 4; i++) {
                    Map<String, Object> map = new HashMap<>();
                    if ((i > month + 4) || i < 2 || i > 13) {
                        map.put("text", " ");
                    } else {
                        if (i == month + 2) {
                            map.put("text", getString(R.string.current_month));
                        } else if (i > month + 2) {
                            map.put("text", " ");
                        } else {
                            map.put("text", (i-1) + " " + getString(R.string.month));
                        }
                    }
                    adapter.addObject(map);
                }
                movieLayout.clear();
                movieLayout.setAdapter(adapter, dur);
                scrollView.post(new Runnable() {
                    @Override
                    public void run() {
                        // Scrolling to month * dur shows positions month to month + 4, putting the
                        // current-month item at month + 2 in the middle slot.
                        scrollView.smoothScrollTo(month * dur, 0);
                    }
                });

                analyseDay.setVisibility(View.GONE);
                analyseWeek.setVisibility(View.GONE);
                analyseMonth.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * The time needed to determine the corresponding pull bar to take off from the database data
     * @param type day,week,month,
     * @param offset Pull bar offset
     */
    private void setDataText(int type, int offset) {
        // Period codes here are 0 day, 1 week, 2 month, one less than the type field; any other
        // code keeps stepTotal as it was.
        switch (type) {
            case 0:
                stepTotal = DbData.getDayTotalData(offset);
                break;
            case 1:
                stepTotal = DbData.getDbstepNumberweek(offset);
                break;
            case 2:
                stepTotal = DbData.getDbstepNumberMoon(offset);
                break;
        }
        // When the query returns null, stepTotal becomes null and the summary views keep their
        // previous text.
        if (stepTotal != null) {
            sumStep.setText(stepTotal.getCounts() + "");
            KLog.e("bug调试--", "Miles = " + stepTotal.getMiles());
            // Distance is divided by 1000 before unit conversion and calories by 1000 as well;
            // both are then formatted with getPercent.
            sumMileage.setText(CommonUtils.getPercent(MetricChangeUtil.showCorrectValue(metric, 2, stepTotal.getMiles() / 1000.0F)));
            sumCal.setText(CommonUtils.getPercent(stepTotal.getCalories() / 1000.0F));
            KLog.e("bug调试--", "sumTime = " + stepTotal.getTotalActiveTime() / 60);
            // Active time divided by 60 gives the value split below: 7500 becomes 125, so
            // sumTimeMin shows 2 and sumTime shows 5.
            int time = stepTotal.getTotalActiveTime() / 60;
            sumTimeMin.setText(time / 60 + "");
            sumTime.setText(time % 60 + "");
        }
    }

    /**
     * Axis setup, database query and chart data run as a job on ThreadHelper's pool, while legend,
     * animation and invalidate below run at once on the calling thread. synchronized only guards
     * submitting the job; the jobs themselves are not serialised by it.
     */
    private synchronized void initChat(final int type, final int offset, final int subOfIndex) {
        ThreadHelper.executeInQThreadPool(new Executable<Object>() {
            @Override
            public Object execute() throws Exception {
                try {

                    XAxis x = mChart.getXAxis();
                    YAxis y = mChart.getAxisLeft();
                    x.setPosition(XAxis.XAxisPosition.BOTTOM);
                    x.setEnabled(true);
                    x.setDrawGridLines(false);
                    x.setAxisLineColor(Color.parseColor("#f4f4f4"));
                    x.setGridColor(Color.parseColor("#f4f4f4"));
                    // Four left-axis labels, without forcing exact spacing.
                    y.setLabelCount(4, false);
                    y.setEnabled(true);
                    y.setGridColor(Color.parseColor("#f4f4f4"));
                    YAxis leftAxis = mChart.getAxisLeft();
                    switch (type) {
                        case 1:
                            // Skipping two labels means only every third hour label is drawn.
                            x.setLabelsToSkip(2);
                            switch (subOfIndex) {
                                case 1:
                                    //step
                                    List<Integer> dailysteps = DbData.getDbHourStep(offset);
                                    // Axis top is the value CommonUtils.getMaxValue returns for
                                    // the list; the bottom is fixed at 5 rather than 0, and the
                                    // same setup repeats for week and month.
                                    leftAxis.setAxisMaxValue(CommonUtils.getMaxValue(dailysteps));
                                    leftAxis.setAxisMinValue(5);
                                    leftAxis.setStartAtZero(false);
                                    leftAxis.setDrawLimitLinesBehindData(true);
                                    mChart.getAxisRight().setEnabled(false);
                                    // One bar per list entry; setChatData also builds the x labels
                                    // for the day.
                                    setChatData(dailysteps.size(), dailysteps, type);
                                    break;
                            }

                            break;
                        case 2:
                            // All seven weekday labels are drawn.
                            x.setLabelsToSkip(0);

                            switch (subOfIndex) {
                                case 1:
                                    //step
                                    List<Integer> weeksteps = DbData.getWeekStep(offset);
                                    leftAxis.setAxisMaxValue(CommonUtils.getMaxValue(weeksteps));
                                    leftAxis.setAxisMinValue(5);
                                    leftAxis.setStartAtZero(false);
                                    leftAxis.setDrawLimitLinesBehindData(true);

                                    mChart.getAxisRight().setEnabled(false);
                                    setChatData(weeksteps.size(), weeksteps, type);
                                    break;
                            }

                            break;
                        case 3:
                            // Month labels: every second day number is drawn.
                            x.setLabelsToSkip(1);

                            switch (subOfIndex) {
                                case 1:
                                    //step
                                    List<Integer> monthsteps = DbData.getMoonthStep(offset);
                                    leftAxis.setAxisMaxValue(CommonUtils.getMaxValue(monthsteps));
                                    leftAxis.setAxisMinValue(5);
                                    leftAxis.setStartAtZero(false);
                                    leftAxis.setDrawLimitLinesBehindData(true);
                                    mChart.getAxisRight().setEnabled(false);
                                    setChatData(monthsteps.size(), monthsteps, type);
                                    break;
                            }

                            break;

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                return null;
            }
        },null);

        DisplayMetrics metric = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metric);

        mChart.getLegend().setEnabled(false);
        // 100 ms animation on both axes, started right after submission, which can be before the
        // job has set the new data.
        mChart.animateXY(100, 100);
        // don't forget to refresh the drawing
        mChart.setDescription("");
        mChart.invalidate();
    }

    /**
     * Turns a list of integers into one bar data set and sets it on the chart; it is called from
     * initChat's pool job, so only invalidate is posted to the UI thread.
     */
    private synchronized void setChatData(int count, List<Integer> xlist, int type) {
        final ArrayList<BarEntry> yVals1 = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            int val = xlist.get(i);
            // Value first, x index second: bar i stands at index i of the labels.
            yVals1.add(new BarEntry(val, i));
        }
        ArrayList<String> xVals = new ArrayList<>();
        switch (type) {
            case 1://day
                // Day labels run from 0:00 to count:00, one more label than bars; 24 values give
                // 25 labels.
                for (int i = 0; i <= count; i++) {
                    xVals.add(i + ":00");
                }
                break;
            case 2://week
                // Seven fixed weekday labels from Monday to Sunday, whatever count is.
                xVals.add(getResources().getString(R.string.monday));
                xVals.add(getResources().getString(R.string.tuesday));
                xVals.add(getResources().getString(R.string.wednesday));
                xVals.add(getResources().getString(R.string.thursday));
                xVals.add(getResources().getString(R.string.friday));
                xVals.add(getResources().getString(R.string.saturday));
                xVals.add(getResources().getString(R.string.sunday));
                break;
            case 3://month

                for (int i = 0; i < count; i++) {
                    xVals.add("" + (i + 1));
                }
                break;
            case 4://year
                for (int i = 0; i < count; i++) {
                    xVals.add("" + (i + 1));
                }
                break;
        }


        BarDataSet set1 = new BarDataSet(yVals1, "Data Set");
        // Bar colours cycle through the chart library's VORDIPLOM template, and values are not
        // printed above the bars.
        set1.setColors(ColorTemplate.VORDIPLOM_COLORS);
        set1.setDrawValues(false);
        ArrayList<BarDataSet> dataSets = new ArrayList<>();
        dataSets.add(set1);

        BarData data = new BarData(xVals, dataSets);

        mChart.setData(data);


        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mChart.invalidate();
            }
        });

    }


    private synchronized void setFloatChatData(int count, List<Float> xlist, int type) {
        // Same steps as setChatData for float values: one bar per value, the same label rules per
        // type, and invalidate posted to the UI thread.
        ArrayList<BarEntry> yVals1 = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            float val = (xlist.get(i));
            yVals1.add(new BarEntry(val, i));
        }

        ArrayList<String> xVals = new ArrayList<>();
        switch (type) {
            case 1://day
                for (int i = 0; i <= count; i++) {
                    xVals.add(i + ":00");
                }
                break;
            case 2://week
                xVals.add(getResources().getString(R.string.monday));
                xVals.add(getResources().getString(R.string.tuesday));
                xVals.add(getResources().getString(R.string.wednesday));
                xVals.add(getResources().getString(R.string.thursday));
                xVals.add(getResources().getString(R.string.friday));
                xVals.add(getResources().getString(R.string.saturday));
                xVals.add(getResources().getString(R.string.sunday));
                break;
            case 3://month
                for (int i = 0; i < count; i++) {
                    xVals.add("" + (i + 1));
                }
                break;
            case 4://year
                for (int i = 0; i < count; i++) {
                    xVals.add("" + (i + 1));
                }
                break;
        }


        BarDataSet set1 = new BarDataSet(yVals1, "Data Set");
        set1.setColors(ColorTemplate.VORDIPLOM_COLORS);
        set1.setDrawValues(false);
        set1.setDrawValues(false);
        ArrayList<BarDataSet> dataSets = new ArrayList<>();
        dataSets.add(set1);

        BarData data = new BarData(xVals, dataSets);

        mChart.setData(data);

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mChart.invalidate();
            }
        });
    }



    private void initAnalyseView() {
        //day
        dayAnalyseScore = (TextView) findViewById(R.id.analyse_day_score);
        dayAnalyseFinishpercent = (TextView) findViewById(R.id.analyse_day_finish_percent);
        dayAnalyseCalorie = (TextView) findViewById(R.id.analyse_day_calorie);
        dayAnalyseRice = (TextView) findViewById(R.id.analyse_day_rice);
        dayAnalyseChickenleg = (TextView) findViewById(R.id.analyse_day_chicken_leg);
        dayAnalyseCola = (TextView) findViewById(R.id.analyse_day_cola);
        dayAnalyseIcecream = (TextView) findViewById(R.id.analyse_day_icecream);
        dayAnalyseHighStrengtHour = (TextView) findViewById(R.id.analyse_day_high_strength_hour);
        dayAnalyseHighStrengtMinute = (TextView) findViewById(R.id.analyse_day_high_strength_minute);
        dayAnalyseMiddleStrengtMinute = (TextView) findViewById(R.id.analyse_day_middle_strength_minute);
        dayAnalyseLowStrengtMinute = (TextView) findViewById(R.id.analyse_day_low_strength_minute);
        dayAnalyseSportSuggestion = (TextView) findViewById(R.id.analyse_day_sport_suggestion);

        //week
        weekAnalyseDailyStep = (TextView) findViewById(R.id.analyse_week_daily_step);
        weekAnalyseDailyCalorie = (TextView) findViewById(R.id.analyse_week_daily_calorie);
        weekAnalyseDailyMile = (TextView) findViewById(R.id.analyse_week_daily_mile);
        weekAnalyseDailyHour = (TextView) findViewById(R.id.analyse_week_daily_hour);
        weekAnalyseDailyFinishpercent = (TextView) findViewById(R.id.analyse_week_finish_percent);
        weekAnalyseSportAnalyse = (TextView) findViewById(R.id.analyse_week_sport_analyse);
        weekAnalyseSumCalorie = (TextView) findViewById(R.id.analyse_week_sum_calorie);
        weekAnalyseRice = (TextView) findViewById(R.id.analyse_week_rice);
        weekAnalyseChickenleg = (TextView) findViewById(R.id.analyse_week_chicken_leg);
        weekAnalyseCola = (TextView) findViewById(R.id.analyse_week_cola);
        weekAnalyseIcecream = (TextView) findViewById(R.id.analyse_week_icecream);
        weekAnalyseHighStrengtHour = (TextView) findViewById(R.id.analyse_week_high_strength_hour);
        weekAnalyseHighStrengtMinute = (TextView) findViewById(R.id.analyse_week_high_strength_minute);
        weekAnalyseMiddleStrengtMinute = (TextView) findViewById(R.id.analyse_week_middle_strength_minute);
        weekAnalyseLowStrengtMinute = (TextView) findViewById(R.id.analyse_week_low_strength_minute);
        weekAnalyseSportSuggestion = (TextView) findViewById(R.id.analyse_week_sport_suggestion);

        //month
        monthAnalyseDailyStep = (TextView) findViewById(R.id.analyse_month_daily_step);
        monthAnalyseDailyCalorie = (TextView) findViewById(R.id.analyse_month_daily_calorie);
        monthAnalyseDailyMile = (TextView) findViewById(R.id.analyse_month_daily_mile);
        monthAnalyseDailyHour = (TextView) findViewById(R.id.analyse_month_daily_hour);
        monthAnalyseDailyFinishpercent = (TextView) findViewById(R.id.analyse_month_finish_percent);
        monthAnalyseSportAnalyse = (TextView) findViewById(R.id.analyse_month_sport_analyse);
        monthAnalyseSumCalorie = (TextView) findViewById(R.id.analyse_month_sum_calorie);
        monthAnalyseRice = (TextView) findViewById(R.id.analyse_month_rice);
        monthAnalyseChickenleg = (TextView) findViewById(R.id.analyse_month_chicken_leg);
        monthAnalyseCola = (TextView) findViewById(R.id.analyse_month_cola);
        monthAnalyseIcecream = (TextView) findViewById(R.id.analyse_month_icecream);
        monthAnalyseHighStrengtHour = (TextView) findViewById(R.id.analyse_month_high_strength_hour);
        monthAnalyseHighStrengtMinute = (TextView) findViewById(R.id.analyse_month_high_strength_minute);
        monthAnalyseMiddleStrengtMinute = (TextView) findViewById(R.id.analyse_month_middle_strength_minute);
        monthAnalyseLowStrengtMinute = (TextView) findViewById(R.id.analyse_month_low_strength_minute);
        monthAnalyseSportSuggestion = (TextView) findViewById(R.id.analyse_month_sport_suggestion);
    }

    /**
     * Calculate the percentage based on the type and selected time
     * @param type day,week,month,
     * @param time Time used to get data
     */
    private synchronized void setAnalyseView(int type, int time) {
        // Each call runs a new analyzer on the minute-level steps for the given offset, then fills
        // only the panel for the given period.
        KLog.i(TAG, "-------------->>::::::setAnalyseView  == type:" + type + ", time:" + time);

        mSportAnalyzer = new SportAnalyzer();
        // Fixed three-element input passed to daySptAlgo together with its length; the values are
        // literals, not read from settings.
        int[] useInfo = new int[3];
        useInfo[0] = 0;
        useInfo[1] = 65;
        useInfo[2] = 25;
        int useInfoNum = useInfo.length;
        float[] data = DbData.getDbMinuteStep(time);
        // daySptAlgo returns the analyzer whose getters the branches below read.
        mSportAnalyzer = mSportAnalyzer.daySptAlgo(data, data.length, useInfo, useInfoNum);
        int finishpercent = 0;
        int finishpercents = 0;
        int finishpercentMonth = 0;
        switch (type) {
            case 1://day

                int dayIntsty = mSportAnalyzer.getDayIntsty();
                // The icon slides from 30 dp to 30 + score * 2.8 dp: a score of 50 ends at 170 dp
                // and 100 at 310 dp, the same end point as the slide in initUI.
                mAnimation = new TranslateAnimation(CommonUtils.dp2px(getResources(), 30), CommonUtils.dp2px(getResources(), 30 + (float) (mSportAnalyzer.getScore() * 2.8)), 0, 0);
                mAnimation.setFillAfter(true);
                mAnimation.setStartOffset(1500);
                mAnimation.setDuration(1500);
                mImView.startAnimation(mAnimation);

                // Completion: steps above the target give 100, otherwise steps / target * 100
                // truncated, so 6500 of 10000 gives 65. With a target of 0, any steps give 100 and
                // zero steps give 0f / 0f, NaN, which the int cast turns into 0.
                if (DbData.getDbstepNumber(time) > AppConfig.getTarget()) {
                    finishpercent = 100;
                } else {
                    //成绩评价算法
                    finishpercent = (int) (((float) DbData.getDbstepNumber(time) / (float) (AppConfig.getTarget())) * 100);
                }


                mProgressBarDay.setProgress(finishpercent);

                dayAnalyseScore.setText(CommonUtils.getFormatString(mSportAnalyzer.getScore()));
                dayAnalyseFinishpercent.setText(finishpercent + "%");
                // Bands: 0, 1 to 24, 25 to 49, 50 to 74, 75 to 99 and 100 or more, each with its
                // own text; the top two share one background, and a negative value matches none
                // and keeps the previous look.
                if (finishpercent == 0) {
                    mTvToastFinishper.setBackgroundDrawable(getResources().getDrawable(R.drawable.history_colour_1));
                    mTvToastFinishper.setText(R.string.sport_evalution_one);
                } else if (finishpercent > 0 && finishpercent < 25) {
                    mTvToastFinishper.setBackgroundDrawable(getResources().getDrawable(R.drawable.history_colour_2));
                    mTvToastFinishper.setText(R.string.sport_evalution_two);
                } else if (finishpercent >= 25 && finishpercent < 50) {
                    mTvToastFinishper.setBackgroundDrawable(getResources().getDrawable(R.drawable.history_colour_3));
                    mTvToastFinishper.setText(R.string.sport_evalution_three);
                } else if (finishpercent >= 50 && finishpercent < 75) {
                    mTvToastFinishper.setBackgroundDrawable(getResources().getDrawable(R.drawable.history_colour_4));
                    mTvToastFinishper.setText(R.string.sport_evalution_four);
                } else if (finishpercent >= 75 && finishpercent < 100) {
                    mTvToastFinishper.setBackgroundDrawable(getResources().getDrawable(R.drawable.history_colour_5));
                    mTvToastFinishper.setText(R.string.sport_evalution_five);
                } else if (finishpercent >= 100) {
                    mTvToastFinishper.setBackgroundDrawable(getResources().getDrawable(R.drawable.history_colour_5));
                    mTvToastFinishper.setText(R.string.sport_evalution_six);
                }


                dayAnalyseCalorie.setText(CommonUtils.getFormatString(mSportAnalyzer.getEnergy()));
                dayAnalyseRice.setText(CommonUtils.getFormatString(mSportAnalyzer.getRice()));
                dayAnalyseChickenleg.setText(CommonUtils.getFormatString(mSportAnalyzer.getChicken()));
                dayAnalyseCola.setText(CommonUtils.getFormatString(mSportAnalyzer.getCola()));
                dayAnalyseIcecream.setText(CommonUtils.getFormatString(mSportAnalyzer.getIceCream()));
                // High-intensity time split into whole hours and the remainder: 135 gives 2 and
                // 15.
                dayAnalyseHighStrengtHour.setText(mSportAnalyzer.getHighIntstyTime() / 60 + "");
                dayAnalyseHighStrengtMinute.setText(mSportAnalyzer.getHighIntstyTime() % 60 + "");
                dayAnalyseMiddleStrengtMinute.setText(mSportAnalyzer.getMidIntstyTime() + "");
                dayAnalyseLowStrengtMinute.setText(mSportAnalyzer.getLowIntstyTime() + "");
                // Suggestion text depends on the period type and the analyzer's intensity level.
                dayAnalyseSportSuggestion.setText(CommonUtils.getIntsty(getApplicationContext(), type, dayIntsty));

                break;
            case 2://week
                // Week averages for food equivalents, high intensity and the suggestion come from
                // DbData.getAverageAnalyseInfo with period code 2.
                AnalyseInfo mAnalyseInfo = DbData.getAverageAnalyseInfo(2, time);
                // The icon slide still uses the score of the analyzer run on getDbMinuteStep(time)
                // above.
                mAnimation = new TranslateAnimation(CommonUtils.dp2px(getResources(), 30), CommonUtils.dp2px(getResources(), 30 + (float) (mSportAnalyzer.getScore() * 2.8)), 0, 0);
                mAnimation.setFillAfter(true);
                mAnimation.setStartOffset(1500);
                mAnimation.setDuration(1500);
                mImView.startAnimation(mAnimation);
                List<Integer> weeksteps = DbData.getWeekStep(time);
                List<Integer> weeksteps_rel_length = new ArrayList<>();
                // weeklens counts days with non-zero steps, so averages divide only by active
                // days; steps of 0, 8000, 0, 6000, 7000, 0, 0 give weeklens 3.
                for (int i = 0; i < weeksteps.size(); i++) {
                    int theWeekSteps = weeksteps.get(i);
                    if (theWeekSteps != 0) {
                        weeksteps_rel_length.add(theWeekSteps);
                    }
                }
                int weeklens = weeksteps_rel_length.size();
                int dayIntstys = mAnalyseInfo.getDayIntsty();
                // With no active days, zeros are shown and the divisions by weeklens below are
                // skipped.
                if (weeklens == 0) {
                    finishpercents = 0;
                    mProgressBarWeek.setProgress(finishpercents);
                    weekAnalyseDailyStep.setText("" + 0);
                    weekAnalyseDailyCalorie.setText("" + 0);
                    weekAnalyseDailyMile.setText("" + 0);
                    weekAnalyseDailyHour.setText("" + 0 + getResources().getString(R.string.hour) + 0);
                } else {

                    if (AppConfig.getTarget() == 0) {
                        finishpercents = 0;
                    } else if (DbData.getStepSum(2, time) / weeklens > AppConfig.getTarget()) {
                        finishpercents = 100;
                    } else {
                        //成绩评价算法
                        finishpercents = (int) (((float) (DbData.getStepSum(2, time) / weeklens) / (float) (AppConfig.getTarget())) * 100);
                    }

                    mProgressBarWeek.setProgress(finishpercents);

                    weekAnalyseDailyStep.setText("" + DbData.getStepSum(2, time) / weeklens);
                    // Calories, distance and active time come from stepTotal, which setDataText(1,
                    // time) loaded for the same week, divided by weeklens.
                    weekAnalyseDailyCalorie.setText(""+(int)(stepTotal.getCalories()/1000.0F) / weeklens);
                    weekAnalyseDailyMile.setText(CommonUtils.getPercent(MetricChangeUtil.showCorrectValue(metric, 2, stepTotal.getMiles() / 1000.0F / weeklens)));
                    int time2 = stepTotal.getTotalActiveTime() / 60;
                    // Daily active time: an active-time value of 32400 gives time2 = 540, over 3
                    // days 180, shown as 3 and the hour string followed by 0.
                    weekAnalyseDailyHour.setText((time2 / weeklens / 60) + getResources().getString(R.string.hour) + (time2 / weeklens % 60));
                }
                KLog.e("运动历史测试--:", "weekNum:" + weeklens + "weeksteps:" + weeksteps.size());
                // The band texts and backgrounds below use the same limits as the day panel.
                weekAnalyseDailyFinishpercent.setText(finishpercents + "%");
                if (finishpercents == 0) {
                    mTvToastFinisheperWeek.setBackgroundDrawable(getResources().getDrawable(R.drawable.history_colour_1));
                    mTvToastFinisheperWeek.setText(R.string.sport_evalution_one);
                } else if (finishpercents > 0 && finishpercents < 25) {
                    mTvToastFinisheperWeek.setBackgroundDrawable(getResources().getDrawable(R.drawable.history_colour_2));
                    mTvToastFinisheperWeek.setText(R.string.sport_evalution_two);
                } else if (finishpercents >= 25 && finishpercents < 50) {
                    mTvToastFinisheperWeek.setBackgroundDrawable(getResources().getDrawable(R.drawable.history_colour_3));
                    mTvToastFinisheperWeek.setText(R.string.sport_evalution_three);
                } else if (finishpercents >= 50 && finishpercents < 75) {
                    mTvToastFinisheperWeek.setBackgroundDrawable(getResources().getDrawable(R.drawable.history_colour_4));
                    mTvToastFinisheperWeek.setText(R.string.sport_evalution_four);
                } else if (finishpercents >= 75 && finishpercents < 100) {
                    mTvToastFinisheperWeek.setBackgroundDrawable(getResources().getDrawable(R.drawable.history_colour_5));
                    mTvToastFinisheperWeek.setText(R.string.sport_evalution_five);
                } else if (finishpercents >= 100) {
                    mTvToastFinisheperWeek.setBackgroundDrawable(getResources().getDrawable(R.drawable.history_colour_5));
                    mTvToastFinisheperWeek.setText(R.string.sport_evalution_six);
                }
                // Sport analysis, total calorie and the middle and low intensity fields are left
                // blank in the week panel.
                weekAnalyseSportAnalyse.setText("");
                weekAnalyseSumCalorie.setText("");
                weekAnalyseRice.setText(CommonUtils.getFormatString(mAnalyseInfo.getRice()));
                weekAnalyseChickenleg.setText(CommonUtils.getFormatString(mAnalyseInfo.getChicken()));
                weekAnalyseCola.setText(CommonUtils.getFormatString(mAnalyseInfo.getCola()));
                weekAnalyseIcecream.setText(CommonUtils.getFormatString(mAnalyseInfo.getIceCream()));
                weekAnalyseHighStrengtHour.setText(mAnalyseInfo.getHighIntstyTime() / 60 + "");
                weekAnalyseHighStrengtMinute.setText(mAnalyseInfo.getHighIntstyTime() % 60 + "");
                weekAnalyseMiddleStrengtMinute.setText("");
                weekAnalyseLowStrengtMinute.setText("");
                weekAnalyseSportSuggestion.setText(CommonUtils.getIntsty(getApplicationContext(), type, dayIntstys));
                break;
            case 3://month
                // The month works like the week with period code 3 and monthlens active days, but
                // doesn't move the icon and fills middle and low intensity from the averages.
                AnalyseInfo mAnalyseInfoMonth = DbData.getAverageAnalyseInfo(3, time);
                List<Integer> monthsteps = DbData.getMoonthStep(time);
                List<Integer> monthsteps_rel_length = new ArrayList<>();
                for (int i = 0; i < monthsteps.size(); i++) {
                    int theMonthSteps = monthsteps.get(i);
                    if (theMonthSteps != 0) {
                        monthsteps_rel_length.add(theMonthSteps);
                    }
                }
                // Days with zero steps are left out, so a month with 12 active days divides all
                // averages by 12.
                int monthlens = monthsteps_rel_length.size();
                KLog.e("运动历史测试--:", "monthNum:" + monthlens + "monthsteps:" + monthsteps.size());
                int dayIntstyMonth = mAnalyseInfoMonth.getDayIntsty();
                // With no active days, zeros are shown and no division by monthlens is made.
                if (monthlens == 0) {
                    finishpercentMonth = 0;
                    mProgressBarMonth.setProgress(finishpercentMonth);
                    monthAnalyseDailyStep.setText("" + 0);
                    monthAnalyseDailyCalorie.setText("" + 0);
                    monthAnalyseDailyHour.setText("" + 0 + getResources().getString(R.string.hour) + 0);
                    monthAnalyseDailyMile.setText("" + 0);
                } else {
                    if (AppConfig.getTarget() == 0) {
                        finishpercentMonth = 0;
                    } else if (DbData.getStepSum(3, time) / monthlens > AppConfig.getTarget()) {
                        finishpercentMonth = 100;
                    } else {
                        //成绩评价算法
                        finishpercentMonth = (int) (((float) (DbData.getStepSum(3, time) / monthlens) / (float) (AppConfig.getTarget())) * 100);
                    }

                    mProgressBarMonth.setProgress(finishpercentMonth);

                    monthAnalyseDailyStep.setText("" + DbData.getStepSum(3, time) / monthlens);

                    // stepTotal here has to hold the month that setDataText(2, time) loaded, since
                    // its totals are divided by monthlens.
                    int time3 = stepTotal.getTotalActiveTime() / 60;
                    monthAnalyseDailyCalorie.setText("" + (int)(stepTotal.getCalories() / 1000.0F) / monthlens);
                    monthAnalyseDailyHour.setText((time3 / monthlens / 60) + getResources().getString(R.string.hour) + (time3 / monthlens % 60));
                    monthAnalyseDailyMile.setText(CommonUtils.getPercent(MetricChangeUtil.showCorrectValue(metric, 2, stepTotal.getMiles() / 1000.0F / monthlens)));
                }
                monthAnalyseDailyFinishpercent.setText(finishpercentMonth + "%");
                if (finishpercentMonth == 0) {
                    mTvToastFinisheperMonth.setBackgroundDrawable(getResources().getDrawable(R.drawable.history_colour_1));
                    mTvToastFinisheperMonth.setText(R.string.sport_evalution_one);
                } else if (finishpercentMonth > 0 && finishpercentMonth < 25) {
                    mTvToastFinisheperMonth.setBackgroundDrawable(getResources().getDrawable(R.drawable.history_colour_2));
                    mTvToastFinisheperMonth.setText(R.string.sport_evalution_two);
                } else if (finishpercentMonth >= 25 && finishpercentMonth < 50) {
                    mTvToastFinisheperMonth.setBackgroundDrawable(getResources().getDrawable(R.drawable.history_colour_3));
                    mTvToastFinisheperMonth.setText(R.string.sport_evalution_three);
                } else if (finishpercentMonth >= 50 && finishpercentMonth < 75) {
                    mTvToastFinisheperMonth.setBackgroundDrawable(getResources().getDrawable(R.drawable.history_colour_4));
                    mTvToastFinisheperMonth.setText(R.string.sport_evalution_four);
                } else if (finishpercentMonth >= 75 && finishpercentMonth < 100) {
                    mTvToastFinisheperMonth.setBackgroundDrawable(getResources().getDrawable(R.drawable.history_colour_5));
                    mTvToastFinisheperMonth.setText(R.string.sport_evalution_five);
                } else if (finishpercentMonth >= 100) {
                    mTvToastFinisheperMonth.setBackgroundDrawable(getResources().getDrawable(R.drawable.history_colour_5));
                    mTvToastFinisheperMonth.setText(R.string.sport_evalution_six);
                }
                monthAnalyseSportAnalyse.setText("");
                monthAnalyseSumCalorie.setText("");
                monthAnalyseRice.setText(CommonUtils.getFormatString(mAnalyseInfoMonth.getRice()));
                monthAnalyseChickenleg.setText(CommonUtils.getFormatString(mAnalyseInfoMonth.getChicken()));
                monthAnalyseCola.setText(CommonUtils.getFormatString(mAnalyseInfoMonth.getCola()));
                monthAnalyseIcecream.setText(CommonUtils.getFormatString(mAnalyseInfoMonth.getIceCream()));
                monthAnalyseHighStrengtHour.setText(mAnalyseInfoMonth.getHighIntstyTime() / 60 + "");
                monthAnalyseHighStrengtMinute.setText(mAnalyseInfoMonth.getHighIntstyTime() % 60 + "");
                monthAnalyseMiddleStrengtMinute.setText(mAnalyseInfoMonth.getMidIntstyTime() + "");
                monthAnalyseLowStrengtMinute.setText(mAnalyseInfoMonth.getLowIntstyTime() + "");
                monthAnalyseSportSuggestion.setText(CommonUtils.getIntsty(getApplicationContext(), type, dayIntstyMonth));
                break;
        }
    }

    /**
     * Getting the screen width
     * @return screen width in pixels
     */
    private int getWidth() {
        // Reads the default display's metrics, so the result is the width of the whole display,
        // not of the scroller; dur in initUI depends on it.
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;
        return width;
    }
}
