/*
 * Shows the latest blood pressure reading and runs a timed measurement from this screen. Readings
 * arrive through onShowUI. The first entry is drawn as text and classed as low, normal or high,
 * which also rotates a dial image; the list then feeds a six-bar chart. The measure button opens a
 * confirm dialog that may call the presenter's startMeasureBP. onStartMeasure switches to a
 * measuring layout and starts a 30-second countdown thread, which posts to the handler; at zero
 * the handler calls stopMeasureBP. The shared isMeasuring flag blocks the history swipe and makes
 * onDestroy stop a running measurement.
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
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.andview.refreshview.XRefreshView;
import com.github.mikephil.charting.utils.ColorTemplate;
import com.lanriren.band.AppContext;
import com.lanriren.band.R;
import com.lanriren.band.api.UIHelper;
import com.lanriren.band.base.BasePresenter;
import com.lanriren.band.base.MVPBaseFragment;
import com.lanriren.band.bean.BloodPressure;
import com.lanriren.band.protocol.callback.ISendBloodPressureValueCallback;
import com.lanriren.band.ui.activity.BloodPressureHistoryActivity;
import com.lanriren.band.ui.callback.BloodPressureViewInterface;
import com.lanriren.band.ui.presenter.HealthBloodPressurePresenter;
import com.lanriren.band.utils.AlertDialogUtils;
import com.lanriren.band.view.Fsgifview;
import com.lanriren.band.view.StatscsView;
import com.socks.library.KLog;
import com.zhy.autolayout.AutoLinearLayout;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class HealthBloodPressureFragment extends MVPBaseFragment implements BloodPressureViewInterface {

    private View view;

    private HealthBloodPressurePresenter healthBloodPressurePresenter;
    private ImageView imageViewdPassometer;
    private Fsgifview imageViewGif;
    private RelativeLayout rlMeasureText;
    private TextView tvBloodPressureCount;//显示血压
    private TextView mTvHealthState;//显示状态
    private XRefreshView mXRefreshView;
    private ImageView ivListBloodPressure;
    private AutoLinearLayout llHistogram;
    private Button btHealth;
    private ImageView imageViewdInner;
    private GestureDetector gestureDetector;
    private TextView tvTodayBloodPressure;
    private TextView tvHasNoData;

    //用来传入数据
    private HealthMainActivityListener mMainActivityListener;

    private final int MSG_UPDATE_COUNTDOWN = 0;
    private final String EXTRA_COUNT = HealthBloodPressureFragment.class.getName() + ".EXTRA_COUNT";
    private final String EXTRA_IS_MEASURE_FINISH = HealthBloodPressureFragment.class.getName() + ".EXTRA_IS_MEASURE_FINISH";

    @Override
    protected BasePresenter createPresenter() {
        // The presenter is kept in a typed field as well as returned, because this class calls
        // presenter-specific methods such as startMeasureBP and showUI.
        healthBloodPressurePresenter = new HealthBloodPressurePresenter();
        return healthBloodPressurePresenter;
    }

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_health_blood_pressure_state, null);
        imageViewdPassometer = (ImageView) view.findViewById(R.id.dpv_passometer);
        imageViewdInner = (ImageView) view.findViewById(R.id.dpv_passometer_inner);
        imageViewGif = (Fsgifview) view.findViewById(R.id.dpv_passometer_gif);
        mTvHealthState = (TextView) view.findViewById(R.id.tv_health_state);
        rlMeasureText = (RelativeLayout) view.findViewById(R.id.fl_measure_text);
        tvBloodPressureCount = (TextView) view.findViewById(R.id.tv_hr_count);
        mXRefreshView = (XRefreshView) view.findViewById(R.id.custom_sleep_xrefreshview);

        ivListBloodPressure = (ImageView) view.findViewById(R.id.iv_show_hr_list);
        llHistogram = (AutoLinearLayout) view.findViewById(R.id.ll_histogram);
        btHealth = (Button) view.findViewById(R.id.bt_test_health);
        tvTodayBloodPressure = (TextView) view.findViewById(R.id.tv_today_blood_pressure);
        tvHasNoData = (TextView) view.findViewById(R.id.has_no_blood_pressure_data);
        mXRefreshView.setPullRefreshEnable(false);
        // Touches on the refresh view go to gestureDetector, which is only assigned in
        // initListener; the listener depends on that having run before the first touch.
        mXRefreshView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return gestureDetector.onTouchEvent(event);
            }
        });
        return view;
    }

    @Override
    protected void initData() {
        // The first load passes true, so an empty result gives no error toast;
        // mMainActivityListener is assigned after this and is only read later, in
        // startTestBloodPressure and endTestBloodPressure.
        refreshUI(true);
        // The host activity must implement HealthMainActivityListener, otherwise this cast throws
        // ClassCastException.
        mMainActivityListener = (HealthMainActivityListener) getActivity(); //初始化接口
    }

    /**
     * Returns the first two VORDIPLOM_COLORS entries, one per stacked value (for example systolic
     * and diastolic).
     */
    private int[] getColors() {
        int stacksize = 2;
        // have as many colors as stack-values per entry
        int[] colors = new int[stacksize];
        for (int i = 0; i < colors.length; i++) {
            colors[i] = ColorTemplate.VORDIPLOM_COLORS[i];
        }
        return colors;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (isAdded()) {
            // Resets the title to the default today label each time the screen resumes; onShowUI
            // swaps it for another string when a reading was just checked.
            tvTodayBloodPressure.setText(getString(R.string.today_blood_pressure));
        }
    }


    @Override
    protected void initListener() {
        btHealth.setOnClickListener(this);
        gestureDetector = new GestureDetector(getActivity(), new SimpleOnGestureListenerImpl());
        ivListBloodPressure.setOnClickListener(this);
    }

    /**
     * 手势
     */
    private class SimpleOnGestureListenerImpl extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onDown(MotionEvent e) {
            // Returning true from onDown makes the detector keep tracking the gesture, which it
            // needs in order to report onFling.
            return true;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                               float velocityY) {
            try {
                // Raw Y shrinks as the finger moves up, so this fires on an upward swipe of more
                // than 100 pixels, and only while no measurement is running.
                if (!isMeasuring && e1.getRawY() - e2.getRawY() > 100) {
                    // The history screen opens after a 100 ms delay, with a slide-down enter
                    // animation. Any exception in this block skips it and the method returns
                    // false.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Intent intent = new Intent(getActivity(), BloodPressureHistoryActivity.class);
                            getActivity().startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.slidedown, R.anim.stay);
                        }
                    }, 100);
                    return true;
                }
            } catch (Exception e) {
            }
            return false;
        }
    }

    private Dialog dialog;

    @Override
    protected void processClick(View view) {
        switch (view.getId()) {
            case R.id.bt_test_health://开始测试
                // The confirm dialog is built once and reused on later clicks; the callbacks below
                // dismiss it through this field.
                if (dialog == null) {

                    dialog = AlertDialogUtils.createAlertDialog(mContext, getString(R.string.confirm_check_bloodpressure), getString(R.string.confirm), getString(R.string.cancel), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The confirm path branches three ways: Bluetooth off prompts the user
                            // to enable it, connected starts a measurement, otherwise a connect
                            // request toast is shown. The enable and toast branches make the
                            // button and list icon clickable again.
                            if (!mBluetoothLeManager.isEnabled()) {
                                mBluetoothLeManager.enableByTip(getActivity());
                                btHealth.setClickable(true);
                                ivListBloodPressure.setClickable(true);
                            } else {
                                if (isBluetoothConnected()) {
                                    healthBloodPressurePresenter.startMeasureBP();
                                } else {
                                    btHealth.setClickable(true);
                                    ivListBloodPressure.setClickable(true);
                                    showToast(R.string.request_connect);
                                }
                            }
                            dialog.dismiss();

                        }
                    }, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                }
                if (dialog != null) {
                    // A dialog that is already showing is dismissed first, so show always runs on
                    // a closed dialog.
                    if (dialog.isShowing()) {
                        dialog.dismiss();
                    }
                }
                dialog.show();
                break;
            case R.id.iv_show_hr_list: //进入详情页面
                UIHelper.showHealthBloodPressureList(mContext);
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
        // Stops the device measurement if the fragment is destroyed while isMeasuring is still
        // true, that is, before endTestBloodPressure has run.
        if (isMeasuring) {
            healthBloodPressurePresenter.stopMeasureBP();
        }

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

    @Override
    public void onEnableBluetoothSuccess() {

    }

    @Override
    public void onEnableBluetoothFailed() {

    }

    /**
     * Delegates to the presenter; the result comes back through onShowUI, with isFirst passed
     * through unchanged.
     */
    private void refreshUI(boolean isFirst) {
        healthBloodPressurePresenter.showUI(isFirst);
    }

    @Override
    public void onStartMeasure() {
        KLog.i("--->>测量开始");
        // The UI switches to the measuring layout before the countdown starts.
        // CountdownRunnable(30) posts one update per second and a final finish message after about
        // 30 seconds.
        startTestBloodPressure();
        healthBloodPressurePresenter.startMeasureBP();
        new Thread(new CountdownRunnable(30)).start();
    }

    @Override
    public void onStopMeasure() {
        endTestBloodPressure();
        // Reloads with isFirst false, so an empty result after a measurement produces the error
        // toast in onShowUI.
        refreshUI(false);

    }

    @Override
    public void onShowRealtimeValue(int value) {
    }

    @Override
    public void onShowUI(List<BloodPressure> list, boolean isFirst, boolean isChecked) {
        if (isAdded()) {
            if (isChecked) {
                tvTodayBloodPressure.setText(getString(R.string.health_blood_pressure_today));
            }
            // The first list entry feeds the text and the dial, and it is read before setChatData
            // reverses the list in place. An empty or null list leaves the chart and the no-data
            // text unchanged.
            if (null != list && list.size() > 0) {
                double sbp = list.get(0).getSbp();
                double dbp = list.get(0).getDbp();
                showResult(sbp, dbp, isChecked);
                setChatData(list);
            } else {
                if (!isFirst) {
                    showToast(getResources().getString(R.string.blood_test_error));
                }
            }

        }

    }

    /**
     * Values are truncated to int for display and sending, so 118.7/79.9 shows as 118/79.
     */
    private void showResult(double sbp, double dbp, boolean isChecked) {
        if (isAdded()) {
            // A zero in either value shows "--" and returns early, so nothing is sent to the
            // device and the state text and dial keep their previous values.
            if(sbp == 0  || dbp == 0){
                tvBloodPressureCount.setText("--");
                return;
            }
            tvBloodPressureCount.setText((int) sbp + "/" + (int) dbp);
            if (isChecked) {
                // Only a freshly checked reading goes to the device, diastolic first and then
                // systolic. The callback registered next replaces any earlier one and reports
                // success or failure as a toast.
                AppContext.getProtocolManager().getCmdCoder().sendBloodPressureMode(0x02, (int) dbp, (int) sbp);
                AppContext.getProtocolManager().getCmdDecoder().setIBloodPressureValueCallback(new ISendBloodPressureValueCallback() {
                    @Override
                    public void onSendBloodPressureValue() {
                        showToast(getString(R.string.send_blood_pressure_success));
                    }

                    @Override
                    public void onSendBloodPressureValueFailed() {
                        showToast(getString(R.string.send_blood_pressure_failed));
                    }
                });
            }
            // Low is tested first and wins on either value: 85/75 is low and rotates the dial to
            // -90 degrees. Normal needs both 90..120 systolic and 60..90 diastolic, e.g. 110/70
            // stays at 0 degrees. Anything else is high, e.g. 130/85 (systolic above 120) rotates
            // to 90 degrees.
            if (sbp < 90 || dbp < 60) {
                mTvHealthState.setText(mContext.getString(R.string.blood_list_slow));//90,60
                bloodPressureAnimation(0.0f, -90.0f);
            } else {
                if ((dbp >= 60 && dbp <= 90) && (sbp >= 90 && sbp <= 120)) {
                    mTvHealthState.setText(mContext.getString(R.string.blood_list_normal));
                    bloodPressureAnimation(0.0f, 0.0f);
                } else {
                    mTvHealthState.setText(mContext.getString(R.string.blood_list_fast));//90,120
                    bloodPressureAnimation(0.0f, 90.0f);
                }

            }
        }

    }

    /**
     * 设置图表的数据
     *
     * @param list
     */
    private void setChatData(List<BloodPressure> list) {
        // This guard switches to the no-data message, but onShowUI only calls here with a
        // non-empty list.
        if (list == null || list.size() == 0) {
            llHistogram.setVisibility(View.GONE);
            tvHasNoData.setVisibility(View.VISIBLE);
        } else {
            // The reversal and the padding below both change the caller's list in place.
            Collections.reverse(list);
            llHistogram.setVisibility(View.VISIBLE);
            tvHasNoData.setVisibility(View.GONE);
            // count holds the real size here and is set to 6 once the list has been padded.
            count = list.size();
            ArrayList<Integer> mSbp = new ArrayList<Integer>();
            ArrayList<Integer> mDbp = new ArrayList<Integer>();
            ArrayList<String> xTimes = new ArrayList<String>();
            SimpleDateFormat smf = new SimpleDateFormat("HH:mm");
            // Short lists are padded with 7 - count blank entries (time 0, values 0), but only the
            // first six are charted. Example: count 2 adds 5 blanks for a size of 7, and indices
            // 0..5 show two real bars followed by four empty ones.
            if (count < 6) {
                for (int i = 0; i <= 6 - count; i++) {
                    BloodPressure mBloodPressure = new BloodPressure();
                    mBloodPressure.setSbp(0);
                    mBloodPressure.setDbp(0);
                    mBloodPressure.setTime(0L);
                    list.add(mBloodPressure);
                }
                count = 6;
                for (int i = 0; i <= count - 1; i++) {
                    long time = list.get(i).getTime();
                    String xValue;
                    // Blank entries have time 0, which gives an empty axis label instead of a
                    // formatted epoch time.
                    if (time == 0) {
                        xValue = "";
                    } else {
                        xValue = smf.format(time);
                    }
                    xTimes.add(xValue);
                    int sbp = (int) list.get(i).getSbp();
                    mSbp.add(sbp);
                    int dbp = (int) list.get(i).getDbp();
                    mDbp.add(dbp);
                }
                int[] mSbpArr = new int[mSbp.size()];
                int[] mDbpArr = new int[mDbp.size()];
                String[] xTimesArr = new String[xTimes.size()];
                for (int i = 0; i < mSbp.size(); i++) {
                    mSbpArr[i] = mSbp.get(i);
                }
                for (int j = 0; j < mDbp.size(); j++) {
                    mDbpArr[j] = mDbp.get(j);
                }
                for (int k = 0; k < xTimes.size(); k++) {
                    xTimesArr[k] = xTimes.get(k);
                }
                StatscsView mStatscsView = new StatscsView(mContext);
                mStatscsView.setDatas(mSbpArr, mDbpArr, xTimesArr);
                // A new chart view replaces the previous one on every call, so the container holds
                // a single chart.
                llHistogram.removeAllViews();
                llHistogram.addView(mStatscsView);

            } else {
                // Six or more entries chart only the last six after reversal: with count 10 that
                // is indices 4 through 9.
                for (int i = count - 6; i <= count - 1; i++) {
                    long time = list.get(i).getTime();
                    String xValue;
                    if (time == 0) {
                        xValue = "";
                    } else {
                        xValue = smf.format(time);
                    }
                    xTimes.add(xValue);
                    int sbp = (int) list.get(i).getSbp();
                    mSbp.add(sbp);
                    int dbp = (int) list.get(i).getDbp();
                    mDbp.add(dbp);
                }
                int[] mSbpArr = new int[mSbp.size()];
                int[] mDbpArr = new int[mDbp.size()];
                String[] xTimesArr = new String[xTimes.size()];
                for (int i = 0; i < mSbp.size(); i++) {
                    mSbpArr[i] = mSbp.get(i);
                }
                for (int j = 0; j < mDbp.size(); j++) {
                    mDbpArr[j] = mDbp.get(j);
                }
                for (int k = 0; k < xTimes.size(); k++) {
                    xTimesArr[k] = xTimes.get(k);
                }
                StatscsView mStatscsView = new StatscsView(mContext);
                mStatscsView.setDatas(mSbpArr, mDbpArr, xTimesArr);
                llHistogram.removeAllViews();
                llHistogram.addView(mStatscsView);
            }
        }

    }

    /**
     * Shared with setChatData only; CountdownRunnable declares its own count field that hides this
     * one.
     */
    private int count = 0;

    @Override
    public void onShowLoading() {

    }

    @Override
    public void onHideLoading() {

    }

    /**
     * Set only by startTestBloodPressure and cleared only by endTestBloodPressure; it gates the
     * history swipe and the stop in onDestroy.
     */
    private boolean isMeasuring = false;

    public void startTestBloodPressure() {
        isMeasuring = true;
        // Both controls stay unclickable until the countdown handler's finish message or one of
        // the confirm-dialog branches re-enables them.
        btHealth.setClickable(false);
        ivListBloodPressure.setClickable(false);
        imageViewdPassometer.setVisibility(View.GONE);
        imageViewdInner.setVisibility(View.GONE);
        rlMeasureText.setVisibility(View.GONE);

        imageViewGif.setVisibility(View.VISIBLE);
        imageViewGif.setImageResource(R.drawable.bloodpressure);

        // Tells the host activity that a measurement is in progress; endTestBloodPressure sends
        // false.
        mMainActivityListener.onSyncNetworkDataStateChanged(true);
    }

    public void endTestBloodPressure() {
        // Skipped when the fragment is detached, so isMeasuring then stays true. The list icon is
        // not re-enabled here; the handler's finish message does that.
        if (isAdded()) {
            mMainActivityListener.onSyncNetworkDataStateChanged(false);
            isMeasuring = false;
            btHealth.setClickable(true);
            // Replaces the countdown text the handler wrote into the button.
            btHealth.setText(getResources().getString(R.string.heart_test_start_bt));

            imageViewdPassometer.setVisibility(View.VISIBLE);
            imageViewdInner.setVisibility(View.VISIBLE);
            rlMeasureText.setVisibility(View.VISIBLE);

            imageViewGif.setVisibility(View.GONE);

        }
    }

    /**
     * 动画
     *
     * @param fromDegrees
     * @param toDegrees
     */
    private void bloodPressureAnimation(float fromDegrees, float toDegrees) {
        // Rotates around the image's own centre, always starting from 0 degrees, over 3000 ms with
        // no repeat. setFillAfter keeps the dial at the target angle once it ends.
        RotateAnimation animation = new RotateAnimation(fromDegrees, toDegrees, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        //设置动画时间
        animation.setDuration(3000);
        //设置动画重复次数
        animation.setRepeatCount(0);
        animation.setFillAfter(true);
        //启动动画
        imageViewdPassometer.setAnimation(animation);
        animation.startNow();
    }

    /**
     * Runs on a background thread and talks to the UI only through handler messages carrying the
     * remaining seconds and a finish flag.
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
            // Sends 30, 29 … 1 at one-second intervals. If getActivity() becomes null it returns
            // early and the finish message is never sent.
            while (count > 0) {
                if (getActivity() == null) {
                    return;
                }
                Message msg = handler.obtainMessage(MSG_UPDATE_COUNTDOWN);
                Bundle bundle = new Bundle();
                bundle.putInt(EXTRA_COUNT, count);
                bundle.putBoolean(EXTRA_IS_MEASURE_FINISH, false);
                msg.setData(bundle);
                handler.sendMessage(msg);

                try {
                    // An interrupt is only logged; the loop still decrements and goes on, so it
                    // does not end the countdown.
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                count--;
            }

            // The closing message carries 0 and the finish flag, which makes the handler stop the
            // measurement.
            Message msg = handler.obtainMessage(MSG_UPDATE_COUNTDOWN);
            Bundle bundle = new Bundle();
            bundle.putInt(EXTRA_COUNT, 0);
            bundle.putBoolean(EXTRA_IS_MEASURE_FINISH, true);
            msg.setData(bundle);
            handler.sendMessage(msg);
        }
    }

    /**
     * Created without an explicit Looper, so it binds to the looper of the thread that builds the
     * fragment; messages from the countdown thread are handled there.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Messages that arrive after the fragment is detached are ignored, including the
            // finish message, so stopMeasureBP is then not called from here.
            if (isAdded()) {
                Bundle bundle = msg.getData();
                final int count = bundle.getInt(EXTRA_COUNT);
                boolean isMeasureFinished = bundle.getBoolean(EXTRA_IS_MEASURE_FINISH);
                btHealth.setText(getResources().getString(R.string.measuring_hr) + count);
                if (isMeasureFinished) {
                    ivListBloodPressure.setClickable(true);
                    btHealth.setClickable(true);
                    // Ends the device measurement when the countdown reaches zero; the UI reset
                    // itself comes from onStopMeasure.
                    healthBloodPressurePresenter.stopMeasureBP();
                }
                super.handleMessage(msg);
            }
        }
    };

}
