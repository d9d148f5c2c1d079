/*
 * Turns heart-rate readings from HeartRateBleImpl into blood-pressure records. Nonzero readings
 * are collected and shown live. When the measurement stops, their integer average and the user's
 * age are passed to PulseAnalyzer, whose getDbp and getSbp values are saved through the model. A
 * main-looper Handler relays BLE events to the BloodPressureViewInterface and, on each stop,
 * starts a background thread that uploads unsynced records and marks them synced on success.
 * showUI loads today's records, keeps the first six and delivers them with the one-shot
 * isFirstTime and isChecked flags.
 */
package com.lanriren.band.ui.presenter;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.lanriren.algo.pulse.PulseAnalyzer;
import com.lanriren.band.api.AppConfig;
import com.lanriren.band.base.BasePresenter;
import com.lanriren.band.bean.BloodPressure;
import com.lanriren.band.ui.api.BloodPressApi;
import com.lanriren.band.ui.api.impl.BloodPressureApiImpl;
import com.lanriren.band.ui.ble.HeartRateBleImpl;
import com.lanriren.band.ui.callback.BloodPressureViewInterface;
import com.lanriren.band.ui.model.BloodPressureModel;
import com.lanriren.band.ui.model.impl.BloodPressureModelImpl;
import com.lanriren.band.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;

public class HealthBloodPressurePresenter extends BasePresenter {

    private final String TAG = HealthBloodPressurePresenter.class.getSimpleName();
    private final int MSG_SHOW_LOADING = 0x01;
    private final int MSG_HIDE_LOADING = 0x02;
    private final int MSG_START_MEASURE_BP = 0x03;
    private final int MSG_STOP_MEASURE_BP = 0x04;
    private final int MSG_REAL_TIME_BP_VALUE = 0x05;
    private final int MSG_SHOW_BP_UI = 0x06;

    private final String EXTRA_REALTIME_VALUE = HealthBloodPressurePresenter.class.getName() + ".EXTRA_REALTIME_VALUE";

    private HeartRateBleImpl mHeartRateBle;
    private BloodPressureModel mBloodPressureModel;
    private BloodPressApi mBloodPressApi;
    /**
     * Nonzero readings of the current measurement. saveToDb averages them before the stop callback
     * clears the list.
     */
    private List<Integer> realtimeBPValues = new ArrayList<>();
    /**
     * Records staged by showUI for MSG_SHOW_BP_UI. The handler consumes them and resets this field
     * to null.
     */
    private List<BloodPressure> mShowingBloodPressureList = null;

    /**
     * Replaced by the result of pulseBpAlgo on each save. The saved record reads its values from
     * whichever instance the field then holds.
     */
    private PulseAnalyzer pulseAnalyzer;

    private boolean isFirstTime = false;    //标记页面打开时是否第一次测量，此页面 Activity 页面可以调用多次重复 打开/关闭 页面
    private boolean isChecked = false;


    public HealthBloodPressurePresenter() {
        mHeartRateBle = new HeartRateBleImpl();
        mBloodPressureModel = new BloodPressureModelImpl();
        mBloodPressApi = new BloodPressureApiImpl();
        pulseAnalyzer = new PulseAnalyzer();
    }

    /**
     * The callbacks only touch the readings list or post to mHandler, so view work happens on the
     * main thread.
     */
    public void startMeasureBP() {
        mHeartRateBle.startMeasureHR(new HeartRateBleImpl.HeartRateValueCallback() {
            @Override
            public void onStartHeartRate() {
                mHandler.sendEmptyMessage(MSG_START_MEASURE_BP);
            }

            @Override
            public void onHRValueAvailable(int hrValue) {
                // Zero readings are skipped, so they neither reach the view nor lower the average.
                if (hrValue != 0) {
                    realtimeBPValues.add(hrValue);

                    Message msg = mHandler.obtainMessage(MSG_REAL_TIME_BP_VALUE);
                    Bundle bundle = new Bundle();
                    bundle.putInt(EXTRA_REALTIME_VALUE, hrValue);
                    msg.setData(bundle);
                    mHandler.sendMessage(msg);
                }
            }

            @Override
            public void onStopHeartRate() {
                isChecked = true;
                // Must run before the clear below, because saveToDb reads the collected readings.
                // Posting the stop message afterwards lets the upload include the new record.
                saveToDb(realtimeBPValues);
                realtimeBPValues.clear();
                mHandler.sendEmptyMessage(MSG_STOP_MEASURE_BP);
            }
        });
    }

    /**
     * Only stops the BLE measurement. Saving and uploading follow from onStopHeartRate.
     */
    public void stopMeasureBP() {
        mHeartRateBle.stopMeasureHR();
    }

    /**
     * Records the flag and posts MSG_SHOW_BP_UI so the view is filled on the main thread.
     */
    public void showUI(boolean isFirstTime) {
        this.isFirstTime = isFirstTime;
        List<BloodPressure> loadedListPressure = mBloodPressureModel.loadTodayBloodPressureFormDb();
        if (loadedListPressure == null || loadedListPressure.size() == 0) {
            mShowingBloodPressureList = loadedListPressure;
        } else {
            // Keeps at most the first six records, for example subList(0, 6) when nine are loaded.
            // The handler copies this backed view.
            mShowingBloodPressureList = loadedListPressure.subList(0, loadedListPressure.size() > 6 ? 6 : loadedListPressure.size());
        }
        mHandler.sendEmptyMessage(MSG_SHOW_BP_UI);
    }

    private void saveToDb(List<Integer> list) {
        // A null or empty list saves nothing, which also avoids dividing by zero below.
        if (list != null && list.size() != 0) {
            int sum = 0;
            for (Integer value : list) {
                sum += value;
            }
            // Integer division truncates: readings 70, 75 and 76 sum to 221 and average 73.
            int avgBPValue = sum / list.size();

            try {
                // If pulseBpAlgo throws, the field keeps its previous instance, and the record
                // below is still saved with that instance's values.
                pulseAnalyzer = pulseAnalyzer.pulseBpAlgo(avgBPValue, CommonUtils.getUserAge());
            } catch (Exception e) {
                e.printStackTrace();
            }

            // One unsynced record per measurement, stamped with device type, MAC address and the
            // current time.
            BloodPressure bp = new BloodPressure();
            bp.setDeiveType("HI_BAND");
            bp.setDeviceId(AppConfig.getDeviceMacAddress());
            bp.setTime(System.currentTimeMillis());
            bp.setDbp(pulseAnalyzer.getDbp());
            bp.setSbp(pulseAnalyzer.getSbp());
            bp.setIsSync(false);
            mBloodPressureModel.saveBloodPressure(bp);
        }
    }

    /**
     * 同步血压数据
     */

    private void uploadData() {
        // Runs off the main thread because it is called from mHandler and does a model query and a
        // network call.
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<BloodPressure> bloodLists = mBloodPressureModel.loadNotSynced();
                if (bloodLists == null || bloodLists.size() <= 0) {
                    return;
                }
                mBloodPressApi.uploadBloodPressure(bloodLists, AppConfig.getSyncBloodPressId(), new BloodPressApi.DataListener() {
                    @Override
                    public void onUploadSuccess(List<BloodPressure> bloodLists) {
                        // Only the records passed back on success are flagged synced and saved
                        // together. On failure they keep isSync false.
                        for (BloodPressure pressure : bloodLists) {
                            pressure.setIsSync(true);
                        }
                        mBloodPressureModel.saveBloodPressureAll(bloodLists);
                    }

                    @Override
                    public void onUploadFailed() {

                    }
                });
            }
        }).start();
    }
    /**
     * Bound to the main looper, so all view calls below run on the UI thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            Bundle bundle = msg.getData();
            switch (msg.what) {
                case MSG_SHOW_LOADING:
                    ((BloodPressureViewInterface) getView()).onShowLoading();
                    break;
                case MSG_HIDE_LOADING:
                    ((BloodPressureViewInterface) getView()).onHideLoading();
                    break;
                case MSG_START_MEASURE_BP:
                    ((BloodPressureViewInterface) getView()).onStartMeasure();
                    break;
                case MSG_STOP_MEASURE_BP:
                    if (getView() != null) {
                        ((BloodPressureViewInterface) getView()).onStopMeasure();
                    }
                    // An upload is attempted after every stop, after the view has been told, if
                    // one is attached.
                    uploadData();
                    break;
                case MSG_REAL_TIME_BP_VALUE:
                    int hrValue = bundle.getInt(EXTRA_REALTIME_VALUE);
                    if (getView() != null) {
                        ((BloodPressureViewInterface) getView()).onShowRealtimeValue(hrValue);
                    }
                    break;
                case MSG_SHOW_BP_UI:
                    // The view receives null when there is nothing to show, and otherwise a fresh
                    // copy of the staged records.
                    List<BloodPressure> mList = null;
                    if (mShowingBloodPressureList == null || mShowingBloodPressureList.size() == 0) {
                    } else {
                        mList = new ArrayList<>();
                        for (BloodPressure bp : mShowingBloodPressureList) {
                            mList.add(bp);
                        }
                        // Clearing the staged list means a repeated message without a new showUI
                        // delivers null.
                        mShowingBloodPressureList = null;
                    }
                    ((BloodPressureViewInterface) getView()).onShowUI(mList, isFirstTime, isChecked);
                    // Both flags reset after delivery, so they reach the view once per showUI or
                    // per stopped measurement.
                    isFirstTime = false;
                    isChecked = false;
                    break;
            }
        }
    };


}
