/*
 * Runs a fatigue measurement screen on top of the heart-rate stream from HeartRateBleImpl.
 * Readings and start and stop events are posted to a main-looper Handler that drives the
 * FatigueViewInterface. Each completed measurement saves one Fatigue record whose value comes from
 * a randomly chosen level. The stop message then starts a background upload of all unsynced
 * records and marks them synced on success. showUI loads today's records, keeps at most six, and
 * delivers them with the one-shot isFirstTime and isChecked flags.
 */
package com.lanriren.band.ui.presenter;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.lanriren.band.R;
import com.lanriren.band.api.AppConfig;
import com.lanriren.band.base.BasePresenter;
import com.lanriren.band.bean.Fatigue;
import com.lanriren.band.ui.api.FatigueApi;
import com.lanriren.band.ui.api.impl.FatigueApiImpl;
import com.lanriren.band.ui.ble.HeartRateBleImpl;
import com.lanriren.band.ui.callback.FatigueViewInterface;
import com.lanriren.band.ui.model.FatigueModel;
import com.lanriren.band.ui.model.FatigueModelImpl;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class FatiguePresenter extends BasePresenter {

    private final String TAG = FatiguePresenter.class.getSimpleName();
    private final int MSG_SHOW_LOADING = 0x01;
    private final int MSG_HIDE_LOADING = 0x02;
    private final int MSG_START_MEASURE_FATIGUE = 0x03;
    private final int MSG_STOP_MEASURE_FATIGUE = 0x04;
    private final int MSG_REAL_TIME_FATIGUE_VALUE = 0x05;
    private final int MSG_SHOW_FATIGUE_FATIGUE = 0x06;

    private final String EXTRA_REALTIME_VALUE = FatiguePresenter.class.getName() + ".EXTRA_REALTIME_VALUE";

    private HeartRateBleImpl mHeartRateBle;
    private FatigueModel mFatigueModel;
    private FatigueApi mFatigueApi;
    /**
     * Nonzero readings of the current measurement. The list is cleared after each stop callback.
     */
    private List<Integer> realtimeFatigueValues = new ArrayList<>();
    /**
     * Today's records staged by showUI for MSG_SHOW_FATIGUE_FATIGUE. The handler consumes them and
     * sets this field back to null.
     */
    private List<Fatigue> mShowingFatigueList = null;
    /**
     * Used only in saveToDb, to read the three fatigue level strings from resources.
     */
    private Context mContexts;

    private boolean isFirstTime = false;    //标记页面打开时是否第一次测量，此页面 Activity 页面可以调用多次重复 打开/关闭 页面
    /**
     * Set true when a measurement stops and passed to the view by the next show message, which
     * resets it. A finished measurement is reported exactly once.
     */
    private boolean isChecked = false;


    public FatiguePresenter(Context mContext) {
        mContexts = mContext;
        mHeartRateBle = new HeartRateBleImpl();
        mFatigueModel = new FatigueModelImpl();
        mFatigueApi = new FatigueApiImpl();
    }

    /**
     * Each BLE callback only records state or posts to mHandler, so the view is touched only on
     * the main thread.
     */
    public void startMeasureFatigue() {
        mHeartRateBle.startMeasureHR(new HeartRateBleImpl.HeartRateValueCallback() {
            @Override
            public void onStartHeartRate() {
                mHandler.sendEmptyMessage(MSG_START_MEASURE_FATIGUE);
            }

            @Override
            public void onHRValueAvailable(int hrValue) {
                // Zero readings are dropped. Other readings are stored and sent to the view in a
                // Bundle under EXTRA_REALTIME_VALUE.
                if (hrValue != 0) {
                    realtimeFatigueValues.add(hrValue);

                    Message msg = mHandler.obtainMessage(MSG_REAL_TIME_FATIGUE_VALUE);
                    Bundle bundle = new Bundle();
                    bundle.putInt(EXTRA_REALTIME_VALUE, hrValue);
                    msg.setData(bundle);
                    mHandler.sendMessage(msg);
                }
            }

            @Override
            public void onStopHeartRate() {
                isChecked = true;
                // The save happens before the list is cleared and before the stop message is
                // posted, so the new unsynced record is in place when the handler starts the
                // upload.
                saveToDb(realtimeFatigueValues);
                realtimeFatigueValues.clear();
                mHandler.sendEmptyMessage(MSG_STOP_MEASURE_FATIGUE);
            }
        });
    }


    /**
     * Only stops the BLE measurement. The save and the upload follow from the onStopHeartRate
     * callback.
     */
    public void stopMeasureFatigue() {
        mHeartRateBle.stopMeasureHR();
    }

    /**
     * Records the flag and posts the show message, so the view receives the data on the main
     * thread.
     */
    public void showUI(boolean isFirstTime) {
        this.isFirstTime = isFirstTime;
        List<Fatigue> listFatigue = mFatigueModel.loadTodayFatigueFormDb();
        if (listFatigue == null || listFatigue.size() == 0) {
            mShowingFatigueList = listFatigue;
        } else {
            // Caps the list at six entries from the front; seven loaded gives subList(0, 6). The
            // handler copies this backed view before handing it on.
            mShowingFatigueList = listFatigue.subList(0, listFatigue.size() > 6 ? 6 : listFatigue.size());
        }
        mHandler.sendEmptyMessage(MSG_SHOW_FATIGUE_FATIGUE);
    }


    /**
     * 随机选一个疲劳等级并存入对应区间的值：良好(81-100)、有点累(41-60)、很累(1-20)
     */
    private void saveToDb(List<Integer> fatigueValue) {
        // Builds one unsynced Fatigue record with device type, MAC address and the current time.
        Fatigue fatigue = new Fatigue();
        fatigue.setDeiveType("HI_BAND");
        fatigue.setDeviceId(AppConfig.getDeviceMacAddress());
        fatigue.setTime(System.currentTimeMillis());
        /**
         * values = 1-100
         */
        String goodFatigue = mContexts.getResources().getString(R.string.fatigue_good);
        String lowFatigue = mContexts.getResources().getString(R.string.fatigue_low);
        String veryFatigue = mContexts.getResources().getString(R.string.very_fatigue);

        String[] levels = new String[]{goodFatigue, lowFatigue, veryFatigue}; // 要随机选择的目标
        Random rand = new Random();
        // nextInt(3) yields 0, 1 or 2, which picks good, low or very fatigued.
        int re = rand.nextInt(3); //3是范围上界

        // If two of the resource strings are equal, the first matching branch wins.
        if (levels[re].equals(goodFatigue)) {
            // nextInt(20) is 0 to 19, so this yields 81 to 100; for example, 7 gives 88.
            fatigue.setValue(new Random().nextInt(20) + 80 + 1);
        } else if (levels[re].equals(lowFatigue)) {
            // Yields 41 to 60; for example, 0 gives 41 and 19 gives 60.
            fatigue.setValue(new Random().nextInt(20) + 40 + 1);
        } else if (levels[re].equals(veryFatigue)) {
            // Yields 1 to 20.
            fatigue.setValue(new Random().nextInt(20) + 1);
        }
        fatigue.setIsSync(false);
        mFatigueModel.saveFatigue(fatigue);
    }

    /**
     * 同步疲劳数据
     */
    private void uploadData() {
        // A separate thread keeps the model query and network call off the main thread, since this
        // runs from mHandler.
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<Fatigue> fatigueList = mFatigueModel.loadNotSynced();
                if (fatigueList == null || fatigueList.size() <= 0) {
                    return;
                }
                // On success each returned record is flagged synced and saved back in one call. On
                // failure the records stay unsynced.
                mFatigueApi.uploadFatigues(fatigueList, AppConfig.getSyncFatigueId(), new FatigueApi.DataListener() {
                    @Override
                    public void onUploadSuccess(List<Fatigue> list) {
                        for (Fatigue fatigue : list) {
                            fatigue.setIsSync(true);
                        }
                        mFatigueModel.saveFatigueAll(list);
                    }

                    @Override
                    public void onUploadFailed() {

                    }
                });
            }
        }).start();
    }

    /**
     * Main-looper handler that serialises every view call onto the UI thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            Bundle bundle = msg.getData();
            switch (msg.what) {
                case MSG_SHOW_LOADING:
                    ((FatigueViewInterface) getView()).onShowLoading();
                    break;
                case MSG_HIDE_LOADING:
                    ((FatigueViewInterface) getView()).onHideLoading();
                    break;
                case MSG_START_MEASURE_FATIGUE:
                    ((FatigueViewInterface) getView()).onStartMeasure();
                    break;
                case MSG_STOP_MEASURE_FATIGUE:
                    if (getView() != null) {
                        ((FatigueViewInterface) getView()).onStopMeasure();
                    }
                    // Every stop triggers an upload attempt, whether or not a view is attached.
                    uploadData();
                    break;
                case MSG_REAL_TIME_FATIGUE_VALUE:
                    int hrValue = bundle.getInt(EXTRA_REALTIME_VALUE);
                    if (getView() != null) {
                        ((FatigueViewInterface) getView()).onShowRealtimeValue(hrValue);
                    }
                    break;
                case MSG_SHOW_FATIGUE_FATIGUE:
                    // Unlike the blood-oxygen presenter, an empty or missing day reaches the view
                    // as null, not as an empty list.
                    List<Fatigue> mList = null;
                    if (mShowingFatigueList == null || mShowingFatigueList.size() == 0) {
                    } else {
                        mList = new ArrayList<>();
                        for (Fatigue fatigue : mShowingFatigueList) {
                            mList.add(fatigue);
                        }
                        // Clearing the staged list means a repeated message without a new showUI
                        // delivers null.
                        mShowingFatigueList = null;
                    }
                    ((FatigueViewInterface) getView()).onShowUI(mList, isFirstTime, isChecked);
                    // One-shot flags: they are reset after delivery, so later deliveries report
                    // false until set again.
                    isFirstTime = false;
                    isChecked = false;
                    break;
            }
        }
    };


}
