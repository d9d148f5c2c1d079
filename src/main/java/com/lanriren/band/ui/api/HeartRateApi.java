/*
 * Declares the heart-rate upload call, which passes a last sync id along with the records and
 * reports back through a listener.
 */
package com.lanriren.band.ui.api;

import com.lanriren.band.bean.HeartRate;

import java.util.List;

public interface HeartRateApi {

    interface DataListener {
        void onUploadSuccess(List<HeartRate> heartRateList);

        void onUploadFailed();
    }

    void uploadHeartRates(List<HeartRate> heartRateList, final int lastSyncId,DataListener listener);
}
