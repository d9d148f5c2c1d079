/*
 * Runs a blood-oxygen measurement screen. startMeasureOxygen subscribes to heart-rate events from
 * HeartRateBleImpl and turns each event into a Message for mHandler, which runs on the main looper
 * and calls the BloodOxygenViewInterface. When a measurement stops, one BloodOxygen record is
 * saved through the model, and the handler then starts a background upload of every record the
 * model reports as unsynced. showUI loads today's records, keeps at most six, and posts a single
 * message that hands them to the view along with the isFirstTime and isChecked flags, after which
 * both flags are cleared.
 */
package com.lanriren.band.ui.presenter;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.lanriren.algo.pulse.PulseAnalyzer;
import com.lanriren.band.api.AppConfig;
import com.lanriren.band.base.BasePresenter;
import com.lanriren.band.bean.BloodOxygen;
import com.lanriren.band.ui.api.BloodOxygenApi;
import com.lanriren.band.ui.api.impl.BloodOxygenApiImpl;
import com.lanriren.band.ui.ble.HeartRateBleImpl;
import com.lanriren.band.ui.callback.BloodOxygenViewInterface;
import com.lanriren.band.ui.model.BloodOxygenModel;
import com.lanriren.band.ui.model.BloodOxygenModelImpl;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class BloodOxygenPresenter extends BasePresenter {

    private final String TAG = BloodOxygenPresenter.class.getSimpleName();
    private final int MSG_SHOW_LOADING = 0x01;
    private final int MSG_HIDE_LOADING = 0x02;
    private final int MSG_START_MEASURE_OXYGEN = 0x03;
    private final int MSG_STOP_MEASURE_OXYGEN = 0x04;
    private final int MSG_REAL_TIME_OXYGEN_VALUE = 0x05;
    private final int MSG_SHOW_OXYGEN_UI = 0x06;

    private final String EXTRA_REALTIME_VALUE = BloodOxygenPresenter.class.getName() + ".EXTRA_REALTIME_VALUE";

    private HeartRateBleImpl mHeartRateBle;
    private BloodOxygenModel mBloodOxygenModel;
    private BloodOxygenApi mBloodOxygenApi;
    /**
     * Nonzero readings collected during the current measurement. The list is cleared after each
     * stop callback, so the next measurement starts empty.
     */
    private List<Integer> realtimeBOValues = new ArrayList<>();
    /**
     * Today's records staged by showUI for the MSG_SHOW_OXYGEN_UI message. The handler consumes
     * them and sets this field back to null.
     */
    private List<BloodOxygen> mBloodOxygenList = null;

    private PulseAnalyzer pulseAnalyzer;

    private boolean isFirstTime = false;    //标记页面打开时是否第一次测量，此页面 Activity 页面可以调用多次重复 打开/关闭 页面
    /**
     * Set when a measurement stops and reported to the view by the next MSG_SHOW_OXYGEN_UI, which
     * then resets it to false. Each completed measurement is therefore reported once.
     */
    private boolean isChecked = false;


    public BloodOxygenPresenter() {
        mHeartRateBle = new HeartRateBleImpl();
        mBloodOxygenModel = new BloodOxygenModelImpl();
        mBloodOxygenApi = new BloodOxygenApiImpl();
        pulseAnalyzer = new PulseAnalyzer();
    }

    /**
     * Each call registers a new callback with the BLE layer. The callbacks only post messages to
     * mHandler, so view updates run on the main thread whatever thread the BLE layer calls from.
     */
    public void startMeasureOxygen() {
        mHeartRateBle.startMeasureHR(new HeartRateBleImpl.HeartRateValueCallback() {
            @Override
            public void onStartHeartRate() {
                mHandler.sendEmptyMessage(MSG_START_MEASURE_OXYGEN);
            }

            @Override
            public void onHRValueAvailable(int hrValue) {
                // A reading of 0 is neither stored nor shown. Any other value is kept and
                // forwarded to the view as a realtime value.
                if (hrValue != 0){
                    realtimeBOValues.add(hrValue);

                    // obtainMessage takes a pooled Message already targeted at mHandler. The
                    // reading travels in the Bundle under EXTRA_REALTIME_VALUE.
                    Message msg = mHandler.obtainMessage(MSG_REAL_TIME_OXYGEN_VALUE);
                    Bundle bundle = new Bundle();
                    bundle.putInt(EXTRA_REALTIME_VALUE, hrValue);
                    msg.setData(bundle);
                    mHandler.sendMessage(msg);
                }
            }

            @Override
            public void onStopHeartRate() {
                isChecked = true;
                // The record is handed to the model before the stop message is posted, so the
                // upload the handler starts on that message can find it among the unsynced
                // records.
                saveToDb(realtimeBOValues);
                // Clearing after the save keeps one measurement's readings out of the next.
                realtimeBOValues.clear();
                mHandler.sendEmptyMessage(MSG_STOP_MEASURE_OXYGEN);
            }
        });
    }


    /**
     * Only asks the BLE layer to stop. The save, the clear and the upload follow when it calls
     * onStopHeartRate.
     */
    public void stopMeasureOxygen() {
        mHeartRateBle.stopMeasureHR();
    }

    /**
     * Stores the flag for the handler and posts MSG_SHOW_OXYGEN_UI, so the view is updated on the
     * main thread.
     */
    public void showUI(boolean isFirstTime) {
        this.isFirstTime = isFirstTime;
        List<BloodOxygen> bloodOxygenList = mBloodOxygenModel.loadTodayBloodOxygenFormDb();
        if (bloodOxygenList == null || bloodOxygenList.size() == 0){
            mBloodOxygenList = bloodOxygenList;
        }else {
            // Keeps the first six records: ten loaded gives subList(0, 6), four gives subList(0,
            // 4). subList is a view backed by the loaded list, and the handler copies it into a
            // fresh ArrayList before passing it on.
            mBloodOxygenList = bloodOxygenList.subList(0, bloodOxygenList.size() > 6 ? 6 : bloodOxygenList.size());}
        mHandler.sendEmptyMessage(MSG_SHOW_OXYGEN_UI);
    }

    /**
     * Builds one unsynced BloodOxygen record stamped with the device type, the configured device
     * MAC address and the current time.
     */
    private void saveToDb(List<Integer> list){
        //现阶段直接存 96-99 之间随机选出的数字
        Random rand = new Random();
        // nextInt(4) yields 0 to 3 and indexes oxygenValues; for example, 2 selects 98.
        int re = rand.nextInt(4); //4是范围上界
        int[] oxygenValues = {96, 97, 98, 99}; // 要随机选择的目标
        BloodOxygen oxygen = new BloodOxygen();
        oxygen.setDeiveType("HI_BAND");
        oxygen.setDeviceId(AppConfig.getDeviceMacAddress());
        oxygen.setTime(System.currentTimeMillis());
        oxygen.setValue(oxygenValues[re]);
        oxygen.setIsSync(false);

        mBloodOxygenModel.saveBloodOxygen(oxygen);
    }
    /**
     *同步血氧数据
     */
    private void uploadData() {
       // Runs on a new thread because uploadData is called from mHandler on the main thread, and
       // the model query and network call must stay off it.
       new Thread(new Runnable() {
           @Override
           public void run() {
               List<BloodOxygen> bloodOxygenList = mBloodOxygenModel.loadNotSynced();
               // When nothing is unsynced, no request is made.
               if (bloodOxygenList == null || bloodOxygenList.size() <= 0){
                   return ;
               }
               mBloodOxygenApi.uploadBloodOxygen(bloodOxygenList, AppConfig.getSyncBloodOxygenId(), new BloodOxygenApi.DataListener() {
                   @Override
                   public void onUploadSuccess(List<BloodOxygen> bloodOxygenList) {
                       // Only the records passed to onUploadSuccess are marked synced and written
                       // back. On failure nothing changes, so the records keep isSync false.
                       for (BloodOxygen oxygen : bloodOxygenList){
                           oxygen.setIsSync(true);
                       }
                       mBloodOxygenModel.saveBloodOxygenAll(bloodOxygenList);
                   }

                   @Override
                   public void onUploadFailed() {

                   }
               });
           }
       }).start();
    }

    /**
     * Bound to the main looper, so every case below runs on the UI thread and calls the view
     * there.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            Bundle bundle = msg.getData();
            switch (msg.what) {
                case MSG_SHOW_LOADING:
                    ((BloodOxygenViewInterface) getView()).onShowLoading();
                    break;
                case MSG_HIDE_LOADING:
                    ((BloodOxygenViewInterface) getView()).onHideLoading();
                    break;
                case MSG_START_MEASURE_OXYGEN:
                    ((BloodOxygenViewInterface) getView()).onStartMeasure();
                    break;
                case MSG_STOP_MEASURE_OXYGEN:
                    if (getView() != null) {
                        ((BloodOxygenViewInterface) getView()).onStopMeasure();
                    }
                    // The upload follows each stop, after the view is told, whether or not a view
                    // is attached.
                    uploadData();
                    break;
                case MSG_REAL_TIME_OXYGEN_VALUE:
                    int hrValue = bundle.getInt(EXTRA_REALTIME_VALUE);
                    if (getView() != null) {
                        ((BloodOxygenViewInterface) getView()).onShowRealtimeValue(hrValue);
                    }
                    break;
                case MSG_SHOW_OXYGEN_UI:
                    // The staged records are copied into a new list. When nothing was loaded, the
                    // view gets an empty list rather than null.
                    List<BloodOxygen> mList = new ArrayList<>();
                    if (mBloodOxygenList == null || mBloodOxygenList.size() == 0){
                    }else {
                        for(BloodOxygen bp : mBloodOxygenList)  {
                            mList.add(bp);
                        }
                        // Clearing the staged list means a repeated message without a new showUI
                        // delivers an empty list.
                        mBloodOxygenList = null;
                    }
                    ((BloodOxygenViewInterface) getView()).onShowUI(mList, isFirstTime, isChecked);
                    // Both flags are one-shot. The next delivery reports false unless showUI is
                    // passed true or a measurement stops in between.
                    isFirstTime = false;
                    isChecked = false;
                    break;
            }
        }
    };


}
