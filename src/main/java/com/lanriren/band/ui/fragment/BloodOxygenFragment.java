/*
 * Runs a blood-oxygen measurement and shows the current reading plus a six-bar chart of recent
 * readings. Calls on BloodOxygenViewInterface drive it: onStartMeasure puts the view into
 * measuring mode and starts a 30-second background countdown whose messages reach mHandler on the
 * fragment's thread. When the countdown ends, the handler asks the presenter to stop, and
 * onStopMeasure restores the idle view and requests fresh data, which arrives through onShowUI.
 * The shared isMeasuring flag blocks the swipe-up history gesture and makes onDestroy stop an
 * unfinished measurement. A reading shown after a measurement is also sent to the device, with a
 * callback that reports the outcome by toast.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.utils.ColorTemplate;
import com.github.mikephil.charting.utils.ValueFormatter;
import com.lanriren.band.AppContext;
import com.lanriren.band.R;
import com.lanriren.band.api.UIHelper;
import com.lanriren.band.base.BasePresenter;
import com.lanriren.band.base.MVPBaseFragment;
import com.lanriren.band.bean.BloodOxygen;
import com.lanriren.band.protocol.callback.ISendBloodOxygenValueCallback;
import com.lanriren.band.ui.activity.BloodOxygenHistoryActivity;
import com.lanriren.band.ui.callback.BloodOxygenViewInterface;
import com.lanriren.band.ui.presenter.BloodOxygenPresenter;
import com.lanriren.band.view.Fsgifview;
import com.lanriren.band.view.InnerDonutsView;
import com.socks.library.KLog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BloodOxygenFragment extends MVPBaseFragment implements BloodOxygenViewInterface {

    private final String TAG=BloodOxygenFragment.class.getSimpleName();
    /**
     * What identifies countdown messages; every message this file sends to mHandler uses it.
     */
    private final int MSG_UPDATE_COUNTDOWN = 0;
    /**
     * Bundle keys carry the class name as a prefix. EXTRA_COUNT holds the seconds remaining, and
     * EXTRA_IS_MEASURE_FINISH marks the final message.
     */
    private final String EXTRA_COUNT = BloodOxygenFragment.class.getName() + ".EXTRA_COUNT";
    private final String EXTRA_IS_MEASURE_FINISH = BloodOxygenFragment.class.getName() + ".EXTRA_IS_MEASURE_FINISH";
    private TextView tvTodayBloodOxygen;
    private TextView tvBloodOxygenCount;
    private Button btnMeasureBloodOxygen;
    private ImageView ivShowBloodOxygenList;
    private InnerDonutsView dpvPassometerInner;
    private Fsgifview imageViewGif;
    private RelativeLayout mRlOxygen;

    /**
     * The host activity, cast in initData; a host that does not implement
     * HealthMainActivityListener throws ClassCastException there.
     */
    private HealthMainActivityListener mMainActivityListener;

    /**
     * True between startMeasureHBloodOxygen and endMeasureBloodOxygen; blocks the swipe-up gesture
     * and tells onDestroy that a measurement is still running.
     */
    private boolean isMeasuring = false;
    private BloodOxygenPresenter mBloodOxygenPresenter;
    private GestureDetector gestureDetector;
    private BarChart mMeasuredOxyRecordChart;
    private TextView tvHasNoData;
    private FrameLayout flMeasureBloodOxygen;
    private Dialog dialog;
    /**
     * Size of the list in setChatData, raised to six when there are fewer records;
     * CountdownRunnable has its own field of the same name.
     */
    private int count = 0;
    @Override
    protected BasePresenter createPresenter() {
        mBloodOxygenPresenter = new BloodOxygenPresenter();
        return mBloodOxygenPresenter;
    }

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_blood_oxygen, null);
        tvTodayBloodOxygen = (TextView) view.findViewById(R.id.tv_today_blood_oxygen);
        tvBloodOxygenCount = (TextView) view.findViewById(R.id.tv_blood_oxygen_count);
        btnMeasureBloodOxygen = (Button) view.findViewById(R.id.btn_measure_blood_oxygen);
        ivShowBloodOxygenList = (ImageView) view.findViewById(R.id.iv_show_blood_oxygen_list);
        dpvPassometerInner = (InnerDonutsView) view.findViewById(R.id.dpv_passometer_inner);
        imageViewGif = (Fsgifview) view.findViewById(R.id.dpv_passometer_gif);
        mRlOxygen = (RelativeLayout) view.findViewById(R.id.rl_oxygen);
        mMeasuredOxyRecordChart = (BarChart) view.findViewById(R.id.barchart_measured_oxygen_records);
        tvHasNoData = (TextView) view.findViewById(R.id.tv_oxygen_has_no_data);
        flMeasureBloodOxygen = (FrameLayout) view.findViewById(R.id.fl_measure_blood_oxygen);
        dpvPassometerInner.setProgress(360);
        // Touches on the root view feed this detector, so an upward fling can open the history
        // screen.
        gestureDetector = new GestureDetector(getActivity(), new OnGestureListenerImpl());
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
        // Loads stored data as a first load, so an empty result raises no error toast in onShowUI.
        refreshUI(true);
    }


    @Override
    protected void initListener() {
        mMeasuredOxyRecordChart.setOnDragListener(null);
        mMeasuredOxyRecordChart.setOnGenericMotionListener(null);
        mMeasuredOxyRecordChart.setOnTouchListener(null);
        btnMeasureBloodOxygen.setOnClickListener(this);
        ivShowBloodOxygenList.setOnClickListener(this);
    }

    @Override
    protected void processClick(View view) {
        switch (view.getId()) {
            case R.id.btn_measure_blood_oxygen:
                // Bluetooth off: prompt the user to turn it on and leave the history icon
                // clickable; no measurement starts on this tap.
                if (!mBluetoothLeManager.isEnabled()) {
                    mBluetoothLeManager.enableByTip(getActivity());
                    ivShowBloodOxygenList.setClickable(true);
                } else {
                    // Only a connected device gets a measure request; otherwise a toast asks the
                    // user to connect.
                    if (isBluetoothConnected()) {
                        mBloodOxygenPresenter.startMeasureOxygen();
                    } else {
                        ivShowBloodOxygenList.setClickable(true);
                        showToast(R.string.request_connect);
                    }
                }
                break;
            case R.id.iv_show_blood_oxygen_list:
                    //跳转
                UIHelper.showHealthBloodOxygenList(mContext);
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
        // Asks the presenter to stop from here because the countdown's finish message is dropped
        // once the fragment is no longer added.
        if (isMeasuring) {
            mBloodOxygenPresenter.stopMeasureOxygen();
        }
    }

    private void refreshUI(boolean isFirst) {
        // onShowUI uses isFirst to decide whether an empty result deserves an error toast.
        mBloodOxygenPresenter.showUI(isFirst);
    }

    /**
     * Shows the reading truncated to an integer, or "--" for zero; for example, 97.6 shows as 97.
     * When isMeasure is true, the same integer is sent to the device through the command coder
     * with a first argument of 1, and a callback that toasts success or failure is registered.
     */
    private void displayAnalysisResult(float hrValue, boolean isMeasure) {
        // Keeps getString and view updates from running after the fragment is detached, where
        // getString would throw.
        if (isAdded()) {
            if (hrValue == 0) {
                tvBloodOxygenCount.setText("--");
            } else {
                tvBloodOxygenCount.setText(String.valueOf((int)hrValue));
            }
            if (isMeasure) {
                //发送给cmd
                AppContext.getProtocolManager().getCmdCoder().sendBloodOxygenMode(1,(int)hrValue);
                AppContext.getProtocolManager().getCmdDecoder().setIBloodOxygenValueCallback(new ISendBloodOxygenValueCallback() {
                    @Override
                    public void onSendBloodOxygenValue() {
                        showToast(getString(R.string.send_blood_oxygen_success));
                    }

                    @Override
                    public void onSendBloodOxygenValueFailed() {
                        showToast(getString(R.string.send_blood_oxygen_failed));
                    }
                });
            }
        }
    }

    /**
     * Enters measuring mode: both buttons stop taking taps, the donut and value area give way to
     * the animated image, and the activity is told a sync is in progress.
     */
    public void startMeasureHBloodOxygen() {
        isMeasuring = true;

        ivShowBloodOxygenList.setClickable(false);
        btnMeasureBloodOxygen.setClickable(false);
        btnMeasureBloodOxygen.setText(R.string.measuring_hr);
        btnMeasureBloodOxygen.setBackgroundResource(R.drawable.heart_test_bt_click);
        dpvPassometerInner.setVisibility(View.GONE);
        mRlOxygen.setVisibility(View.GONE);
        imageViewGif.setVisibility(View.VISIBLE);
        imageViewGif.setImageResource(R.drawable.oxy);
        mMainActivityListener.onSyncNetworkDataStateChanged(true);

    }

    /**
     * Undoes startMeasureHBloodOxygen but leaves the history icon alone; the countdown handler
     * makes it clickable when the countdown finishes.
     */
    public void endMeasureBloodOxygen() {
        mMainActivityListener.onSyncNetworkDataStateChanged(false);
        isMeasuring = false;
        btnMeasureBloodOxygen.setClickable(true);
        btnMeasureBloodOxygen.setText(R.string.heart_test_start_bt);
        btnMeasureBloodOxygen.setBackgroundResource(R.drawable.heart_test_bt);
        btnMeasureBloodOxygen.setVisibility(View.VISIBLE);
        dpvPassometerInner.setVisibility(View.VISIBLE);
        mRlOxygen.setVisibility(View.VISIBLE);
        imageViewGif.setVisibility(View.GONE);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resets the title on every resume, replacing the test-result text that onShowUI may have
        // set.
        if (isAdded()) {
            tvTodayBloodOxygen.setText(getString(R.string.today_oxygen));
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
        // The view enters measuring mode before the presenter is asked to measure and the
        // countdown starts; the countdown, not a device reply, decides when stopMeasureOxygen is
        // called.
        startMeasureHBloodOxygen();
        mBloodOxygenPresenter.startMeasureOxygen();
        new Thread(new CountdownRunnable(30)).start();
    }

    @Override
    public void onStopMeasure() {
        endMeasureBloodOxygen();
         // Reloads with isFirst false, so an empty result now produces the error toast.
         refreshUI(false);
    }

    @Override
    public void onShowRealtimeValue(int value) {
        // Live values are only logged; the screen updates when onShowUI delivers the list.
        KLog.i(TAG, "--->>HR value: " + value);
    }

    @Override
    public void onShowUI(List<BloodOxygen> list, boolean isFirst, boolean isChecked) {
        // isChecked is true after a measurement. In that case the title switches to the
        // test-result text and the first reading is also sent to the device. Element 0 is read
        // before initChartView reverses the list in place, and the caller's list sees that
        // reversal too.
        if (isAdded()) {
            if (isChecked) {
                tvTodayBloodOxygen.setText(getString(R.string.today_oxygen_test));
            }
            if (list != null && list.size() > 0) {
                float oxygenValue = list.get(0).getValue();
                displayAnalysisResult(oxygenValue, isChecked);
                initChartView(list);
            } else {
                // For an empty or null list, a first load stays silent, while a load after a
                // measurement shows the error toast.
                if (!isFirst) {
                    showToast(getString(R.string.oxygen_test_error));
                }

            }
        }
    }


    /**
     * Configures the chart for display only: bottom X-axis time labels with none skipped, both Y
     * axes and the legend hidden, no description, and a one-second animation on each axis.
     */
    public void initChartView(List<BloodOxygen> list) {
        XAxis x = mMeasuredOxyRecordChart.getXAxis();
        x.setPosition(XAxis.XAxisPosition.BOTTOM);
        x.setEnabled(true);
        x.setDrawGridLines(false);
        x.setAxisLineColor(R.color.bt_text_color);
        x.setLabelsToSkip(0);
        x.setAxisLineWidth(1);
        x.setGridColor(R.color.bt_text_color);
        x.mLabelWidth = 10;
        YAxis leftY = mMeasuredOxyRecordChart.getAxisRight();
        leftY.setEnabled(false);
        YAxis rightY = mMeasuredOxyRecordChart.getAxisLeft();
        rightY.setEnabled(false);
        mMeasuredOxyRecordChart.getLegend().setEnabled(false);
        mMeasuredOxyRecordChart.animateXY(1000, 1000);
        mMeasuredOxyRecordChart.setDescription("");
        setChatData(list);
    }

    /**
     * Builds six bars from the list after reversing it in place. Zero values and zero timestamps
     * act as padding: 0 gets no value label, and time 0 gets an empty X label.
     */
    private void setChatData(List<BloodOxygen> list) {
        if (list == null || list.size() == 0) {
            mMeasuredOxyRecordChart.setVisibility(View.GONE);
            tvHasNoData.setVisibility(View.VISIBLE);
        } else {
            // After this, the element onShowUI displayed sits at index count - 1.
            Collections.reverse(list);
            mMeasuredOxyRecordChart.setVisibility(View.VISIBLE);
            tvHasNoData.setVisibility(View.GONE);
            count = list.size();
            ArrayList<BarEntry> yVals1 = new ArrayList<BarEntry>();
            ArrayList<String> xVals = new ArrayList<String>();
            SimpleDateFormat smf=new SimpleDateFormat("HH:mm");
            // Short lists, for example count 2: the padding loop runs for i 0 to 4 and adds five
            // zero records, so the list holds seven. The bar loop then reads indices 0 to 5, which
            // places the two real readings first and four padding bars after them.
            if(count<6){
                // pad with empty records so the chart always shows six bars
                for (int i = 0; i <=6-count; i++) {
                    BloodOxygen bloodOxygen = new BloodOxygen();
                    bloodOxygen.setValue(0f);
                    bloodOxygen.setTime(0L);
                    list.add(bloodOxygen);
                }
                // Fixes the bar count so the next loop draws six bars, with j as the X index 0 to
                // 5.
                count = 6;
                for (int i = 0, j = 0; i <= count - 1; i++, j++) {
                    long time = list.get(i).getTime();
                    String xValue;
                    // Padding records have time 0 and get a blank label instead of a time
                    // formatted from 0.
                    if(time==0){
                        xValue = "";
                    }
                    else{
                        xValue = smf.format(time);
                    }
                    xVals.add(xValue);
                    float oxyValue = list.get(i).getValue();
                    BarEntry barEntry = new BarEntry(oxyValue, j);
                    yVals1.add(barEntry);
                }
                BarDataSet set1 = new BarDataSet(yVals1, "");
                set1.setColors(ColorTemplate.LIBERTY_COLORS);
                set1.setDrawValues(true);
                set1.setValueTextSize(12f);

                set1.setBarSpacePercent(60.0f);

                ArrayList<BarDataSet> dataSets = new ArrayList<BarDataSet>();
                dataSets.add(set1);
                BarData data = new BarData(xVals, dataSets);
                // Value labels: 0 draws nothing, and anything else is truncated to an integer, so
                // 96.8 shows as 96.
                data.setValueFormatter(new ValueFormatter() {
                    @Override
                    public String getFormattedValue(float v) {
                        String formStr;
                        if (v == 0) {
                            formStr = "";
                        } else {
                            formStr = String.valueOf((int)v);
                        }
                        return formStr;
                    }
                });
                mMeasuredOxyRecordChart.setData(data);
                mMeasuredOxyRecordChart.invalidate();
            }
            else{
                // Long lists chart the last six records after reversal; for example, with count
                // 10, i runs from 4 to 9 while j numbers the bars 0 to 5.
                for (int i = count - 6, j = 0; i <= count - 1; i++, j++) {
                    long time = list.get(i).getTime();
                    String xValue = time==0?"":smf.format(time);
                    xVals.add(xValue);
                    float oxyValue = list.get(i).getValue();
                    BarEntry barEntry = new BarEntry(oxyValue, j);
                    yVals1.add(barEntry);
                }
                // The data set, colors and formatter match the short-list branch; only the chosen
                // records differ.
                BarDataSet set1 = new BarDataSet(yVals1, "");
                set1.setColors(ColorTemplate.LIBERTY_COLORS);
                set1.setDrawValues(true);
                set1.setValueTextSize(12f);

                set1.setBarSpacePercent(60.0f);

                ArrayList<BarDataSet> dataSets = new ArrayList<BarDataSet>();
                dataSets.add(set1);
                BarData data = new BarData(xVals, dataSets);
                data.setValueFormatter(new ValueFormatter() {
                    @Override
                    public String getFormattedValue(float v) {
                        String formStr;
                        if (v == 0) {
                            formStr = "";
                        } else {
                            formStr = String.valueOf((int)v);
                        }
                        return formStr;
                    }
                });
                mMeasuredOxyRecordChart.setData(data);
                mMeasuredOxyRecordChart.invalidate();
            }
        }
    }

    /**
     * These Bluetooth and connection overrides are no-ops; processClick checks Bluetooth state
     * itself on each tap.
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
    public void onConnectionSuccess(String name, String deviceAddress) {

    }

    @Override
    public void onConnectionInDfuMode(String name, String deviceAddress) {

    }

    @Override
    public void onConnecting() {

    }

    private class OnGestureListenerImpl extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onDown(MotionEvent e) {
            // Returning true claims the gesture at touch-down; without it the touch listener stops
            // receiving the later events, and no fling is detected.
            return true;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2,
                               float velocityX, float velocityY) {
            try {
                // Requires an upward swipe of more than 100 pixels in screen coordinates while not
                // measuring; a swipe from y 800 to y 650 covers 150 and qualifies.
                if (!isMeasuring && e1.getRawY() - e2.getRawY() > 100) {//向上滑
                    //跳转
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            // Runs 100 ms after the fling; the history activity opens with the
                            // slidedown and stay animations.
                            Intent intent = new Intent(getActivity(), BloodOxygenHistoryActivity.class);
                            getActivity().startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.slidedown, R.anim.stay);
                        }
                    }, 100);
                    return true;
                }
            } catch (Exception e) {
                // Any exception is printed, and the fling is reported as unhandled.
                e.printStackTrace();
            }
            return false;
        }
    }


    /**
     * Posts one message per second to mHandler from the start value down to 1, then a final
     * message with 0 and the finish flag; starting at 30, that is 31 messages over about 30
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
            while (count > 0) {
                // Stops quietly once the fragment has lost its activity; no finish message is sent
                // then.
                if (getActivity() == null) {
                    return;
                }
                Message msg = mHandler.obtainMessage(MSG_UPDATE_COUNTDOWN);
                Bundle bundle = new Bundle();
                bundle.putInt(EXTRA_COUNT, count);
                bundle.putBoolean(EXTRA_IS_MEASURE_FINISH, false);
                msg.setData(bundle);
                mHandler.sendMessage(msg);
                try {
                    // An interrupted sleep is only logged and count still drops, so the countdown
                    // shortens rather than stops.
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                count--;
            }
            // The finish flag on this message makes mHandler ask the presenter to stop.
            Message msg = mHandler.obtainMessage(MSG_UPDATE_COUNTDOWN);
            Bundle bundle = new Bundle();
            bundle.putInt(EXTRA_COUNT, 0);
            bundle.putBoolean(EXTRA_IS_MEASURE_FINISH, true);
            msg.setData(bundle);
            mHandler.sendMessage(msg);
        }
    }

    /**
     * Built with the no-argument constructor, so it runs on the looper of the thread that created
     * the fragment; the countdown thread reaches the views only through it.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Messages that arrive after the fragment is detached are dropped, the finish message
            // included.
            if (isAdded()) {
                Bundle bundle = msg.getData();
                int countdown = bundle.getInt(EXTRA_COUNT);
                boolean isMeasureFinished = bundle.getBoolean(EXTRA_IS_MEASURE_FINISH);
                // Appends the remaining seconds to the measuring text; the final message shows 0.
                btnMeasureBloodOxygen.setText(getString(R.string.measuring_hr) + countdown);
                // Only the final message re-enables the history icon and asks the presenter to
                // stop; the rest of the idle view returns in onStopMeasure.
                if (isMeasureFinished) {
                    ivShowBloodOxygenList.setClickable(true);
                    mBloodOxygenPresenter.stopMeasureOxygen();
                }
                super.handleMessage(msg);
            }
        }
    };
}
