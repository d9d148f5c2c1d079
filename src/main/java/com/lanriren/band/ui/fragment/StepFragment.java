/*
 * Shows today's step data from a band: step count, goal, distance, calories, sport duration, a
 * two-layer donut progress ring and a bar chart labelled by hour. Data reaches showTodayStepUI
 * from AppConfig's saved copy on resume or from StepPresenter through onShowTodayStepData, and
 * that method saves it again each time. Pull-to-refresh drives syncing: depending on Bluetooth and
 * connection state it fetches steps, starts a connection, asks to enable Bluetooth or stops at
 * once. startRefresh and stopRefresh lock or unlock the refresh view and report sync state to the
 * host activity. An upward fling on the refresh view opens the step history screen.
 */
package com.lanriren.band.ui.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.andview.refreshview.XRefreshView;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.utils.ColorTemplate;
import com.lanriren.band.R;
import com.lanriren.band.api.AppConfig;
import com.lanriren.band.api.UIHelper;
import com.lanriren.band.base.BasePresenter;
import com.lanriren.band.base.MVPBaseFragment;
import com.lanriren.band.bean.StepDisplay;
import com.lanriren.band.ui.activity.StepHistoryActivity;
import com.lanriren.band.ui.callback.StepViewInterface;
import com.lanriren.band.ui.presenter.StepPresenter;
import com.lanriren.band.utils.CommonUtils;
import com.lanriren.band.utils.MetricChangeUtil;
import com.lanriren.band.view.DonutsProgressView;
import com.lanriren.band.view.InnerDonutsView;
import com.socks.library.KLog;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class StepFragment extends MVPBaseFragment implements StepViewInterface {
    private static final String TAG = StepFragment.class.getSimpleName();
    public XRefreshView mXRefreshView;
    private ImageView mIvEditStep;
    private InnerDonutsView mInnerDonutsView;
    private DonutsProgressView mDonutsProgressView;
    private BarChart mStepDetailsBarChart;
    private TextView mTvHasNoData;
    private TextView mTvStepCounts;
    private TextView mTvGoalStep;
    private TextView mTvDistance;
    private TextView mTvCalorie;
    private TextView mTvSportDuration;
    private StepDisplay mStepDisplay;
    private TextView mTvStepDistance;
    /**
     * Metric setting read in onResume before showTodayStepUI runs there; it picks the distance
     * unit label and the conversion of the distance value.
     */
    private int metric;
    private MainActivityListener mMainActivityListener;
    /**
     * Milliseconds before the first ring animation tick.
     */
    private static final int DELAY = 100;// 延迟
    /**
     * Milliseconds between ring animation ticks; each tick adds one degree, so a 180 degree ring
     * takes about 1.9 s with the delay.
     */
    private static final int PERIOD = 10;// 频率
    private static final int CIRCLE = 360;//全圆360度

    private StepPresenter mStepPresenter;
    /**
     * Timer running the ring animation; it is replaced on each refresh of the ring, so only one
     * animation runs at a time.
     */
    private Timer timer;
    /**
     * Flips on each connection success, so steps are fetched on the first success, skipped on the
     * second, fetched on the third, and so on.
     */
    private boolean isRcvConnectionSuccess = false;
    private GestureDetector mGestureDetector;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Auto-connect is asked for only when a device address has been saved; this fragment is
        // passed as both callback arguments.
        if (!TextUtils.isEmpty(AppConfig.getDeviceMacAddress())) {
            mBluetoothLeManager.setAutomaticConnect(AppConfig.getDeviceMacAddress(), this, this);
        }
    }

    @Override
    protected BasePresenter createPresenter() {
        mStepPresenter = new StepPresenter();
        return mStepPresenter;
    }

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        KLog.e(TAG, "initView");
        View view = inflater.inflate(R.layout.fragment_step, null);
        mIvEditStep = (ImageView) view.findViewById(R.id.iv_edit_step);
        mInnerDonutsView = (InnerDonutsView) view.findViewById(R.id.dpv_passometer_inner);
        mDonutsProgressView = (DonutsProgressView) view.findViewById(R.id.dpv_passometer_outer);
        mStepDetailsBarChart = (BarChart) view.findViewById(R.id.barchart_today_step_details);
        mTvHasNoData = (TextView) view.findViewById(R.id.tv_step_details_has_no_data);
        mTvStepCounts = (TextView) view.findViewById(R.id.tv_step_today_counts);
        mTvGoalStep = (TextView) view.findViewById(R.id.tv_sleep_quality_value);
        mTvDistance = (TextView) view.findViewById(R.id.tv_step_distance);
        mTvCalorie = (TextView) view.findViewById(R.id.tv_step_calories);
        mTvSportDuration = (TextView) view.findViewById(R.id.tv_step_sport_duration);
        mXRefreshView = (XRefreshView) view.findViewById(R.id.custom_sleep_xrefreshview);
        mTvStepDistance = (TextView) view.findViewById(R.id.tv_distance);

        // The listener's onDown returns true, so onTouch consumes ACTION_DOWN and the later move
        // and up events still reach the detector for fling detection.
        mGestureDetector = new GestureDetector(getActivity(), new MyOnGestureListener());
        mXRefreshView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return mGestureDetector.onTouchEvent(event);
            }
        });
        return view;
    }

    @Override
    protected void initData() {
        // The host activity must implement MainActivityListener or this cast throws
        // ClassCastException; the refresh methods rely on this field being set.
        mMainActivityListener = (MainActivityListener) getActivity();
    }

    @Override
    protected void initListener() {
        mIvEditStep.setOnClickListener(this);
        mXRefreshView.setXRefreshViewListener(new SimpleXRefreshListenerImpl());
    }

    @Override
    protected void processClick(View view) {
        switch (view.getId()) {
            case R.id.iv_edit_step:
                // Opens the sport target screen with argument 1.
                UIHelper.showSportTarget(getActivity(), 1);
                break;
        }
    }
  
    /**
     * 开启刷新
     */
    private void startRefresh() {
        // Disabling the view keeps a new pull from starting while a sync is running.
        mXRefreshView.setEnabled(false);
        mMainActivityListener.onSyncNetworkDataStateChanged(true);
    }

    /**
     * 停止刷新
     */
    private void stopRefresh() {
        // Enabling the view again and ending its refresh animation undoes startRefresh.
        mXRefreshView.setEnabled(true);
        mXRefreshView.stopRefresh();
        mMainActivityListener.onSyncNetworkDataStateChanged(false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The goal text is set from the saved target first; showTodayStepUI below then overwrites
        // it with the goal held in the saved step data.
        mTvGoalStep.setText(String.valueOf(AppConfig.getTarget()));
        metric = AppConfig.getMetricCheck();
        mTvStepDistance.setText(MetricChangeUtil.showCorrectUnit(getActivity(), metric, 2));
        showTodayStepUI(AppConfig.loadTodayStep());
    }

    @Override
    public void onStop() {
        super.onStop();
        // Ends any running refresh so the view is not left disabled and the host does not keep
        // showing a sync.
        stopRefresh();
    }

    @Override
    public void onEnableBluetoothSuccess() {
        showToast(getString(R.string.ble_show_on));
        // Starts the refresh view's refresh once Bluetooth is on.
        mXRefreshView.startRefresh();
    }

    @Override
    public void onEnableBluetoothFailed() {
        showToast(getString(R.string.ble_show_off));
    }

    @Override
    public void onShowLoading() {
    }

    @Override
    public void onHideLoading() {
        // Reports the end of the sync to the host; stopRefresh then unlocks and resets the refresh
        // view.
        mMainActivityListener.onSyncNetworkDataStateChanged(false);
        stopRefresh();
    }

    @Override
    public void onSyncDataFailed() {

    }

    @Override
    public void onShowTodayStepData(StepDisplay stepDisplay) {
        showTodayStepUI(stepDisplay);
    }

    @Override
    public void onConnectionFailed() {
        // The toast is shown only while the fragment is attached to an activity, but the refresh
        // is stopped in either case.
        if (isAdded())
            showToast(R.string.device_connect_false);
        stopRefresh();
    }

    @Override
    public void onConnectionSuccess(String deviceName, String deviceAddress) {
        showToast(R.string.connect_band_success);
        if (!isRcvConnectionSuccess) {
            fetchStepData();
            isRcvConnectionSuccess = true;
        } else {
            isRcvConnectionSuccess = false;
        }
        KLog.i(TAG, "----->>连接成功^-^");
    }

    @Override
    public void onConnectionInDfuMode(String deviceName, String deviceAddress) {

    }

    @Override
    public void onConnecting() {
        showToast(R.string.syncing_data);
    }

    @Override
    public void onStartScanDevice() {

    }

    @Override
    public void onFinishScanDevice() {
        super.onFinishScanDevice();
    }

    /**
     * 显示当日记步数据
     * @param stepDisplay
     */
    private void showTodayStepUI(StepDisplay stepDisplay) {
        // Saving first means the next onResume redraws exactly the data shown last.
        AppConfig.saveTodayStep(stepDisplay);
        // A total of zero hides the chart and shows the no-data text; other totals do the reverse.
        if (stepDisplay.getTodayStep() == 0) {
            mTvHasNoData.setVisibility(View.VISIBLE);
            mStepDetailsBarChart.setVisibility(View.GONE);
        } else {
            mTvHasNoData.setVisibility(View.GONE);
            mStepDetailsBarChart.setVisibility(View.VISIBLE);
        }
        mTvStepCounts.setText(String.valueOf(stepDisplay.getTodayStep()));
        mTvGoalStep.setText(String.valueOf(stepDisplay.getGoalStep()));
        KLog.e("bug调试--", "distance = " + stepDisplay.getDistance() / 1000.f);
        // Distance is divided by 1000 before the metric conversion, so 3500 becomes 3.5 before
        // conversion.
        mTvDistance.setText(CommonUtils.getPercent(MetricChangeUtil.showCorrectValue(metric, 2, (float) stepDisplay.getDistance() / 1000)));
        mTvCalorie.setText(CommonUtils.getPercent(stepDisplay.getCalorie() / 1000.f));
        // Integer division drops leftover seconds: 125 gives 2.
        mTvSportDuration.setText(String.valueOf(stepDisplay.getSportDuration() / 60));
        int todegree = 0;
        int todayStep = stepDisplay.getTodayStep();
        int goalStep = stepDisplay.getGoalStep();
        // The angle stays 0 when either count is zero, which also guards the division against a
        // zero goal.
        if (todayStep != 0 && goalStep != 0) {
            if (todayStep > goalStep) {
                // Steps above the goal cap the ring at 359 degrees.
                todegree = CIRCLE - 1;
            } else {
                //按今日步数占目标步数的比例换算成角度，小数部分直接舍去
                todegree = (int) (((float) todayStep / (float) goalStep) * CIRCLE);
            }
        }
        refreshDonutsView(todegree);
        //将int数组转为ArrayList，方便调用接口
        List<Integer> list = new ArrayList<>();
        int[] stepDetails = stepDisplay.getStepDetails();
        // Without per-hour details the chart keeps its previous data; only its visibility was set
        // above.
        if (stepDetails != null) {
            for (int i = 0; i < stepDetails.length; i++) {
                list.add(stepDetails[i]);
            }
            initTodaySportDetailsChat(list);
        }
    }

    /**
     * 设置动画进度
     * @param todegree
     */
    private void refreshDonutsView(final int todegree) {
        // Cancelling the old timer stops a running animation before a new one starts.
        if (timer != null) {
            timer.cancel();
        }
        timer = new Timer();
        // Each task cancels the timer it belongs to, not a newer timer later stored in the field.
        final Timer currentTimer = timer;
        if (todegree != 0) {
            // The ring only counts upward, so if it already sits past the target it restarts from
            // 0. Example: progress 300 and target 180 means reset, then 181 ticks up to 181.
            if (mInnerDonutsView.getProgress() > todegree + 1) {
                mInnerDonutsView.setProgress(0);
                mDonutsProgressView.setProgress(0);
            }
            timer.scheduleAtFixedRate(new TimerTask() {
                @Override
                public void run() {
                    // TimerTask runs on a background thread; view changes are posted to the UI
                    // thread, and skipped once the fragment has no activity.
                    if (getActivity() != null) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Both views grow together until the inner one reaches todegree +
                                // 1, one degree past the target, then the timer stops.
                                if (mInnerDonutsView.getProgress() < todegree + 1) {
                                    mInnerDonutsView.setProgress(mInnerDonutsView.getProgress() + 1);
                                    mDonutsProgressView.setProgress(mDonutsProgressView.getProgress() + 1);
                                } else {
                                    currentTimer.cancel();
                                }
                            }
                        });
                    }
                }
            }, DELAY, PERIOD);
        } else {
            // A zero angle clears both rings at once with no animation.
            mInnerDonutsView.setProgress(0);
            mDonutsProgressView.setProgress(0);
        }
    }

    /**
     * 初始化今日记步记录表格
     * @param dailysteps
     */
    private void initTodaySportDetailsChat(List<Integer> dailysteps) {
        XAxis xAxis = mStepDetailsBarChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setEnabled(true);
        xAxis.setDrawGridLines(false);
        // Axis line and grid use the same light grey as the left axis grid.
        xAxis.setAxisLineColor(Color.parseColor("#f4f4f4"));
        // Two labels are skipped between drawn ones, so only every third hour label shows.
        xAxis.setLabelsToSkip(2);
        xAxis.setGridColor(Color.parseColor("#f4f4f4"));

        YAxis yAxis = mStepDetailsBarChart.getAxisLeft();
        // Four left-axis labels are asked for, but not forced.
        yAxis.setLabelCount(4, false);
        yAxis.setEnabled(true);
        yAxis.setGridColor(Color.parseColor("#f4f4f4"));
        YAxis leftAxis = mStepDetailsBarChart.getAxisLeft();
        // The left axis top is set to the largest hourly value in the list.
        int maxValue = CommonUtils.getMaxValue(dailysteps);
        leftAxis.setAxisMaxValue(maxValue);
        leftAxis.setAxisMinValue(5f);
        leftAxis.setStartAtZero(true);
        leftAxis.setDrawLimitLinesBehindData(true);
        YAxis rightAxis = mStepDetailsBarChart.getAxisRight();
        // Only the left axis shows values.
        rightAxis.setEnabled(false);
        // The count passed is the list size, so each value gets one bar.
        initChatData(dailysteps.size(), dailysteps);
        Legend lengend = mStepDetailsBarChart.getLegend();
        lengend.setEnabled(false);
        // Bars animate along both axes for 2000 ms.
        mStepDetailsBarChart.animateXY(2000, 2000);
        // An empty description hides the chart's description text.
        mStepDetailsBarChart.setDescription("");
        mStepDetailsBarChart.invalidate();
    }

    /**
     * 初始化数据
     * @param count
     * @param steps
     */
    private void initChatData(int count, List<Integer> steps) {
        ArrayList<BarEntry> yVals = new ArrayList<>();
        // count must not exceed steps.size() or get throws. Each value becomes a bar at index i:
        // [0, 120, 30] gives bars 0, 120 and 30 at indexes 0, 1 and 2.
        for (int i = 0; i < count; i++) {
            int val = steps.get(i);
            yVals.add(new BarEntry(val, i));
        }
        ArrayList<String> xVals = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            // Labels follow the index, giving "0:00", "1:00", "2:00" and so on.
            xVals.add(i + ":00");
        }
        BarDataSet set = new BarDataSet(yVals, "Data Set");
        set.setColors(ColorTemplate.VORDIPLOM_COLORS);
        // Numbers are not drawn on top of bars.
        set.setDrawValues(false);
        ArrayList<BarDataSet> dataSets = new ArrayList<>();
        dataSets.add(set);
        BarData data = new BarData(xVals, dataSets);
        mStepDetailsBarChart.setData(data);
        mStepDetailsBarChart.invalidate();
    }

    /**
     * 记步
     */
    private void fetchStepData() {
        // Results arrive later through the StepViewInterface callbacks such as onShowTodayStepData
        // and onHideLoading.
        mStepPresenter.fetchStep();
    }

    @Override
    public void onBluetoothOn() {
        KLog.i(TAG, "----->>蓝牙被打开。。。");
    }

    @Override
    public void onBluetoothOff() {
        KLog.i(TAG, "----->>蓝牙被关闭。。。");
    }

    private class SimpleXRefreshListenerImpl extends XRefreshView.SimpleXRefreshListener {

        @Override
        public void onRefresh() {
            KLog.e("下拉刷新……");
            // When the manager reports no connection the refresh stops at once; the branches below
            // run only for a connected manager.
            if (!mBluetoothLeManager.isConnected()) {
               stopRefresh();
            }else if (isBluetoothEnable()) {
                KLog.e("蓝牙可用……");
                startRefresh();
                if (isBluetoothConnected()) {
                    KLog.e("已经连接成功……");
                    fetchStepData();
                } else {
                    // With no saved device address there is nothing to connect to, so the refresh
                    // stops and the user is told no device is bound.
                    if (isDeviceAddressEmpty()) {
                        KLog.e("未连接……");
                        stopRefresh();
                        showToast(R.string.unband_device);
                    } else {
                        KLog.e("自动连接……");
                        // A connection is started and the toast shown only when getState() returns
                        // 0; otherwise the refresh stays started.
                        if (getState() == 0) {
                            connectDevice();
                            showToast(R.string.band_connecting);
                        }
                    }
                }
            } else {
                // Bluetooth is off, so the user is asked to enable it; on success
                // onEnableBluetoothSuccess starts the refresh again.
                enableBluetoothByTip();
            }
            
        }

        @Override
        public void onLoadMore(boolean isSlience) {
            super.onLoadMore(isSlience);
        }
    }


    private class MyOnGestureListener extends GestureDetector.SimpleOnGestureListener {
        /**
         * Returning true here lets the detector follow the gesture through to onFling.
         */
        public boolean onDown(MotionEvent e) {
            return true;
        }
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            try {
                KLog.e("距离", "" + (e1.getRawY() - e2.getRawY()));
                // Raw Y falls as the finger moves up, so this fires for an upward fling of more
                // than 100 pixels.
                if (e1.getRawY() - e2.getRawY() > 100) {
                    // The history screen opens 100 ms later, entering with the slide-down
                    // animation while the current screen stays.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            enterActivity(StepHistoryActivity.class);
                            getActivity().overridePendingTransition(R.anim.slidedown, R.anim.stay);
                        }
                    }, 100);
                    return true;
                }
            } catch (Exception e) {
            }
            // Downward or short flings, and any exception thrown above, return false so the event
            // is not consumed.
            return false;
        }
    }
}
