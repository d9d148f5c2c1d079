/*
 * Connects the sleep screen to sleep data. It asks a shared manager to sync sleep records, loads
 * today's and the previous day's details from the model, and turns them into a display object with
 * SleepDurationAnalyzer before handing them to the view. Every view call goes through a Handler
 * bound to the main looper, whatever thread the manager or model calls back on. fetchSleep starts
 * a sync whose listener forwards loading, failure and data-ready events, while showTodaySleep only
 * reloads from the model.
 */
package com.lanriren.band.ui.presenter;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.lanriren.algo.SleepDurationAnalyzer;
import com.lanriren.band.base.BasePresenter;
import com.lanriren.band.bean.SleepDetails;
import com.lanriren.band.bean.SleepDisplay;
import com.lanriren.band.ui.callback.SleepViewInterface;
import com.lanriren.band.ui.model.SleepModel;
import com.lanriren.band.utils.DateUtils;
import com.socks.library.KLog;

public class SleepPresenter extends BasePresenter {
    private final String TAG = SleepPresenter.class.getSimpleName();

    private final String KEY_SLEEP_DISPLAY = "KEY_SLEEP_DISPLAY";
    private final int MSG_UPDATE_TODAY_SLEEP = 0x0;
    private final int MSG_SHOW_LOADING = 0x1;
    private final int MSG_HIDE_LOADING = 0x2;
    private final int MSG_SYNC_DATA_FAILED = 0x3;

    /**
     * Messages are handled on the main thread. The data message carries its SleepDisplay in the
     * message Bundle under KEY_SLEEP_DISPLAY, and the other messages carry nothing.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            Bundle bundle = msg.getData();

            switch (msg.what) {
                case MSG_UPDATE_TODAY_SLEEP:
                    KLog.i(TAG, "--->>> 接收今天数据：");
                    SleepDisplay sleepDisplay = (SleepDisplay) bundle.getSerializable(KEY_SLEEP_DISPLAY);
                    KLog.e("接收今天数据",sleepDisplay);
                    ((SleepViewInterface) getView()).onShowTodaySleepData(sleepDisplay);
                    // 显示数据后同时隐藏加载
                case MSG_HIDE_LOADING:
                    ((SleepViewInterface) getView()).onHideLoading();
                    break;
                case MSG_SHOW_LOADING:
                    ((SleepViewInterface) getView()).onShowLoading();
                    break;
                // A failed sync both reports the failure and clears the loading indicator, so the
                // indicator does not stay up after an error.
                case MSG_SYNC_DATA_FAILED:
                    ((SleepViewInterface) getView()).onSyncDataFailed();
                    ((SleepViewInterface) getView()).onHideLoading();
                    break;
            }
        }
    };
    private StepSleepPresenterManager mStepSleepPresenterManager;
    /**
     * Because this field is static, all SleepPresenter instances share one model, and each new
     * presenter reassigns it from the manager.
     */
    private static SleepModel mSleepModel;

    public SleepPresenter() {
        mStepSleepPresenterManager = mStepSleepPresenterManager.getInstance();
        mSleepModel = mStepSleepPresenterManager.getmSleepModel();
    }

    public void showTodaySleep() {
        // 更新数据到界面
        KLog.i(TAG, "--->>showTodaySleep");
        refreshTodaySleepUI();
    }

    public void testSaveDB(SleepDetails sleepDetails) {
        mSleepModel.saveSleep(sleepDetails);
    }

    public void fetchSleep() {
        KLog.i(TAG, "--->>fetchSleep()");
        // Loading and failure events become empty handler messages. Data-ready instead reloads
        // from the model, so the view gets freshly analysed data rather than anything passed by
        // the manager.
        mStepSleepPresenterManager.fetchSleep(new StepSleepPresenterManager.OnSleepListener() {
            @Override
            public void onDisplayTodaySleepData() {
                refreshTodaySleepUI();
            }

            @Override
            public void onShowLoading() {
                mHandler.sendEmptyMessage(MSG_SHOW_LOADING);
            }

            @Override
            public void onHideLoading() {
                mHandler.sendEmptyMessage(MSG_HIDE_LOADING);
            }

            @Override
            public void onSyncDataFailed() {
                mHandler.sendEmptyMessage(MSG_SYNC_DATA_FAILED);
            }
        });
    }

    /**
     * Synchronized on the presenter, so overlapping calls from showTodaySleep and the sync
     * listener reach loadSleepData one at a time. The result is posted to the handler rather than
     * given to the view directly.
     */
    private synchronized void refreshTodaySleepUI() {
        KLog.i(TAG, "--->> refreshTodaySleepUI()");

        String nowDate = DateUtils.getTodayDate();

        String date = DateUtils.getTodayDate();

        mSleepModel.loadSleepData(date, new SleepModel.DataListener() {
            @Override
            public void onComplete(SleepDetails today, SleepDetails yestoday) {

                KLog.i(TAG, "--->>today sleepDetails:" + today);

                // Both today's and the previous day's details go into the analysis.
                SleepDisplay sleepDisplay = SleepDurationAnalyzer.analyseSleepDuration(today, yestoday);

                KLog.e("更新今日睡眠数据", sleepDisplay.getTotalSleepDuration());

                // obtainMessage takes a message from the pool with what already set to the data
                // message.
                Message msg = mHandler.obtainMessage(MSG_UPDATE_TODAY_SLEEP);
                Bundle bundle = new Bundle();
                // The Bundle stores it as a Serializable, and the handler casts it back to
                // SleepDisplay.
                bundle.putSerializable(KEY_SLEEP_DISPLAY, sleepDisplay);
                msg.setData(bundle);
                mHandler.sendMessage(msg);
            }
        });
    }
}
