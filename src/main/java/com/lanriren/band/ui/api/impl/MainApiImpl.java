/*
 * Fetches step and sleep records for a list of dates from the server through OkHttpUtils and turns
 * each JSON reply into StepDetails or SleepDetails beans for a listener. Each method passes an
 * anonymous OkHttp Callback. On a 200 reply, the body is read as a JSON array, and each element's
 * parallel per-slot arrays are copied into Java arrays and joined to strings by StringUtils. The
 * resulting list goes to the listener's success method. Transport failures and non-200 replies go
 * to the failure method.
 */
package com.lanriren.band.ui.api.impl;

import com.lanriren.band.api.AppConfig;
import com.lanriren.band.bean.SleepDetails;
import com.lanriren.band.bean.StepDetails;
import com.lanriren.band.ui.api.MainApi;
import com.lanriren.band.utils.OkHttpUtils;
import com.lanriren.band.utils.StringUtils;
import com.socks.library.KLog;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stateless apart from the log tag, so one instance can serve any number of concurrent fetches.
 */
public class MainApiImpl implements MainApi {
    private final String TAG = MainApiImpl.class.getSimpleName();

    @Override
    public void syncStep(final List<String> dateList, final StepDataListener listener) {
        // The callback below is the only way results reach the listener; every path through it
        // ends in exactly one listener call unless a non-JSON runtime exception escapes.
        OkHttpUtils.loadStep(dateList, new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                // Only used to log a "message" field; if the text does not parse as JSON, the
                // error is printed and the failure is still reported below.
                String failure = request.body().toString();
                try {
                    JSONObject json = new JSONObject(failure);
                    KLog.i(TAG, "--->> "+json.optString("message"));
                } catch (JSONException ee) {
                    ee.printStackTrace();
                }
                listener.onLoadStepFailed();
            }

            @Override
            public void onResponse(Response response) throws IOException {
                int responseCode = response.code();
                // Only status 200 counts as success; any other code, including other 2xx codes, is
                // reported as a failure without reading the body.
                if (responseCode == 200) {
                    //成功响应
                    String body = response.body().string();
                    KLog.i(TAG,"--->>syncStep:  " + body);
                    try {
                        // The whole body must be a JSON array; if it is not, the outer catch
                        // reports failure instead of an empty success.
                        JSONArray jsonArray = new JSONArray(body);
                        List<StepDetails> list = new ArrayList<>();
                        for (int i=0; i<jsonArray.length(); i++) {
                            // Per-element try, so a JSONException in one element drops only that
                            // element and parsing continues with the next.
                            try {
                                // Elements that are not JSON objects are skipped.
                                if (jsonArray.optJSONObject(i) != null) {
                                    JSONObject jsonObject = jsonArray.optJSONObject(i);
                                    JSONArray indexsJsonArray = jsonObject.optJSONArray("indexs");
                                    JSONArray caloriesJsonArray = jsonObject.optJSONArray("calories");
                                    JSONArray countsJsonArray = jsonObject.optJSONArray("counts");
                                    JSONArray milesJsonArray = jsonObject.optJSONArray("miles");
                                    // These two keys and "total-active-time" use get, so a missing
                                    // key throws and drops the element; "date-str" and "interval"
                                    // fall back to "" and 0.
                                    String deviceType = jsonObject.getString("device-type");
                                    String deviceId = jsonObject.getString("device-id");
                                    String dateStr = jsonObject.optString("date-str");
                                    int interval = jsonObject.optInt("interval");
                                    int totalActiveTime = jsonObject.getInt("total-active-time");
                                    int length ;
                                    // An element without "indexs" produces no record at all.
                                    if (indexsJsonArray != null) {
                                        // The slot count comes from "counts" alone; the other
                                        // three arrays are read with the same indexes. For
                                        // example, counts of length 4 with miles of length 3 makes
                                        // getDouble(3) throw and drops the element.
                                        length = countsJsonArray != null ? countsJsonArray.length() : 0;
                                        int[] indexs = null;
                                        int[] counts =null;
                                        float[] miles = null;
                                        float[] calories = null;
                                        // All four arrays must be present to build a record; if
                                        // they are present but counts is empty, the arrays stay
                                        // null and are passed to StringUtils as null.
                                        if (indexsJsonArray != null && caloriesJsonArray != null && countsJsonArray != null && milesJsonArray != null ) {
                                            if (length > 0) {
                                                indexs = new int[length];
                                                counts = new int[length];
                                                miles = new float[length];
                                                calories = new float[length];
                                                for (int j=0; j<length; j++) {
                                                    // Each index and count entry must parse as an
                                                    // Integer for this cast to hold.
                                                    indexs[j] = (Integer) indexsJsonArray.get(j);
                                                    counts[j] = (Integer) countsJsonArray.get(j);
                                                    // getDouble also accepts numeric strings; the value
                                                    // is narrowed to float.
                                                    miles[j] = (float) milesJsonArray.getDouble(j);
                                                    calories[j] = (float) caloriesJsonArray.getDouble(j);
                                                }
                                            }
                                            StepDetails stepDetails = new StepDetails();
                                            stepDetails.setDeviceType(deviceType);
                                            stepDetails.setDeviceId(deviceId);
                                            stepDetails.setDate(dateStr);
                                            stepDetails.setInterval(interval);
                                            stepDetails.setTotalActiveTime(totalActiveTime);
                                            // The arrays are stored as strings, with position j in
                                            // each string describing the same slot.
                                            stepDetails.setIndexs(StringUtils.intArrayToString(indexs));
                                            stepDetails.setCounts(StringUtils.intArrayToString(counts));
                                            stepDetails.setMiles(StringUtils.floatArrayToString(miles));
                                            stepDetails.setCalories(StringUtils.floatArrayToString(calories));
                                            // Marked as synced because the data came from the
                                            // server, not the band.
                                            stepDetails.setIsSync(true);
                                            KLog.i(TAG, "--->>stepDetails:" + stepDetails);
                                            list.add(stepDetails);
                                        }
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        // Success is reported even for an empty list, e.g. a body of "[]" or one
                        // where every element was dropped.
                        listener.onLoadStepSuccess(list);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // The body was not a JSON array.
                        listener.onLoadStepFailed();
                    }
                } else {
                    listener.onLoadStepFailed();
                }
            }
        });
    }

    @Override
    public void syncSleep(final List<String> dateList, final SleepDataListener listener) {
        OkHttpUtils.loadSleep(dateList, new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {        //请求异常
                // Same log-then-fail path as the step fetch.
                String failure = request.body().toString();
                try {
                    JSONObject json = new JSONObject(failure);
                    KLog.i(TAG, "--->> "+json.optString("message"));
                } catch (JSONException ee) {
                    ee.printStackTrace();
                }
                listener.onLoadSleepFailed();
            }

            @Override
            public void onResponse(Response response) throws IOException {
                //成功响应
                int responseCode = response.code();
                // Unlike the step fetch, the body is read and logged before the status check, so
                // error bodies appear in the log too.
                String body = response.body().string();
                KLog.i(TAG, "--->>body: "+body);
                if (responseCode == 200) {
                    List<SleepDetails> list = new ArrayList<>();
                    // A single try wraps the whole loop, so one bad element stops parsing the
                    // rest, while the records already added are still delivered.
                    try {
                        JSONArray sleepJsonArray = new JSONArray(body);
                        for (int i= 0; i<sleepJsonArray.length(); i++) {
                            if (sleepJsonArray.optJSONObject(i) != null) {
                                JSONObject jsonObject = sleepJsonArray.optJSONObject(i);
                                // Missing "date" gives "" and missing "interval" gives 0.
                                String date = jsonObject.optString("date");
                                int interval = jsonObject.optInt("interval");
                                JSONArray indexsJsonArray = jsonObject.optJSONArray("indexs");
                                JSONArray qualitysJsonArray = jsonObject.optJSONArray("qualitys");
                                int length ;
                                // The slot count comes from "qualitys"; if that array is missing
                                // or empty, the element yields no record.
                                if (qualitysJsonArray != null) {
                                    length = qualitysJsonArray.length();
                                    if (length != 0) {
                                        // "indexs" must also be present and have at least as many
                                        // entries as "qualitys", or get(j) throws and parsing
                                        // stops.
                                        if (indexsJsonArray != null && qualitysJsonArray != null) {
                                            int[] indexs = new int[length];
                                            int[] qualitys = new int[length];
                                            for (int j = 0; j < length; j++) {
                                                indexs[j] = (Integer) indexsJsonArray.get(j);
                                                qualitys[j] = (Integer) qualitysJsonArray.get(j);
                                            }
                                            SleepDetails sleepDetails = new SleepDetails();
                                            // The device type is a fixed value and the id is the
                                            // MAC address stored in AppConfig; neither comes from
                                            // the reply.
                                            sleepDetails.setDeviceType("HI_BAND");
                                            sleepDetails.setDeviceId(AppConfig.getDeviceMacAddress());
                                            sleepDetails.setDate(date);
                                            sleepDetails.setInterval(interval);
                                            sleepDetails.setIndexs(StringUtils.intArrayToString(indexs));
                                            sleepDetails.setQualitys(StringUtils.intArrayToString(qualitys));
                                            sleepDetails.setIsSync(true);
                                            KLog.i(TAG, "--->>" + sleepDetails);
                                            list.add(sleepDetails);
                                        }
                                    }
                                }
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }


                    // Reached after a parse error too. For example, a 200 body that is not a JSON
                    // array yields success with an empty list.
                    listener.onLoadSleepSuccess(list);
                } else {
                    // Any status other than 200.
                    listener.onLoadSleepFailed();
                }
            }
        });
    }
}
