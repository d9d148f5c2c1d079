/*
 * Reports someday details through separate methods for success, a BleSleepDetails list, a
 * BleStepDetails list, failure and completion.
 */
package com.lanriren.band.protocol.callback;

import com.lanriren.band.bean.BleSleepDetails;
import com.lanriren.band.bean.BleStepDetails;

import java.util.List;

public interface ISomedayDetailsCallback {

    void onGetSomedayDetailsSuccess();

    void onGetSomedaySleepDetailsSuccess(List<BleSleepDetails> list);

    void onGetSomedaySportDetailsSuccess(List<BleStepDetails> list);

    void onGetSomedayDetailsFailed();

    void onGetSomedayDetailsCompleted();
}
