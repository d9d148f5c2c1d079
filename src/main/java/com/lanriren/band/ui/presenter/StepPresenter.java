package com.lanriren.band.ui.presenter;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.lanriren.band.api.AppConfig;
import com.lanriren.band.base.BasePresenter;
import com.lanriren.band.bean.BleStepDetails;
import com.lanriren.band.bean.BleStepTotal;
import com.lanriren.band.bean.StepDetails;
import com.lanriren.band.bean.StepDisplay;
import com.lanriren.band.bean.StepTotal;
import com.lanriren.band.ui.callback.StepViewInterface;
import com.lanriren.band.ui.model.StepModel;
import com.lanriren.band.ui.model.StepTotalModel;
import com.lanriren.band.utils.DateUtils;
import com.lanriren.band.utils.StringUtils;
import com.socks.library.KLog;

import java.util.Arrays;
import java.util.List;

/**
 * Step Presenter
 */
public class StepPresenter extends BasePresenter {

    private final String TAG = StepPresenter.class.getSimpleName();

    private final int MSG_UPDATE_TODAY_STEP = 0; // update today UI
    private final int MSG_SHOW_LOADING = 1; // show progressbar
    private final int MSG_HIDE_LOADING = 2; // hide progressbar
    private final int MSG_SYNC_DATA_FAILED = 3; //sync data failed
    private final String EXTRA_TODAY_STEP_DATA = StepPresenter.class.getName() + ".EXTRA_TODAY_STEP_DATA";

    private StepSleepPresenterManager mStepSleepPresenterManager = null;
    private StepModel mStepModel; //today step
    private StepTotalModel mStepTotalModel; //today step total

    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            Bundle bundle = msg.getData();
            switch (msg.what) {
                case MSG_UPDATE_TODAY_STEP:
                    StepDisplay stepDisplay = (StepDisplay) bundle.getSerializable(EXTRA_TODAY_STEP_DATA);
                    //Display the data on the UI
                    ((StepViewInterface) getView()).onShowTodayStepData(stepDisplay);
                    break;
                case MSG_SHOW_LOADING:
                    //Show progress bar on UI
                    ((StepViewInterface) getView()).onShowLoading();
                    break;
                case MSG_HIDE_LOADING:
                    //Hide progress bar on UI
                    ((StepViewInterface) getView()).onHideLoading();
                    break;
                case MSG_SYNC_DATA_FAILED:
                    ((StepViewInterface) getView()).onSyncDataFailed();
                    ((StepViewInterface) getView()).onHideLoading();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Constructor
     */
    public StepPresenter() {
        mStepSleepPresenterManager = StepSleepPresenterManager.getInstance();
        mStepModel = mStepSleepPresenterManager.getmStepModel();
        mStepTotalModel = mStepSleepPresenterManager.getmStepTotalModel();
    }

    /**
     * fetch sport data from bluetooth device
     */
    public void fetchStep() {
        StepSleepPresenterManager.OnStepListener onStepListener = new StepSleepPresenterManager.OnStepListener() {
            @Override
            public void onShowTodayStepData(BleStepTotal bleStepTotal, List<BleStepDetails>
                    sportDetailsList) {
                //update today step UI, refresh chart
                sendMsgToRefreshTodayUI(bleStepTotal, sportDetailsList);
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
        };
        // start sync step(include today, yesterday, etc.)
        mStepSleepPresenterManager.fetchStep(onStepListener);
    }

    /**
     * show today step data
     */
    public void showTodayStep() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                KLog.i(TAG, "--->>今天日期:" + DateUtils
                        .getTodayDate());

                StepDetails todayStepDetails = mStepModel.loadTodayStepFromDb();
                StepTotal todayStepTotal = mStepTotalModel.loadTodayStepTotalFormDb();

                //parse data
                int todayStep = 0; //today step
                int goalStep = AppConfig.getTarget(); // goal step
                float distance = 0;
                float calorie = 0;
                int sportDuration = 0; // active time
                int[] stepTimetable = new int[24];
                Arrays.fill(stepTimetable, 0);

                if (todayStepDetails != null && todayStepTotal != null) {
                    todayStep = todayStepTotal.getCounts();
                    distance = todayStepTotal.getMiles();
                    calorie = todayStepTotal.getCalories();
                    sportDuration = todayStepTotal.getTotalActiveTime();

                    int[] indexs = StringUtils.stringToIntArray(todayStepDetails
                            .getIndexs());
                    int[] counts = StringUtils.stringToIntArray(todayStepDetails
                            .getCounts());

                    int index = 0;
                    for (int i = 0; i < stepTimetable.length; i++) { // 24 hours
                        int timeIndex = i * 4;
                        int stepsTotal = 0;
                        for (int j = 0; j < 4; j++, timeIndex++) { // 4 x 15min for each 1h
                            if (index < indexs.length) { // data are present
                                if (indexs[index] == timeIndex) { // find data
                                    stepsTotal += counts[index];
                                    index++;
                                }
                            }
                        }
                        stepTimetable[i] = stepsTotal;
                    }
                }

                // set data(today step, goal, distance, calorie, active time,
                // step timetable) to be displayed
                StepDisplay stepDisplay = new StepDisplay(todayStep, goalStep,
                        distance, calorie, sportDuration, stepTimetable);
                // start message to refresh today UI, if today data are
                // available displayed them or else, displayed null data.
                Message msg = mHandler.obtainMessage(MSG_UPDATE_TODAY_STEP);
                Bundle bundle = new Bundle();
                bundle.putSerializable(EXTRA_TODAY_STEP_DATA, stepDisplay);
                msg.setData(bundle);
                mHandler.sendMessage(msg);
                KLog.i(TAG, "--->>> 发送今天数据showTodaySport：todayStep:" + todayStep + ",goalStep:" + goalStep + ",distance:" +
                        distance + ",calorie" + calorie + "sportDuration" + sportDuration);
            }
        }).start();
    }

    /**
     * for syncing data from bluetooth, display them in UI when sync completed
     *
     * @param bleStepTotal       sport data for showing current day
     * @param bleSportDetailList sport data for showing current day
     */
    private void sendMsgToRefreshTodayUI(BleStepTotal bleStepTotal, List<BleStepDetails> bleSportDetailList) {
        //parse data
        int[] stepTimetable = getStepDetailsDataArray(bleSportDetailList);

        //display data
        Message msg = mHandler.obtainMessage(StepPresenter.this.MSG_UPDATE_TODAY_STEP);
        Bundle bundle = new Bundle();
        int todayStep = bleStepTotal.getTotalSteps();
        int goalStep = AppConfig.getTarget();
        float distance = bleStepTotal.getWalkDistance();
        float calorie = bleStepTotal.getCalorie();
        int sportDuration = bleStepTotal.getSportDuration();
        StepDisplay stepDisplay = new StepDisplay(todayStep, goalStep, distance, calorie, sportDuration, stepTimetable);
        bundle.putSerializable(EXTRA_TODAY_STEP_DATA, stepDisplay);
        msg.setData(bundle);
        mHandler.sendMessage(msg);
    }

    /**
     * convert to display sport timetable data and do some optimization,<br>
     * such as filling the missing spot data with 0
     *
     * @param sportDetailsList omitted step timetable
     * @return step timetable
     */
    private int[] getStepDetailsDataArray(List<BleStepDetails> sportDetailsList) {
        int[] stepTimetable = new int[24];
        Arrays.fill(stepTimetable, 0);

        if (sportDetailsList != null && sportDetailsList.size() > 0) {
            int timeIndex = 0;
            int index = 0;
            for (int i = 0; i < 24; i++) { // 24 hours
                int stepsTotal = 0;
                for (int j = 0; j < 4; j++, timeIndex++) { // 4 x 15min for each 1h
                    if (index < sportDetailsList.size()) { // data are present
                        BleStepDetails bleSportDetails = sportDetailsList.get(index);
                        if (bleSportDetails.getTimeIndex() == timeIndex) { // the data are present in the list
                            stepsTotal += bleSportDetails.getWalkSteps();
                            index++;
                        }
                    }
                }
                int stepTable = (timeIndex - 4) / 4;
                stepTimetable[stepTable] = stepsTotal;
            }
        }
        return stepTimetable;
    }
}
