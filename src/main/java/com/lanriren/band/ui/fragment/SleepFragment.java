/*
 * Shows one day's sleep summary and lets the user pull to refresh it from the band. onStart asks
 * the SleepPresenter for today's sleep. The onShowTodaySleepData callback fills in the total,
 * deep, light and awake durations, the bed and wake clock times and a stacked bar chart, and
 * animates two donut rings. A pull-to-refresh checks the Bluetooth link and then fetches,
 * reconnects or asks to enable Bluetooth. startRefresh and stopRefresh lock and unlock the refresh
 * view and report the sync state to the host activity, and an upward fling opens the sleep history
 * screen.
 */
package com.lanriren.band.ui.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.andview.refreshview.XRefreshView;
import com.lanriren.band.R;
import com.lanriren.band.base.BasePresenter;
import com.lanriren.band.base.MVPBaseFragment;
import com.lanriren.band.bean.SleepDisplay;
import com.lanriren.band.ui.activity.SleepHistoryActivity;
import com.lanriren.band.ui.callback.SleepViewInterface;
import com.lanriren.band.ui.presenter.SleepPresenter;
import com.lanriren.band.view.DonutsProgressView;
import com.lanriren.band.view.InnerDonutsView;
import com.socks.library.KLog;

import java.util.Timer;
import java.util.TimerTask;

import org.achartengine.chartdemo.demo.chart.SalesStackedBarChart;

public class SleepFragment extends MVPBaseFragment implements SleepViewInterface {

    private static final String TAG = SleepFragment.class.getSimpleName();
    /**
     * Degrees in a full ring; the ring's progress is kept in degrees.
     */
    private static final int CIRCLE = 360;
    /**
     * Seconds in 24 hours; a full ring stands for this much sleep.
     */
    private static final int SLEEPTIME = 86400;
    /**
     * Milliseconds the timer waits before its first tick.
     */
    private static final int DELAY = 100;
    /**
     * Milliseconds between ring ticks; at one degree per tick, a 120-degree target fills in about
     * 1.2 s.
     */
    private static final int PERIOD = 10;

    private DonutsProgressView mDonutsProgressView;
    private InnerDonutsView mInnerDonutsView;
    private LinearLayout llHistogram;
    private TextView tvSleepTime;
    private TextView tvWakeTime;
    private TextView tvAwakeDuration;
    private TextView tvDeepSleepDuration;
    private TextView tvSleepHour;
    private TextView tvSleepMinute;
    private TextView tvSleepHourName;
    private TextView tvSleepMinuteName;
    private TextView tvLightSleepDuration;
    private Timer timer;
    private SalesStackedBarChart mChart;
    private SleepPresenter mSleepPresenter;
    private XRefreshView mXRefreshView;
    private MainActivityListener mMainActivityListener;
    /**
     * Flipped on every connection success, so only every other success starts a sleep fetch.
     */
    private boolean isRcvConnectionSucess = false;
    private LinearLayout llSleepAndWake;
    private TextView tvHasNoData;
    private GestureDetector gestureDetector;
    /**
     * Target ring angle, written by refreshDonutsView and read by the timer task on the UI thread;
     * a non-zero sleep total sets it before any tick can read it.
     */
    private int todegree = 300;


    @Override
    protected BasePresenter createPresenter() {
        // Kept as a typed reference so lifecycle and refresh code can call showTodaySleep and
        // fetchSleep directly.
        mSleepPresenter = new SleepPresenter();
        return mSleepPresenter;
    }

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_sleep, null);

        // sleep data
        tvSleepHour = (TextView) view.findViewById(R.id.tv_sleep_duration_hour_value);
        tvSleepHourName = (TextView) view.findViewById(R.id.tv_sleep_duration_hour_name);
        tvSleepMinute = (TextView) view.findViewById(R.id.tv_sleep_duration_minute_value);
        tvSleepMinuteName = (TextView) view.findViewById(R.id.tv_sleep_duration_minute_name);
        tvDeepSleepDuration = (TextView) view.findViewById(R.id.tv_deep_sleep_duration);
        tvLightSleepDuration = (TextView) view.findViewById(R.id.tv_light_sleep_duration);
        tvAwakeDuration = (TextView) view.findViewById(R.id.tv_awake_duration);
        tvSleepTime = (TextView) view.findViewById(R.id.tv_sleep_time);
        tvWakeTime = (TextView) view.findViewById(R.id.tv_wake_time);
        llHistogram = (LinearLayout) view.findViewById(R.id.ll_histogram);
        mDonutsProgressView = (DonutsProgressView) view.findViewById(R.id.dpv_passometer_outer);
        mInnerDonutsView = (InnerDonutsView) view.findViewById(R.id.dpv_passometer_inner);
        mXRefreshView = (XRefreshView) view.findViewById(R.id.custom_sleep_xrefreshview);

        llSleepAndWake = (LinearLayout) view.findViewById(R.id.ll_sleep_and_wake);
        tvHasNoData = (TextView) view.findViewById(R.id.tv_sleep_has_no_data);
        //手势化处理的实例
        gestureDetector = new GestureDetector(getActivity(), new SimpleOnGestureListenerImpl());
        //触摸监听
        mXRefreshView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                //将手势控制的result作为onTouch的返回值
                return gestureDetector.onTouchEvent(event);
            }
        });
        return view;
    }

    @Override
    protected void initData() {
        // The host activity must implement MainActivityListener, or this cast throws; startRefresh
        // and stopRefresh dereference this field, so it must be set before either runs.
        mMainActivityListener = (MainActivityListener) getActivity();
    }

    @Override
    protected void initListener() {
        mXRefreshView.setXRefreshViewListener(new SimpleXRefreshListenerImpl());
    }

    @Override
    protected void processClick(View view) {
    }


    /* ============================= fragment生命周期相关 =============================================*/
    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs each time the fragment becomes visible, so the summary is re-requested on every
        // return.
        mSleepPresenter.showTodaySleep();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Ends any pull in progress so the refresh view is not left disabled and the activity's
        // sync indicator is cleared.
        stopRefresh();
    }
    /* ============================= fragment生命周期相关 =============================================*/

    @Override
    public void onShowLoading() {
    }

    @Override
    public void onHideLoading() {
        stopRefresh();
    }

    @Override
    public void onSyncDataFailed() {
    }


    /**
     * 展示睡眠数据 并赋值
     *
     * @param sleepDisplay
     */
    @Override
    public void onShowTodaySleepData(SleepDisplay sleepDisplay) {
        // Whole minutes of total sleep; anything under 60 seconds (e.g. 59 s gives 0) is shown as
        // no data. In that branch the hour views are left as they were.
        int ll = sleepDisplay.getTotalSleepDuration()/60;
        KLog.e("ll",ll);
        if (ll==0){
            tvSleepMinuteName.setText(R.string.minute);
            llSleepAndWake.setVisibility(View.GONE);
            llHistogram.setVisibility(View.GONE);
            tvHasNoData.setVisibility(View.VISIBLE);
        }else{
            tvSleepHourName.setVisibility(View.VISIBLE);
            tvSleepHour.setVisibility(View.VISIBLE);
            tvSleepMinuteName.setText(R.string.minute);
            llSleepAndWake.setVisibility(View.VISIBLE);
            llHistogram.setVisibility(View.VISIBLE);
            tvHasNoData.setVisibility(View.GONE);
        }
        // 睡眠时长
        tvSleepHour.setText(sleepDisplay.getTotalSleepDuration() / 3600 + "");
        tvSleepMinute.setText(sleepDisplay.getTotalSleepDuration() / 60 % 60 + "");

        // 深睡、浅睡、醒来
        tvDeepSleepDuration.setText(sleepDisplay.getDeepSleepDuration() / 3600 + getString(R.string.hour) + sleepDisplay.getDeepSleepDuration() / 60 % 60 + getString(R.string.minute_index));
        tvLightSleepDuration.setText(sleepDisplay.getLightSleepDuration() / 3600 + getString(R.string.hour) + sleepDisplay.getLightSleepDuration() / 60 % 60 + getString(R.string.minute_index));
        // Awake time is whatever of the total is neither light nor deep: 28800 - 14400 - 10800 =
        // 3600 s, shown as 1 hour 0 minutes. If light plus deep exceeds the total, the value and
        // the text are negative.
        int totalAwakeDuration = sleepDisplay.getTotalSleepDuration() - sleepDisplay.getLightSleepDuration() - sleepDisplay.getDeepSleepDuration();
        // Sleep and wake times are seconds turned into a clock string; 82800 gives 23:00.
        String strSleepTime = String.format("%02d:%02d", sleepDisplay.getSleepTime() / 3600,
                sleepDisplay.getSleepTime() / 60 % 60);
        String strWakeTime = String.format("%02d:%02d", sleepDisplay.getWakeTime() / 3600,
                sleepDisplay.getWakeTime() / 60 % 60);
        tvAwakeDuration.setText(totalAwakeDuration / 3600 + getString(R.string.hour) + totalAwakeDuration / 60 % 60 + getString(R.string.minute_index));
        tvSleepTime.setText(strSleepTime);
        tvWakeTime.setText(strWakeTime);

        // 睡眠图表
        mChart = new SalesStackedBarChart();
        int[] iSleepArray = sleepDisplay.getValues();
        // A null values array becomes an empty series instead of failing in the loop below.
        double[] dSleepArray = new double[iSleepArray == null ? 0 : iSleepArray.length];
        for (int i = 0; i < dSleepArray.length; i++) {
            dSleepArray[i] = iSleepArray[i];
        }
        // The formatted bed and wake times are passed on with the series for the chart's labels.
        View dateView = mChart.getMyDaySleepGraphicalView(getActivity(), strSleepTime, strWakeTime, dSleepArray);
        // Clearing first makes repeated callbacks replace the chart rather than stack new ones
        // beside it.
        llHistogram.removeAllViews();
        llHistogram.addView(dateView);


        // 双环
        int todegree = 0;
        sleepDisplay.getDeepSleepDuration();
        int totalSleep = sleepDisplay.getTotalSleepDuration();
        KLog.i(TAG, "--->>todegree:" + todegree);
        refreshDonutsView(totalSleep);
    }

    @Override
    public void onEnableBluetoothSuccess() {
        showToast(getString(R.string.ble_show_on));
    }

    @Override
    public void onEnableBluetoothFailed() {
        showToast(R.string.ble_show_off);
    }

    @Override
    public void onConnectionFailed() {
        showToast(R.string.device_connect_false);
        stopRefresh();
    }

    @Override
    public void onConnectionSuccess(String deviceName, String deviceAddress) {
        showToast(R.string.connect_band_success);
        // First success fetches and sets the flag, the next only clears it, and the one after
        // fetches again.
        if (isRcvConnectionSucess == false) {
            mSleepPresenter.fetchSleep();
            isRcvConnectionSucess = true;
        } else {
            isRcvConnectionSucess = false;
        }
        KLog.i(TAG, "----->>连接成功^-^");
    }

    @Override
    public void onConnectionInDfuMode(String deviceName, String deviceAddress) {

    }

    @Override
    public void onConnecting() {
    }

    /**
     * Sets the width in pixels (or a LayoutParams constant) for a view whose parent is a
     * FrameLayout, RelativeLayout or LinearLayout; views under any other parent are left
     * unchanged.
     */
    public static void setLayoutWidth(View view, int wigth) {
        ViewGroup.LayoutParams params = null;
        if (view.getParent() instanceof FrameLayout) {
            params = (FrameLayout.LayoutParams) view.getLayoutParams();
            ((FrameLayout.LayoutParams) params).width = wigth;
            view.setLayoutParams(params);
            view.requestLayout();
        } else if (view.getParent() instanceof RelativeLayout) {
            params = (RelativeLayout.LayoutParams) view.getLayoutParams();
            ((RelativeLayout.LayoutParams) params).width = wigth;
            view.setLayoutParams(params);
            view.requestLayout();
        } else if (view.getParent() instanceof LinearLayout) {
            params = (LinearLayout.LayoutParams) view.getLayoutParams();
            ((LinearLayout.LayoutParams) params).width = wigth;
            view.setLayoutParams(params);
            view.requestLayout();
        }
    }

    /* ================================ 界面中小方法 ===========================================*/

    private void refreshDonutsView(int totalSleep) {
        // Cancels the previous animation timer so only one ticking task is created per call.
        if (timer != null) {
            timer.cancel();
        }
        timer = new Timer();
        if (totalSleep != 0) {
            if (totalSleep > SLEEPTIME) {
                todegree = 359;
            } else {
                // Maps seconds to degrees: 28800 / 86400 * 360 = 120. Totals above a day are
                // capped at 359 so the ring never closes fully.
                todegree = (int) (totalSleep / (float) SLEEPTIME * CIRCLE);
            }
            // If the rings are already past the new target, both restart from 0 so the animation
            // climbs up to it rather than staying above it.
            if (mInnerDonutsView.getProgress() > todegree + 1) {
                mInnerDonutsView.setProgress(0);
                mDonutsProgressView.setProgress(0);
            }
            // The Handler is bound to the calling thread's looper, the UI thread here; the first
            // tick comes 2000 + DELAY ms after this call.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    timer.scheduleAtFixedRate(new TimerTask() {
                        @Override
                        public void run() {
                            // The task runs on the Timer thread and skips its tick once the
                            // fragment is detached, since there is then no activity to post to.
                            if (getActivity() != null){

                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Each tick moves both rings up one degree together until
                                        // the inner ring reaches todegree + 1; after that the
                                        // timer keeps ticking without change until the next call
                                        // cancels it.
                                        if (mInnerDonutsView.getProgress() < todegree + 1) {
                                            mInnerDonutsView.setProgress(mInnerDonutsView.getProgress() + 1);
                                            mDonutsProgressView.setProgress(mDonutsProgressView.getProgress() + 1);
                                        }
                                    }
                                });
                            }
                        }
                    }, DELAY, PERIOD);
                }
            }, 2000);
        } else {
            KLog.e("数据为0");
            // With no sleep, both rings are cleared at once and no timer task is scheduled.
            mInnerDonutsView.setProgress(0);
            mDonutsProgressView.setProgress(0);
        }
    }

    private class SimpleXRefreshListenerImpl extends XRefreshView.SimpleXRefreshListener {
        @Override
        public void onLoadMore(boolean isSlience) {
            super.onLoadMore(isSlience);
        }

        @Override
        public void onRefresh() {
            KLog.e("下拉刷新……");
            // mBluetoothLeManager comes from the base fragment; without a live connection the pull
            // ends at once.
            if (mBluetoothLeManager.isConnected() == false) {
                stopRefresh();
                return;
            }
            if (isBluetoothEnable()) {
                if (isBluetoothConnected()) {
                    // 已连接 拉取睡眠数据
                    startRefresh();
                    // startRefresh disables the view first, so another pull cannot start a second
                    // fetch before stopRefresh re-enables it.
                    mSleepPresenter.fetchSleep();
                } else {
                    if (isDeviceAddressEmpty()) {
                        // 没有记录ble地址
                        stopRefresh();
                        showToast(R.string.unband_device);
                    } else {
                        // 尝试一次重连
                        connectDevice();
                        showToast(R.string.band_connecting);
                    }
                }
            } else {
                // 蓝牙未开启
                stopRefresh();
                enableBluetoothByTip();
            }
        }
    }

    private void startRefresh() {
        KLog.i(TAG, "--->>>>开始刷新");
        // Disabling the view blocks new pulls while a fetch is in flight, and the activity is told
        // a sync has started.
        mXRefreshView.setEnabled(false);
        mMainActivityListener.onSyncNetworkDataStateChanged(true);
    }

    /**
     * 每次上传结束/取消刷新 都会调用
     */
    private void stopRefresh() {
        KLog.i(TAG, "--->>>>停止刷新");
        // Re-enables pulling, ends the pull animation and tells the activity the sync is over; it
        // is called on success, failure and onStop alike.
        mXRefreshView.setEnabled(true);
        mXRefreshView.stopRefresh();
        mMainActivityListener.onSyncNetworkDataStateChanged(false);
    }

    /* ================================ 界面中小方法 ===========================================*/


    /* ================================ 内部类 ===========================================*/

    private class SimpleOnGestureListenerImpl extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onDown(MotionEvent e) {
            // Claiming the down event is what lets the detector receive the later moves and report
            // the fling.
            return true;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            try {
                // Raw Y shrinks moving up, so start minus end above 100 px means an upward swipe
                // of more than 100 px.
                if (e1.getRawY() - e2.getRawY() > 100) {
                    //上滑进入睡眠历史界面
                    new android.os.Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            enterActivity(SleepHistoryActivity.class);
                            getActivity().overridePendingTransition(R.anim.slidedown, R.anim.stay);
                        }
                    }, 100);
                    // Returning true marks the fling as handled; any exception thrown in the check
                    // falls through to false.
                    return true;
                }
            } catch (Exception e) {

            }
            return false;
        }
    }
}
