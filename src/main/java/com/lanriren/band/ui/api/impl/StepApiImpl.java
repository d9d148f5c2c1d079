/*
 * Uploads step data through OkHttpUtils, either a single StepDetails entity or a list of them, and
 * reports the outcome to a listener that may be null. Both methods apply the same rules. Status
 * 200 plus a JSON object whose "result" is true calls onUploadSuccess with the caller's own
 * argument. A transport error, any other status, a false or missing "result", or an unparsable
 * body calls onUploadFailed.
 */
package com.lanriren.band.ui.api.impl;

import com.lanriren.band.bean.StepDetails;
import com.lanriren.band.ui.api.StepApi;
import com.lanriren.band.utils.OkHttpUtils;
import com.socks.library.KLog;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class StepApiImpl implements StepApi {

    public static String TAG = StepApiImpl.class.getSimpleName();

    @Override
    public void uploadStep(final StepDetails entity, final DataListener listener) {
        // Sends one StepDetails through uploadStepByIntervalInDay; the callback is the only path
        // back to the listener.
        OkHttpUtils.uploadStepByIntervalInDay(entity, new Callback() {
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
                // The body is read before the status check, so it is consumed for every reply.
                String body = response.body().string();
                if (responseCode == 200) {
                    try {
                        JSONObject jsonObject = new JSONObject(body);
                        // A missing key or a non-boolean value counts as false.
                        boolean result = jsonObject.optBoolean("result");
                        KLog.i(TAG, "--->> response:"+result);
                        if (result) {
                            if (listener != null) {
                                // The same entity that was uploaded is passed back, letting the
                                // caller mark that record as synced.
                                listener.onUploadSuccess(entity);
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

    @Override
    public void uploadSteps(final List<StepDetails> list, final DataListener listener) {
        // Multi-day variant; it sends the whole list in one request, so the server's single
        // "result" covers every item.
        OkHttpUtils.uploadStepSeveralDays(list, new Callback() {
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
                String body = response.body().string();
                if (responseCode == 200) {
                    try {
                        JSONObject jsonObject = new JSONObject(body);
                        // Unlike the single upload, the result is not logged here.
                        boolean result = jsonObject.optBoolean("result");
                        if (result) {
                            if (listener != null) {
                                // The whole list is reported as uploaded together; there is no
                                // per-item outcome.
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
