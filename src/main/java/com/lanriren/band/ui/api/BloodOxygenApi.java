/*
 * Declares the blood-oxygen upload call, whose result comes back later through a listener with
 * success and failure callbacks.
 */
package com.lanriren.band.ui.api;

import com.lanriren.band.bean.BloodOxygen;

import java.util.List;

public interface BloodOxygenApi {

    interface DataListener {
        void onUploadSuccess(List<BloodOxygen> bloodOxygenList);

        void onUploadFailed();
    }

    void uploadBloodOxygen(List<BloodOxygen> bloodOxygens, final int lastSyncId, DataListener listener);
}
