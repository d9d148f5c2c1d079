/*
 * Declares sleep storage and loading, where loadSleepData hands its result to a DataListener whose
 * onComplete receives two SleepDetails objects.
 */
package com.lanriren.band.ui.model;

import com.lanriren.band.bean.SleepDetails;

import java.util.List;

public interface SleepModel {
    void loadSleepData(String queryDate, DataListener dataListener);

    List<SleepDetails> loadSleepFormCache();

    List<SleepDetails> loadNotSynced();

    void saveSleep(SleepDetails sleepDetails);

    void saveSleepAll(List<SleepDetails> list);

    String getLatestDate();

    interface DataListener {
        void onComplete(SleepDetails yesterdySleepDetails, SleepDetails todaySleepDetails);
    }
}
