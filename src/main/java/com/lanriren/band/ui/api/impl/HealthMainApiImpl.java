/*
 * Pulls health records down from the server in batches for heart rate, blood pressure, blood
 * oxygen and fatigue. Each method passes the last sync id and limit to an OkHttpUtils request. In
 * the response callback it checks for status 200 and parses the body as a JSON array of objects,
 * building one bean per object, marked as synced. It then reports the list together with the id of
 * the final object. The four methods differ only in bean type and in the value fields they read.
 */
package com.lanriren.band.ui.api.impl;

import com.lanriren.band.bean.BloodOxygen;
import com.lanriren.band.bean.BloodPressure;
import com.lanriren.band.bean.Fatigue;
import com.lanriren.band.bean.HeartRate;
import com.lanriren.band.ui.api.HealthMainApi;
import com.lanriren.band.utils.OkHttpUtils;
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

public class HealthMainApiImpl implements HealthMainApi {

    /**
     * Tag used when logging the body in each response callback.
     */
    private final String TAG = HealthMainApiImpl.class.getSimpleName();

    /**
     * 从服务器同步心率数据
     *
     * @param lastSyncId 上次同步的id
     * @param limit      单次同步数量
     * @param listener   结果回调
     */
    @Override
    public void syncHeartRate(final int lastSyncId, int limit, final HeartRateListener listener) {
        // The limit is only forwarded to the request; this class does not cap how many array
        // entries it parses.
        OkHttpUtils.syncHeartRateData(lastSyncId, limit, new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                // Transport errors such as an IOException arrive here and become the failure
                // callback.
                if (listener != null) {
                    listener.onLoadHeartRateFailed();
                }
            }

            @Override
            public void onResponse(Response response) throws IOException {
                int response_code = response.code();
                // An OkHttp response body can be read only once, so it is captured as a string
                // before the status check and reused for logging and parsing.
                String body = response.body().string();
                KLog.i(TAG, "--->> body:" + body);
                // Starts as the caller's id, so an empty array or an early parse error reports
                // back the same id the caller passed in.
                int lastSyncID = lastSyncId;
                // Any status other than 200 ends here with the failure callback; the body has
                // already been read and logged.
                if (response_code != 200) {
                    listener.onLoadHeartRateFailed();
                    KLog.e("response_code" + response_code);
                    return;
                }
                KLog.json("" + body);
                List<HeartRate> heartRateList = null;
                try {
                    // The body must be a top-level JSON array. An object or other text throws
                    // JSONException, which is only printed, and the success callback below still
                    // runs with a null list and the unchanged id.
                    JSONArray data = new JSONArray(body);
                    if (data.length() > 0) {
                        heartRateList = new ArrayList<>();
                        for (int i = 0; i < data.length(); i++) {
                            // optString, optInt and optLong return "", 0 and 0 for missing keys,
                            // so a record with missing fields is still added with those defaults
                            // instead of failing.
                            JSONObject object = data.getJSONObject(i);
                            HeartRate heartRate = new HeartRate();
                            heartRate.setDeiveType(object.optString("device-type"));
                            heartRate.setDeviceId(object.optString("device-id"));
                            heartRate.setValue(object.optInt("value"));
                            heartRate.setTime(object.optLong("time"));
                            // This is overwritten on every element, so the reported id is that of
                            // the last array element, not the largest. With ids 41, 42, 43 in that
                            // order the result is 43; an element without an id sets it to 0.
                            lastSyncID = object.optInt("id");
                            heartRate.setIsSync(true);
                            heartRateList.add(heartRate);
                        }
                    }
                } catch (JSONException e) {
                    // If getJSONObject fails partway through, the list keeps the records parsed
                    // before the bad element, and lastSyncID holds the id of the last good one.
                    e.printStackTrace();
                }
                // Reached for every 200 response, whether the array was full, empty or
                // unparseable, so this success call does not guarantee any data; an empty array
                // gives a null list.
                listener.onLoadHeartRateSuccess(heartRateList, lastSyncID);
            }
        });
    }

    /**
     * 从服务器同步血压数据
     *
     * @param lastSyncId 上次同步的id
     * @param limit      单次同步数量
     * @param listener   结果回调
     */
    @Override
    public void syncBloodPressure(final int lastSyncId, int limit, final BloodPressureListener listener) {
        // Same flow as the heart-rate sync, but each element supplies two readings, dbp and sbp,
        // read as doubles.
        OkHttpUtils.syncBloodPressureData(lastSyncId, limit, new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                if (listener != null) {
                    listener.onLoadBloodPressureFailed();
                }
            }

            @Override
            public void onResponse(Response response) throws IOException {
                int response_code = response.code();
                String body = response.body().string();
                KLog.i(TAG, "--->> body:" + body);
                // Example: called with 10, a body of [{"id":11},{"id":12}] yields two records and
                // reports 12, while a body of [] reports 10 with a null list.
                int lastSyncID = lastSyncId;
                if (response_code != 200) {
                    listener.onLoadBloodPressureFailed();
                    KLog.e("response_code" + response_code);
                    return;
                }
                KLog.json("" + body);
                List<BloodPressure> bloodPressures = null;
                try {
                    JSONArray data = new JSONArray(body);
                    if (data.length() > 0) {
                        bloodPressures = new ArrayList<>();
                        for (int i = 0; i < data.length(); i++) {
                            JSONObject object = data.getJSONObject(i);
                            BloodPressure bloodPressure = new BloodPressure();
                            bloodPressure.setDeiveType(object.optString("device-type"));
                            bloodPressure.setDeviceId(object.optString("device-id"));
                            // optDouble gives NaN rather than 0 when dbp or sbp is missing or not
                            // numeric, so such records carry NaN readings.
                            bloodPressure.setDbp(object.optDouble("dbp"));
                            bloodPressure.setSbp(object.optDouble("sbp"));
                            bloodPressure.setTime(object.optLong("time"));
                            lastSyncID = object.optInt("id");
                            bloodPressure.setIsSync(true);
                            bloodPressures.add(bloodPressure);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                listener.onLoadBloodPressureSuccess(bloodPressures, lastSyncID);
            }
        });
    }

    /**
     * 从服务器同步血氧数据
     *
     * @param lastSyncId 上次同步的id
     * @param limit      单次同步数量
     * @param listener   结果回调
     */
    @Override
    public void syncBloodOxygen(final int lastSyncId, int limit, final BloodOxygenListener listener) {
        // Same flow as the other syncs; the oxygen value is read as a double and narrowed to
        // float.
        OkHttpUtils.syncBloodOxygenData(lastSyncId, limit, new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                if (listener != null) {
                    listener.onLoadBloodOxygenFailed();
                }
            }

            @Override
            public void onResponse(Response response) throws IOException {
                int response_code = response.code();
                String body = response.body().string();
                KLog.i(TAG, "--->> body:" + body);
                // Copied into a local because the captured parameter is final and cannot be
                // advanced inside the callback.
                int lastSyncID = lastSyncId;
                if (response_code != 200) {
                    listener.onLoadBloodOxygenFailed();
                    KLog.e("response_code" + response_code);
                    return;
                }
                KLog.json("" + body);
                List<BloodOxygen> bloodOxygens = null;
                try {
                    JSONArray data = new JSONArray(body);
                    if (data.length() > 0) {
                        bloodOxygens = new ArrayList<>();
                        for (int i = 0; i < data.length(); i++) {
                            JSONObject object = data.getJSONObject(i);
                            BloodOxygen bloodOxygen = new BloodOxygen();
                            bloodOxygen.setDeiveType(object.optString("device-type"));
                            bloodOxygen.setDeviceId(object.optString("device-id"));
                            // A NaN from a missing value stays NaN after the cast. A value such as
                            // 97.5 survives the narrowing unchanged, while longer fractions may be
                            // rounded.
                            bloodOxygen.setValue((float) object.optDouble("value"));
                            bloodOxygen.setTime(object.optLong("time"));
                            lastSyncID = object.optInt("id");
                            bloodOxygen.setIsSync(true);
                            bloodOxygens.add(bloodOxygen);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                listener.onLoadBloodOxygenSuccess(bloodOxygens, lastSyncID);
            }
        });
    }

    /**
     * 从服务器同步脑疲劳数据
     *
     * @param lastSyncId 上次同步的id
     * @param limit      单次同步数量
     * @param listener   结果回调
     */
    @Override
    public void syncFatigue(final int lastSyncId, int limit, final FatigueListener listener) {
        // Same flow again, except that the fatigue value comes from a key named score rather than
        // value.
        OkHttpUtils.syncFatigueData(lastSyncId, limit, new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                if (listener != null) {
                    listener.onLoadFatigueFailed();
                }
            }

            @Override
            public void onResponse(Response response) throws IOException {
                int response_code = response.code();
                String body = response.body().string();
                KLog.i(TAG, "--->> body:" + body);
                int lastSyncID = lastSyncId;
                if (response_code != 200) {
                    listener.onLoadFatigueFailed();
                    KLog.e("response_code" + response_code);
                    return;
                }
                KLog.json("" + body);
                List<Fatigue> fatigues = null;
                try {
                    JSONArray data = new JSONArray(body);
                    if (data.length() > 0) {
                        fatigues = new ArrayList<>();
                        for (int i = 0; i < data.length(); i++) {
                            JSONObject object = data.getJSONObject(i);
                            Fatigue fatigue = new Fatigue();
                            fatigue.setDeiveType(object.optString("device-type"));
                            fatigue.setDeviceId(object.optString("device-id"));
                            // Read with optInt, so a missing score becomes 0 and a fractional one
                            // such as 7.8 is truncated to 7.
                            fatigue.setValue(object.optInt("score"));
                            fatigue.setTime(object.optLong("time"));
                            lastSyncID = object.optInt("id");
                            fatigue.setIsSync(true);
                            fatigues.add(fatigue);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // As in the other methods, the reported id is that of the last element parsed, or
                // the caller's id when nothing was parsed.
                listener.onLoadFatigueSuccess(fatigues, lastSyncID);
            }
        });
    }
}
