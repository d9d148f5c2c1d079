/*
 * Declares loading step details for today, from cache or unsynced, plus single and batch saves and
 * a latest-date getter.
 */
package com.lanriren.band.ui.model;

import com.lanriren.band.bean.StepDetails;

import java.util.List;

public interface StepModel {
    StepDetails loadTodayStepFromDb();

    List<StepDetails> loadSportFormCache();

    List<StepDetails> loadNotSynced();

    void saveStep(StepDetails stepDetails);

    void saveStepAll(List<StepDetails> list);

    String getLatestDate();
}
