/*
 * Declares single and batch step-details uploads, both reporting through one generic listener that
 * each method takes as a raw type.
 */
package com.lanriren.band.ui.api;

import com.lanriren.band.bean.StepDetails;

import java.util.List;

public interface StepApi {

    interface DataListener<T> {
        void onUploadSuccess(T stepDetailsList);
        void onUploadFailed();
    }

    void uploadStep(StepDetails stepDetails,DataListener listener);

    void uploadSteps(List<StepDetails> stepDetailsList,DataListener listener);


}
