/*
 * Blood-pressure history screen with day, week and month modes. initUI builds a horizontal ruler
 * of equal-width cells. When a touch ends, a listener snaps the ruler to the nearest cell, turns
 * that cell into an offset from today, this week or this month, and calls setTvData. setTvData
 * picks a time range, queries BloodPressureDAL, fills the average, highest and lowest texts, and
 * draws either the last six readings or per-day averages through showChart. The picker clicks set
 * the shared mode field type via selectPicker and rebuild the ruler, so the touch handler reads
 * whichever mode is current.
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
import com.lanriren.band.bean.BloodPressure;
import com.lanriren.band.db.sqlitedal.BloodPressureDAL;
import com.lanriren.band.sqlite.DbData;
import com.lanriren.band.utils.CommonUtils;
import com.lanriren.band.utils.DateUtils;
import com.lanriren.band.utils.ImageUtil;
import com.lanriren.band.utils.ShareUtil;
import com.lanriren.band.view.StatscsView;
import com.socks.library.KLog;
import com.zhy.autolayout.AutoLinearLayout;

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
 * 血压历史页面：日（最近6次测量）、周（每天平均）、月（每天平均）
 */
public class BloodPressureHistoryActivity extends BaseActivity {
    private final String TAG = BloodPressureHistoryActivity.class.getSimpleName();

    private ImageView ivSidebar, ivShare;
    private TextView tvDay, tvWeek, tvMonth;
    private TextView tvAvgBp, tvHighestBp, tvMinimumBp;
    private AutoLinearLayout llHistogram;
    private RelativeLayout rlytChartNull;

    /**
     * Read by the touch handler to decide how a ruler cell maps to an offset. selectPicker must
     * set it before the matching ruler is built.
     */
    private int type = 1;//1.天，2.周，3月
    /**
     * Captured once, when the activity is created; setDayRuler and setWeekRuler use these values
     * to place the initial scroll position.
     */
    private int day = CommonUtils.getDayOfyear();
    private int week = CommonUtils.getWeekOfyear();
    private Calendar now = Calendar.getInstance();

    /**
     * Width of one ruler cell in pixels: a fifth of the screen width, so five cells span the
     * screen. Both the adapter and every scroll position are expressed in multiples of it.
     */
    private int dur;
    /**
     * Index of the ruler cell at the left edge after snapping, written by the touch handler and
     * read later by its posted scroll Runnable.
     */
    private int offset;
    private MoveAdapter adapter;
    private MoveLayout movieLayout;
    private MyScrollview scrollView;
    private Handler mHandler = new Handler();

    private BloodPressureDAL mBloodPressureDAL;

    @Override
    public void initUI() {
        setContentView(R.layout.activity_blood_pressure_history);
        ivSidebar = (ImageView) findViewById(R.id.iv_sidebar);
        ivShare = (ImageView) findViewById(R.id.iv_share);
        tvDay = (TextView) findViewById(R.id.picker_day);
        tvWeek = (TextView) findViewById(R.id.picker_week);
        tvMonth = (TextView) findViewById(R.id.picker_month);
        tvAvgBp = (TextView) findViewById(R.id.tv_avg_bp);
        tvHighestBp = (TextView) findViewById(R.id.tv_highest_bp);
        tvMinimumBp = (TextView) findViewById(R.id.tv_minimum_bp);
        llHistogram = (AutoLinearLayout) findViewById(R.id.ll_histogram);
        rlytChartNull = (RelativeLayout) findViewById(R.id.chart_null);
        scrollView = (MyScrollview) findViewById(R.id.scrollView1);
        movieLayout = (MoveLayout) findViewById(R.id.moveLayout);

        // dur must be set before setDayRuler, because setRuler passes it to the adapter and
        // multiplies the scroll target by it.
        dur = getWidth() / 5;
        setDayRuler();

        // On finger lift, a message is sent 500 ms later. When it arrives, the snap logic below
        // rounds the scroll to a whole cell and reloads the data for that cell.
        scrollView.setOnTouchListener(new View.OnTouchListener() {
            private int lastY = 0;
            private int touchEventId = -1;

            Handler handler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    MyScrollview scroller = (MyScrollview) msg.obj;
                    if (msg.what == touchEventId) {
                        if (lastY == scroller.getScrollY()) {
                            // Example with a 1080 px screen: dur is 216. A scrollX of 1000 gives
                            // offset 4, and the remainder 136 is at least 108, so next is true.
                            offset = scrollView.getScrollX() / dur;
                            boolean next = scrollView.getScrollX() % dur >= dur / 2;
                            // The Runnable runs only after this message is handled, so it reads
                            // offset after the increment below. In the example it scrolls to 5 ×
                            // 216 = 1080, the nearest cell, not 864.
                            scrollView.post(new Runnable() {
                                @Override
                                public void run() {
                                    scrollView.smoothScrollTo(offset * dur, 0);
                                }
                            });
                            if (next) {
                                offset++;
                            }
                            int to;
                            // The left-edge index that setRuler uses for the current period maps
                            // to 0 and earlier cells to negatives. For example, with day of year
                            // 100, offset 97 gives -2, which is two days ago. For months, the
                            // current month gives 0 only if getMonthOfyear equals the
                            // Calendar.MONTH index that setMonthRuler scrolls to.
                            switch (type) {//周-月-日
                                case 2:
                                    to = offset - CommonUtils.getWeekOfyear() + 1;
                                    break;
                                case 3:
                                    to = offset - CommonUtils.getMonthOfyear();
                                    break;
                                default:
                                    to = offset - CommonUtils.getDayOfyear() + 1;
                                    break;
                            }
                            KLog.e(TAG, "type " + type + " offset " + to);
                            setTvData(type, to);
                        }
                    } else {
                        handler.sendMessageDelayed(handler.obtainMessage(touchEventId, scroller), 1);
                        lastY = scroller.getScrollY();
                    }
                }
            };

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    handler.sendMessageDelayed(handler.obtainMessage(touchEventId, v), 500);
                }
                // Returning false leaves the touch to the scroll view, so dragging and flinging
                // still work.
                return false;
            }
        });
    }

    private int getWidth() {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm.widthPixels;
    }

    @Override
    public void initData() {
        mBloodPressureDAL = new BloodPressureDAL();
        setTvData(1, 0);
    }

    @Override
    public void initListener() {
        ivSidebar.setOnClickListener(this);
        ivShare.setOnClickListener(this);
        tvDay.setOnClickListener(this);
        tvWeek.setOnClickListener(this);
        tvMonth.setOnClickListener(this);
    }

    /**
     * 显示某天/周/月的血压
     *
     * @param tag  1.天，2.周，3月
     * @param time 相对今天/本周/本月的偏移，负数为过去
     */
    public void setTvData(int tag, int time) {
        long start, end;
        int days;
        // days is the number of bars for the week and month charts. Day mode leaves it 0 because
        // its chart is built from the readings themselves.
        switch (tag) {
            case 2:
                start = DbData.getStartTimeOfWeek(time);
                end = DbData.getEndTimeOfWeek(time);
                days = 7;
                break;
            case 3:
                start = DbData.getTimesMonthmorning(time);
                end = DbData.getTimesMonthnight(time);
                Calendar c = Calendar.getInstance();
                c.setTimeInMillis(start);
                // The actual length of the month that contains start, for example 29 bars for a
                // February in a leap year.
                days = c.getActualMaximum(Calendar.DAY_OF_MONTH);
                break;
            default:
                start = DateUtils.getStartTimeOfDaysAgo(time);
                end = DateUtils.getEndTimeOfDaysAgo(time);
                days = 0;
                break;
        }
        List<BloodPressure> list = mBloodPressureDAL.query(start, end);
        String avg = "--", highest = "--", minimum = "--";
        // A null or empty result shows the empty-chart view and leaves every figure as "--".
        if (list == null || list.size() == 0) {
            llHistogram.setVisibility(View.GONE);
            rlytChartNull.setVisibility(View.VISIBLE);
        } else {
            // The statistics are computed before setDayChart, which reverses this same list and
            // pads it with zero readings that would otherwise pull the averages down. "Highest" is
            // the top systolic value and "minimum" is the lowest diastolic value.
            avg = getAvgSbp(list) + "/" + getAvgDbp(list);
            highest = String.valueOf(getMaxSbp(list));
            minimum = String.valueOf(getMinDbp(list));
            llHistogram.setVisibility(View.VISIBLE);
            rlytChartNull.setVisibility(View.GONE);
            if (tag == 1) {
                setDayChart(list);
            } else {
                // The week and month charts query the database again, once per day, instead of
                // splitting this list.
                setDaysChart(start, days, tag == 2);
            }
        }
        String unit = getString(R.string.screens_unit_mmhg);
        tvAvgBp.setText(avg + unit);
        tvHighestBp.setText(highest + unit);
        tvMinimumBp.setText(minimum + unit);
    }

    /**
     * 日：最近6次测量，不足6次补0
     */
    private void setDayChart(List<BloodPressure> list) {
        // Reversal happens in place on the list that setTvData passed in. The window below takes
        // the last six entries: for a query result [a..h] it yields f, e, d, c, b, a. For [a, b,
        // c] it yields c, b, a followed by three padding entries.
        Collections.reverse(list);
        while (list.size() < 6) {
            BloodPressure empty = new BloodPressure();
            empty.setTime(0L);
            list.add(empty);
        }
        SimpleDateFormat smf = new SimpleDateFormat("HH:mm");
        int[] sbp = new int[6];
        int[] dbp = new int[6];
        String[] xTimes = new String[6];
        for (int i = 0, j = list.size() - 6; i < 6; i++, j++) {
            long time = list.get(j).getTime();
            // Time 0 marks a padding entry, so it gets a blank label and zero values.
            xTimes[i] = time == 0 ? "" : smf.format(time);
            sbp[i] = (int) list.get(j).getSbp();
            dbp[i] = (int) list.get(j).getDbp();
        }
        showChart(sbp, dbp, xTimes);
    }

    /**
     * 周/月：每天的平均血压，没有测量的天为0
     */
    private void setDaysChart(long start, int days, boolean isWeek) {
        int[] sbp = new int[days];
        int[] dbp = new int[days];
        String[] xVals = new String[days];
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(start);
        for (int i = 0; i < days; i++) {
            // Each bar covers the range from one midnight up to 1 ms before the next. Calendar.add
            // handles the ends of months. A day with no readings averages to 0.
            long dayStart = c.getTimeInMillis();
            c.add(Calendar.DAY_OF_MONTH, 1);
            List<BloodPressure> dayList = mBloodPressureDAL.query(dayStart, c.getTimeInMillis() - 1);
            sbp[i] = getAvgSbp(dayList);
            dbp[i] = getAvgDbp(dayList);
            // Week labels come from HRHistoryActivity.days, which needs at least seven entries.
            // Month labels are the day numbers 1 through days.
            xVals[i] = isWeek ? getString(HRHistoryActivity.days[i]) : String.valueOf(i + 1);
        }
        showChart(sbp, dbp, xVals);
    }

    private void showChart(int[] sbp, int[] dbp, String[] xVals) {
        // A new chart view replaces the previous one each time, so no earlier data remains.
        StatscsView mStatscsView = new StatscsView(this);
        mStatscsView.setDatas(sbp, dbp, xVals);
        llHistogram.removeAllViews();
        llHistogram.addView(mStatscsView);
    }

    @Override
    protected void processClick(View view) {
        switch (view.getId()) {
            case R.id.iv_sidebar:
                Intent intent = new Intent(this, HealthMainActivity.class);
                intent.putExtra("flag", 2);
                startActivity(intent);
                finish();
                // overridePendingTransition takes effect only when called right after
                // startActivity or finish, which is why it follows them here.
                overridePendingTransition(R.anim.slideup, R.anim.stay);
                break;
            case R.id.iv_share:
                // isFastDoubleClick drops rapid repeat taps, and the screenshot is taken before
                // the share call.
                if (!CommonUtils.isFastDoubleClick()) {
                    ImageUtil.snapShotWithoutStatusBar(this);
                    ShareUtil shareUtil = new ShareUtil(this);
                    BloodPressureDAL bloodPressureDAL = new BloodPressureDAL();
                    shareUtil.shareBloodPressure(bloodPressureDAL.getCount(), bloodPressureDAL.getAvgHight(),
                            bloodPressureDAL.getAvgLow());
                }
                break;
            case R.id.picker_day:
                selectPicker(1);
                setDayRuler();
                break;
            case R.id.picker_week:
                selectPicker(2);
                setWeekRuler();
                break;
            case R.id.picker_month:
                selectPicker(3);
                setMonthRuler();
                break;
            default:
                break;
        }
    }

    /**
     * 切换日/周/月，显示当前的一天/周/月
     */
    private void selectPicker(final int tag) {
        type = tag;
        TextView[] pickers = {tvDay, tvWeek, tvMonth};
        for (int i = 0; i < pickers.length; i++) {
            // tag 1 to 3 selects pickers[0] to pickers[2].
            boolean selected = i == tag - 1;
            pickers[i].setTextColor(getResources().getColor(selected ? R.color.fontcolor_timepicker : R.color.white));
            pickers[i].setBackground(getResources().getDrawable(selected ? R.drawable.history_btn_sel : R.drawable.history_btn));
        }
        // The post delays loading until processClick returns, which is after it has built the new
        // ruler.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                setTvData(tag, 0);
            }
        });
    }

    private void setRuler(final int position) {
        // The old cells are cleared before the new adapter is attached. The scroll is posted so
        // that it runs after the adapter has been set.
        movieLayout.clear();
        movieLayout.setAdapter(adapter, dur);
        scrollView.post(new Runnable() {
            @Override
            public void run() {
                scrollView.smoothScrollTo(position * dur, 0);
            }
        });
    }

    private void setDayRuler() {
        adapter = new MoveAdapter(this, 11, "#ffffff");
        List<Map> list = CommonUtils.getDayList(this);
        // Every entry of getDayList is added except the last one.
        for (int i = 0; i < list.size() - 1; i++) {
            adapter.addObject(list.get(i));
        }
        // 居中的一格是今天
        setRuler(day - 1);
    }

    private void setWeekRuler() {
        adapter = new MoveAdapter(this, 11, "#ffffff");
        Calendar c_begin = new GregorianCalendar();
        Calendar cWeekend = new GregorianCalendar();
        cWeekend.add(Calendar.WEEK_OF_YEAR, 4);
        cWeekend.set(Calendar.DAY_OF_WEEK, 1);
        c_begin.set(2015, 11, 28);
        List<List> weekLists = CommonUtils.getWeekBeginlist(c_begin, cWeekend);
        List<String> weekbegin = weekLists.get(0);
        List<String> weekend = weekLists.get(1);
        // Starting at -2 adds two blank cells in front of the first week. With five cells on
        // screen, scrolling to cell week - 1 puts cell week + 1, this week's label, in the middle.
        // For example, in week 10 the scroll goes to cell 9, cells 9 to 13 are visible, and cell
        // 11 is centred.
        for (int i = -2; i < weekbegin.size() - 1; i++) {
            Map<String, Object> map = new HashMap<String, Object>();
            // Cells before the first week, the last few cells, and weeks after the current one
            // stay blank so the ruler cannot show future weeks.
            if (i < 0 || i > (weekbegin.size() - 4) || i > week - 1) {
                map.put("text", "");
            } else if (i == week - 1) {
                map.put("text", getString(R.string.this_week));
            } else {
                map.put("text", weekbegin.get(i) + "-" + weekend.get(i));
            }
            adapter.addObject(map);
        }
        setRuler(week - 1);
    }

    private void setMonthRuler() {
        adapter = new MoveAdapter(this, 11, "#ffffff");
        int month = now.get(Calendar.MONTH);
        // Cell i shows month i - 1, so cell 2 is month 1 and cell 13 is month 12. The current
        // month sits at cell month + 2, which is the middle cell once the ruler scrolls to cell
        // month. Cells past it are blank.
        for (int i = 0; i <= month + 4; i++) {
            Map<String, Object> map = new HashMap<String, Object>();
            if (i < 2 || i > 13 || i > month + 2) {
                map.put("text", " ");
            } else if (i == month + 2) {
                map.put("text", getString(R.string.current_month));
            } else {
                map.put("text", (i - 1) + getString(R.string.month));
            }
            adapter.addObject(map);
        }
        setRuler(month);
    }

    private int getAvgSbp(List<BloodPressure> list) {
        double sum = 0;
        for (BloodPressure bp : list) {
            sum += bp.getSbp();
        }
        // An empty list gives 0 instead of dividing by zero. The result is truncated, so readings
        // of 120 and 125 average to 122.
        return list.size() == 0 ? 0 : (int) (sum / list.size());
    }

    private int getAvgDbp(List<BloodPressure> list) {
        double sum = 0;
        for (BloodPressure bp : list) {
            sum += bp.getDbp();
        }
        return list.size() == 0 ? 0 : (int) (sum / list.size());
    }

    private int getMaxSbp(List<BloodPressure> list) {
        // Starts from the first element, so the list must not be empty; setTvData calls this only
        // after checking that. getMinDbp follows the same rule.
        double max = list.get(0).getSbp();
        for (BloodPressure bp : list) {
            max = Math.max(max, bp.getSbp());
        }
        return (int) max;
    }

    private int getMinDbp(List<BloodPressure> list) {
        double min = list.get(0).getDbp();
        for (BloodPressure bp : list) {
            min = Math.min(min, bp.getDbp());
        }
        return (int) min;
    }
}
