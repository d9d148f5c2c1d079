/*
 * Declares the fatigue upload call; on success the listener receives the uploaded list, otherwise
 * it gets a bare failure call.
 */
package com.lanriren.band.ui.api;

import com.lanriren.band.bean.Fatigue;

import java.util.List;

public interface FatigueApi {
    interface DataListener {
        void onUploadSuccess(List<Fatigue> fatigueList);
        void onUploadFailed();
    }

    void uploadFatigues(List<Fatigue> fatigueList, final int lastSyncId,DataListener listener);
}
