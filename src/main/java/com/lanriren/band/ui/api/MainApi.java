/*
 * Declares step and sleep sync calls. Each takes a list of timestamp strings and reports either
 * the loaded details or a failure through its own listener type.
 */
package com.lanriren.band.ui.api;

import com.lanriren.band.bean.SleepDetails;
import com.lanriren.band.bean.StepDetails;

import java.util.List;

public interface MainApi {

    interface StepDataListener {
        void onLoadStepSuccess(List<StepDetails> stepDetailsList);

        void onLoadStepFailed();
    }

    interface SleepDataListener {
        void onLoadSleepSuccess(List<SleepDetails> sleepDetailsList);
        void onLoadSleepFailed();
    }

    void syncStep(final List<String> timestamps,StepDataListener stepDataListener);

    void syncSleep(final List<String> timestamps,SleepDataListener sleepDataListener);
}
