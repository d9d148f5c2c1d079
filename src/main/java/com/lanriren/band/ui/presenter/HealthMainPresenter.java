/*
 * Refreshes four kinds of health readings (heart rate, blood pressure, blood oxygen, fatigue) and
 * stores them locally while a loading indicator is shown. syncData posts a show-loading message,
 * clears the four received flags, and starts one worker thread per kind. Each thread asks the API
 * for up to 100 records after the last saved sync id. On success it saves the list through the
 * model and stores the new id in AppConfig. Success or failure sets that kind's flag, and when all
 * four flags are set a hide-loading message goes to the view through a main-thread Handler.
 */
package com.lanriren.band.ui.presenter;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.lanriren.band.api.AppConfig;
import com.lanriren.band.base.BasePresenter;
import com.lanriren.band.bean.BloodOxygen;
import com.lanriren.band.bean.BloodPressure;
import com.lanriren.band.bean.Fatigue;
import com.lanriren.band.bean.HeartRate;
import com.lanriren.band.ui.api.HealthMainApi;
import com.lanriren.band.ui.api.impl.HealthMainApiImpl;
import com.lanriren.band.ui.callback.HealthMainViewInterface;
import com.lanriren.band.ui.model.HealthMainModel;
import com.lanriren.band.ui.model.impl.HealthMainModelImpl;
import com.socks.library.KLog;

import java.util.List;

/**
 * 1、实现对各种数据的同步
 * 2、对同步到的数据进行存储
 * <p>
 */

public class HealthMainPresenter extends BasePresenter {

    private final String TAG = HealthMainPresenter.class.getSimpleName();

    /**
     * Message codes handled by mHandler; only the what field is used, so any two distinct values
     * work.
     */
    private final int MSG_SHOW_LOADING = 0x01;
    private final int MSG_HIDE_LOADING = 0x02;
    private HealthMainApi mMainApi = null;
    private HealthMainModel mMainModel = null;

    private HealthMainViewInterface mMainViewInterface = null;

    /**
     * One flag per data kind, true once its request has answered, whether it succeeded or failed.
     * They are volatile because worker threads and API callbacks write them and other threads read
     * them in isAllSyncedFinish.
     */
    private volatile boolean isReceiveSyncHR = true;
    private volatile boolean isReceiveSyncBloodPressure = true;
    private volatile boolean isReceiveSyncBloodOxygen = true;
    private volatile boolean isReceiveSyncFatigue = true;
    public HealthMainPresenter(HealthMainViewInterface viewInterface) {
        mMainViewInterface = viewInterface;
        mMainApi = new HealthMainApiImpl();
        mMainModel = new HealthMainModelImpl();
    }



    /**
     * 同步各种数据
     * 实际同步是异步操作
     * 需要控制页面的状态显示与操作逻辑
     */
    public void syncData(){

        // Posted before any worker starts, so it sits ahead of any hide message in the same
        // main-thread queue and the view sees show before hide.
        mHandler.sendEmptyMessage(MSG_SHOW_LOADING);
        // The flags are cleared before the threads start so that a request that answers quickly
        // cannot find another kind's flag still true from a previous run and hide the loading view
        // too early.
        isReceiveSyncHR = false;
        isReceiveSyncBloodPressure = false;
        isReceiveSyncBloodOxygen = false;
        isReceiveSyncFatigue = false;
        syncHeartRate();
        syncBloodPressure();
        syncBloodOxygen();
        syncFatigue();
    }

    /**
     * 同步心率数据
     */
    private void syncHeartRate() {

        // Each kind runs on its own new thread, so the four requests proceed independently and
        // finish in any order.
        new Thread(new Runnable() {
            @Override
            public void run() {

                //读取上次同步的ID
                int lastSyncId = AppConfig.getSyncId();
                KLog.i(TAG, "--->>last sync id : " + lastSyncId);
                int size = 100;
                isReceiveSyncHR = false;
                // Example: if AppConfig holds 40, this requests syncHeartRate(40, 100, ...). A
                // success delivering sid 55 stores 55, so the next run passes 55.
                mMainApi.syncHeartRate(lastSyncId, size, new HealthMainApi.HeartRateListener() {

                    @Override
                    public void onLoadHeartRateSuccess(List<HeartRate> hrList, int sid) {

                        //保存心率数据
                        saveHeartRate(hrList);

                        //保存本次同步ID
                        AppConfig.setSyncId(sid);
                        isReceiveSyncHR = true;
                        isHRSyncedFinish();
                    }

                    // Failure saves nothing and keeps the stored id, so the next syncData asks
                    // again from the same id. The flag is still set so one failed kind does not
                    // leave loading shown forever.
                    @Override
                    public void onLoadHeartRateFailed() {
                        isReceiveSyncHR = true;
                        isHRSyncedFinish();
                    }
                });
            }
        }
        ).start();

    }

    /**
     * 同步血压数据
     */
    private void syncBloodPressure() {

        new Thread(new Runnable() {

            @Override
            public void run() {
                //读取上次同步的ID
                int lastSyncId = AppConfig.getSyncBloodPressId();
                KLog.i(TAG, "--->>last sync id : " + lastSyncId);

                int size = 100;
                isReceiveSyncBloodPressure = false;
                // Same flow as heart rate but with its own stored id in AppConfig, so each kind
                // resumes independently.
                mMainApi.syncBloodPressure(lastSyncId, size, new HealthMainApi.BloodPressureListener() {
                    @Override
                    public void onLoadBloodPressureSuccess(List<BloodPressure> list, int sid) {

                        saveBloodPressure(list);

                        //保存本次同步ID
                        AppConfig.setSyncBloodPressId(sid);
                        isReceiveSyncBloodPressure = true;
                        isBloodPressureSyncedFinish();
                    }

                    @Override
                    public void onLoadBloodPressureFailed() {
                        isReceiveSyncBloodPressure = true;
                        isBloodPressureSyncedFinish();
                    }
                });


            }
        }
        ).start();

    }

    /**
     * 血氧
     */
    private void syncBloodOxygen() {

        // Blood oxygen follows the same pattern with its own stored id.
        new Thread(new Runnable() {
            @Override
            public void run() {
                int lastSyncId = AppConfig.getSyncBloodOxygenId();
                KLog.i(TAG, "--->>last sync id : " + lastSyncId);
                int size = 100;
                isReceiveSyncBloodOxygen = false;
                mMainApi.syncBloodOxygen(lastSyncId, size, new HealthMainApi.BloodOxygenListener() {
                    @Override
                    public void onLoadBloodOxygenSuccess(List<BloodOxygen> list, int sid) {
                        saveBloodOxygen(list);
                        AppConfig.setSyncBloodOxygenId(sid);
                        isReceiveSyncBloodOxygen = true;
                        isBloodOxygenSyncedFinish();
                    }

                    @Override
                    public void onLoadBloodOxygenFailed() {
                        isReceiveSyncBloodOxygen = true;
                        isBloodOxygenSyncedFinish();
                    }
                });
            }
        }
        ).start();
    }

    /**
     * 同步疲劳度的数据
     */
    private void syncFatigue() {

        // Fatigue follows the same pattern with its own stored id.
        new Thread(new Runnable() {
            @Override
            public void run() {
                int lastSyncId = AppConfig.getSyncFatigueId();
                KLog.i(TAG, "--->>last sync id : " + lastSyncId);
                int size = 100;
                isReceiveSyncFatigue = false;
                mMainApi.syncFatigue(lastSyncId, size, new HealthMainApi.FatigueListener() {
                    @Override
                    public void onLoadFatigueSuccess(List<Fatigue> list, int sid) {
                        saveFatigue(list);
                        AppConfig.setSyncFatigueId(sid);
                        isReceiveSyncFatigue = true;
                        isFatigueSyncedFinish();
                    }

                    @Override
                    public void onLoadFatigueFailed() {
                        isReceiveSyncFatigue = true;
                        isFatigueSyncedFinish();
                    }
                });


            }
        }
        ).start();
    }

    /**
     * Thin wrappers that hand each received list to the model for storage. They run on whichever
     * thread delivers the API callback.
     */
    private void saveHeartRate(List<HeartRate> list) {
        mMainModel.saveHeartRateAll(list);

    }

    private void saveBloodPressure(List<BloodPressure> list) {
        mMainModel.saveBloodPressureAll(list);
    }

    private void saveBloodOxygen(List<BloodOxygen> list) {
        mMainModel.saveBloodOxygenAll(list);
    }

    private void saveFatigue(List<Fatigue> list) {
        mMainModel.saveBloodFatigueAll(list);
    }

    /**
     * Called after the heart-rate flag is set. Only the call that sees all four flags true posts
     * MSG_HIDE_LOADING.
     */
    private void isHRSyncedFinish() {
        if (isAllSyncedFinish()) {
            mHandler.sendEmptyMessage(MSG_HIDE_LOADING);
            // Clearing this flag after posting makes isAllSyncedFinish false again, so a later
            // check does not post another hide before the next syncData.
            isReceiveSyncHR = false;
        }

    }
    private void isBloodPressureSyncedFinish() {
        if (isAllSyncedFinish()) {
            mHandler.sendEmptyMessage(MSG_HIDE_LOADING);
            isReceiveSyncBloodPressure = false;
        }

    }
    private void isBloodOxygenSyncedFinish() {
        if (isAllSyncedFinish()) {
            mHandler.sendEmptyMessage(MSG_HIDE_LOADING);
            isReceiveSyncBloodOxygen = false;
        }

    }
    private void isFatigueSyncedFinish() {
        if (isAllSyncedFinish()) {
            mHandler.sendEmptyMessage(MSG_HIDE_LOADING);
            isReceiveSyncFatigue = false;
        }

    }
    /**
     * True only when all four kinds have answered since the last reset in syncData.
     */
    private boolean isAllSyncedFinish() {
        return isReceiveSyncHR && isReceiveSyncBloodPressure
                && isReceiveSyncBloodOxygen && isReceiveSyncFatigue;
    }
    /**
     * Bound to the main looper, so the view's onShowLoading and onHideLoading always run on the UI
     * thread, whatever thread sent the message.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(Message msg) {
            // Unknown message codes fall through the switch and are ignored.
            switch (msg.what) {
                case MSG_SHOW_LOADING:
                    mMainViewInterface.onShowLoading();
                    break;
                case MSG_HIDE_LOADING:
                    mMainViewInterface.onHideLoading();
                    break;
            }
        }
    };

}
