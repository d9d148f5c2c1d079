/*
 * Uploads a list of SleepDetails through OkHttpUtils.uploadSleep and reports the outcome to a
 * listener that may be null. An upload counts as successful only for status 200 with a JSON object
 * whose "result" is true. In that case the same list that was passed in is handed back to
 * onUploadSuccess. Every other outcome, including transport errors and unparsable bodies, calls
 * onUploadFailed.
 */
package com.lanriren.band.ui.api.impl;

import com.lanriren.band.bean.SleepDetails;
import com.lanriren.band.ui.api.SleepApi;
import com.lanriren.band.utils.OkHttpUtils;
import com.socks.library.KLog;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SleepApiImpl implements SleepApi {

    public final String TAG = SleepApiImpl.class.getSimpleName();

    @Override
    public void uploadSleeps(final List<SleepDetails> list, final DataListener listener) {
        OkHttpUtils.uploadSleep(list, new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {        //请求异常
                if (listener != null) {
                    listener.onUploadFailed();
                }
            }

            @Override
            public void onResponse(Response response) throws IOException {
                //成功响应
                int responseCode = response.code();
                // Read before the status check, so the response body is consumed on every reply.
                String body = response.body().string();
                if (responseCode == 200) {
                    try {
                        JSONObject jsonObject = new JSONObject(body);
                        // A missing "result" key counts as false and is reported as a failure.
                        boolean result = jsonObject.optBoolean("result");
                        KLog.i(TAG, "--->> response:" + result);
                        if (result) {
                            if (listener != null) {
                                // Returns the caller's own list, so the listener can mark exactly
                                // those records as uploaded.
                                listener.onUploadSuccess(list);
                            }
                        } else if (listener != null) {
                            listener.onUploadFailed();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        if (listener != null) {
                            listener.onUploadFailed();
                        }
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
