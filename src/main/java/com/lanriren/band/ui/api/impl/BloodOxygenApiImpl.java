/*
 * Uploads blood-oxygen records through OkHttpUtils and turns the HTTP callback into the listener's
 * success or failure call.
 */
package com.lanriren.band.ui.api.impl;

import com.lanriren.band.bean.BloodOxygen;
import com.lanriren.band.ui.api.BloodOxygenApi;
import com.lanriren.band.utils.OkHttpUtils;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.util.List;

public class BloodOxygenApiImpl implements BloodOxygenApi {

    private final String TAG = BloodOxygenApiImpl.class.getSimpleName();

    @Override
    public void uploadBloodOxygen(final List<BloodOxygen> bloodOxygens, final int lastSyncId, final DataListener listener) {
        OkHttpUtils.uploadBloodOxygenList(bloodOxygens, lastSyncId, new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                // A null listener is allowed; every callback path in this class checks for it
                // before calling.
                if (listener != null) {
                    listener.onUploadFailed();
                }
            }

            @Override
            public void onResponse(Response response) throws IOException {
                int response_code = response.code();
                String body = response.body().string();
                // Success needs both status 200 and a non-empty body; a 200 with an empty body, or
                // any other status, counts as failure. On success the listener gets back the same
                // list that was passed in, not anything parsed from the response.
                if (response_code == 200 && !body.equals("")) {
                    if (listener != null) {
                        listener.onUploadSuccess(bloodOxygens);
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
