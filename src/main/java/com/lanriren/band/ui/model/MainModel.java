/*
 * Declares saves for step details, step totals, heart rate and sleep, each singly or as lists
 * except heart rate, which is list only. It also declares getters that return the latest step and
 * sleep sync dates as strings.
 */
package com.lanriren.band.ui.model;

import com.lanriren.band.bean.HeartRate;
import com.lanriren.band.bean.SleepDetails;
import com.lanriren.band.bean.StepDetails;
import com.lanriren.band.bean.StepTotal;

import java.util.List;

public interface MainModel {
    void saveStep(StepDetails stepDetails);

    void saveStepAll(List<StepDetails> list);

    void saveHeartRateAll(List<HeartRate> list);

    void saveStepTotal(StepTotal total);

    void saveStepTotalAll(List<StepTotal> list);

    String getLatestStepSyncDate();

    void saveSleep(SleepDetails sleepDetails);

    void saveSleepAll(List<SleepDetails> list);

    String getLatestSleepSyncDate();

}
