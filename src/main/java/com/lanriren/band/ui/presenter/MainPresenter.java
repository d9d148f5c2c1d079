/*
 * Synchronizes step and sleep data from the server into the local database while a loading
 * indicator is shown. syncData posts the show message, then syncStep and syncSleep each work out
 * how many days to fetch from the latest locally stored sync date, using 30 when there is none.
 * Each builds a date list and, when it is not empty, clears its completion flag and calls the API
 * on a new thread. Every success or failure callback sets its flag back and calls
 * isAllSyncedFinish, which posts the hide message once the step, sleep and heart-rate flags are
 * all true. Step results are also reduced to one StepTotal per day before both lists are saved.
 */
package com.lanriren.band.ui.presenter;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.lanriren.band.base.BasePresenter;
import com.lanriren.band.bean.HeartRate;
import com.lanriren.band.bean.SleepDetails;
import com.lanriren.band.bean.StepDetails;
import com.lanriren.band.bean.StepTotal;
import com.lanriren.band.ui.api.MainApi;
import com.lanriren.band.ui.api.impl.MainApiImpl;
import com.lanriren.band.ui.callback.MainViewInterface;
import com.lanriren.band.ui.model.MainModel;
import com.lanriren.band.ui.model.impl.MainModelImpl;
import com.lanriren.band.utils.DateUtils;
import com.lanriren.band.utils.StringUtils;
import com.socks.library.KLog;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

public class MainPresenter extends BasePresenter {
    private final String TAG = MainPresenter.class.getSimpleName();

    private final int MSG_SHOW_LOADING = 0x0001;
    private final int MSG_HIDE_LOADING = 0x0002;

    private MainApi mMainApi = null;
    private MainModel mMainModel = null;

    /**
     * View supplied by the constructor; the handler calls it directly, with no null check.
     */
    private MainViewInterface mMainViewInterface = null;

    /**
     * True means no request of that kind is pending; they start true so a kind with nothing to
     * sync does not hold the loading indicator open.
     */
    private boolean isReceiveSyncStep = true;
    private boolean isReceiveSyncSleep = true;
    private boolean isReceiveSyncHR = true;

    /**
     * Main-looper handler, so the loading callbacks run on the UI thread even when
     * isAllSyncedFinish is called from API callback threads.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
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

    public MainPresenter(MainViewInterface mainViewInterface) {
        mMainViewInterface = mainViewInterface;
        mMainApi = new MainApiImpl();
        mMainModel = new MainModelImpl();
    }

    public void syncData() {
        // 显示正在加载数据
        mHandler.sendEmptyMessage(MSG_SHOW_LOADING);

        syncStep();

        syncSleep();

        // When neither date list needed a request, both flags are still true and this hides the
        // indicator at once; while a request runs, its flag is false and this call does nothing.
        isAllSyncedFinish();
    }

    private void syncStep() {
        // 开始同步步数
        // 通过本地数据库获取步数的最新同步日期, 算出需要同步的天数
        int syncDays = getStepNeedToSyncDays();

        // 同步多少天, 就要传入对应多少天的日期
        final List<String> dates = new ArrayList<>();
        // i runs from 0 to syncDays - 1, so the list has syncDays entries; 3 days pass 0, -1 and
        // -2 to getDaysAgoDate.
        for (int i = 0; i < syncDays; i++) {
            dates.add(DateUtils.getDaysAgoDate(-i));
        }


        // 同步步数(耗时操作, 新开子线程)
        if (dates.size() != 0) {
            // Cleared before the thread starts so the isAllSyncedFinish call at the end of
            // syncData already sees the step request as pending.
            isReceiveSyncStep = false;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    isReceiveSyncStep = false;
                    mMainApi.syncStep(dates, new MainApi.StepDataListener() {
                        @Override
                        public void onLoadStepSuccess(List<StepDetails> stepDetailList) {
                            saveStep(stepDetailList);
                            isReceiveSyncStep = true;
                            isAllSyncedFinish();
                        }

                        @Override
                        public void onLoadStepFailed() {
                            isReceiveSyncStep = true;
                            isAllSyncedFinish();
                        }
                    });
                }
            }).start();
        }
    }

    private void syncSleep() {
        // 同步睡眠
        final int syncDays = getSleepNeedToSyncDays();

        // 同步多少天, 就要传入对应多少天的日期
        final List<String> dates = new ArrayList<>();
        for (int i = 0; i < syncDays; i++) {
            dates.add(DateUtils.getDaysAgoDate(-i));
        }

        // 同步睡眠(耗时操作, 新开子线程)
        if (dates.size() != 0) {
            // Cleared before the thread starts for the same reason as the step flag.
            isReceiveSyncSleep = false;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    isReceiveSyncSleep = false;
                    mMainApi.syncSleep(dates, new MainApi.SleepDataListener() {
                        @Override
                        public void onLoadSleepSuccess(List<SleepDetails> SleepList) {
                            saveSleep(SleepList);
                            isReceiveSyncSleep = true;
                            isAllSyncedFinish();
                        }

                        @Override
                        public void onLoadSleepFailed() {
                            isReceiveSyncSleep = true;
                            isAllSyncedFinish();
                        }
                    });
                }
            }).start();
        }
    }


    // 保存数据到本地数据库
    private void saveStep(List<StepDetails> stepDataList) {
        if (stepDataList != null && stepDataList.size() != 0) {

            List<StepTotal> stepTotalList = new ArrayList<>();
            for (StepDetails step : stepDataList) {

                // 将字符串转换成数组
                int[] indexsArray = StringUtils.stringToIntArray(step.getIndexs());
                int[] countsArray = StringUtils.stringToIntArray(step.getCounts());
                float[] milesArray = StringUtils.stringToFloatArray(step.getMiles());
                float[] caloriesArray = StringUtils.stringToFloatArray(step.getCalories());

                // 计算出当天的各种总数
                int counts = 0;
                float miles = 0;
                float calories = 0;
                // The loop is bounded by the indexs array, and the counts, miles and calories
                // arrays are read at the same positions, so each must have at least as many
                // entries.
                for (int i = 0; i < indexsArray.length; i++) {
                    counts += countsArray[i];
                    miles += milesArray[i];
                    calories += caloriesArray[i];
                }
                // 活动时间 = 数据条数 × 间隔
                int totalActiveTime = indexsArray.length * step.getInterval();

                KLog.e("bug调试--", "totalTime:" + totalActiveTime
                        + " indexs.length:" + indexsArray.length
                        + " stepDetails.getInterval():" + step.getInterval()
                        + " stepDetails.getIndexs():" + step.getIndexs());

                StepTotal stepTotal = new StepTotal();
                stepTotal.setDate(step.getDate());
                stepTotal.setTotalActiveTime(totalActiveTime);
                stepTotal.setCounts(counts);
                stepTotal.setMiles(miles);
                stepTotal.setCalories(calories);

                // 将当天的总计步数据保存到 集合
                stepTotalList.add(stepTotal);
            }

            KLog.e("bug调试--", "stepDetailList.size:" + stepDataList.size() + " stepTotalList.size：" + stepTotalList.size());

            // The raw per-interval details are stored alongside the daily totals built above.
            mMainModel.saveStepAll(stepDataList);

            mMainModel.saveStepTotalAll(stepTotalList);
        }
    }

    private void saveSleep(List<SleepDetails> SleepList) {
        // Unlike saveStep, the list is passed straight to the model with no null or empty check.
        mMainModel.saveSleepAll(SleepList);
    }

    private void saveHeartRate(List<HeartRate> heartList) {
        mMainModel.saveHeartRateAll(heartList);
    }

    private int getStepNeedToSyncDays() {
        int days = 0;

        String latestSyncDate = mMainModel.getLatestStepSyncDate();

        KLog.i(TAG, "--->>latestSyncDate:" + latestSyncDate);

        // With no recorded sync date, the last 30 days are requested.
        if (TextUtils.isEmpty(latestSyncDate)) {
            days = 30;
        } else {
            // 如果latestSyncDate不为空, 说明是有同步过数据的, 我们可以算出最新一次同步的时间
            // 然后算出离当前日期还有多少天, 作为所需要同步的数据
            String nowDate = DateUtils.getTodayDate();
            try {
                // If parsing fails, days stays 0, so no dates are built and no step request is
                // made.
                days = DateUtils.daysBetween(latestSyncDate, nowDate);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return days;
    }

    /**
     * Same rules as getStepNeedToSyncDays but reads the latest sleep sync date: 30 days when none
     * is stored, 0 on a parse failure.
     */
    private int getSleepNeedToSyncDays() {
        int sleepDays = 0;

        String lastestSleepSyncDate = mMainModel.getLatestSleepSyncDate();

        KLog.i(TAG, "--->>latestSyncDate:" + lastestSleepSyncDate);

        if (TextUtils.isEmpty(lastestSleepSyncDate)) {
            sleepDays = 30;
        } else {
            String nowDate = DateUtils.getTodayDate();
            try {
                sleepDays = DateUtils.daysBetween(lastestSleepSyncDate, nowDate);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return sleepDays;
    }

    private void isAllSyncedFinish() {
        // The hide message is posted only when all three flags are true, that is, when no step,
        // sleep or heart-rate request is pending.
        if (isReceiveSyncStep && isReceiveSyncSleep && isReceiveSyncHR) {
            mHandler.sendEmptyMessage(MSG_HIDE_LOADING);
            // 还原
            isReceiveSyncSleep = true;
            isReceiveSyncStep = true;
            isReceiveSyncHR = true;
        }
    }
}
