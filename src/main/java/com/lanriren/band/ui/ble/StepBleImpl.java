/*
 * Drives a step and sleep sync from the band. It registers itself with the shared CmdDecoder for
 * reply callbacks and sends requests through the shared CmdCoder. fetchBleSportData starts a
 * worker thread that sends one request at a time and waits on its own monitor. Each decoder reply,
 * or the 10-second timeout task, calls notify to let the worker send the next request. Detail and
 * sleep lists arrive first and are held in static fields; the following total reply hands them to
 * the callback together with the day's totals. Today is fetched first, then flagged earlier days
 * from syncDays-1 down to 1, and then onSomedaySportInformationFinish is called.
 */
package com.lanriren.band.ui.ble;

import com.lanriren.band.AppContext;
import com.lanriren.band.bean.BleSleepDetails;
import com.lanriren.band.bean.BleStepDetails;
import com.lanriren.band.bean.BleStepTotal;
import com.lanriren.band.protocol.CmdCoder;
import com.lanriren.band.protocol.CmdDecoder;
import com.lanriren.band.protocol.callback.IQueryDataDistributionCallback;
import com.lanriren.band.protocol.callback.ISomedayDetailsCallback;
import com.lanriren.band.protocol.callback.ISomedayTotalSportInformationCallbak;
import com.lanriren.band.protocol.callback.ITodaySportInformationCallback;
import com.socks.library.KLog;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class StepBleImpl implements IQueryDataDistributionCallback, ITodaySportInformationCallback, ISomedayTotalSportInformationCallbak, ISomedayDetailsCallback {
    /**
     * Static and shared by every instance; these hold the latest detail replies until the matching
     * total reply reads them.
     */
    private static List<BleStepDetails> mSportDetailsList;
    private static List<BleSleepDetails> mSleepDetailsList;
    private BleStepTotal mSportTotal;

    /**
     * Static, so only the most recent callback registered through any instance receives
     * distribution results.
     */
    private static SportDataDistributionCallback mSportDataDistributionCallback;

    private final String TAG = StepBleImpl.class.getSimpleName();
    /**
     * Written by the worker just before it requests a day and read by the total callback to tag
     * that day's data.
     */
    private int currentDaysAgo = 0;
    private CmdCoder mCmdCoder;
    /**
     * One Timer per instance; each startTimeoutTimer call schedules a new one-shot task on it.
     */
    private Timer mTimeoutCancelTimer;
    private TimeoutCancelTask mTimeoutCancelTask;
    private CmdDecoder mCmdDecoder;
    /**
     * Reply callbacks synchronize on this, so fetchBleSportData must have set it before any of
     * them run, or the synchronized block throws NullPointerException.
     */
    private static BleDataFecthRunnable mBleDataFecthRunnable;
    private static SportInformationCallback mSportInformationCallback;

    public interface SportDataDistributionCallback {
        void onDataDistribution(boolean[] hasDatas);
    }

    /**
     * Receives per-day results, the final finish signal and timeouts from a fetch.
     */
    public interface SportInformationCallback {
        /**
         * 某天数据同步完成
         * @param detailEntityList   运动详细信息链表
         */
        void onSomedayStep(BleStepTotal todayData,
                           List<BleStepDetails> detailEntityList,
                           int dayBeforeToday, boolean isToday );

        /**
         * 全部同步完成
         */
        void onSomedaySportInformationFinish();

        /**
         * Sleep details for the same day as the step data, sent next to onSomedayStep.
         */
        void onSomedaySleepDetails(List<BleSleepDetails> sleepDetailsList);

        /**
         * Called from the timeout task when a day's detail reply does not arrive within 10
         * seconds.
         */
        void onSomedaySportInformationFailed();
    }

    /**
     * Constructing an instance registers it as the decoder's receiver for all four reply types.
     */
    public StepBleImpl() {
        mCmdCoder =  AppContext.getInstance().getProtocolManager().getCmdCoder();
        mCmdDecoder = AppContext.getInstance().getProtocolManager().getCmdDecoder();
        mCmdDecoder.setITodaySportInformationCallback(this);
        mCmdDecoder.setISomedayTotalSportInformationCallbak(this);
        mCmdDecoder.setISomedayDetailsCallback(this);
        mCmdDecoder.setIQueryDataDistributionCallback(this);
        // java.util.Timer starts its own non-daemon thread, which runs the timeout tasks.
        mTimeoutCancelTimer = new Timer();
    }

    /**
     * Stores the callback and sends the query; the answer comes back later through
     * onQueryDataDistributionSuccess.
     */
    public synchronized void queryDataDistribution(SportDataDistributionCallback callback) {
        mSportDataDistributionCallback = callback;
        mCmdCoder.queryDataDistribution();
    }

    /**
     * hasDatas[k] flags the day k+1 days ago. For example, syncDays 3 with hasDatas {true,false}
     * fetches today, skips 2 days ago and fetches 1 day ago, so hasDatas needs at least syncDays-1
     * entries.
     */
    public void fetchBleSportData(boolean[] hasDatas,int syncDays, SportInformationCallback callback) {
        mSportInformationCallback = callback;
        mBleDataFecthRunnable = new BleDataFecthRunnable(hasDatas,syncDays,mCmdCoder);
        new Thread(mBleDataFecthRunnable).start();
    }

    @Override
    public synchronized void onQueryDataDistributionSuccess(boolean[] hasDatas) {
        if (mSportDataDistributionCallback != null) {
            mSportDataDistributionCallback.onDataDistribution(hasDatas);
        }
    }

    @Override
    public void onQueryDataDistributionFailed() {

    }

    @Override
    public void onGetTodaySportInformationSuccess(BleStepTotal sportTotal) {
        // Wakes the worker first, so it may send its next request while the callbacks below still
        // run.
        synchronized (mBleDataFecthRunnable) {
            mBleDataFecthRunnable.notify();
        }
        mSportTotal = sportTotal;
        if (mSportInformationCallback != null) {
            // For today, sleep details are delivered before the step data, the reverse of the
            // order for earlier days.
            mSportInformationCallback.onSomedaySleepDetails(mSleepDetailsList);
            // Today is always reported as 0 days ago with isToday true.
            mSportInformationCallback.onSomedayStep(sportTotal, mSportDetailsList, 0, true);
        }
    }

    @Override
    public void onGetTodaySportInformationFailed() {

    }

    @Override
    public void onGetSomedayTotalSportInformationSuccess(BleStepTotal sportTotal) {
        mSportTotal = sportTotal;
        if (mSportInformationCallback != null) {
            // The day is tagged with currentDaysAgo as set by the worker for this request.
            mSportInformationCallback.onSomedayStep(mSportTotal, mSportDetailsList, currentDaysAgo, false);
            mSportInformationCallback.onSomedaySleepDetails(mSleepDetailsList);
        }
        // For earlier days, the worker is woken only after both callbacks have returned.
        synchronized (mBleDataFecthRunnable) {
            mBleDataFecthRunnable.notify();
        }
    }

    @Override
    public void onGetSomedayTotalSportInformationFailed() {

    }

    @Override
    public void onGetSomedayDetailsSuccess() {
        KLog.i(TAG,"--->>获得运动详细运动信息success");
    }

    @Override
    public void onGetSomedayDetailsFailed() {

    }

    @Override
    public void onGetSomedaySportDetailsSuccess(List<BleStepDetails> detailEntityList) {
        // Only the sport-detail reply cancels the pending timeout; the other replies leave it
        // scheduled.
        stopTimeoutTimer();
        // Held until the following total reply passes it to onSomedayStep.
        mSportDetailsList = detailEntityList;

    }

    @Override
    public void onGetSomedaySleepDetailsSuccess(List<BleSleepDetails> sleepDetailsList) {
        mSleepDetailsList = sleepDetailsList;
    }

    @Override
    public void onGetSomedayDetailsCompleted() {
        // The end of the detail transfer wakes the worker so it can request the day's totals.
        synchronized (mBleDataFecthRunnable) {
            mBleDataFecthRunnable.notify();
        }
    }

    private void startTimeoutTimer () {
        mTimeoutCancelTask = new TimeoutCancelTask();
        // A one-shot task that fires after 10000 ms unless stopTimeoutTimer cancels it first.
        mTimeoutCancelTimer.schedule(mTimeoutCancelTask, 10000);
    }

    private void stopTimeoutTimer() {
        // Cancels and clears the task so a later call does nothing until a new timer is started.
        if (mTimeoutCancelTask != null){
            mTimeoutCancelTask.cancel();
            mTimeoutCancelTask = null;
        }
    }

    private class TimeoutCancelTask extends java.util.TimerTask {

        @Override
        public void run() {
            KLog.i(TAG,"--->>>哈哈哈哈哈。。。丢包了！！^-^  ");
            if (mSportInformationCallback != null) {
                mSportInformationCallback.onSomedaySportInformationFailed();
            }
            synchronized (mBleDataFecthRunnable) {
                mBleDataFecthRunnable.notify();
            }
        }
    }
    /**
     * 获取运动数据
     */
    private class BleDataFecthRunnable implements Runnable {
        private CmdCoder cmdCoder;
        private int syncDays;
        private boolean[] hasDatas;

        public BleDataFecthRunnable(boolean[] hasDatas, int syncDays, CmdCoder coder) {
            this.hasDatas = hasDatas;
            this.syncDays = syncDays;
            this.cmdCoder = coder;
        }

        @Override
        public void run() {
            KLog.i(TAG, "--->> syncDays:"+syncDays);
            // With no distribution flags, no request is sent and onSomedaySportInformationFinish
            // is never called.
            if (hasDatas != null) {
                startTimeoutTimer();
                // wait needs this object's monitor; the reply callbacks notify on the same object
                // through mBleDataFecthRunnable.
                synchronized (this) {
                    currentDaysAgo = 0;
                    try {
                        // Each day takes two round trips: the detail request is woken by
                        // onGetSomedayDetailsCompleted, and the total request by the matching
                        // total callback.
                        cmdCoder.getSomedayDetail(0);
                        this.wait();
                        cmdCoder.getTodaySportInformation();   //获取当天运动信息
                        this.wait();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                // Counts down from syncDays-1 to 1, checking the flag for i days ago at
                // hasDatas[i-1].
                for (int i = syncDays-1; 1 <= i ; i--) {
                    if (hasDatas[i-1]) {
                        startTimeoutTimer();
                        synchronized (this) {
                            currentDaysAgo = i;
                            try {
                                cmdCoder.getSomedayDetail(i);
                                KLog.i(TAG, "--->>syncDays：  "+i);
                                this.wait();
                                cmdCoder.getSomedayTotalSportInformation(i);//获取天的运动总信息
                                this.wait();
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
                // Called after the loop even if some days timed out; those days were already
                // reported through onSomedaySportInformationFailed.
                if (mSportInformationCallback != null) {
                    mSportInformationCallback.onSomedaySportInformationFinish();
                }
            }
        }
    }
}
