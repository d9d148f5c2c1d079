/*
 * Declares storing fatigue readings singly or in lists, and loading the latest, today's or
 * unsynced ones.
 */
package com.lanriren.band.ui.model;

import com.lanriren.band.bean.Fatigue;

import java.util.List;

public interface FatigueModel {
    void saveFatigue(Fatigue fatigue);

    void saveFatigueAll(List<Fatigue> list);

    Fatigue loadLatestMeasureFormDb();

    List<Fatigue> loadTodayFatigueFormDb();

    List<Fatigue> loadNotSynced();


}
