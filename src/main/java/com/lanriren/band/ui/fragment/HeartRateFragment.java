/*
 * Shows the heart-rate screen: the latest reading with a slow/normal/fast verdict, a bar chart of
 * up to six recent measurements, and a button that runs a 30-second measurement. A
 * HeartRatePresenter fetches data and drives measurement, and reports back through the
 * HeartRateViewInterface callbacks (onShowUI, onStartMeasure, onStopMeasure). Starting a
 * measurement switches the UI into its measuring state, starts ring animations and launches a
 * countdown thread. That thread posts one message per second to mHandler on the main thread, and
 * its final message stops the measurement through the presenter. The isMeasuring flag is shared by
 * these paths and blocks the history swipe while a measurement runs.
 */
package com.lanriren.band.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.utils.ColorTemplate;
import com.github.mikephil.charting.utils.ValueFormatter;
import com.lanriren.band.R;
import com.lanriren.band.api.UIHelper;
import com.lanriren.band.base.BasePresenter;
import com.lanriren.band.base.MVPBaseFragment;
import com.lanriren.band.bean.HeartRate;
import com.lanriren.band.ui.activity.HRHistoryActivity;
import com.lanriren.band.ui.callback.HeartRateViewInterface;
import com.lanriren.band.ui.presenter.HeartRatePresenter;
import com.lanriren.band.utils.CommonUtils;
import com.lanriren.band.view.InnerDonutsView;
import com.socks.library.KLog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class HeartRateFragment extends MVPBaseFragment implements HeartRateViewInterface {

    /**
     * Log tag passed to KLog in the measurement callbacks.
     */
    private final String TAG = HeartRateFragment.class.getSimpleName();

    /**
     * The host activity, cast in initData; it is told when a measurement starts or ends through
     * onSyncNetworkDataStateChanged.
     */
    private HealthMainActivityListener mMainActivityListener;

    private TextView tvTodayHR, tvHRCount, tvResultDecription;
    private ImageView ivSmileFace;
    private View parent;
    private Button btnMeasureHR;

    //圆形进度条
    private InnerDonutsView dpvPassometerInner;

    /**
     * Kept as a concrete HeartRatePresenter so that measurement and UI requests can be made
     * without casting the BasePresenter the base class holds.
     */
    private HeartRatePresenter mHeartRatePresenter;
    private long startDay;
    private long endDay;

    /**
     * The 'what' code of every countdown message sent to mHandler.
     */
    private final int MSG_UPDATE_COUNTDOWN = 0;
    /**
     * Bundle keys for countdown messages; the class-name prefix keeps them apart from other
     * extras.
     */
    private final String EXTRA_COUNT = HeartRateFragment.class.getName() + ".EXTRA_COUNT";
    private final String EXTRA_IS_MEASURE_FINISH = HeartRateFragment.class.getName()
            + ".EXTRA_IS_MEASURE_FINISH";


    private ImageView ivShowHRList;
    private RelativeLayout rlyMeasureHR;
    private FrameLayout flMeasureHR;
    private ImageView ivHRDetails;
    private ImageView ivMeasuringHR1;
    private ImageView ivMeasuringHR2;
    private ImageView ivMeasuringHR3;
    private ImageView ivMeasuringHR4;
    private ImageView ivMeasuringHR5;
    /**
     * Number of chart slots in use; setChatData rewrites it on every call, so it holds no state
     * between refreshes.
     */
    private int count = 0;
    private BarChart mMeasuredHRRecordChart;
    private TextView tvHasNoData;

    //是否正在测量
    private boolean isMeasuring = false;

    //添加手势识别
    private GestureDetector gestureDetector;  //手势


    @Override
    protected BasePresenter createPresenter() {
        // Keeps the presenter in a field as well as returning it, because processClick, onDestroy,
        // refreshUI and the countdown handler all call it directly.
        mHeartRatePresenter = new HeartRatePresenter();
        return mHeartRatePresenter;
    }

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        parent = inflater.inflate(R.layout.fragment_heart_rate, null);

        tvTodayHR = (TextView) parent.findViewById(R.id.tv_today_hr);
        tvHRCount = (TextView) parent.findViewById(R.id.tv_hr_count);
        tvResultDecription = (TextView) parent.findViewById(R.id.tv_result_description);

        ivSmileFace = (ImageView) parent.findViewById(R.id.iv_smile_face);
        btnMeasureHR = (Button) parent.findViewById(R.id.btn_measure_hr);
        ivShowHRList = (ImageView) parent.findViewById(R.id.iv_show_hr_list);
        dpvPassometerInner = (InnerDonutsView) parent.findViewById(R.id.dpv_passometer_inner);

        rlyMeasureHR = (RelativeLayout) parent.findViewById(R.id.rel_measure_hr);
        flMeasureHR = (FrameLayout) parent.findViewById(R.id.fl_measure_hr);
        ivHRDetails = (ImageView) parent.findViewById(R.id.iv_hr_details);
        ivMeasuringHR1 = (ImageView) parent.findViewById(R.id.iv_measuring_hr1);
        ivMeasuringHR2 = (ImageView) parent.findViewById(R.id.iv_measuring_hr2);
        ivMeasuringHR3 = (ImageView) parent.findViewById(R.id.iv_measuring_hr3);
        ivMeasuringHR4 = (ImageView) parent.findViewById(R.id.iv_measuring_hr4);
        ivMeasuringHR5 = (ImageView) parent.findViewById(R.id.iv_measuring_hr5);

        mMeasuredHRRecordChart = (BarChart) parent.findViewById(R.id.barchart_measured_hr_records);
        tvHasNoData = (TextView) parent.findViewById(R.id.tv_hr_has_no_data);

        // Passes 360 to the donut view each time the view is built.
        dpvPassometerInner.setProgress(360);

        gestureDetector = new GestureDetector(getActivity(), new OnGestureListenerImpl());
        //设置触屏监听
        parent.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return gestureDetector.onTouchEvent(event);
            }
        });

        return parent;
    }


    @Override
    protected void initData() {
        // Throws ClassCastException if the host activity does not implement
        // HealthMainActivityListener.
        mMainActivityListener = (HealthMainActivityListener) getActivity();

        startDay = CommonUtils.getStartOfDay(new Date());
        endDay = CommonUtils.getEndOfDay(new Date());

        // isFirst is true here, so an empty first load shows no error toast (see onShowUI).
        refreshUI(true);//刷新UI
    }

    @Override
    protected void initListener() {

        // Clears any drag, generic-motion and touch listeners set on the chart view itself.
        mMeasuredHRRecordChart.setOnDragListener(null);  //设置拖动事件
        mMeasuredHRRecordChart.setOnGenericMotionListener(null);  //设置泛型动作监听器
        mMeasuredHRRecordChart.setOnTouchListener(null);

        btnMeasureHR.setOnClickListener(this);
        ivShowHRList.setOnClickListener(this);
    }

    @Override
    protected void processClick(View view) {
        switch (view.getId()) {
            case R.id.iv_show_hr_list:
                UIHelper.showHeartList(mContext);
                break;
            case R.id.btn_measure_hr:

                // With Bluetooth off, the user is prompted to enable it and no measurement starts;
                // the history icon is made clickable again in case an earlier measurement left it
                // disabled.
                if (!mBluetoothLeManager.isEnabled()) {
                    mBluetoothLeManager.enableByTip(getActivity());
                    ivShowHRList.setClickable(true);
                    break;
                }
                //检测是否连接设备
                if (isBluetoothConnected()) {
                    // Only starts the measurement request; the measuring UI and countdown appear
                    // later, when the presenter calls onStartMeasure.
                    mHeartRatePresenter.startMeasureHR();
                } else {
                    ivShowHRList.setClickable(true);
                    showToast(R.string.request_connect);
                }
                break;
        }

    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops a measurement still running when the fragment is destroyed; the countdown thread
        // stops on its own once getActivity() returns null.
        if (isMeasuring) {
            mHeartRatePresenter.stopMeasureHR();
        }
    }

    /**
     * 刷新UI
     *
     * @param isFirst 是否第一次加载
     */
    private void refreshUI(boolean isFirst) {

        mHeartRatePresenter.showUI(isFirst);
    }


    /***********************************
     * 功能函数
     ************************************/

    /**
     * UI展示分析结果
     *
     * @param hrValue 历史心律数值
     */
    private void displayAnalysisResult(int hrValue) {
        // Skipped when the fragment is detached, since getResources() needs an attached fragment.
        if (isAdded()) {
            if (hrValue == 0) {
                tvHRCount.setText("--");
                tvResultDecription.setVisibility(View.INVISIBLE);
                ivSmileFace.setVisibility(View.INVISIBLE);
            } else {
                tvHRCount.setText(String.valueOf(hrValue));
                tvResultDecription.setVisibility(View.VISIBLE);
                ivSmileFace.setVisibility(View.VISIBLE);
                if (hrValue > 0 && hrValue < 60) {   //慢
                    tvResultDecription.setText(getResources().getString(
                            R.string.heart_list_slow));
                    ivSmileFace.setImageResource(R.drawable.index_ic_good1);
                } else if (hrValue >= 60 && hrValue <= 100) { //正常
                    tvResultDecription.setText(getResources().getString(
                            R.string.heart_list_normal));
                    ivSmileFace.setImageResource(R.drawable.index_ic_good2);
                } else { //高
                    tvResultDecription.setText(getResources().getString(
                            R.string.heart_list_fast));
                    ivSmileFace.setImageResource(R.drawable.index_ic_good3);
                }
            }
        }
    }

    /**
     * 手势识别
     */
    private class OnGestureListenerImpl extends GestureDetector.SimpleOnGestureListener {


        @Override
        public boolean onDown(MotionEvent e) {
            return true;
        }


        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, final float velocityX, float velocityY) {
            try {
                //如果手势向上下滑动并且当时没有测量心律
                if (!isMeasuring) {
                    if (e1.getRawY() - e2.getRawY() > 100) {
                        //向下跳转到心律历史数据界面
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                Intent intent = new Intent(getActivity(), HRHistoryActivity.class);
                                getActivity().startActivity(intent);
                                getActivity().overridePendingTransition(R.anim.slidedown,
                                        R.anim.stay);
                            }
                        }, 100);
                        return true;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return false;
        }

    }

    /**
     * 刷新心律表历史记录
     * 底部显示那六条柱状图的数据和数据时间
     *
     * @param list
     */
    public void initChartView(List<HeartRate> list) {
        XAxis xl = mMeasuredHRRecordChart.getXAxis();
        xl.setPosition(XAxis.XAxisPosition.BOTTOM);
        xl.setEnabled(true);
        xl.setDrawGridLines(false);
        //轴线颜色
        xl.setAxisLineColor(R.color.bt_text_color);
        xl.setLabelsToSkip(0);
        //轴线宽度
        xl.setAxisLineWidth(1.0f);
        xl.setGridColor(R.color.bt_text_color);
        xl.mLabelWidth = 10;
        YAxis yl_f = mMeasuredHRRecordChart.getAxisRight();
        yl_f.setEnabled(false);
        YAxis yl = mMeasuredHRRecordChart.getAxisLeft();
        yl.setEnabled(false);
        Legend legend = mMeasuredHRRecordChart.getLegend();
        legend.setEnabled(false);
        mMeasuredHRRecordChart.animateXY(1000, 1000);
        mMeasuredHRRecordChart.setDescription("");
        // Called after onShowUI has already read list.get(0); setChatData reverses the same list
        // in place, so reading the latest value afterwards would return a different element.
        setChatData(list);
    }

    /**
     * Builds six bars from the list, reversing it in place first so the bars run left to right in
     * the opposite order to how the presenter gave them. An empty or null list hides the chart and
     * shows the no-data text instead.
     */
    private void setChatData(List<HeartRate> list) {
        if (list == null || list.size() == 0) {
            mMeasuredHRRecordChart.setVisibility(View.GONE);
            tvHasNoData.setVisibility(View.VISIBLE);
            return;
        } else {
            Collections.reverse(list);
            mMeasuredHRRecordChart.setVisibility(View.VISIBLE);
            tvHasNoData.setVisibility(View.GONE);
        }

        count = list.size();
        int i, j;
        ArrayList<BarEntry> yVals1 = new ArrayList<BarEntry>();
        ArrayList<String> xVals = new ArrayList<String>();
        SimpleDateFormat smf = new SimpleDateFormat("HH:mm");
        // Short lists are padded with zero entries. The loop runs 7 - count times, so with 2
        // readings it appends 5 placeholders (list size 7), and count becomes 6, so the last
        // placeholder is never drawn.
        if (count < 6) {
            for (i = 0; i <= 6 - count; i++) {
                HeartRate mHeartRate = new HeartRate();
                mHeartRate.setValue(0);
                mHeartRate.setTime(0);
                list.add(mHeartRate);
            }
            count = 6;

            // Placeholders have time 0, so their X label is empty; real entries are labelled HH:mm
            // in the device's default time zone.
            for (i = 0, j = 0; i <= count - 1; i++, j++) {
                long time = list.get(i).getTime();
                String xValue;
                if (time == 0) {
                    xValue = "";
                } else {
                    xValue = smf.format(time);
                }
                xVals.add(xValue);
                int hrValue = (int) (list.get(i).getValue());
                // The bar's X index is j, which counts from 0 while i walks the list.
                BarEntry barEntry = new BarEntry(hrValue, j);
                yVals1.add(barEntry);
            }
            BarDataSet set1 = new BarDataSet(yVals1, "");
            set1.setColors(ColorTemplate.LIBERTY_COLORS);
            set1.setDrawValues(true);
            set1.setValueTextSize(12.0f);
            // 60% of each slot is left as space, which keeps six bars narrow.
            set1.setBarSpacePercent(60f);
            ArrayList<BarDataSet> dataSets = new ArrayList<BarDataSet>();
            dataSets.add(set1);
            BarData data = new BarData(xVals, dataSets);
            // Hides the value label on zero-height placeholder bars and prints every other value
            // as a whole number.
            data.setValueFormatter(new ValueFormatter() {
                @Override
                public String getFormattedValue(float value) {
                    String formStr;
                    if (value == 0) {
                        formStr = "";
                    } else {
                        int number = (int) value;
                        formStr = String.valueOf(number);
                    }
                    return formStr;
                }
            });
            mMeasuredHRRecordChart.setData(data);
            mMeasuredHRRecordChart.invalidate();
        } else {
            // With six or more readings, only the last six after reversal are drawn; with 10
            // readings, i runs over indices 4 to 9 and j over 0 to 5.
            for (i = count - 6, j = 0; i <= count - 1; i++, j++) {
                long time = list.get(i).getTime();
                xVals.add(time == 0 ? "" : smf.format(time));
                int hrValue = (int) (list.get(i).getValue());
                BarEntry barEntry = new BarEntry(hrValue, j);
                yVals1.add(barEntry);
            }
            BarDataSet set1 = new BarDataSet(yVals1, "");
            set1.setColors(ColorTemplate.LIBERTY_COLORS);
            set1.setDrawValues(true);
            set1.setValueTextSize(12.0f);
            set1.setBarSpacePercent(60f);
            ArrayList<BarDataSet> dataSets = new ArrayList<BarDataSet>();
            dataSets.add(set1);
            BarData data = new BarData(xVals, dataSets);
            data.setValueFormatter(new ValueFormatter() {
                @Override
                public String getFormattedValue(float value) {
                    String formStr;
                    if (value == 0) {
                        formStr = "";
                    } else {
                        int number = (int) value;
                        formStr = String.valueOf(number);
                    }
                    return formStr;
                }
            });
            mMeasuredHRRecordChart.setData(data);
            mMeasuredHRRecordChart.invalidate();

        }
    }


    /**
     * 开始测量心率的时候
     */
    public void startMeasureHeartRate() {
        if (isAdded()) {
            isMeasuring = true;
            ivShowHRList.setClickable(false);
            btnMeasureHR.setClickable(false);
            btnMeasureHR.setText(R.string.measuring_hr);
            btnMeasureHR.setBackgroundResource(R.drawable.heart_test_bt_click);
            btnMeasureHR.setTextColor(getResources().getColor(R.color.alarm_bg_select));
            flMeasureHR.setVisibility(View.GONE);
            rlyMeasureHR.setVisibility(View.VISIBLE);
            startAnim();
            mMainActivityListener.onSyncNetworkDataStateChanged(true);
        }
    }


    /**
     * 测量心率结束
     */
    public void endMeasureHeartRate() {
        // Restores the idle button and result panel and clears isMeasuring. The history icon is
        // not re-enabled here; mHandler does that when the countdown finishes.
        if (isAdded()) {
            mMainActivityListener.onSyncNetworkDataStateChanged(false);
            isMeasuring = false;
            btnMeasureHR.setClickable(true);
            btnMeasureHR.setText(R.string.heart_test_start_bt);
            btnMeasureHR.setBackgroundResource(R.drawable.heart_test_bt);
            btnMeasureHR.setTextColor(getResources().getColor(
                    R.color.remind_set_week_text_color_on));
            flMeasureHR.setVisibility(View.VISIBLE);
            rlyMeasureHR.setVisibility(View.GONE);
            stopAnim();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (isAdded()) {
            // Resets the header on every resume; onShowUI switches it to the test-result text when
            // the presenter asks for a chart refresh.
            tvTodayHR.setText(getResources().getString(R.string.today_heart));
        }
    }

    /**
     * 创建测量心律的圆圈动画并开始播放
     */
    public void startAnim() {
        Animation anim = AnimationUtils.loadAnimation(mContext,
                R.anim.heart_animation_one);
        ivMeasuringHR1.startAnimation(anim);
        anim = AnimationUtils.loadAnimation(mContext,
                R.anim.heart_animation_one);
        ivMeasuringHR2.startAnimation(anim);
        anim = AnimationUtils.loadAnimation(mContext,
                R.anim.heart_animation_one);
        ivMeasuringHR3.startAnimation(anim);
        anim = AnimationUtils.loadAnimation(mContext,
                R.anim.heart_animation_one);
        ivMeasuringHR4.startAnimation(anim);
        anim = AnimationUtils.loadAnimation(mContext,
                R.anim.heart_animation_one);
        ivMeasuringHR5.startAnimation(anim);

        anim = AnimationUtils.loadAnimation(getContext(), R.anim.scale_anim);
        ivHRDetails.startAnimation(anim);
    }

    /**
     * 测量心律结束动画
     */
    public void stopAnim() {
        ivMeasuringHR1.clearAnimation();
        ivMeasuringHR2.clearAnimation();
        ivMeasuringHR3.clearAnimation();
        ivMeasuringHR4.clearAnimation();
        ivMeasuringHR5.clearAnimation();
    }

    /**
     * Loading callbacks from the view interface need no UI here.
     */
    @Override
    public void onShowLoading() {

    }

    @Override
    public void onHideLoading() {

    }

    /**
     * 测量心跳
     */
    @Override
    public void onStartMeasure() {
        KLog.i(TAG, "--->>测量开始");
        startMeasureHeartRate();
        mHeartRatePresenter.startMeasureHR();
        //开始30秒的倒计时
        new Thread(new CountdownRunnable(30)).start();
    }

    /**
     * 结束测量心跳
     */
    @Override
    public void onStopMeasure() {
        KLog.i(TAG, "--->>测量结束");
        // refreshUI(false) fetches the new data; if it comes back empty, onShowUI shows the error
        // toast because isFirst is false.
        endMeasureHeartRate();
        refreshUI(false);
    }

    /**
     * 测量心律
     */
    @Override
    public void onShowRealtimeValue(int value) {
        // Live values are only logged; the screen updates after the measurement ends through
        // onShowUI.
        KLog.i(TAG, "--->>HR value: " + value);
    }

    /**
     * 展示界面
     * 刷新心律Chart列表
     */
    @Override
    public void onShowUI(List<HeartRate> list, boolean isFirst, boolean isNeedRefreshChart) {
        if (isAdded()) {
            if (isNeedRefreshChart) {
                tvTodayHR.setText(getResources().getString(R.string.today_heart_test));

            }
            if (list != null && list.size() > 0) {
                int hrValue = list.get(0).getValue();
                displayAnalysisResult(hrValue);//UI展示分析结果
                initChartView(list);
            } else if (!isFirst) {
                showToast(getString(R.string.heart_test_error));
            }
        }
    }

    /**
     * Bluetooth and connection callbacks do nothing here; processClick checks the connection
     * itself when the button is pressed.
     */
    @Override
    public void onEnableBluetoothSuccess() {

    }

    @Override
    public void onEnableBluetoothFailed() {

    }

    @Override
    public void onConnectionFailed() {

    }

    @Override
    public void onConnectionSuccess(String deviceNameNoMac, String addressNoMac) {

    }

    @Override
    public void onConnectionInDfuMode(String deviceNameNoMac, String addressNoMac) {

    }

    @Override
    public void onConnecting() {

    }

    /**
     * Created with the no-argument Handler constructor, so it is bound to the looper of the thread
     * that builds the fragment and its messages are handled there, off the countdown thread. Each
     * message sets the button text to the measuring label plus the seconds left (30, 29, … 1, then
     * 0).
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // Messages that arrive after the fragment is detached are dropped, including the final
            // one, so in that case stopMeasureHR is not called from here.
            if (isAdded()) {
                Bundle bd = msg.getData();
                int count = bd.getInt(EXTRA_COUNT);
                boolean isMeasureFinished = bd.getBoolean(EXTRA_IS_MEASURE_FINISH);
                btnMeasureHR.setText(getResources().getString(R.string.measuring_hr) + count);
                // Only the countdown's last message carries the finished flag; it re-enables the
                // history icon and asks the presenter to stop, which leads to onStopMeasure.
                if (isMeasureFinished) {
                    ivShowHRList.setClickable(true);
                    mHeartRatePresenter.stopMeasureHR();
                }
                super.handleMessage(msg);
            }

        }

    };

    /**
     * Runs on a worker thread. It posts one countdown message per second, starting at the given
     * count and going down to 1, then posts a final message with count 0 and the finished flag.
     * Its count is separate from the fragment's count field.
     */
    private class CountdownRunnable implements Runnable {

        private int count = 30;

        /**
         * Leaves the countdown at its default of 30 seconds.
         */
        public CountdownRunnable() {
        }

        public CountdownRunnable(int countdownSec) {
            count = countdownSec;
        }

        @Override
        public void run() {
            while (count > 0) {
                // Quits without sending the finish message once the fragment has no activity, so a
                // countdown left over from a closed screen makes no more UI updates.
                if (getActivity() == null) { //只要fragment不会显示
                    return;
                }
                Message msg = mHandler.obtainMessage(MSG_UPDATE_COUNTDOWN);
                Bundle bd = new Bundle();
                bd.putInt(EXTRA_COUNT, count);
                bd.putBoolean(EXTRA_IS_MEASURE_FINISH, false);
                msg.setData(bd);
                mHandler.sendMessage(msg);
                // An interrupt does not end the countdown: it is printed and the loop goes on to
                // the next second.
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                count--;
            }
            // Sent after the loop, so the finish message also goes out when the starting count was
            // 0 or less.
            Message msg = mHandler.obtainMessage(MSG_UPDATE_COUNTDOWN);
            Bundle bd = new Bundle();
            bd.putInt(EXTRA_COUNT, 0);
            bd.putBoolean(EXTRA_IS_MEASURE_FINISH, true);
            msg.setData(bd);
            mHandler.sendMessage(msg);
        }

    }


}
