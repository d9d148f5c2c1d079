/*
 * Talks to the band's HTTP server. Every public method builds a JSON object with json(), often
 * converting beans or stored values through stepJson, sleepJson, numbers or toInt, and hands it to
 * post(). post() sends it asynchronously on one shared client and attaches the stored session
 * cookie. It replaces that cookie whenever any response carries Set-Cookie. Responses are read
 * fully on the network thread and then delivered on the main thread, so callbacks may touch views.
 * Calls made before a session cookie arrives go out without a Cookie header.
 */
package com.lanriren.band.utils;

import android.os.Handler;
import android.os.Looper;

import com.lanriren.band.api.AppConfig;
import com.lanriren.band.bean.BloodOxygen;
import com.lanriren.band.bean.BloodPressure;
import com.lanriren.band.bean.Fatigue;
import com.lanriren.band.bean.HeartRate;
import com.lanriren.band.bean.SleepDetails;
import com.lanriren.band.bean.StepDetails;
import com.socks.library.KLog;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;
import com.squareup.okhttp.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.List;
import java.util.Map;

/**
 * 服务器接口：每个方法把参数以 JSON 体 POST 到服务器的一个接口 (/v1/...)。
 * 登录、注册、第三方登录后保存服务器给的会话 (Cookie)，之后的请求都带上它；
 * 回调在主线程执行。服务器地址取自 {@link #setServerUrl(String)}，
 * 或系统属性 band.server，默认本机 http://127.0.0.1:8080。
 */
public class OkHttpUtils {
    private static final String TAG = "OkHttpUtils";
    private static final MediaType JSON_TYPE = MediaType.parse("application/json; charset=utf-8");
    /**
     * One client instance serves every request made by this class.
     */
    private static final OkHttpClient mClient = new OkHttpClient();

    /**
     * Read once when the class loads; setServerUrl replaces it for all later requests, including
     * UpdateApp's, which reads it through getServerUrl.
     */
    private static String mServerUrl = System.getProperty("band.server", "http://127.0.0.1:8080");
    /** 登录会话 ("session=...")，登录前为 null */
    private static String mSession;

    public static void setServerUrl(String url) {
        mServerUrl = url;
    }

    public static String getServerUrl() {
        return mServerUrl;
    }

    /**
     * 以 JSON 体 POST 到 path，响应读完后在主线程交给 callback
     */
    private static void post(final String path, JSONObject params, final Callback callback) {
        // The full URL is the current server URL followed by path, such as /v1/time; the body is
        // params serialized as JSON text.
        Request.Builder builder = new Request.Builder().url(mServerUrl + path)
                .post(RequestBody.create(JSON_TYPE, params.toString()));
        // Until a Set-Cookie has been seen, requests are sent without a Cookie header.
        if (mSession != null) {
            builder.header("Cookie", mSession);
        }
        mClient.newCall(builder.build()).enqueue(new Callback() {
            @Override
            public void onFailure(final Request request, final IOException e) {
                // Network failures are logged here, then the caller's onFailure runs on the main
                // thread with the same request and exception.
                KLog.e(TAG, path + " failed: " + e);
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onFailure(request, e);
                    }
                });
            }

            @Override
            public void onResponse(Response response) throws IOException {
                // Any response with Set-Cookie replaces the session, not only login responses.
                // Only the part before the first semicolon is kept, so a header of session=abc;
                // Path=/ is stored as session=abc.
                String cookie = response.header("Set-Cookie");
                if (cookie != null) {
                    mSession = cookie.split(";")[0];
                }
                // The body is read here on the network thread and rebuilt from its bytes, because
                // the original body is a one-shot stream tied to the connection. The callback can
                // then read the copy on the main thread without doing network I/O there.
                ResponseBody body = response.body();
                final Response read = response.newBuilder()
                        .body(ResponseBody.create(body.contentType(), body.bytes())).build();
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // An IOException thrown by the callback is logged and not rethrown,
                            // since the main-thread Runnable has nowhere to pass it.
                            callback.onResponse(read);
                        } catch (IOException e) {
                            KLog.e(TAG, path + " callback: " + e);
                        }
                    }
                });
            }
        });
    }

    /**
     * 由键值对建 JSON 对象 (键, 值, 键, 值 ...)
     */
    private static JSONObject json(Object... keyValues) {
        // Arguments are key, value pairs and must come in an even count; an odd count reads past
        // the end and throws ArrayIndexOutOfBoundsException. Keys must be Strings. A null value is
        // stored as JSONObject.NULL so the key stays with a JSON null instead of being dropped:
        // json("a", 1, "b", null) gives {"a":1,"b":null}.
        JSONObject o = new JSONObject();
        try {
            for (int i = 0; i < keyValues.length; i += 2) {
                o.put((String) keyValues[i], keyValues[i + 1] == null ? JSONObject.NULL : keyValues[i + 1]);
            }
        } catch (JSONException e) {
            // On a JSONException the pairs put so far are kept and the partial object is returned.
            KLog.e(TAG, e.toString());
        }
        return o;
    }

    /**
     * "1,2,3" → [1,2,3]
     */
    private static JSONArray numbers(String s) {
        // Brackets are stripped and blank items skipped, and each item becomes a double. null
        // gives [], and "[1, ,2.5]" gives [1.0, 2.5].
        JSONArray arr = new JSONArray();
        if (s != null) {
            for (String n : s.replace("[", "").replace("]", "").split(",")) {
                if (!n.trim().isEmpty()) {
                    try {
                        arr.put(Double.parseDouble(n.trim()));
                    } catch (JSONException e) {
                        KLog.e(TAG, e.toString());
                    }
                }
            }
        }
        return arr;
    }

    /** "65000.0" → 65000 */
    private static int toInt(String s) {
        try {
            // Rounds to the nearest integer: "65000.4" gives 65000 and "1.5" gives 2. null or
            // non-numeric text falls into the catch and gives 0.
            return (int) Math.round(Double.parseDouble(s));
        } catch (Exception e) {
            return 0;
        }
    }

    private static JSONObject stepJson(StepDetails d) {
        // Step records use the key date-str for the date, while sleepJson uses date. The four list
        // fields go through numbers(), so comma-separated strings become JSON number arrays.
        return json("device-type", d.getDeviceType(), "device-id", d.getDeviceId(), "date-str", d.getDate(),
                "interval", d.getInterval(), "total-active-time", d.getTotalActiveTime(),
                "indexs", numbers(d.getIndexs()), "counts", numbers(d.getCounts()),
                "miles", numbers(d.getMiles()), "calories", numbers(d.getCalories()));
    }

    private static JSONObject sleepJson(SleepDetails d) {
        return json("device-type", d.getDeviceType(), "device-id", d.getDeviceId(), "date", d.getDate(),
                "interval", d.getInterval(), "indexs", numbers(d.getIndexs()), "qualitys", numbers(d.getQualitys()));
    }

    // ---------------- 账号 ----------------

    public static void getServiceTime(Callback cb) {
        post("/v1/time", json(), cb);
    }

    public static void login(String phone, String email, String password, Callback cb) {
        // Phone and email are both sent; a null one appears as a JSON null.
        post("/v1/user/login", json("phone", phone, "email", email, "password", password), cb);
    }

    public static void register(String phone, String email, String password, String code, Callback cb) {
        post("/v1/user/register", json("phone", phone, "email", email, "password", password, "code", code), cb);
    }

    public static void sendVerifyCode(String phone, Callback cb) {
        post("/v1/code/register-phone", json("phone", phone), cb);
    }

    public static void sendVerifyCodeEmail(String email, Callback cb) {
        post("/v1/code/register-email", json("email", email), cb);
    }

    public static void sendResetVerifyCode(String phone, Callback cb) {
        post("/v1/code/reset-phone", json("phone", phone), cb);
    }

    public static void sendResetVerifyEmail(String email, Callback cb) {
        post("/v1/code/reset-email", json("email", email), cb);
    }

    /**
     * 重置密码：界面给的是明文密码，这里与登录、注册一样转成 MD5 再发送
     */
    public static void resetPwd(String phone, String email, String password, String code, Callback cb) {
        // The password is hashed with MD5Util.MD5 here, so callers pass the plain text.
        post("/v1/user/reset-password", json("phone", phone, "email", email,
                "password", MD5Util.MD5(password), "code", code), cb);
    }

    public static void isHasUserFromThridPlatfrom(String openId, String tokenSecret, String platform, Callback cb) {
        post("/v1/third-party/check", json("open-id", openId, "token-secret", tokenSecret, "platform", platform), cb);
    }

    public static void loginThridPlatform(String openId, String platform, Callback cb) {
        post("/v1/third-party/login", json("open-id", openId, "platform", platform), cb);
    }

    // ---------------- 资料与目标 ----------------

    /**
     * 上传本地保存的个人资料 (性别、身高 cm、体重 g、生日、昵称)
     */
    public static void updateInfo(Callback cb) {
        // Height and weight are stored as strings and rounded by toInt, so a missing or unparsable
        // value is sent as 0.
        post("/v1/user/update-info", json("sex", AppConfig.getGender(), "height", toInt(AppConfig.getHeight()),
                "weight", toInt(AppConfig.getWeight()), "birthday", AppConfig.getBirthday(),
                "nickname", AppConfig.getNickName()), cb);
    }

    public static void getGoals(Callback cb) {
        post("/v1/goals/get", json(), cb);
    }

    /**
     * 上传本地保存的目标 (步数、体重 g)
     */
    public static void updateGoals(Callback cb) {
        // Only the weight target goes through toInt; the step target is sent as AppConfig returns
        // it.
        post("/v1/goals/update", json("steps", AppConfig.getTarget(),
                "weight", toInt(AppConfig.getWeightTarget())), cb);
    }

    public static void updatePhoneCode(String phone, Callback cb) {
        post("/v1/code/update-phone", json("phone", phone), cb);
    }

    public static void updatePhone(String phone, String code, Callback cb) {
        post("/v1/user/update-phone", json("phone", phone, "code", code), cb);
    }

    public static void updateEmailCode(String email, Callback cb) {
        post("/v1/code/update-email", json("email", email), cb);
    }

    public static void updateEmail(String email, String code, Callback cb) {
        post("/v1/user/update-email", json("email", email, "code", code), cb);
    }

    // ---------------- 设备 ----------------

    public static void listDevice(Callback cb) {
        post("/v1/device/list", json(), cb);
    }

    public static void deleteDevice(String type, String deviceId, Callback cb) {
        post("/v1/device/delete", json("type", type, "device-id", deviceId), cb);
    }

    public static void addDevice(String type, String deviceId, String remark, Callback cb) {
        post("/v1/device/add", json("type", type, "device-id", deviceId, "remark", remark), cb);
    }

    // ---------------- 计步与睡眠 ----------------

    public static void loadStep(List<String> dates, Callback cb) {
        // The dates list becomes a JSON array in list order.
        post("/v1/step/load", json("dates", new JSONArray(dates)), cb);
    }

    /**
     * 最近 days 天的计步，每天 96 个 15 分钟时段
     */
    public static void loadStep(int days, Callback cb) {
        post("/v1/step/load-days", json("days", days), cb);
    }

    public static void uploadStepByIntervalInDay(StepDetails details, Callback cb) {
        // A single day is wrapped in a one-element list, so it uses the same endpoint and body
        // shape as uploadStepSeveralDays.
        post("/v1/step/upload", json("list", new JSONArray().put(stepJson(details))), cb);
    }

    public static void uploadStepSeveralDays(List<StepDetails> list, Callback cb) {
        JSONArray arr = new JSONArray();
        for (StepDetails d : list) {
            arr.put(stepJson(d));
        }
        post("/v1/step/upload", json("list", arr), cb);
    }

    /**
     * 旧格式计步 (每天一个 Map)，附设备号与设备类型
     */
    public static void uploadSteps(List list, String deviceId, String deviceType, Callback cb) {
        // Each element of list must be a Map; see mapsJson.
        post("/v1/step/upload", json("list", mapsJson(list, deviceId, deviceType)), cb);
    }

    public static void loadSleep(List<String> dates, Callback cb) {
        post("/v1/sleep/load", json("dates", new JSONArray(dates)), cb);
    }

    public static void uploadSleep(List<SleepDetails> list, Callback cb) {
        JSONArray arr = new JSONArray();
        for (SleepDetails d : list) {
            arr.put(sleepJson(d));
        }
        post("/v1/sleep/upload", json("list", arr), cb);
    }

    /**
     * 旧格式睡眠 (每天一个 Map)，附设备号与设备类型
     */
    public static void uploadSleep(List list, String deviceId, String deviceType, Callback cb) {
        post("/v1/sleep/upload", json("list", mapsJson(list, deviceId, deviceType)), cb);
    }

    private static JSONArray mapsJson(List list, String deviceId, String deviceType) {
        JSONArray arr = new JSONArray();
        for (Object m : list) {
            // Each element is cast to Map, so any other element type throws ClassCastException.
            // device-id and device-type are then put onto the resulting JSON object, replacing any
            // entries of those names that came from the map.
            JSONObject o = new JSONObject((Map) m);
            try {
                o.put("device-id", deviceId).put("device-type", deviceType);
            } catch (JSONException e) {
                KLog.e(TAG, e.toString());
            }
            arr.put(o);
        }
        return arr;
    }

    // ---------------- 健康数据 ----------------

    public static void syncHeartRateData(int lastSyncId, int limit, Callback cb) {
        // lastSyncId and limit are sent unchanged under the same two keys that the other three
        // sync methods use.
        post("/v1/heart-rate/sync", json("last-sync-id", lastSyncId, "limit", limit), cb);
    }

    public static void syncBloodPressureData(int lastSyncId, int limit, Callback cb) {
        post("/v1/blood-pressure/sync", json("last-sync-id", lastSyncId, "limit", limit), cb);
    }

    public static void syncBloodOxygenData(int lastSyncId, int limit, Callback cb) {
        post("/v1/blood-oxygen/sync", json("last-sync-id", lastSyncId, "limit", limit), cb);
    }

    public static void syncFatigueData(int lastSyncId, int limit, Callback cb) {
        post("/v1/fatigue/sync", json("last-sync-id", lastSyncId, "limit", limit), cb);
    }

    public static void uploadHeartRateList(List<HeartRate> list, int lastSyncId, Callback cb) {
        JSONArray arr = new JSONArray();
        for (HeartRate h : list) {
            arr.put(json("device-type", h.getDeiveType(), "device-id", h.getDeviceId(),
                    "value", h.getValue(), "time", h.getTime()));
        }
        // Each record becomes one object in list, sent together with lastSyncId in the same body.
        post("/v1/heart-rate/upload", json("last-sync-id", lastSyncId, "list", arr), cb);
    }

    public static void uploadBloodPressureList(List<BloodPressure> list, int lastSyncId, Callback cb) {
        JSONArray arr = new JSONArray();
        for (BloodPressure b : list) {
            arr.put(json("device-type", b.getDeiveType(), "device-id", b.getDeviceId(),
                    "dbp", b.getDbp(), "sbp", b.getSbp(), "time", b.getTime()));
        }
        post("/v1/blood-pressure/upload", json("last-sync-id", lastSyncId, "list", arr), cb);
    }

    public static void uploadBloodOxygenList(List<BloodOxygen> list, int lastSyncId, Callback cb) {
        JSONArray arr = new JSONArray();
        for (BloodOxygen b : list) {
            // The value is cast to double before being put, so it is sent as a JSON double
            // whatever the getter's numeric type.
            arr.put(json("device-type", b.getDeiveType(), "device-id", b.getDeviceId(),
                    "value", (double) b.getValue(), "time", b.getTime()));
        }
        post("/v1/blood-oxygen/upload", json("last-sync-id", lastSyncId, "list", arr), cb);
    }

    public static void uploadFatigueList(List<Fatigue> list, int lastSyncId, Callback cb) {
        JSONArray arr = new JSONArray();
        for (Fatigue f : list) {
            // Fatigue values are sent under the key score, while heart rate and blood oxygen use
            // value.
            arr.put(json("device-type", f.getDeiveType(), "device-id", f.getDeviceId(),
                    "score", f.getValue(), "time", f.getTime()));
        }
        post("/v1/fatigue/upload", json("last-sync-id", lastSyncId, "list", arr), cb);
    }

    // ---------------- 好友与排名 ----------------

    public static void getRanking(Callback cb) {
        post("/v1/friend/ranking", json(), cb);
    }

    public static void deleteUsers(int friendId, Callback cb) {
        post("/v1/friend/delete", json("id", friendId), cb);
    }

    public static void getFriendInfoStep(int friendId, Callback cb) {
        post("/v1/friend/today", json("id", friendId), cb);
    }

    public static void queryUsers(String keyword, Callback cb) {
        post("/v1/user/query", json("keyword", keyword), cb);
    }

    /**
     * 向用户 friendId 发好友请求 (phone、email、remark 可为空)
     */
    public static void addUser(String phone, String friendId, String email, String remark, Callback cb) {
        // friendId is a String here and goes into id; a null phone, email or remark is sent as a
        // JSON null.
        post("/v1/friend/request", json("phone", phone, "id", friendId, "email", email, "remark", remark), cb);
    }

    public static void getAddRequestList(Callback cb) {
        post("/v1/friend/requests-to-me", json(), cb);
    }

    public static void getAddRequestMyList(Callback cb) {
        post("/v1/friend/requests-from-me", json(), cb);
    }

    public static void handerUser(int friendId, boolean accept, Callback cb) {
        // accept is sent as a JSON boolean.
        post("/v1/friend/answer", json("id", friendId, "accept", accept), cb);
    }

    // ---------------- 固件、反馈、关于 ----------------

    public static void getRecentVersion(Callback cb, String hwVersion) {
        post("/v1/firmware/recent", json("hw-version", hwVersion), cb);
    }

    public static void getSpecVersion(Callback cb, String hwVersion, String fwVersion) {
        post("/v1/firmware/spec", json("hw-version", hwVersion, "fw-version", fwVersion), cb);
    }

    public static void sendFeedback(String content, String contact, Callback cb) {
        post("/v1/feedback", json("content", content, "contact", contact), cb);
    }

    public static void getAboutUs(Callback cb) {
        post("/v1/about-us", json(), cb);
    }
}
