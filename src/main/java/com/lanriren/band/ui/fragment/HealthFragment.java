/*
 * Shows the latest heart rate, blood oxygen, blood pressure and fatigue readings and runs a timed
 * heart-rate measurement from a confirmation dialog. Readings come from HealthPresenter through
 * the HealthViewInterface callbacks, each of which shows only the first list element. Confirming
 * the dialog with Bluetooth on and a device connected asks the presenter to start measuring and
 * launches a 30-second CountdownRunnable thread. That thread sends one message per second to
 * mHandler on the handler's looper thread, and the last message asks the presenter to stop.
 * onStopMeasure then restores the check button and refreshes with isFirst false, so an empty
 * result list raises an error toast.
 */
package com.lanriren.band.ui.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanriren.band.R;
import com.lanriren.band.api.AppConfig;
import com.lanriren.band.api.UIHelper;
import com.lanriren.band.base.BasePresenter;
import com.lanriren.band.base.MVPBaseFragment;
import com.lanriren.band.bean.BloodOxygen;
import com.lanriren.band.bean.BloodPressure;
import com.lanriren.band.bean.Fatigue;
import com.lanriren.band.bean.HeartRate;
import com.lanriren.band.ui.callback.HealthViewInterface;
import com.lanriren.band.ui.presenter.HealthPresenter;
import com.lanriren.band.utils.AlertDialogUtils;
import com.lanriren.band.utils.CommonUtils;
import com.lanriren.band.view.Fsgifview;
import com.socks.library.KLog;

import java.util.List;


public class HealthFragment extends MVPBaseFragment implements HealthViewInterface {

    private final String TAG = HealthFragment.class.getSimpleName();

    private View parent;
    private HealthPresenter healthPresenter;
    private ImageView mIvCheck;
    private ImageView mIvHeart, mIvSao, mIvBlood, mIvFatigue;

    private TextView mTvHeartCount, mTvBloodOxygenCount, mTvBloodPressureCount, mTvFatigueCount;
    private Fsgifview imageViewGif;
    private TextView mTvCheckTime;
    private TextView mTvCheck;
    private GestureDetector gestureDetector;
    private Dialog dialog;
    private MainActivityListener mMainActivityListener;
    private TextView mTvTime;

    /**
     * Message code for every countdown message; the counter and the finish flag travel in the
     * message's Bundle under the two keys below, which the class name prefixes.
     */
    private final int MSG_UPDATE_COUNTDOWN = 0;
    private final String EXTRA_COUNT = HealthFragment.class.getName() + ".EXTRA_COUNT";
    private final String EXTRA_IS_MEASURE_FINISH = HealthFragment.class.getName() + ".EXTRA_IS_MEASURE_FINISH";


    /**
     * Written nowhere in this class; the countdown uses CountdownRunnable's own counter.
     */
    private int count = 0;
    /**
     * Set by startMeasureHeartRate and cleared by endMeasureHeartRate; onResume reads it to
     * re-send the sync state after the fragment returns.
     */
    private boolean isMeasuring = false;

    @Override
    protected BasePresenter createPresenter() {
        // Kept in a field, as well as returned, so the view code can call HealthPresenter methods
        // directly.
        healthPresenter = new HealthPresenter(mContext);
        return healthPresenter;
    }

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup viewGroup, Bundle bundle) {
        // The layout is inflated with no parent, so the base class is left to attach the returned
        // view.
        parent = inflater.inflate(R.layout.fragment_health, null);
        mIvCheck = (ImageView) parent.findViewById(R.id.iv_check);
        mIvHeart = (ImageView) parent.findViewById(R.id.iv_heart);
        mIvSao = (ImageView) parent.findViewById(R.id.iv_sao);
        mIvBlood = (ImageView) parent.findViewById(R.id.iv_blood);
        mIvFatigue = (ImageView) parent.findViewById(R.id.iv_fatigue);

        mTvHeartCount = (TextView) parent.findViewById(R.id.tv_heart_count);
        mTvBloodOxygenCount = (TextView) parent.findViewById(R.id.tv_blood_oxygen_count);
        mTvBloodPressureCount = (TextView) parent.findViewById(R.id.tv_blood_pressure_count);
        mTvFatigueCount = (TextView) parent.findViewById(R.id.tv_fatigue_count);

        imageViewGif = (Fsgifview) parent.findViewById(R.id.dpv_passometer_gif);
        mTvCheckTime = (TextView) parent.findViewById(R.id.tv_check_time);
        mTvCheck = (TextView) parent.findViewById(R.id.tv_check);
        mTvTime = (TextView) parent.findViewById(R.id.tv_time);
        // The check button image depends on whether the app is in Chinese.
        if (!AppConfig.isChinese(mContext)) {
            mIvCheck.setImageResource(R.drawable.health_btn_1_yingwen_sel);
        } else {
            mIvCheck.setImageResource(R.drawable.health_btn_1_sel);
        }

        // All touches on the root view go to the detector, and onDown returns true so later events
        // of the same gesture keep arriving.
        gestureDetector = new GestureDetector(getActivity(), new OnGestureListenerImpl());
        parent.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return gestureDetector.onTouchEvent(motionEvent);
            }
        });
        return parent;
    }

    @Override
    protected void initData() {
        // The hosting activity must implement MainActivityListener or this cast throws
        // ClassCastException.
        mMainActivityListener = (MainActivityListener) getActivity();

        refreshUI(true);
    }

    @Override
    protected void initListener() {
        mIvCheck.setOnClickListener(this);
        mIvHeart.setOnClickListener(this);
        mIvSao.setOnClickListener(this);
        mIvBlood.setOnClickListener(this);
        mIvFatigue.setOnClickListener(this);
    }

    @Override
    protected void processClick(View view) {
        switch (view.getId()) {
            case R.id.iv_check:
                // The dialog is built once and reused; both button handlers dismiss this same
                // field.
                if (dialog == null) {
                    dialog = AlertDialogUtils.createAlertDialog(mContext, getString(R.string.confirm_start_check),
                            getString(R.string.confirm), getString(R.string.cancel), new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // With Bluetooth off, no measurement starts: the system is
                                    // asked to enable it and the four detail icons stay clickable.
                                    if (!mBluetoothLeManager.isEnabled()) {
                                        mBluetoothLeManager.enableByTip(getActivity());
                                        mIvBlood.setClickable(true);
                                        mIvFatigue.setClickable(true);
                                        mIvHeart.setClickable(true);
                                        mIvSao.setClickable(true);
                                    } else {
                                        // Measuring starts only with a connected device; otherwise
                                        // the icons are re-enabled and the user is asked to
                                        // connect.
                                        if (isBluetoothConnected()) {
                                            healthPresenter.startMeasureHR();
                                            // The countdown thread runs alongside the measurement;
                                            // at 0 it stops the measurement through mHandler.
                                            new Thread(new CountdownRunnable(30)).start();
                                        } else {
                                            mIvBlood.setClickable(true);
                                            mIvFatigue.setClickable(true);
                                            mIvHeart.setClickable(true);
                                            mIvSao.setClickable(true);
                                            showToast(R.string.request_connect);
                                        }
                                    }
                                    dialog.dismiss();
                                }
                            }, new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    dialog.dismiss();
                                }
                            });
                }
                // A dialog that is already showing is dismissed first, so the show below always
                // starts it fresh.
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                dialog.show();
                break;
            case R.id.iv_heart:
                UIHelper.showHealthMain(mContext, 0);
                break;
            case R.id.iv_fatigue:
                UIHelper.showHealthMain(mContext, 3);
                break;
            case R.id.iv_sao:
                UIHelper.showHealthMain(mContext, 1);
                break;
            case R.id.iv_blood:
                UIHelper.showHealthMain(mContext, 2);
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
    }

    private void refreshUI(boolean isFirst) {
        healthPresenter.showUI(isFirst);
    }


    /**
     * 显示心率
     *
     * @param hr
     */
    private void displayHeartAnalysisResult(int hr) {
        // Zero means no reading and shows "--".
        if (hr == 0) {
            mTvHeartCount.setText("--");
        } else {
            mTvHeartCount.setText(String.valueOf(hr));
        }
    }

    /**
     * 开始测量
     */
    public void startMeasureHeartRate() {
        // Turns off all five image buttons so no other screen or second measurement starts
        // mid-run, and swaps the check button for the timer and animation.
        isMeasuring = true;
        mIvCheck.setClickable(false);
        mIvSao.setClickable(false);
        mIvBlood.setClickable(false);
        mIvHeart.setClickable(false);
        mIvFatigue.setClickable(false);
        mIvCheck.setVisibility(View.INVISIBLE);
        mTvTime.setVisibility(View.VISIBLE);
        imageViewGif.setVisibility(View.VISIBLE);
        if (!AppConfig.isChinese(mContext)) {
            imageViewGif.setImageResource(R.drawable.check_en);
        } else {
            imageViewGif.setImageResource(R.drawable.check);
        }

        // Tells the activity a measurement is running; endMeasureHeartRate sends false.
        mMainActivityListener.onSyncNetworkDataStateChanged(true);
    }

    /**
     * 结束测量
     */
    public void endMeasureHeartRate() {
        // Only the check button is re-enabled here; the mHandler finish message re-enables the
        // four detail icons.
        mMainActivityListener.onSyncNetworkDataStateChanged(false);
        isMeasuring = false;
        mIvCheck.setClickable(true);
        imageViewGif.setVisibility(View.GONE);
        mTvTime.setVisibility(View.GONE);
        mIvCheck.setVisibility(View.VISIBLE);
        // The shown check time becomes the time the measurement ended.
        mTvCheckTime.setText(CommonUtils.getStringMinDate());
    }

    @Override
    public void onResume() {
        super.onResume();
        // The fragment registers again on every resume as the Bluetooth connection callback.
        mBluetoothLeManager.setOnBleConnectionCallback(this);
        refreshUI(true);
        // The measuring state is re-sent to the activity each time the fragment returns to the
        // foreground.
        if (isMeasuring) {
            mMainActivityListener.onSyncNetworkDataStateChanged(true);
        } else {
            mMainActivityListener.onSyncNetworkDataStateChanged(false);
        }
    }

    @Override
    public void onShowLoading() {

    }

    @Override
    public void onHideLoading() {

    }

    @Override
    public void onStartMeasure() {
        KLog.i(TAG, "--->>测量开始");
    }

    @Override
    public void onStopMeasure() {
        KLog.i(TAG, "--->>测量结束");
        // Restores the idle layout, then refreshes with isFirst false, so an empty result list now
        // produces an error toast.
        endMeasureHeartRate();
        refreshUI(false);
    }

    @Override
    public void onShowRealtimeValue(int value) {
        KLog.i(TAG, "--->>HR value: " + value);
    }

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
    public void onConnectionInDfuMode(String mDeviceName, String mDeviceAddress) {

    }

    @Override
    public void onConnectionSuccess(String mDeviceName, String mDeviceAddress) {


    }

    @Override
    public void onConnecting() {

    }

    @Override
    public void onShowFatigueUI(List<Fatigue> fatigueList, boolean isFirst) {
        // Only the first element is shown; an empty or null list stays silent on the first load
        // and toasts an error otherwise.
        if (fatigueList != null && fatigueList.size() > 0) {
            int fatigue = fatigueList.get(0).getValue();
            displayFatigueAnalysisResult(fatigue);
        } else {
            if (!isFirst) {
                showToast(getString(R.string.fatigue_test_error));
            }
        }
    }

    /**
     * 显示疲劳检测结果
     *
     * @param fatigue
     */
    private void displayFatigueAnalysisResult(int fatigue) {
        String fatigueGood = mContext.getResources().getString(R.string.fatigue_good);
        String fatigueLow = mContext.getResources().getString(R.string.fatigue_low);
        String veryFatigue = mContext.getResources().getString(R.string.very_fatigue);

        // Only three bands are mapped: 0–20 very fatigued, 40–60 low, 80–100 good; a value such as
        // 30, 70 or -5 shows "--".
        if (fatigue >= 0 && fatigue <= 20) {
            mTvFatigueCount.setText(veryFatigue);
        } else if (fatigue >= 40 && fatigue <= 60) {
            mTvFatigueCount.setText(fatigueLow);
        } else if (fatigue >= 80 && fatigue <= 100) {
            mTvFatigueCount.setText(fatigueGood);
        } else {
            mTvFatigueCount.setText("--");
        }
    }

    @Override
    public void onShowBloodOxygenUI(List<BloodOxygen> oxygenList, boolean isFirst) {
        if (oxygenList != null && oxygenList.size() > 0) {
            // The float is later cast to int, which truncates, so 97.8 shows as "97".
            float value = oxygenList.get(0).getValue();
            displayBloodOxygenAnalysisResult(value);
        } else {
            if (!isFirst) {
                showToast(getString(R.string.oxygen_test_error));
            }
        }
    }

    /**
     * 显示血氧结果
     *
     * @param value float
     */
    private void displayBloodOxygenAnalysisResult(float value) {
        if (value == 0.0f) {
            mTvBloodOxygenCount.setText("--");
        } else {
            mTvBloodOxygenCount.setText(String.valueOf((int) value));
        }
    }

    @Override
    public void onShowBloodPressureUI(List<BloodPressure> bloodPressureList, boolean isFirst) {
        // Each value is cast to int for display, so 120.6 and 80.2 show "120/80"; a zero in either
        // value shows "--".
        double sbp = 0.0, dbp = 0.0;
        if (bloodPressureList != null && bloodPressureList.size() > 0) {
            sbp = bloodPressureList.get(0).getSbp();
            dbp = bloodPressureList.get(0).getDbp();
            showResult(sbp, dbp);
        } else {
            if (!isFirst) {
                showToast(getString(R.string.blood_test_error));
            }
        }
    }

    /**
     * 显示血压结果
     *
     * @param sbp sbp
     * @param dbp dbp
     */
    private void showResult(double sbp, double dbp) {
        if (sbp != 0 && dbp != 0) {
            mTvBloodPressureCount.setText((int) sbp + "/" + (int) dbp);
        } else {
            mTvBloodPressureCount.setText("--");
        }
    }

    @Override
    public void onShowHeartRateUI(List<HeartRate> heartRates, boolean isFirst) {
        if (heartRates != null && heartRates.size() > 0) {
            // Only the first element's value is displayed; a zero value shows "--".
            int hr = heartRates.get(0).getValue();
            displayHeartAnalysisResult(hr);
        } else {
            if (!isFirst) {
                showToast(getString(R.string.heart_test_error));
            }
        }
    }

    /**
     * Built with the no-argument constructor, so it handles messages on the looper of the thread
     * that constructs the fragment; the countdown thread posts here so the views are touched only
     * on that thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Bundle bundle = msg.getData();
            // The counter arrives as 30, 29 … 1, one second apart, then 0 with the finish flag, so
            // the timer text counts down to "0s".
            int integer = bundle.getInt(EXTRA_COUNT);
            boolean isMeasureFinished = bundle.getBoolean(EXTRA_IS_MEASURE_FINISH);
            mTvTime.setText(integer + "s");
            // Only the finish message re-enables the detail icons and asks the presenter to stop
            // measuring.
            if (isMeasureFinished) {
                mIvBlood.setClickable(true);
                mIvFatigue.setClickable(true);
                mIvHeart.setClickable(true);
                mIvSao.setClickable(true);
                healthPresenter.stopMeasureHR();
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Counts down from the given number of seconds, sending one update per second and then a
     * single finish message.
     */
    private class CountdownRunnable implements Runnable {
        /**
         * Default length is 30 seconds when the no-argument constructor is used.
         */
        private int count = 30;

        public CountdownRunnable() {

        }

        public CountdownRunnable(int measureInterval) {
            this.count = measureInterval;
        }

        @Override
        public void run() {
            while (count > 0) {
                // If the fragment is detached, the thread exits without the finish message, so
                // stopMeasureHR is never called from here.
                if (getActivity() == null) {
                    return;
                }
                Message message = mHandler.obtainMessage(MSG_UPDATE_COUNTDOWN);
                Bundle bundle = new Bundle();
                bundle.putInt(EXTRA_COUNT, count);
                bundle.putBoolean(EXTRA_IS_MEASURE_FINISH, false);
                message.setData(bundle);
                mHandler.sendMessage(message);

                // An interrupt only cuts the current second short: the loop decrements and
                // continues, so it does not cancel the countdown.
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                count--;
            }

            // After the loop, a final message with count 0 and the finish flag set ends the
            // measurement.
            Message message = mHandler.obtainMessage(MSG_UPDATE_COUNTDOWN);
            Bundle bundle = new Bundle();
            bundle.putInt(EXTRA_COUNT, 0);
            bundle.putBoolean(EXTRA_IS_MEASURE_FINISH, true);
            message.setData(bundle);
            mHandler.sendMessage(message);
        }
    }

    private class OnGestureListenerImpl extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onDown(MotionEvent e) {
            // Returning true claims the gesture from its first event; otherwise the detector
            // receives no further events of it.
            return true;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            try {
                if (!isMeasuring) {
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return false;
        }
    }

}
