/*
 * Declares a sleep-details upload whose listener is generic, though uploadSleeps takes it as a raw
 * type.
 */
package com.lanriren.band.ui.api;

import com.lanriren.band.bean.SleepDetails;

import java.util.List;

public interface SleepApi {

    interface DataListener<T> {
        void onUploadSuccess(T SleepDetails);
        void onUploadFailed();
    }

    void uploadSleeps(List<SleepDetails> sleepDetailsList ,DataListener listener);
}
