/*
 * Reports today's sport information, passing a BleStepTotal on success and nothing on failure.
 */
package com.lanriren.band.protocol.callback;

import com.lanriren.band.bean.BleStepTotal;

public interface ITodaySportInformationCallback {

    void onGetTodaySportInformationSuccess(BleStepTotal bleStepTotal);

    void onGetTodaySportInformationFailed();
}
