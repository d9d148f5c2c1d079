/*
 * Reports someday total sport information, passing a BleStepTotal on success and nothing on
 * failure.
 */
package com.lanriren.band.protocol.callback;

import com.lanriren.band.bean.BleStepTotal;

public interface ISomedayTotalSportInformationCallbak {
    void onGetSomedayTotalSportInformationSuccess(BleStepTotal bleStepTotal);

    void onGetSomedayTotalSportInformationFailed();
}
