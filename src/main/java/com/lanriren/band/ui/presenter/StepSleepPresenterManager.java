/*
 * Pulls step and sleep records from the band over Bluetooth, saves them through the step,
 * step-total and sleep models, then uploads records that are not yet synced and flags them synced.
 * A fetchStep or fetchSleep call registers its listener and starts a worker thread. That thread
 * asks the band which days hold data, works out how many days to sync, and converts each day's
 * data into database entities. When the band reports the end of the transfer, a main-looper
 * handler runs a fixed chain: load unsynced steps, upload, flag them, load unsynced sleep, upload,
 * flag them, then hide loading. Loading, hiding and failure reach both listeners, while today's
 * step data reaches only the step listener.
 */
package com.lanriren.band.ui.presenter;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.lanriren.band.api.AppConfig;
import com.lanriren.band.bean.BleSleepDetails;
import com.lanriren.band.bean.BleStepDetails;
import com.lanriren.band.bean.BleStepTotal;
import com.lanriren.band.bean.SleepDetails;
import com.lanriren.band.bean.StepDetails;
import com.lanriren.band.bean.StepTotal;
import com.lanriren.band.db.sqlitedal.SleepDetailsDAL;
import com.lanriren.band.ui.api.SleepApi;
import com.lanriren.band.ui.api.StepApi;
import com.lanriren.band.ui.api.impl.SleepApiImpl;
import com.lanriren.band.ui.api.impl.StepApiImpl;
import com.lanriren.band.ui.ble.StepBleImpl;
import com.lanriren.band.ui.callback.BaseViewInterface;
import com.lanriren.band.ui.model.SleepModel;
import com.lanriren.band.ui.model.StepModel;
import com.lanriren.band.ui.model.StepTotalModel;
import com.lanriren.band.ui.model.impl.SleepModelImpl;
import com.lanriren.band.ui.model.impl.StepModelImpl;
import com.lanriren.band.ui.model.impl.StepTotalModelImpl;
import com.lanriren.band.utils.DateUtils;
import com.socks.library.KLog;

import java.text.ParseException;
import java.util.List;

/**
 * The presenter of step and sleep
 */
public class StepSleepPresenterManager {
    /**
     * Created by getInstance on first use; StepPresenter takes its step and total models from this
     * object, so it reads the same models this sync writes.
     */
    private static StepSleepPresenterManager instance;
    private final String TAG = StepSleepPresenterManager.class.getSimpleName();
    private final int MSG_FETCH_BLE_STEP_FINISH = 3;
    private final int MSG_UPLOAD_STEP_FINISH = 4;
    private final int MSG_UPLOAD_SLEEP_FINISH = 5;
    private final int MSG_UPDATE_STEP_DB_FINISH = 6;
    /**
     * Static and replaced on each fetchStep or fetchSleep call, each call setting only its own
     * listener; nothing here clears them, so a listener registered earlier still gets later
     * loading, hiding and failure callbacks.
     */
    private static OnStepListener mStepViewInterface = null;
    private static OnSleepListener mSleepViewInterface = null;
    private StepBleImpl mSportBle;
    private StepModel mStepModel; //today step
    private StepTotalModel mStepTotalModel; //today step total
    private SleepModel mSleepModel;
    private StepApi mStepApi;
    private SleepApi mSleepApi;

    /**
     * Hand the uploaded lists to the handler, because the messages it receives are empty and carry
     * no payload.
     */
    private List<StepDetails> mUploadStepDetails = null;
    private List<SleepDetails> mUploadSleepDetails = null;

    /**
     * Runs on the main looper, so the database updates and the loadNotSynced calls in these cases
     * execute on the main thread. Each case triggers the next message, so the step upload and its
     * database update finish before the sleep upload starts.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            msg.getData();
            switch (msg.what) {
                case MSG_FETCH_BLE_STEP_FINISH: // after step data from Bluetooth, upload step data
                    List<StepDetails> _stepDetailsList = mStepModel
                            .loadNotSynced();
                    // Both upload methods end the chain on an empty list or a failed upload by
                    // only hiding loading; with no unsynced steps, the sleep upload is not reached
                    // in that run.
                    uploadStepData(_stepDetailsList);
                    break;
                case MSG_UPLOAD_STEP_FINISH:
                    // after uploading, update in database
                    updateStepDetailsDb(mUploadStepDetails);
                    break;
                case MSG_UPDATE_STEP_DB_FINISH: // after step data are updated, upload sleep data
                    List<SleepDetails> _sleepDetailsList = mSleepModel.loadNotSynced();
                    uploadSleepData(_sleepDetailsList);
                    break;
                case MSG_UPLOAD_SLEEP_FINISH:
                    // after uploading, update in database
                    updateSleepDetailsDb(mUploadSleepDetails);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Constructor
     */
    private StepSleepPresenterManager() {
        mSportBle = new StepBleImpl();
        mStepModel = new StepModelImpl();
        mStepTotalModel = new StepTotalModelImpl();
        mSleepModel = new SleepModelImpl();
        mStepApi = new StepApiImpl();
        mSleepApi = new SleepApiImpl();
    }

    /**
     * Returns the same object after the first call; the constructor is private, so this is the
     * only way to get one.
     */
    public static StepSleepPresenterManager getInstance() {
        if (instance == null) {
            instance = new StepSleepPresenterManager();
        }
        return instance;
    }

    public StepTotalModel getmStepTotalModel() {
        return mStepTotalModel;
    }

    public StepModel getmStepModel() {
        return mStepModel;
    }

    public SleepModel getmSleepModel() {
        return mSleepModel;
    }

    /**
     * fetch sport data from ble and update UI
     */
    public void fetchSleep(OnSleepListener sleepViewInterface) {
        // Each call starts its own band transfer, so calling both fetchSleep and fetchStep runs
        // two transfers.
        mSleepViewInterface = sleepViewInterface;
        startFetchBleData();
    }
    /**
     * fetch sport data from ble and update UI
     */
    public void fetchStep(OnStepListener stepViewInterface) {
        mStepViewInterface = stepViewInterface;
        startFetchBleData();
    }

    /**
     * begin to fetch sport data from ble
     */
    private void startFetchBleData() {
        // showLoading runs on this worker thread, so listeners must move UI work to the main
        // thread themselves, as StepPresenter does through its handler.
        new Thread(new Runnable() {
            @Override
            public void run() {
                //show progress bar on UI
                showLoading();
                mSportBle
                        .queryDataDistribution(new StepBleImpl.SportDataDistributionCallback
                                () {
                            @Override
                            public void onDataDistribution(boolean[] distributionArray) {
                                // get days for syncing
                                String latestSyncBleDate = StepSleepPresenterManager.this.mStepModel
                                        .getLatestDate();
                                KLog.i(TAG, "--->>最后一条数据的日期:" + latestSyncBleDate);
                                // Stays 0 if the stored date cannot be parsed, so no day is
                                // requested.
                                int syncDays = 0;
                                if (TextUtils
                                        .isEmpty(latestSyncBleDate)) { // no data synced yet
                                    // With no stored step data, the request covers the array
                                    // length minus one: a 7-entry distribution array gives 6 days.
                                    syncDays = distributionArray.length - 1;
                                } else {
                                    try {
                                        // The +1 adds one day to the gap between the last stored
                                        // date and today: if daysBetween returns 2, syncDays is 3.
                                        syncDays = DateUtils
                                                .daysBetween(
                                                        latestSyncBleDate,
                                                        DateUtils.getTodayDate()) + 1;
                                    } catch (ParseException e) {
                                        e.printStackTrace();
                                    }
                                }

                                // Caps the request at the array length minus one; 10 computed days
                                // with a 7-entry array become 6.
                                if (syncDays > distributionArray.length - 1) { // band data are
                                    // not available
                                    syncDays = distributionArray.length - 1;
                                }

                                KLog.i(TAG, "--->>同步天数:" + syncDays);
                                fetchStepAndSleepBleData(distributionArray, syncDays);
                            }
                        });
            }
        }).start();
    }

    /**
     * The band layer calls back once per synced day with steps and sleep, then once with either
     * finish or failure.
     */
    private void fetchStepAndSleepBleData(boolean[] distributionArray, int syncDays){
        //start sync
        mSportBle.fetchBleSportData(distributionArray, syncDays,
                new StepBleImpl.SportInformationCallback() {
                    @Override
                    public void onSomedayStep(BleStepTotal bleStepTotal, List<BleStepDetails>
                            sportDetailsList,
                                                   int daysAgo,
                                                   boolean isForShowInUI) {
                        //save data into database
                        StepDetails sportDetails = generateStepDetailsEntity(bleStepTotal,
                                sportDetailsList);

                        // Only the day flagged for display reaches the step listener, as raw
                        // Bluetooth objects; StepPresenter bins them into 24 hourly totals itself.
                        if (isForShowInUI && mStepViewInterface!=null) {       //today data for update UI
                            mStepViewInterface.onShowTodayStepData(bleStepTotal,
                                    sportDetailsList);
                        }

                        // The daily total comes from the band's own summary, not from summing the
                        // detail entries. Both records are saved only when both were built, so a
                        // day with no detail entries stores neither.
                        StepTotal sportTotal = generateStepTotalEntity(bleStepTotal);
                        if (sportDetails != null && sportTotal != null) {
                            mStepModel.saveStep(sportDetails);
                            mStepTotalModel.saveStepTotal(sportTotal);
                        }

                    }

                    @Override
                    public void onSomedaySleepDetails(List<BleSleepDetails> sleepDetailses) {
                        // A day without sleep entries saves nothing.
                        if (sleepDetailses != null && sleepDetailses.size() != 0) {
                            //save data in database
                            SleepDetails sleepDetails = generateSleepDetailsEntity
                                    (sleepDetailses);
                            mSleepModel.saveSleep(sleepDetails);
                            SleepDetails query = new SleepDetailsDAL().query("2016-06-22");
                            KLog.i(TAG, "--->> query sleep : " + query);
                        }

                    }

                    @Override
                    public void onSomedaySportInformationFinish() {
                        // Starts the upload chain on the main looper; the sleep listener is
                        // signalled directly on this callback's thread.
                        mHandler.sendEmptyMessage(MSG_FETCH_BLE_STEP_FINISH);
                        // start UI refresh action
                        showTodaySleepUI();
                    }

                    @Override
                    public void onSomedaySportInformationFailed() {
                        // No MSG_FETCH_BLE_STEP_FINISH is sent on failure, so no upload runs;
                        // StepPresenter's handler also hides loading when it gets this signal.
                        showSyncDataFailed();
                    }
                });
    }

    /**
     * upload step data into the server
     *
     * @param list uploading data
     */
    private void uploadStepData(final List<StepDetails> list) {
        //upload data to server
        if (list == null || list.size() == 0) {
            // Null or empty ends the whole chain here.
            hideLoading();
            return;
        }
        mStepApi.uploadSteps(list, new StepApi.DataListener() {
            @Override
            public void onUploadSuccess(Object obj) {
                // Stored only after success, so the handler flags exactly the list that was sent.
                mUploadStepDetails = list;
                mHandler.sendEmptyMessage(MSG_UPLOAD_STEP_FINISH);
            }

            @Override
            public void onUploadFailed() {
                // The chain ends without flagging anything.
                hideLoading();
            }
        });
    }

    /**
     * upload sleep data into the server
     *
     * @param list uploading data
     */
    private void uploadSleepData(List<SleepDetails> list) {
        // upload data
        if (list == null || list.size() == 0) {
            hideLoading();
            return;
        }
        // Stored before the request, unlike the step path; the handler reads it only after success
        // is posted.
        mUploadSleepDetails = list;
        mSleepApi.uploadSleeps(list, new SleepApi.DataListener() {
            @Override
            public void onUploadSuccess(Object obj) {
                mHandler.sendEmptyMessage(MSG_UPLOAD_SLEEP_FINISH);
            }

            @Override
            public void onUploadFailed() {
                hideLoading();
            }
        });
    }

    /**
     * update step data
     *
     * @param list uploading data
     */
    private void updateStepDetailsDb(List<StepDetails> list) {
        // update database
        for (StepDetails sportDetails : list) {
            // Flags each uploaded record, saves the whole list, then moves the chain on to the
            // sleep upload.
            sportDetails.setIsSync(true);
        }
        mStepModel.saveStepAll(list);
        mHandler.sendEmptyMessage(MSG_UPDATE_STEP_DB_FINISH);
    }

    /**
     * update sleep data
     *
     * @param list uploading data
     */
    private void updateSleepDetailsDb(List<SleepDetails> list) {
        // update database
        for (SleepDetails sportDetails : list) {
            // Last step of the chain; hideLoading then clears the indicator for both listeners.
            sportDetails.setIsSync(true);
        }
        mSleepModel.saveSleepAll(list);
        // hide loading
        hideLoading();
    }

    /**
     * convert data to StepDetails
     *
     * @param sportTotal        bluetooth total data
     * @param sportDetailseList bluetooth details data
     * @return step details
     */
    private StepDetails generateStepDetailsEntity(BleStepTotal sportTotal, List<BleStepDetails>
            sportDetailseList) {
        // Returns null unless the total is present and the list has entries. Each detail field
        // becomes a comma-joined string in list order: entries with time indexes 32 and 33 and
        // steps 120 and 80 give indexs "32,33" and counts "120,80". StepPresenter.showTodayStep
        // parses these strings back and sums index i*4 to i*4+3 into hour i, so index 32 lands in
        // hour 8.
        StepDetails sportDetails = null;
        if (sportTotal != null
                && sportDetailseList != null
                && sportDetailseList.size() != 0) {
            StringBuilder indexs = new StringBuilder();
            StringBuilder counts = new StringBuilder();
            StringBuilder miles = new StringBuilder();
            StringBuilder calories = new StringBuilder();
            for (int i = 0; i < sportDetailseList.size(); i++) {
                indexs.append(sportDetailseList.get(i).getTimeIndex()).append(",");
                counts.append(sportDetailseList.get(i).getWalkSteps()).append(",");
                miles.append(sportDetailseList.get(i).getDistance()).append(",");
                calories.append(sportDetailseList.get(i).getCalorie()).append(",");
            }

            sportDetails = new StepDetails();
            sportDetails.setDeviceType("HI_BAND");
            sportDetails.setDeviceId(AppConfig.getDeviceMacAddress());
            // The record's date comes from the first entry only.
            sportDetails.setDate(DateUtils.getDateTime(sportDetailseList
                    .get(0).getYear(), sportDetailseList.get(0).getMonth(),
                    sportDetailseList.get(0).getDay()));
            sportDetails.setInterval(900); // 下发的是15分钟做了一次整合
            sportDetails.setTotalActiveTime(sportTotal.getSportDuration());
            // The list is non-empty, so each builder ends with a comma for substring to drop.
            sportDetails.setIndexs(indexs.toString().substring(0, indexs
                    .length() - 1));
            sportDetails.setCounts(counts.toString().substring(0, counts
                    .length() - 1));
            sportDetails.setMiles(miles.toString().substring(0, miles
                    .length() - 1));
            sportDetails.setCalories(calories.toString().substring(0,
                    calories.length() - 1));
            sportDetails.setIsSync(false);
        }

        return sportDetails;
    }

    /**
     * convert data to StepTotal
     *
     * @param sportDetailseList bluetooth details data
     * @return step total
     */
    private StepTotal generateStepTotalEntity(List<BleStepDetails> sportDetailseList) {
        StepTotal sportTotal = null;
        if (sportDetailseList != null
                && sportDetailseList.size() != 0) {
            int year = sportDetailseList.get(0).getYear();
            int month = sportDetailseList.get(0).getMonth();
            int day = sportDetailseList.get(0).getDay();
            // Counts each entry as one 15-minute slot in seconds: 6 entries give 6 × 900 = 5400.
            int activeTime = sportDetailseList.size()
                    * 15 * 60;  //15*60=900s
            int stepCount = 0;
            float distance = 0;
            float calories = 0;
            // Steps, distance and calories are summed across all entries; distance and calories
            // are cast to float before adding.
            for (BleStepDetails sportDetail : sportDetailseList) {
                int counts = sportDetail.getWalkSteps();
                stepCount += counts;
                distance += (float) sportDetail.getDistance();
                calories += (float) sportDetail.getCalorie();
            }

            sportTotal = new StepTotal();
            sportTotal.setDate(DateUtils.getDateTime(year, month, day));
            sportTotal.setTotalActiveTime(activeTime);
            KLog.e("bug调试--", "totalActiveTime:" + activeTime);
            sportTotal.setCounts(stepCount);
            sportTotal.setMiles(distance);
            sportTotal.setCalories(calories);
        }
        return sportTotal;
    }

    /**
     * convert data to StepTotal
     *
     * @param bleSportTotal bluetooth total data
     * @return step total
     */
    private StepTotal generateStepTotalEntity(BleStepTotal bleSportTotal) {
        // Null in gives null out; otherwise copies the band's summary fields, with the date built
        // from the total's own year, month and day.
        StepTotal sportTotal = null;
        if (bleSportTotal == null) {
            return sportTotal;
        }

        sportTotal = new StepTotal();
        sportTotal.setDate(DateUtils.getDateTime(bleSportTotal.getYear(),
                bleSportTotal.getMonth(), bleSportTotal.getDay()));
        sportTotal.setTotalActiveTime(bleSportTotal
                .getSportDuration());
        KLog.e("bug调试--", "bleStepTotal.getSportDuration():" + bleSportTotal
                .getSportDuration());
        sportTotal.setCounts(bleSportTotal.getTotalSteps());
        sportTotal.setMiles(bleSportTotal.getWalkDistance());
        sportTotal.setCalories(bleSportTotal.getCalorie());
        return sportTotal;
    }

    /**
     * convert data to SleepDetails
     *
     * @param bleSleepDetailList bluetooth sleep details data
     * @return sleep details
     */
    private SleepDetails generateSleepDetailsEntity(List<BleSleepDetails> bleSleepDetailList) {
        // Returns null for a null or empty list. Each entry's quality array must be non-empty,
        // since its sum is divided by its length.
        SleepDetails sleepDetails = null;
        if (bleSleepDetailList != null
                && bleSleepDetailList.size() != 0) {
            StringBuilder indexs = new StringBuilder();
            StringBuilder qualitys = new StringBuilder();
            for (int i = 0; i < bleSleepDetailList.size(); i++) {
                indexs.append(bleSleepDetailList.get(i).getTimeIndex()).append(",");
                // get average quality in 15min
                int[] sleepQualities = bleSleepDetailList.get(i).getSleepQualities();
                int sleepQualitysSum = 0;
                for (int j = 0; j < sleepQualities.length; j++) {
                    sleepQualitysSum += sleepQualities[j];
                }
                // Integer division truncates the average: qualities 3, 2 and 2 sum to 7 and store
                // 2.
                qualitys.append(sleepQualitysSum / sleepQualities.length).append(",");
            }

            sleepDetails = new SleepDetails();
            sleepDetails.setDeviceType("HI_BAND");
            sleepDetails.setDeviceId(AppConfig.getDeviceMacAddress());
            sleepDetails.setDate(DateUtils.getDateTime(bleSleepDetailList
                    .get(0).getYear(), bleSleepDetailList.get(0).getMonth(),
                    bleSleepDetailList.get(0).getDay()));
            sleepDetails.setInterval(900); // 下发的是15分钟做了一次整合
            sleepDetails.setIndexs(indexs.toString().substring(0, indexs
                    .length() - 1));
            sleepDetails.setQualitys(qualitys.toString().substring(0, qualitys
                    .length() - 1));
            sleepDetails.setIsSync(false);
        }
        return sleepDetails;
    }

    /**
     * hide progress bar on UI
     */
    private void hideLoading() {
        // Notifies whichever listeners are set, so a step sync also updates a registered sleep
        // view.
        if (mStepViewInterface!=null) {
            mStepViewInterface.onHideLoading();
        }
        if(mSleepViewInterface!=null){
            mSleepViewInterface.onHideLoading();
        }
    }

    /**
     * Show progress bar on UI
     */
    private void showLoading() {
        if (mStepViewInterface!=null) {
            mStepViewInterface.onShowLoading();
        }
        if(mSleepViewInterface!=null){
            mSleepViewInterface.onShowLoading();
        }
    }

    /**
     * Refresh Sleep UI
     */
    private void showTodaySleepUI() {
        // Only the sleep listener is signalled here; the step listener received today's data
        // earlier through onShowTodayStepData.
        if (mSleepViewInterface != null) {
            mSleepViewInterface.onDisplayTodaySleepData();
        }
    }
    /**
     * Notify the UI that syncing failed
     */
    private void showSyncDataFailed() {
        if (mStepViewInterface != null) {
            mStepViewInterface.onSyncDataFailed();
        }
        if(mSleepViewInterface!=null){
            mSleepViewInterface.onSyncDataFailed();
        }
    }


    /**
     * StepPresenter implements this and forwards each call to its main-looper handler;
     * onShowLoading and onHideLoading are also called on it through BaseViewInterface.
     */
    interface OnStepListener extends BaseViewInterface {
        void onShowTodayStepData(BleStepTotal bleStepTotal, List<BleStepDetails>
                sportDetailsList);

        void onSyncDataFailed();
    }

    /**
     * onDisplayTodaySleepData takes no arguments: it only signals that the band transfer finished.
     */
    interface OnSleepListener extends BaseViewInterface {
        void onDisplayTodaySleepData();
        void onSyncDataFailed();
    }
}
