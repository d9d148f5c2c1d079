/*
 * Declares the blood-pressure upload call, which takes a list and a last sync id and reports the
 * result through a listener.
 */
package com.lanriren.band.ui.api;

import com.lanriren.band.bean.BloodPressure;

import java.util.List;

public interface BloodPressApi {
    interface DataListener {
        void onUploadSuccess(List<BloodPressure> bloodPressureList);

        void onUploadFailed();
    }

    void uploadBloodPressure(List<BloodPressure> bloodPressureList, final int lastSyncId,DataListener listener);
}
