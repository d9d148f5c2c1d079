/*
 * Drives a heart-rate measurement screen. Readings from HeartRateBleImpl callbacks are buffered
 * when nonzero and posted to a main-looper Handler, which forwards each event to the view cast to
 * HeartRateViewInterface. When measurement stops, the buffered readings are averaged into one
 * HeartRate record saved through the model and the buffer is cleared. The stop message then starts
 * a background upload of unsynced records, which marks them synced and saves them again on
 * success. showUI loads today's records, keeps at most the first six and hands a copy to the view
 * with the isFirstTime and isChecked flags, which are reset after each display.
 */
package com.lanriren.band.ui.presenter;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.lanriren.algo.pulse.PulseAnalyzer;
import com.lanriren.band.api.AppConfig;
import com.lanriren.band.base.BasePresenter;
import com.lanriren.band.bean.HeartRate;
import com.lanriren.band.ui.api.HeartRateApi;
import com.lanriren.band.ui.api.impl.HeartRateApiImpl;
import com.lanriren.band.ui.ble.HeartRateBleImpl;
import com.lanriren.band.ui.callback.HeartRateViewInterface;
import com.lanriren.band.ui.model.HeartRateModel;
import com.lanriren.band.ui.model.impl.HeartRateModelImpl;

import java.util.ArrayList;
import java.util.List;

public class HeartRatePresenter extends BasePresenter {
    private final String TAG = HeartRatePresenter.class.getSimpleName();

    /**
     * Message codes dispatched by mHandler, each mapped to one view callback in handleMessage.
     */
    private final int MSG_SHOW_LOADING = 0x1;
    private final int MSG_HIDE_LOADING = 0x2;
    private final int MSG_START_MEASURE_HR = 0x3;
    private final int MSG_STOP_MEASURE_HR = 0x4;
    private final int MSG_REAL_TIME_HR_VALUE = 0x5;
    private final int MSG_SHOW_HR_UI = 0x6;

    /**
     * Bundle key carrying one realtime reading from onHRValueAvailable to the
     * MSG_REAL_TIME_HR_VALUE branch of the handler.
     */
    private final String EXTRA_REALTIME_VALUE = HeartRatePresenter.class.getName() + ".EXTRA_REALTIME_VALUE";

    private HeartRateBleImpl mHeartRateBle;
    private HeartRateModel mHeartRateModel;
    private HeartRateApi mHeartRateApi;
    private PulseAnalyzer pulseAnalyzer;
    /**
     * Readings gathered between the start and stop callbacks, averaged and then cleared in
     * onStopHeartRate.
     */
    private List<Integer> realtimeHRValues = new ArrayList<>();
    /**
     * Slice prepared by showUI and consumed by MSG_SHOW_HR_UI; a null or empty slice reaches the
     * view as null.
     */
    private List<HeartRate> mShowingHeartRateList = null;
    /**
     * isFirstTime comes from showUI and isChecked is set when a measurement stops; both go to
     * onShowUI and are reset to false afterwards, so they apply to a single display.
     */
    private boolean isFirstTime = false;
    private boolean isChecked = false;

    /**
     * Bound to the main looper so view callbacks run on the UI thread whichever thread posts the
     * message.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            Bundle bundle = msg.getData();

            switch (msg.what) {
                case MSG_SHOW_LOADING:
                    ((HeartRateViewInterface) getView()).onShowLoading();
                    break;
                case MSG_HIDE_LOADING:
                    ((HeartRateViewInterface) getView()).onHideLoading();
                    break;
                case MSG_START_MEASURE_HR:
                    ((HeartRateViewInterface) getView()).onStartMeasure();
                    break;
                case MSG_STOP_MEASURE_HR:
                    HeartRateViewInterface heartRateViewInterface = (HeartRateViewInterface) getView();
                    if (heartRateViewInterface != null) {
                        heartRateViewInterface.onStopMeasure();
                        // The upload starts only while a view is attached, after the stop has been
                        // shown.
                        uploadData();
                    }
                    break;
                case MSG_REAL_TIME_HR_VALUE:
                    int value = bundle.getInt(EXTRA_REALTIME_VALUE);
                    HeartRateViewInterface realtimeView = (HeartRateViewInterface) getView();
                    if (realtimeView != null) {
                        realtimeView.onShowRealtimeValue(value);
                    }
                    break;
                case MSG_SHOW_HR_UI:
                    List<HeartRate> list = null;
                    if (mShowingHeartRateList != null && mShowingHeartRateList.size() != 0) {
                        // Copied into a new ArrayList because the stored list is a subList view
                        // backed by the model's list; the view gets an independent list.
                        list = new ArrayList<>();
                        for (HeartRate heartRate : mShowingHeartRateList) {
                            list.add(heartRate);
                        }
                        // Cleared once handed over, so a repeated MSG_SHOW_HR_UI without a new
                        // showUI call passes null.
                        mShowingHeartRateList = null;
                    }
                    HeartRateViewInterface showUiView = (HeartRateViewInterface) getView();
                    if (showUiView != null) {
                        showUiView.onShowUI(list, isFirstTime, isChecked);
                    }
                    isFirstTime = false;
                    isChecked = false;
                    break;
            }
        }
    };


    public HeartRatePresenter() {
        mHeartRateBle = new HeartRateBleImpl();
        mHeartRateModel = new HeartRateModelImpl();
        mHeartRateApi = new HeartRateApiImpl();
        pulseAnalyzer = new PulseAnalyzer();
    }

    // 开始测量心律
    public void startMeasureHR() {
        mHeartRateBle.startMeasureHR(new HeartRateBleImpl.HeartRateValueCallback() {
            @Override
            public void onStartHeartRate() {
                mHandler.sendEmptyMessage(MSG_START_MEASURE_HR);
            }

            @Override
            public void onHRValueAvailable(int value) {

                // Zero readings are dropped so they neither show in the UI nor lower the average
                // computed in saveToDb.
                if (value == 0)
                    return;

                realtimeHRValues.add(value);

                Message msg = mHandler.obtainMessage(MSG_REAL_TIME_HR_VALUE);
                Bundle bundle = new Bundle();
                bundle.putInt(EXTRA_REALTIME_VALUE, value);
                msg.setData(bundle);
                mHandler.sendMessage(msg);
            }

            @Override
            public void onStopHeartRate() {
                isChecked = true;
                // Saving must come before clear, because saveToDb iterates this same buffer;
                // clearing first would save nothing.
                saveToDb(realtimeHRValues);
                realtimeHRValues.clear();
                // Posted after the save call, so the upload triggered by this message runs after
                // the new record has been handed to the model.
                mHandler.sendEmptyMessage(MSG_STOP_MEASURE_HR);
            }
        });
    }

    // 停止测量心律
    public void stopMeasureHR() {
        mHeartRateBle.stopMeasureHR();
    }

    public void showUI(boolean isFirstTime) {
        this.isFirstTime = isFirstTime;

        List<HeartRate> mHeartRateList = mHeartRateModel.loadTodayHeartRateFormDb();

        if (mHeartRateList != null && mHeartRateList.size() != 0) {
            // Keeps at most the first six records: 10 records give indices 0 to 5, 4 records are
            // all kept.
            mShowingHeartRateList = mHeartRateList.subList(0, mHeartRateList.size() > 6 ? 6 : mHeartRateList.size());
        } else {
            mShowingHeartRateList = mHeartRateList;
        }

        mHandler.sendEmptyMessage(MSG_SHOW_HR_UI);
    }

    // 平均测量的心律, 并保存数据
    private void saveToDb(List<Integer> heartRateList) {
        if (heartRateList == null || heartRateList.size() == 0) {
            return;
        }

        // 计算平均心律
        int sum = 0;
        for (Integer value : heartRateList) {
            sum += value;
        }
        // Integer division truncates: readings 70, 71 and 73 sum to 214, and 214 / 3 gives 71.
        int avgHrValue = sum / heartRateList.size();

        HeartRate hr = new HeartRate();
        hr.setDeiveType("HI_BAND");
        hr.setDeviceId(AppConfig.getDeviceMacAddress());
        hr.setTime(System.currentTimeMillis());
        hr.setValue(avgHrValue);
        // Stored as unsynced so the loadNotSynced query in uploadData can pick it up.
        hr.setIsSync(false);
        mHeartRateModel.saveHeartRate(hr);
    }

    // 上传未同步的数据
    private void uploadData() {
        // Database read and network upload run on a new thread, off the main looper.
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<HeartRate> heartRates = mHeartRateModel.loadNotSynced();
                if (heartRates != null && heartRates.size() > 0) {
                    mHeartRateApi.uploadHeartRates(heartRates, AppConfig.getSyncId(), new HeartRateApi.DataListener() {
                        @Override
                        public void onUploadSuccess(List<HeartRate> heartRates) {
                            for (HeartRate heartRate : heartRates) {
                                heartRate.setIsSync(true);
                            }
                            // 更新数据库为已同步
                            mHeartRateModel.saveHeartRateAll(heartRates);
                        }

                        @Override
                        public void onUploadFailed() {
                        }
                    });
                }
            }
        }).start();
    }
}
