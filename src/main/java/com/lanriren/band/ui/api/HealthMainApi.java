/*
 * Declares four server-sync calls, one each for heart rate, blood pressure, blood oxygen and
 * fatigue, each paired with its own listener type. Every call takes the id where the last sync
 * stopped and a batch limit. On success the listener receives the fetched records plus an updated
 * id, which the caller passes into the next call to move forward through the data.
 */
package com.lanriren.band.ui.api;

import com.lanriren.band.bean.BloodOxygen;
import com.lanriren.band.bean.BloodPressure;
import com.lanriren.band.bean.Fatigue;
import com.lanriren.band.bean.HeartRate;

import java.util.List;

public interface HealthMainApi {

    interface HeartRateListener {
        void onLoadHeartRateSuccess(List<HeartRate> heartRateList, int lastSyncId);

        void onLoadHeartRateFailed();
    }

    void syncHeartRate(final int lastSyncId, int limit, final HeartRateListener listener);

    interface BloodPressureListener {
        void onLoadBloodPressureSuccess(List<BloodPressure> data, int lastSyncId);

        void onLoadBloodPressureFailed();
    }

    void syncBloodPressure(final int lastSyncId, int limit, final BloodPressureListener listener);

    interface BloodOxygenListener {
        void onLoadBloodOxygenSuccess(List<BloodOxygen> data, int lastSyncId);

        void onLoadBloodOxygenFailed();
    }

    void syncBloodOxygen(final int lastSyncId, int limit, final BloodOxygenListener listener);

    interface FatigueListener {
        void onLoadFatigueSuccess(List<Fatigue> data,int lastSyncId);

        void onLoadFatigueFailed();
    }

    void syncFatigue(final int lastSyncId, int limit, final FatigueListener listener);
}
