/*
 * View callbacks that show today's step summary or report a failed sync.
 */
package com.lanriren.band.ui.callback;

import com.lanriren.band.bean.StepDisplay;

public interface StepViewInterface extends BaseViewInterface {

    void onShowTodayStepData(StepDisplay stepDisplay);

    void onSyncDataFailed();
}
