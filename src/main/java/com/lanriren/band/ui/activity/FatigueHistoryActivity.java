/*
 * Shows one day's fatigue readings as a line chart, with a horizontally scrolling strip of day
 * cells used to pick the day. initUI builds the strip with cells one fifth of the screen wide and
 * scrolls it to the current day-of-year cell. When a touch ends, a delayed handler message snaps
 * the strip to the nearest cell and turns that cell into a day value for setTvData. setTvData
 * queries FatigueDAL for that day's time window and either shows the empty placeholder or hands
 * the records to setChatData, which builds a LineGraphicView from six plotted positions. setTvData
 * needs mFatigueDAL, which initData creates.
 */
package com.lanriren.band.ui.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanriren.band.R;
import com.lanriren.band.base.BaseActivity;
import com.lanriren.band.bean.Fatigue;
import com.lanriren.band.db.sqlitedal.FatigueDAL;
import com.lanriren.band.utils.CommonUtils;
import com.lanriren.band.utils.DateUtils;
import com.lanriren.band.utils.ImageUtil;
import com.lanriren.band.utils.ShareUtil;
import com.lanriren.band.view.LineGraphicView;
import com.socks.library.KLog;
import com.zhy.autolayout.AutoLinearLayout;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import seemann.scrollcontroller.adapter.MoveAdapter;
import seemann.scrollcontroller.view.MoveLayout;
import seemann.scrollcontroller.view.MyScrollview;

public class FatigueHistoryActivity extends BaseActivity {
    private ImageView ivSidebar;
    private ImageView ivShare;


    private TextView tvDay;

    private AutoLinearLayout llHistogram;
    /**
     * Selects the display mode read by setTvData and the snap handler; only mode 1 (single day) is
     * handled.
     */
    private int type = 1;
    /**
     * Day of year captured when the activity is created; used as the cell index the strip scrolls
     * to on open and on reset.
     */
    private int day = CommonUtils.getDayOfyear();
    private int count = 0;
    private Handler mHandler = new Handler();
    private RelativeLayout rlytChartNull;
    /**
     * Width in pixels of one day cell, so five cells fill the screen; a position along the strip
     * is the cell index times dur.
     */
    private int dur;
    /**
     * Cell index at the left edge after a scroll, set by the snap handler and read by the scroll
     * runnables it posts.
     */
    private int offset;
    private MoveAdapter adapter;
    private MoveLayout movieLayout;
    private MyScrollview scrollView;
    private FatigueDAL mFatigueDAL;


    @Override
    public void initUI() {

        setContentView(R.layout.activity_fatigue_history);
        ivSidebar = (ImageView) findViewById(R.id.iv_sidebar);
        ivShare = (ImageView) findViewById(R.id.iv_share);
        llHistogram = (AutoLinearLayout) findViewById(R.id.ll_histogram);
        scrollView = (MyScrollview) findViewById(R.id.scrollView1);
        tvDay = (TextView) findViewById(R.id.picker_day);
        rlytChartNull = (RelativeLayout) findViewById(R.id.chart_null);

        // On a 1080-pixel-wide screen dur is 216.
        dur = getWidth() / 5;


        scrollView = (MyScrollview) findViewById(R.id.scrollView1);
        movieLayout = (MoveLayout) findViewById(R.id.moveLayout);
        adapter = new MoveAdapter(this, 11, "#ffffff");


        // The last entry of the day list is left out of the adapter.
        List<Map> dayList = CommonUtils.getDayList(this);
        for (int i = 0; i < dayList.size() - 1; i++) {
            adapter.addObject(dayList.get(i));

        }
        movieLayout.setAdapter(adapter, dur);

        // Posted so the scroll runs once the view has been laid out.
        scrollView.post(new Runnable() {
            public void run() {
                scrollView.smoothScrollTo(day * dur, 0);
            }
        });

        // On finger release, waits 500 ms for the scroll to settle, then snaps to a cell and
        // reloads the chart.
        scrollView.setOnTouchListener(new View.OnTouchListener() {
            private int lastY = 0;
            private int touchEventId = -1;
            int to = 0;
            Handler handler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    MyScrollview scroller = (MyScrollview) msg.obj;
                    // Only messages whose what equals touchEventId take the snap path; both sends
                    // in this listener use touchEventId.
                    if (msg.what == touchEventId) {
                        // The snap happens only when the vertical scroll position equals the one
                        // stored in lastY.
                        if (lastY == scroller.getScrollY()) {
                            switch (type) {
                                case 1:
                                    FatigueHistoryActivity.this.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            offset = scrollView.getScrollX() / dur;
                                            offset = scrollView.getScrollX() / dur;
                                            // With dur 216, getDayOfyear() 100 and scrollX 21434,
                                            // offset is 99 and diff is 50. Because 50 < 108 the
                                            // strip scrolls to 21384 and to = 99 - 100 + 1 = 0.
                                            // With diff 150 it scrolls to 21600 and to = 99 - 100
                                            // + 2 = 1, so to follows the cell that is actually
                                            // shown.
                                            int diff = scrollView.getScrollX() % dur;
                                            if (diff < dur / 2) {
                                                scrollView.post(new Runnable() {
                                                    public void run() {
                                                        scrollView.smoothScrollTo(offset * dur, 0);
                                                    }
                                                });
                                                to = offset - CommonUtils.getDayOfyear() + 1;
                                            } else {
                                                scrollView.post(new Runnable() {
                                                    public void run() {
                                                        scrollView.smoothScrollTo((offset + 1) * dur, 0);
                                                    }
                                                });
                                                to = offset - CommonUtils.getDayOfyear() + 2;
                                            }

                                            KLog.e("Day: " + to);
                                            // The snapped value is passed as the day argument of
                                            // setTvData, which needs mFatigueDAL to exist already.
                                            setTvData(1, to);
                                        }
                                    });
                                    break;
                            }
                        }
                    } else {
                        // Re-sends the same view with a 1 ms delay and stores the current vertical
                        // scroll for the next comparison.
                        handler.sendMessageDelayed(handler.obtainMessage(touchEventId,
                                scroller), 1);
                        lastY = scroller.getScrollY();
                    }
                }
            };

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int eventAction = event.getAction(); // 获取事件的类别
                int x = (int) event.getRawY(); // 获取y坐标
                switch (eventAction) {
                    case MotionEvent.ACTION_UP:
                        handler.sendMessageDelayed(handler.obtainMessage(touchEventId, v), 500);
                        break;
                }
                // Returning false leaves the event to the scroll view, so normal scrolling still
                // works.
                return false;
            }

        });
    }

    /**
     * Returns the display width in pixels, taken from the default display's metrics.
     */
    private int getWidth() {
        DisplayMetrics dm = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;
        return width;
    }

    @Override
    public void initListener() {
        ivSidebar.setOnClickListener(this);
        ivShare.setOnClickListener(this);
        tvDay.setOnClickListener(this);
    }

    @Override
    public void initData() {
        mFatigueDAL=new FatigueDAL();
        initBarChart();
    }


    /**
     * Only type 1 is handled; other values do nothing. day goes unchanged to DateUtils to get the
     * start and end timestamps of the queried window. A null or empty result shows the chart_null
     * placeholder instead of the chart.
     */
    public void setTvData(int type, int day) {
        switch (type) {
            case 1:
                long startDay = DateUtils.getStartTimeOfDaysAgo(day);
                long endDay = DateUtils.getEndTimeOfDaysAgo(day);
                List<Fatigue> dayBOList = mFatigueDAL.query(startDay, endDay);
                if (dayBOList == null || dayBOList.size() <= 0) {
                    rlytChartNull.setVisibility(View.VISIBLE);
                    llHistogram.setVisibility(View.GONE);
                } else {
                    rlytChartNull.setVisibility(View.GONE);
                    llHistogram.setVisibility(View.VISIBLE);
                    setChatData(dayBOList);
                }
                break;
        }
    }

    /**
     * Loads day value 0 when data is first initialised.
     */
    private void initBarChart() {
        setTvData(1, 0);
    }

    /**
     * Reverses the list in place, so the caller's list changes too. Exactly six x positions are
     * plotted. With fewer than six records it pads with zero-time, zero-value entries and takes
     * the first six; otherwise it takes the last six after the reversal. Labels are HH:mm for real
     * times and blank for time 0. y values skip any zero reading, so yVals1 can be shorter than
     * xVals.
     */
    private void setChatData(List<Fatigue> list) {
        if (list == null || list.size() == 0) {
            llHistogram.setVisibility(View.GONE);
            rlytChartNull.setVisibility(View.VISIBLE);

        } else {
            Collections.reverse(list);
            llHistogram.setVisibility(View.VISIBLE);
            rlytChartNull.setVisibility(View.GONE);
            count = list.size();

            ArrayList<Double> yVals1 = new ArrayList<Double>();
            ArrayList<String> xVals = new ArrayList<String>();

            SimpleDateFormat smf = new SimpleDateFormat("HH:mm");
            if (count < 6) {
                // Adds 7 - count placeholders. For example, 2 records gain 5 entries for 7 in all;
                // the first 6 are plotted, giving 2 labelled points and 4 blank labels.
                for (int i = 0; i <= 6 - count; i++) {
                    Fatigue mFatigue = new Fatigue();
                    mFatigue.setValue(0);
                    mFatigue.setTime(0);
                    list.add(mFatigue);
                }
                count = 6;
                for (int i = 0; i <= count - 1; i++) {
                    long time = list.get(i).getTime();
                    String xValue = time == 0 ? "" : smf.format(time);
                    xVals.add(xValue);
                    int fatigueValue = list.get(i).getValue();
                    if (fatigueValue != 0) {
                        yVals1.add((double) fatigueValue);
                    }
                }
                LineGraphicView mLineGraphicView = new LineGraphicView(this);
                mLineGraphicView.setData(yVals1, xVals, 100, 0);
                // Replaces any earlier chart so only the current day's graph is shown.
                llHistogram.removeAllViews();
                llHistogram.addView(mLineGraphicView);
            } else {
                // For example, 10 records give indices 4 to 9.
                for (int i = count - 6; i <= count - 1; i++) {
                    long time = list.get(i).getTime();
                    xVals.add(time == 0 ? "" : smf.format(time));
                    int fatigueValue = list.get(i).getValue();
                    if (fatigueValue != 0) {
                        yVals1.add((double) fatigueValue);
                    }
                }
                LineGraphicView mLineGraphicView = new LineGraphicView(this);
                mLineGraphicView.setData(yVals1, xVals, 100, 0);
                llHistogram.removeAllViews();
                llHistogram.addView(mLineGraphicView);
            }
        }
    }

    @Override
    protected void processClick(View view) {
        switch (view.getId()) {
            case R.id.iv_sidebar:
                // Returns to HealthMainActivity with extra flag 2 and closes this screen.
                Intent intent=new Intent(this,HealthMainActivity.class);
                intent.putExtra("flag",2);
                startActivity(intent);
                finish();
                overridePendingTransition(R.anim.slideup, R.anim.stay);
                break;
            case R.id.iv_share:
                // isFastDoubleClick suppresses repeated taps. The screenshot is taken before the
                // share call, and the shared figures come from getCount and getAvgFatigue on a new
                // FatigueDAL.
                if (!CommonUtils.isFastDoubleClick()) {
                    ImageUtil.snapShotWithoutStatusBar(this);
                    ShareUtil shareUtil = new ShareUtil(this);
                    FatigueDAL mFatigueDAL = new FatigueDAL();
                    shareUtil.shareFatigue(mFatigueDAL.getCount(), mFatigueDAL.getAvgFatigue());
                }
                break;
            case R.id.picker_day:
                llHistogram.setVisibility(View.VISIBLE);
                type = 1;
                tvDay.setTextColor(getResources().getColor(R.color.fontcolor_timepicker));
                tvDay.setBackground(getResources().getDrawable(R.drawable.history_btn_sel));


                // Rebuilds the day strip from scratch, scrolls back to the creation-time day cell
                // and reloads the chart with day value 0.
                movieLayout.clear();
                adapter = new MoveAdapter(this, 11, "#ffffff");
                adapter.clear();

                List<Map> dayList = CommonUtils.getDayList(this);
                for (int i = 0; i < dayList.size() - 1; i++) {
                    adapter.addObject(dayList.get(i));

                }
                movieLayout.setAdapter(adapter, dur);

                scrollView.post(new Runnable() {
                    public void run() {
                        scrollView.smoothScrollTo(day * dur, 0);
                    }
                });
                // Posted through mHandler so the reload runs after the current click handling.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        setTvData(1, 0);
                    }
                });
                break;
        }

    }

    /**
     * Calendar.DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so the result runs from 0
     * (Sunday) to 6 (Saturday).
     */
    public int getDayIndexOfWeek() {
        Calendar c = Calendar.getInstance();
        int day = c.get(Calendar.DAY_OF_WEEK);
        return day - 1;
    }

    /**
     * Starts from the first element, so the list must be non-empty; an empty list throws
     * IndexOutOfBoundsException. Values are compared as float and truncated back to int.
     */
    private int getMaxFatigue(List<Fatigue> list) {
        float max = list.get(0).getValue();
        for (Fatigue mFatigue : list) {
            max = Math.max(max, mFatigue.getValue());
        }
        return (int) max;
    }

    /**
     * Works like getMaxFatigue but keeps the smallest value; it also needs a non-empty list.
     */
    private int getMinFatigue(List<Fatigue> list) {
        float min = list.get(0).getValue();
        for (Fatigue mFatigue : list) {
            min = Math.min(min, mFatigue.getValue());
        }
        return (int) min;
    }

    /**
     * Integer average, truncated: readings 70, 75 and 76 sum to 221 and give 73. An empty list
     * returns 0 instead of dividing by zero.
     */
    private int getAvgFatigue(List<Fatigue> list) {
        int sum = 0;
        for (Fatigue mFatigue : list) {
            sum = sum + mFatigue.getValue();
        }
        return list.size()==0?0:sum / list.size();
    }

}
