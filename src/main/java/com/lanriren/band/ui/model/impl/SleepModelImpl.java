/*
 * Stores and reads nightly sleep records by date through one SleepDetailsDAL. Saves and the full
 * cache read delegate directly. The not-synced list drops today's record. The latest-date lookup
 * maps no record to an empty string. loadSleepData fetches the records for a given day and for the
 * day before the device's current date, then hands both to a listener in the same call.
 */
package com.lanriren.band.ui.model.impl;

import com.lanriren.band.bean.SleepDetails;
import com.lanriren.band.db.sqlitedal.SleepDetailsDAL;
import com.lanriren.band.ui.model.SleepModel;
import com.lanriren.band.utils.DateUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

public class SleepModelImpl implements SleepModel {

    private SleepDetailsDAL mSleepDetailsDAL = null;

    public SleepModelImpl() {
        mSleepDetailsDAL = new SleepDetailsDAL();
    }

    @Override
    public void saveSleepAll(List<SleepDetails> sleepDetailsList) {
        mSleepDetailsDAL.insertOrUpdateAll(sleepDetailsList);
    }

    @Override
    public void saveSleep(SleepDetails sleepDetails) {
        mSleepDetailsDAL.insertOrUpdate(sleepDetails);
    }

    @Override
    public List<SleepDetails> loadSleepFormCache() {
        return mSleepDetailsDAL.queryAll();
    }

    @Override
    public List<SleepDetails> loadNotSynced() {
        // Removes only the first entry whose date equals today's date and then stops; any later
        // entry with today's date stays in the list. The list returned by the DAL is modified in
        // place.
        List<SleepDetails> list = mSleepDetailsDAL.query(false);
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).getDate().equals(DateUtils.getTodayDate())) {
                    list.remove(i);
                    break;
                }
            }
        }
        return list;
    }

    @Override
    public String getLatestDate() {
        SleepDetails sleepDetails = mSleepDetailsDAL.queryLatest();
        // An empty string, not null, signals that no sleep record exists.
        return sleepDetails == null ? "" : sleepDetails.getDate();
    }

    @Override
    public void loadSleepData(String todayDate, DataListener listener) {
        /*
         * 获得昨天的日期
         */
        Calendar c = Calendar.getInstance();
        // Yesterday is computed from the current clock, not from todayDate. Calendar.add rolls
        // across month and year bounds, so on the first of a month this yields the previous
        // month's last day.
        c.add(Calendar.DATE, -1);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String yesterdayDate = sdf.format(c.getTime());
        /*
         * 从本地查询睡眠数据
         */
        SleepDetails today = mSleepDetailsDAL.query(todayDate);
        SleepDetails yesterday = mSleepDetailsDAL.query(yesterdayDate);

        /*
         * 回调给View层
         */
        listener.onComplete(today, yesterday);
    }
}
