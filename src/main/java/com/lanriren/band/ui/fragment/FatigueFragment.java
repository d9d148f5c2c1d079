/*
 * Shows a fatigue screen with the latest score as a label and face icon, a six-point line chart of
 * recent readings, and a measure button that runs a timed measurement over Bluetooth. The fragment
 * is the view side of a FatiguePresenter: it forwards clicks to the presenter, and the presenter
 * reports back through the FatigueViewInterface callbacks such as onStartMeasure, onStopMeasure
 * and onShowUI. During a measurement a background countdown thread posts one message per second to
 * mHandler, which updates the button text on the handler's thread and asks the presenter to stop
 * when time runs out. The isMeasuring flag is shared by the click, lifecycle and swipe code, so
 * the history screen cannot be opened mid-measurement.
 */
package com.lanriren.band.ui.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanriren.band.R;
import com.lanriren.band.api.UIHelper;
import com.lanriren.band.base.BasePresenter;
import com.lanriren.band.base.MVPBaseFragment;
import com.lanriren.band.bean.Fatigue;
import com.lanriren.band.ui.activity.FatigueHistoryActivity;
import com.lanriren.band.ui.callback.FatigueViewInterface;
import com.lanriren.band.ui.presenter.FatiguePresenter;
import com.lanriren.band.view.Fsgifview;
import com.lanriren.band.view.InnerDonutsView;
import com.lanriren.band.view.LineGraphicView;
import com.socks.library.KLog;
import com.zhy.autolayout.AutoLinearLayout;
import com.zhy.autolayout.AutoRelativeLayout;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FatigueFragment extends MVPBaseFragment implements FatigueViewInterface {
    private final String TAG = FatigueFragment.class.getSimpleName();
    private Dialog mDialog;

    private AutoLinearLayout llHistogram;
    private TextView tvHasNoData;

    // Element
    private TextView tvTodayFatigue, tvFatigueCount;
    private ImageView ivSmileFace, ivShowFatigueList;
    private Button btnMeasureFatigue;
    private InnerDonutsView dpvPassometerInner;
    private AutoRelativeLayout mRlFatigue;
    private Fsgifview imageViewGif;
    private FrameLayout flMeasureFatigue;

    /**
     * Set in initData by casting the host activity, so any activity hosting this fragment must
     * implement HealthMainActivityListener or that cast throws ClassCastException.
     */
    private HealthMainActivityListener mMainActivityListener;
    /**
     * Kept as a typed reference because the BasePresenter returned to the base class does not
     * expose the fatigue calls.
     */
    private FatiguePresenter fatiguePresenter;
    private GestureDetector gestureDetector;

    protected BasePresenter createPresenter() {
        fatiguePresenter = new FatiguePresenter(mContext);
        return fatiguePresenter;
    }

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_fatigue, null);
        tvTodayFatigue = (TextView) view.findViewById(R.id.tv_today_fatigue);
        tvFatigueCount = (TextView) view.findViewById(R.id.tv_blood_fatigue);
        ivSmileFace = (ImageView) view.findViewById(R.id.iv_smile_face);
        btnMeasureFatigue = (Button) view.findViewById(R.id.btn_measure_fatigue);
        ivShowFatigueList = (ImageView) view.findViewById(R.id.iv_show_fatigue_list);
        dpvPassometerInner = (InnerDonutsView) view.findViewById(R.id.dpv_passometer_inner);
        imageViewGif = (Fsgifview) view.findViewById(R.id.dpv_passometer_gif);
        mRlFatigue = (AutoRelativeLayout) view.findViewById(R.id.rl_fatigue);
        llHistogram = (AutoLinearLayout) view.findViewById(R.id.ll_histogram);
        flMeasureFatigue = (FrameLayout) view.findViewById(R.id.fl_measure_fatigue);
        tvHasNoData = (TextView) view.findViewById(R.id.tv_fatigue_has_no_data);

        // Fixes the donut's progress at 360 while no measurement is running.
        dpvPassometerInner.setProgress(360);

        gestureDetector = new GestureDetector(getActivity(), new OnGestureListenerImpl());

        // Only the fragment's root view feeds the detector, so the swipe to history works on
        // touches the root view receives.
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return gestureDetector.onTouchEvent(event);
            }
        });
        return view;
    }

    @Override
    protected void initData() {
        mMainActivityListener = (HealthMainActivityListener) getActivity();
        // isFirst is true here, so an empty result on first load shows no error toast.
        refreshUI(true);
    }

    @Override
    protected void initListener() {
        btnMeasureFatigue.setOnClickListener(this);
        ivShowFatigueList.setOnClickListener(this);
    }

    protected void processClick(View view) {
        switch (view.getId()) {
            case R.id.btn_measure_fatigue:
                // Bluetooth off asks the user to enable it, and on but unconnected shows a connect
                // prompt. Only when both are satisfied does the presenter start a measurement, and
                // in that case the history icon is left unchanged.
                if (!mBluetoothLeManager.isEnabled()) {
                    mBluetoothLeManager.enableByTip(getActivity());
                    ivShowFatigueList.setClickable(true);
                } else {
                    if (isBluetoothConnected()) fatiguePresenter.startMeasureFatigue();
                    else {
                        ivShowFatigueList.setClickable(true);
                        showToast(R.string.request_connect);
                    }
                }
                break;

            case R.id.iv_show_fatigue_list:
                UIHelper.showHealthFatigueList(mContext);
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
        // Stops a measurement still in progress so the presenter does not keep measuring after the
        // screen is gone.
        if (isMeasuring) fatiguePresenter.stopMeasureFatigue();
    }

    private void refreshUI(boolean isFirst) {
        fatiguePresenter.showUI(isFirst);
    }

    /**
     * Maps a 0 to 100 score to one of three bands: 0 to 20 very fatigued, 40 to 60 low fatigue, 80
     * to 100 good. Any other value, such as 30 or 70, falls to the else branch, which shows "--"
     * and hides the face icon. Guarded by isAdded because getResources and the views need an
     * attached fragment.
     */
    private void displayAnalysisResult(int score) {
        if (isAdded()) {
            String fatigue_good = mContext.getResources().getString(R.string.fatigue_good);
            String fatigue_low = mContext.getResources().getString(R.string.fatigue_low);
            String very_fatigue = mContext.getResources().getString(R.string.very_fatigue);
            if (score >= 0 && score <= 20) {
                tvFatigueCount.setText(very_fatigue);
                ivSmileFace.setVisibility(View.VISIBLE);
                ivSmileFace.setImageResource(R.drawable.tired_ic_1_3);
            } else if (score >= 40 && score <= 60) {
                tvFatigueCount.setText(fatigue_low);
                ivSmileFace.setVisibility(View.VISIBLE);
                ivSmileFace.setImageResource(R.drawable.tired_ic_1_2);
            } else if (score >= 80 && score <= 100) {
                tvFatigueCount.setText(fatigue_good);
                ivSmileFace.setVisibility(View.VISIBLE);
                ivSmileFace.setImageResource(R.drawable.tired_ic_1);
            } else {
                tvFatigueCount.setText("--");
                ivSmileFace.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    public void onShowLoading() {

    }

    @Override
    public void onHideLoading() {

    }

    /**
     * Enters the measuring state: it locks both clickable controls, swaps the donut and result
     * area for the animated image, and tells the host activity that a sync or measurement is
     * active. It does not check isAdded, so it expects the fragment to be attached when
     * onStartMeasure runs.
     */
    public void startMeasureFatigue() {
        isMeasuring = true;
        ivShowFatigueList.setClickable(false);
        btnMeasureFatigue.setClickable(false);
        btnMeasureFatigue.setText(R.string.measuring_hr);
        btnMeasureFatigue.setBackgroundResource(R.drawable.heart_test_bt_click);
        dpvPassometerInner.setVisibility(View.GONE);
        mRlFatigue.setVisibility(View.GONE);
        imageViewGif.setVisibility(View.VISIBLE);
        imageViewGif.setImageResource(R.drawable.fatigue);
        mMainActivityListener.onSyncNetworkDataStateChanged(true);
    }

    /**
     * Reverses every change made by startMeasureFatigue and clears isMeasuring. The
     * ivShowFatigueList click lock is not restored here; that happens in mHandler when the
     * countdown finishes.
     */
    public void endMeasureFatigue() {
        if (isAdded()) {
            mMainActivityListener.onSyncNetworkDataStateChanged(false);
            isMeasuring = false;
            btnMeasureFatigue.setClickable(true);
            btnMeasureFatigue.setText(getString(R.string.heart_test_start_bt));
            btnMeasureFatigue.setBackgroundResource(R.drawable.heart_test_bt);
            btnMeasureFatigue.setVisibility(View.VISIBLE);
            dpvPassometerInner.setVisibility(View.VISIBLE);
            mRlFatigue.setVisibility(View.VISIBLE);
            imageViewGif.setVisibility(View.GONE);
        }
    }

    private final int MSG_UPDATE_COUNTDOWN = 0;

    /**
     * Runs on its own thread. Its count shadows the fragment's count field and only counts down
     * seconds.
     */
    private class CountdownRunnable implements Runnable {
        private int count = 30;

        public CountdownRunnable() {
        }

        public CountdownRunnable(int countdownSec) {
            this.count = countdownSec;
        }

        @Override
        public void run() {
            // Posts the remaining seconds, for example 30, 29, ... 1, once per second. It exits
            // early without a final message once getActivity returns null.
            while (count > 0) {
                if (getActivity() == null) return;
                Message msg = mHandler.obtainMessage(MSG_UPDATE_COUNTDOWN);
                Bundle bundle = new Bundle();
                bundle.putInt(EXTRA_COUNT, count);
                bundle.putBoolean(EXTRA_IS_MEASURE_FINISH, false);
                msg.setData(bundle);
                mHandler.sendMessage(msg);

                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                count--;
            }

            // After the loop ends, one last message carries 0 and the finish flag, which makes
            // mHandler stop the measurement.
            Message msg = mHandler.obtainMessage(MSG_UPDATE_COUNTDOWN);
            Bundle bundle = new Bundle();
            bundle.putInt(EXTRA_COUNT, 0);
            bundle.putBoolean(EXTRA_IS_MEASURE_FINISH, true);
            msg.setData(bundle);
            mHandler.sendMessage(msg);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resets the heading on every resume, overriding the text onShowUI sets when isChecked is
        // true.
        if (isAdded()) tvTodayFatigue.setText(getString(R.string.today_fatigue));
    }

    /**
     * Bundle keys are prefixed with the class name so they do not collide with other extras.
     */
    private final String EXTRA_COUNT = FatigueFragment.class.getName() + ".EXTRA_COUNT";
    private final String EXTRA_IS_MEASURE_FINISH = FatigueFragment.class.getName() + ".EXTRA_IS_MEASURE_FINISH";
    /**
     * Set true in startMeasureFatigue and false in endMeasureFatigue. It is read by onDestroy and
     * by the swipe gesture.
     */
    private boolean isMeasuring = false;
    /**
     * Number of entries in the chart list; setChatData sets it to 6 when fewer than six readings
     * exist.
     */
    private int count = 0;
    /**
     * Receives the countdown thread's messages and touches views only while the fragment is
     * attached, since the thread can outlive the fragment.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (!isAdded()) return;
            Bundle bundle = msg.getData();
            int count = bundle.getInt(EXTRA_COUNT);
            boolean isMeasureFinished = bundle.getBoolean(EXTRA_IS_MEASURE_FINISH);
            // Shows the measuring label followed by the seconds left, for example the label plus
            // 12.
            btnMeasureFatigue.setText(getString(R.string.measuring_hr) + count);
            if (isMeasureFinished) {
                ivShowFatigueList.setClickable(true);
                fatiguePresenter.stopMeasureFatigue();
            }
            super.handleMessage(msg);
        }
    };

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
    public void onConnectionSuccess(String name, String deviceAddress) {

    }

    @Override
    public void onConnectionInDfuMode(String name, String deviceAddress) {

    }

    @Override
    public void onConnecting() {

    }

    /**
     * Switches the UI into measuring mode, calls the presenter's start method again, and launches
     * a 30 second countdown whose final tick stops the measurement.
     */
    @Override
    public void onStartMeasure() {
        startMeasureFatigue();
        fatiguePresenter.startMeasureFatigue();
        new Thread(new CountdownRunnable(30)).start();
    }

    @Override
    public void onStopMeasure() {
        // Restores the idle UI, then reloads data with isFirst false, so an empty result now shows
        // the error toast.
        endMeasureFatigue();
        refreshUI(false);
    }

    @Override
    public void onShowRealtimeValue(int value) {
        KLog.i(TAG, "--->>HR value: "+value);
    }

    /**
     * isChecked changes the heading to the test-result text. A non-empty list updates both the
     * score and the chart; an empty one leaves them as they are.
     */
    @Override
    public void onShowUI(List<Fatigue> list, boolean isFirst, boolean isChecked) {
        if (isAdded()) {
            if (isChecked) {
                tvTodayFatigue.setText(getString(R.string.today_fatigie_test));
            }
            if (list != null && list.size() > 0) {
                // Index 0 is read as the latest score before setChatData reverses the list in
                // place. Swapping these two calls would show the oldest reading instead.
                int fatigue = list.get(0).getValue();
                displayAnalysisResult(fatigue);

                setChatData(list);

            } else {
                if (!isFirst) showToast(getString(R.string.fatigue_test_error));
            }
        }
    }

    /**
     * Returns the largest value, or 0 for an empty list; a null list throws NullPointerException,
     * which the catch rethrows unchanged.
     */
    public double getMax(ArrayList<Double> list) {
        try {
            double maxDevation = 0;
            int totalCount = list.size();
            if (totalCount >= 1) {
                double max = Double.parseDouble(list.get(0).toString());
                for (int i = 0; i < totalCount; i++) {
                    double temp = Double.parseDouble(list.get(i).toString());
                    if (temp > max)
                        max = temp;
                }
                maxDevation = max;
            }
            return maxDevation;
        } catch (Exception ex) {
            throw ex;
        }
    }

    /**
     * Mirror of getMax: returns the smallest value, or 0 for an empty list.
     */
    public double getMin(ArrayList<Double> list) {
        try {
            double mixDevation = 0;
            int totalCount = list.size();
            if (totalCount >= 1) {
                double min = Double.parseDouble(list.get(0).toString());

                for (int i = 0; i < totalCount; i++) {
                    double temp = Double.parseDouble(list.get(i).toString());
                    if (min > temp)
                        min = temp;
                }
                mixDevation = min;
            }
            return mixDevation;
        } catch (Exception ex) {
            throw ex;
        }
    }

    /**
     * Builds the line chart from up to six readings. Each x label is an HH:mm time, or empty for a
     * zero timestamp; the y axis is fixed to 0 through 100.
     */
    private void setChatData(List<Fatigue> list) {
        if (list == null || list.size() == 0) {
            llHistogram.setVisibility(View.GONE);
            tvHasNoData.setVisibility(View.VISIBLE);
            return;
        }
        // Reversal mutates the caller's list, so whatever passed it in sees the new order
        // afterward.
        Collections.reverse(list);
        llHistogram.setVisibility(View.VISIBLE);
        tvHasNoData.setVisibility(View.GONE);
        count = list.size();
        ArrayList<Double> yVals1 = new ArrayList<Double>();
        ArrayList<String> xVals = new ArrayList<String>();
        SimpleDateFormat smf = new SimpleDateFormat("HH:mm");
        // With fewer than six readings the list is padded with zero-value, zero-time entries. The
        // loop runs 7 minus count times, so with 2 readings it adds 5 entries and the list holds
        // 7. Only indices 0 to 5 are charted, because count is then set to 6.
        if (count < 6) {
            for (int i = 0; i <= 6 - count; i++) {
                Fatigue mFatigue = new Fatigue();
                mFatigue.setValue(0);
                mFatigue.setTime(0);
                list.add(mFatigue);
            }
            this.count = 6;
            for (int i = 0; i <= count - 1; i++) {
                long lastTime = list.get(i).getTime();
                String xValue;
                if (lastTime == 0) {
                    xValue = "";
                } else {
                    xValue = smf.format(lastTime);
                }
                xVals.add(xValue);
                int fatigueValue = list.get(i).getValue();
                // Zero values are left out of the y list while their x labels stay, so with 2 real
                // readings xVals has 6 entries and yVals1 has 2.
                if (fatigueValue != 0) {
                    yVals1.add((double) fatigueValue);
                }
            }
            LineGraphicView mLineGraphicView = new LineGraphicView(mContext);
            mLineGraphicView.setData(yVals1, xVals, 100, 0);
            // The old chart is removed before the new one is added, so repeated refreshes do not
            // stack charts.
            llHistogram.removeAllViews();
            llHistogram.addView(mLineGraphicView);
        } else {
            // With six or more readings only the last six are charted. With 10 readings that is
            // indices 4 through 9.
            for (int i = count - 6; i <= count - 1; i++) {
                long lastTime = list.get(i).getTime();
                String xValue;
                if (lastTime == 0) {
                    xValue = "";
                } else {
                    xValue = smf.format(lastTime);
                }
                xVals.add(xValue);
                int fatigueValue = list.get(i).getValue();
                if (fatigueValue != 0) {
                    yVals1.add((double) fatigueValue);
                }
            }
            LineGraphicView mLineGraphicView = new LineGraphicView(mContext);
            mLineGraphicView.setData(yVals1, xVals, 100, 0);
            llHistogram.removeAllViews();
            llHistogram.addView(mLineGraphicView);
        }

    }

    private class OnGestureListenerImpl extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onDown(MotionEvent e) {
            return true;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            try {
                // e1 minus e2 above 100 means the finger moved upward more than 100 pixels. That
                // opens the history screen after a 100 ms delay with a slide-down animation,
                // unless a measurement is running.
                if (!isMeasuring && (e1.getRawY() - e2.getRawY()) > 100) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Intent intent = new Intent(getActivity(), FatigueHistoryActivity.class);
                            getActivity().startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.slidedown, R.anim.stay);
                        }
                    }, 100);
                    return true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return false;
        }
    }
}
