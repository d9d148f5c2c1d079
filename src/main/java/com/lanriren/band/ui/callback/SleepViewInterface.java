/*
 * View callbacks that show today's sleep summary or report a failed data sync.
 */
package com.lanriren.band.ui.callback;

import com.lanriren.band.bean.SleepDisplay;

/**
 * 刷新view
 */
public interface SleepViewInterface  extends BaseViewInterface {

    void onShowTodaySleepData(SleepDisplay sleepDisplay);

    void onSyncDataFailed();
}
