/*
 * Declares saving step totals singly or in lists, and loading today's total or cached totals.
 */
package com.lanriren.band.ui.model;

import com.lanriren.band.bean.StepTotal;

import java.util.List;

public interface StepTotalModel {
    void saveStepTotal(StepTotal stepTotal);

    void saveStepTotalAll(List<StepTotal> list);

    StepTotal loadTodayStepTotalFormDb();

    List<StepTotal> loadStepTotalFormCache();
}
