/*
 * Uploads heart-rate records through OkHttpUtils and maps the HTTP result onto the listener's
 * success or failure callback.
 */
package com.lanriren.band.ui.api.impl;

import com.lanriren.band.bean.HeartRate;
import com.lanriren.band.ui.api.HeartRateApi;
import com.lanriren.band.utils.OkHttpUtils;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.util.List;

public class HeartRateApiImpl implements HeartRateApi {

    private final String TAG = HeartRateApiImpl.class.getSimpleName();

    @Override
    public void uploadHeartRates(final List<HeartRate> heartRateList, final int lastSyncId, final DataListener listener) {
        OkHttpUtils.uploadHeartRateList(heartRateList, lastSyncId, new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                // Network failures such as an IOException go straight to the failure callback, and
                // a null listener is skipped.
                if (listener != null) {
                    listener.onUploadFailed();
                }
            }

            @Override
            public void onResponse(Response response) throws IOException {
                int response_code = response.code();
                String body = response.body().string();
                // Success requires status 200 and a non-empty body; a 200 with an empty body, or
                // any other status, is reported as failure. The success callback returns the
                // caller's own heartRateList, since nothing is parsed from the response body.
                if (response_code == 200 && !body.equals("")) {
                    if (listener != null) {
                        listener.onUploadSuccess(heartRateList);
                    }
                } else {
                    if (listener != null) {
                        listener.onUploadFailed();
                    }
                }
            }
        });
    }
}
