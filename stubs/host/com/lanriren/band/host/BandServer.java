package com.lanriren.band.host;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Stand-in for the band's cloud server: the HTTP API that {@code com.lanriren.band.utils.OkHttpUtils} calls
 * (POST /v1/... with a JSON body). It answers 200 with the JSON the app reads, any other code with
 * {"message": ...}, and "未登录" (not logged in) to a call that needs a session and has none. Data lives in memory:
 * accounts (MD5 passwords), verification codes (no SMS or mail here: written to this log and kept for its own
 * check), profile and goals, devices, step and sleep days, health records with increasing ids, friends, firmware
 * records (their files served by this server at /v1/firmware/file/...), feedback.
 * Runs on its own ({@code main [port]}) or in-process ({@link #start(int)}, {@link #stop()}).
 */
public class BandServer implements HttpHandler {
    /** Hardware version the seeded firmware records are for (what the band reports in 0x2A27). */
    public static final String HW_VERSION = "TW64-H1";

    /** The latest app release: its version code and its installer, served with the firmware files. */
    public static final int APP_VERSION_CODE = 2;
    private static final String APP_FILE = "hiband-2.apk";

    private static final String[] HEALTH = {"heart-rate", "blood-pressure", "blood-oxygen", "fatigue"};

    private HttpServer mServer;
    private final SecureRandom mRandom = new SecureRandom();
    private final Map<Integer, User> mUsers = new LinkedHashMap<>();
    private final Map<String, Integer> mSessions = new HashMap<>();
    /** "purpose:target" → code, the latest last */
    private final Map<String, String> mCodes = new LinkedHashMap<>();
    /** pending friend requests "from:to" */
    private final Set<String> mRequests = new LinkedHashSet<>();
    private final List<JSONObject> mFirmware = new ArrayList<>();
    private final Map<String, byte[]> mFiles = new HashMap<>();
    private final List<JSONObject> mFeedback = new ArrayList<>();
    private int mNextUserId = 10001;
    private int mNextRecordId = 1;

    private static class User {
        int id;
        String phone = "", email = "", password, nickname;
        int sex, height = 170, weight = 60000, goalSteps = 8000, goalWeight = 55000;
        String birthday = "1990-01-1";
        Map<String, String> third = new HashMap<>();
        Set<Integer> friends = new LinkedHashSet<>();
        List<JSONObject> devices = new ArrayList<>();
        Map<String, JSONObject> steps = new HashMap<>(), sleeps = new HashMap<>();
        Map<String, List<JSONObject>> health = new HashMap<>();
    }

    /** a refused call: HTTP code and message */
    private static class Fail extends Exception {
        final int mCode;

        Fail(int code, String message) {
            super(message);
            mCode = code;
        }
    }

    public BandServer() {
        User u = newUser("13800000000", "user@band.example", md5("123456"), "Band");
        User alice = newUser("13800000001", "alice@band.example", md5("123456"), "Alice");
        User bob = newUser("13800000002", "bob@band.example", md5("123456"), "Bob");
        bob.sex = 0;
        alice.sex = 1;
        alice.steps.put(today(), stepDay(today(), new int[]{32, 33, 34}, new int[]{1200, 2600, 900}));
        bob.steps.put(today(), stepDay(today(), new int[]{40, 41}, new int[]{3100, 1500}));
        mRequests.add(alice.id + ":" + u.id);
        addFirmware("1.0-b10", "2016-03-01", "First release");
        addFirmware("1.1-b12", "2016-05-20", "Better sleep detection; longer battery life");
        mFiles.put(APP_FILE, ("hiband installer " + APP_VERSION_CODE).getBytes(StandardCharsets.UTF_8));
    }

    /** Starts on the loopback address; port 0 takes a free one. Returns the port. */
    public int start(int port) throws IOException {
        mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        mServer.createContext("/", this);
        mServer.start();
        log("listening on " + getUrl());
        return mServer.getAddress().getPort();
    }

    public void stop() {
        mServer.stop(0);
    }

    /** http://127.0.0.1:port */
    public String getUrl() {
        return "http://127.0.0.1:" + mServer.getAddress().getPort();
    }

    /** The verification code last sent to a phone or email (as written to the log). */
    public synchronized String getCode(String target) {
        String code = null;
        for (Map.Entry<String, String> e : mCodes.entrySet()) {
            if (e.getKey().endsWith(":" + target)) {
                code = e.getValue();
            }
        }
        return code;
    }

    /** The stored account of a phone or email as the app reads it (id, phone, email, info) plus its "goals"; null if none. */
    public synchronized JSONObject getAccount(String target) throws JSONException {
        for (User u : mUsers.values()) {
            if (target.equals(u.phone) || target.equalsIgnoreCase(u.email)) {
                return userJson(u).put("goals", goals(u));
            }
        }
        return null;
    }

    /** The feedback sent so far, oldest first: {"user", "content", "contact"} each. */
    public synchronized List<JSONObject> getFeedback() {
        return new ArrayList<>(mFeedback);
    }

    /** The health records of a kind ("heart-rate", "blood-pressure", "blood-oxygen", "fatigue") of an account, oldest first. */
    public synchronized List<JSONObject> getHealth(int userId, String kind) {
        return new ArrayList<>(mUsers.get(userId).health.getOrDefault(kind, new ArrayList<>()));
    }

    public static void main(String[] args) throws IOException {
        new BandServer().start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        int code = 200;
        byte[] out;
        String type = "application/json; charset=utf-8";
        synchronized (this) {
            try {
                if (path.startsWith("/v1/firmware/file/")) {
                    out = mFiles.get(path.substring("/v1/firmware/file/".length()));
                    if (out == null) {
                        throw new Fail(404, "文件不存在");
                    }
                    type = "application/zip";
                } else {
                    String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
                    out = route(ex, path, new JSONObject(body.isEmpty() ? "{}" : body)).toString()
                            .getBytes(StandardCharsets.UTF_8);
                }
            } catch (Fail f) {
                code = f.mCode;
                out = message(f.getMessage());
            } catch (JSONException e) {
                code = 400;
                out = message("参数错误: " + e.getMessage());
            } catch (RuntimeException e) {
                code = 500;
                out = message("服务器错误: " + e);
            }
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private Object route(HttpExchange ex, String path, JSONObject in) throws Fail, JSONException {
        switch (path) {
            case "/v1/time":
                return new JSONObject().put("time", System.currentTimeMillis());
            case "/v1/user/login": {
                User u = account(in);
                if (u == null) {
                    throw new Fail(404, "账号不存在");
                }
                if (!u.password.equalsIgnoreCase(in.optString("password"))) {
                    throw new Fail(400, "密码错误");
                }
                return session(ex, u);
            }
            case "/v1/user/register": {
                if (account(in) != null) {
                    throw new Fail(409, "该账号已注册");
                }
                checkCode("register", target(in), in.optString("code"));
                return session(ex, newUser(in.optString("phone"), in.optString("email"), required(in, "password"), null));
            }
            case "/v1/code/register-phone":
            case "/v1/code/register-email":
                if (account(in) != null) {
                    throw new Fail(409, "该账号已注册");
                }
                return sendCode("register", target(in));
            case "/v1/code/reset-phone":
            case "/v1/code/reset-email":
                if (account(in) == null) {
                    throw new Fail(404, "账号不存在");
                }
                return sendCode("reset", target(in));
            case "/v1/user/reset-password": {
                User u = account(in);
                if (u == null) {
                    throw new Fail(404, "账号不存在");
                }
                checkCode("reset", target(in), in.optString("code"));
                u.password = required(in, "password");
                return new JSONObject().put("result", true);
            }
            case "/v1/third-party/check": {
                String id = required(in, "open-id");
                return new JSONObject().put("result", third(in.optString("platform"), id) != null)
                        .put("thirdpart-user-info", new JSONObject().put("id", id).put("platform", in.optString("platform")));
            }
            case "/v1/third-party/login": {
                String platform = required(in, "platform");
                String id = required(in, "open-id");
                User u = third(platform, id);
                if (u == null) {
                    u = newUser("", "", "", null);
                    u.third.put(platform, id);
                    log("new " + platform + " account " + u.id);
                }
                return session(ex, u);
            }
            case "/v1/firmware/recent":
            case "/v1/firmware/spec": {
                JSONObject found = null;
                for (JSONObject f : mFirmware) {
                    if (f.getString("hw").equals(in.optString("hw-version"))
                            && (path.endsWith("recent") || f.getString("version").equals(in.optString("fw-version")))) {
                        found = f;
                    }
                }
                if (found == null) {
                    throw new Fail(404, "没有该版本的固件");
                }
                return new JSONObject().put("version", found.getString("version")).put("date", found.getString("date"))
                        .put("desc", found.getString("desc"))
                        .put("download-url", getUrl() + "/v1/firmware/file/" + found.getString("file"));
            }
            case "/v1/app/recent":
                return new JSONObject().put("version-code", APP_VERSION_CODE)
                        .put("download-url", getUrl() + "/v1/firmware/file/" + APP_FILE);
            case "/v1/about-us":
                return new JSONObject().put("title", "Band").put("content", "The band and its companion app.");
            default:
                return routeUser(path, in, user(ex));
        }
    }

    /** the calls that need a session */
    private Object routeUser(String path, JSONObject in, User u) throws Fail, JSONException {
        switch (path) {
            case "/v1/user/update-info":
                u.sex = in.optInt("sex", u.sex);
                u.height = in.optInt("height", u.height);
                u.weight = in.optInt("weight", u.weight);
                u.birthday = in.optString("birthday", u.birthday);
                if (!in.optString("nickname").isEmpty()) {
                    u.nickname = in.optString("nickname");
                }
                return userJson(u);
            case "/v1/goals/get":
                return goals(u);
            case "/v1/goals/update":
                if (in.optInt("steps") <= 0) {
                    throw new Fail(400, "目标步数无效");
                }
                u.goalSteps = in.optInt("steps");
                u.goalWeight = in.optInt("weight", u.goalWeight);
                return goals(u);
            case "/v1/code/update-phone":
            case "/v1/code/update-email":
                if (account(in) != null) {
                    throw new Fail(409, "该账号已被使用");
                }
                return sendCode("update", target(in));
            case "/v1/user/update-phone":
            case "/v1/user/update-email":
                if (account(in) != null) {
                    throw new Fail(409, "该账号已被使用");
                }
                checkCode("update", target(in), in.optString("code"));
                if (path.endsWith("phone")) {
                    u.phone = in.getString("phone");
                } else {
                    u.email = in.getString("email");
                }
                return userJson(u);
            case "/v1/device/list":
                return new JSONArray(u.devices);
            case "/v1/device/delete":
                if (!u.devices.removeIf(d -> d.optString("device-id").equals(in.optString("device-id")))) {
                    throw new Fail(404, "设备不存在");
                }
                return new JSONObject().put("result", true);
            case "/v1/device/add": {
                String id = in.optString("device-id");
                u.devices.removeIf(d -> d.optString("device-id").equals(id));
                JSONObject d = new JSONObject().put("type", in.optString("type")).put("device-id", id)
                        .put("remark", in.optString("remark"));
                u.devices.add(d);
                return d;
            }
            case "/v1/step/upload":
            case "/v1/sleep/upload": {
                boolean step = path.startsWith("/v1/step");
                JSONArray list = in.getJSONArray("list");
                for (int i = 0; i < list.length(); i++) {
                    JSONObject o = list.getJSONObject(i);
                    String date = o.optString("date-str", o.optString("date"));
                    if (date.isEmpty()) {
                        throw new Fail(400, "缺少日期");
                    }
                    JSONObject day = new JSONObject().put("device-type", o.optString("device-type"))
                            .put("device-id", o.optString("device-id")).put(step ? "date-str" : "date", date)
                            .put("interval", o.optInt("interval", 900));
                    for (String key : step ? new String[]{"indexs", "counts", "miles", "calories"}
                            : new String[]{"indexs", "qualitys"}) {
                        day.put(key, ints(o.optJSONArray(key)));
                    }
                    if (step) {
                        u.steps.put(date, day.put("total-active-time", o.optInt("total-active-time")));
                    } else {
                        u.sleeps.put(date, day);
                    }
                }
                return new JSONObject().put("result", true);
            }
            case "/v1/step/load":
            case "/v1/sleep/load": {
                Map<String, JSONObject> days = path.startsWith("/v1/step") ? u.steps : u.sleeps;
                JSONArray dates = in.getJSONArray("dates");
                JSONArray out = new JSONArray();
                for (int i = 0; i < dates.length(); i++) {
                    if (days.containsKey(dates.getString(i))) {
                        out.put(days.get(dates.getString(i)));
                    }
                }
                return out;
            }
            case "/v1/step/load-days":
                return stepSlots(u, in.optInt("days", 30));
            case "/v1/friend/ranking": {
                JSONArray out = new JSONArray();
                for (int id : u.friends) {
                    User f = mUsers.get(id);
                    out.put(new JSONObject().put("today-steps", todaySteps(f)).put("users", brief(f)));
                }
                return out;
            }
            case "/v1/friend/delete": {
                User f = friend(u, in.optInt("id"));
                u.friends.remove(f.id);
                f.friends.remove(u.id);
                return new JSONObject().put("result", true);
            }
            case "/v1/friend/today": {
                User f = in.optInt("id") == u.id ? u : friend(u, in.optInt("id"));
                JSONObject day = f.steps.get(today());
                return new JSONObject().put("today-stat", new JSONObject().put("count", todaySteps(f))
                        .put("mile", sum(day, "miles") / 1000).put("calorie", sum(day, "calories"))
                        .put("time", day == null ? 0 : day.optInt("total-active-time") / 3600));
            }
            case "/v1/user/query": {
                String key = required(in, "keyword");
                JSONArray out = new JSONArray();
                for (User f : mUsers.values()) {
                    if (f != u && (key.equals("" + f.id) || key.equals(f.phone) || key.equalsIgnoreCase(f.email)
                            || (f.nickname != null && f.nickname.contains(key)))) {
                        out.put(brief(f).put("today-steps", todaySteps(f)));
                    }
                }
                return out;
            }
            case "/v1/friend/request": {
                User f = mUsers.get(parseId(in.optString("id")));
                if (f == null) {
                    throw new Fail(404, "用户不存在");
                }
                if (f == u) {
                    throw new Fail(400, "不能添加自己为好友");
                }
                if (u.friends.contains(f.id)) {
                    throw new Fail(409, "已经是好友");
                }
                if (!mRequests.add(u.id + ":" + f.id)) {
                    throw new Fail(409, "已发送过好友请求");
                }
                return new JSONObject().put("result", true);
            }
            case "/v1/friend/requests-to-me":
            case "/v1/friend/requests-from-me": {
                boolean toMe = path.endsWith("to-me");
                JSONArray out = new JSONArray();
                for (String r : mRequests) {
                    String[] ids = r.split(":");
                    if (Integer.parseInt(ids[toMe ? 1 : 0]) == u.id) {
                        out.put(new JSONObject().put(toMe ? "from-user" : "to-user",
                                brief(mUsers.get(Integer.parseInt(ids[toMe ? 0 : 1])))));
                    }
                }
                return out;
            }
            case "/v1/friend/answer": {
                int from = in.optInt("id");
                if (!mRequests.remove(from + ":" + u.id)) {
                    throw new Fail(404, "没有该好友请求");
                }
                if (in.optBoolean("accept")) {
                    u.friends.add(from);
                    mUsers.get(from).friends.add(u.id);
                }
                return new JSONObject().put("result", true);
            }
            case "/v1/feedback":
                mFeedback.add(new JSONObject().put("user", u.id).put("content", required(in, "content"))
                        .put("contact", in.optString("contact")));
                return new JSONObject().put("result", true);
            default:
                for (String kind : HEALTH) {
                    if (path.equals("/v1/" + kind + "/sync")) {
                        JSONArray out = new JSONArray();
                        for (JSONObject r : u.health.getOrDefault(kind, new ArrayList<>())) {
                            if (r.getInt("id") > in.optInt("last-sync-id") && out.length() < in.optInt("limit", 100)) {
                                out.put(r);
                            }
                        }
                        return out;
                    }
                    if (path.equals("/v1/" + kind + "/upload")) {
                        return uploadHealth(u.health.computeIfAbsent(kind, k -> new ArrayList<>()),
                                in.getJSONArray("list"));
                    }
                }
                throw new Fail(404, "没有这个接口: " + path);
        }
    }

    /** Stores health records, one per time (a record of the same time is replaced), each with a new id. */
    private JSONArray uploadHealth(List<JSONObject> records, JSONArray list) throws Fail, JSONException {
        JSONArray out = new JSONArray();
        for (int i = 0; i < list.length(); i++) {
            JSONObject r = new JSONObject(list.getJSONObject(i).toString());
            long time = r.optLong("time");
            if (time <= 0) {
                throw new Fail(400, "缺少时间");
            }
            records.removeIf(o -> o.optLong("time") == time);
            records.add(r.put("id", mNextRecordId++));
            out.put(r);
        }
        return out;
    }

    // ---------------- accounts ----------------

    private User newUser(String phone, String email, String password, String nickname) {
        User u = new User();
        u.id = mNextUserId++;
        u.phone = phone;
        u.email = email;
        u.password = password;
        u.nickname = nickname;
        mUsers.put(u.id, u);
        return u;
    }

    /** the account named by "phone" or "email" of the call */
    private User account(JSONObject in) throws Fail {
        String phone = in.optString("phone");
        String email = in.optString("email");
        if (phone.isEmpty() && email.isEmpty()) {
            throw new Fail(400, "请输入手机号或邮箱");
        }
        for (User u : mUsers.values()) {
            if (phone.isEmpty() ? email.equalsIgnoreCase(u.email) : phone.equals(u.phone)) {
                return u;
            }
        }
        return null;
    }

    private static String target(JSONObject in) {
        return in.optString("phone").isEmpty() ? in.optString("email") : in.optString("phone");
    }

    private User third(String platform, String id) {
        for (User u : mUsers.values()) {
            if (id.equals(u.third.get(platform))) {
                return u;
            }
        }
        return null;
    }

    /** Opens a session for the user (closing the user's older ones) and answers the user. */
    private JSONObject session(HttpExchange ex, User u) throws JSONException {
        mSessions.values().removeIf(id -> id == u.id);
        byte[] b = new byte[16];
        mRandom.nextBytes(b);
        String s = hex(b);
        mSessions.put(s, u.id);
        ex.getResponseHeaders().add("Set-Cookie", "session=" + s + "; Path=/");
        return userJson(u);
    }

    private User user(HttpExchange ex) throws Fail {
        String cookie = ex.getRequestHeaders().getFirst("Cookie");
        if (cookie != null) {
            for (String c : cookie.split(";")) {
                Integer id = mSessions.get(c.trim().replaceFirst("^session=", ""));
                if (id != null) {
                    return mUsers.get(id);
                }
            }
        }
        throw new Fail(401, "未登录");
    }

    private JSONObject sendCode(String purpose, String target) throws JSONException {
        String code = String.format("%06d", mRandom.nextInt(1000000));
        mCodes.remove(purpose + ":" + target);
        mCodes.put(purpose + ":" + target, code);
        log("verification code for " + target + " (" + purpose + "): " + code);
        return new JSONObject().put("result", true);
    }

    private void checkCode(String purpose, String target, String code) throws Fail {
        if (code.isEmpty() || !code.equals(mCodes.get(purpose + ":" + target))) {
            throw new Fail(400, "验证码错误");
        }
        mCodes.remove(purpose + ":" + target);
    }

    private JSONObject userJson(User u) throws JSONException {
        JSONObject o = new JSONObject().put("id", u.id).put("head-pic-url", "")
                .put("info", new JSONObject().put("birthday", u.birthday).put("sex", u.sex).put("weight", u.weight)
                        .put("height", u.height).put("nickname", u.nickname == null ? JSONObject.NULL : u.nickname));
        if (!u.phone.isEmpty()) {
            o.put("phone", new JSONObject().put("phone", u.phone));
        }
        if (!u.email.isEmpty()) {
            o.put("email", new JSONObject().put("email", u.email));
        }
        if (u.third.containsKey("Wechat")) {
            o.put("weixin", new JSONObject().put("open-id", u.third.get("Wechat")));
        }
        return o;
    }

    private JSONObject goals(User u) throws JSONException {
        return new JSONObject().put("steps", u.goalSteps).put("weight", (double) u.goalWeight).put("mile", 5000.0)
                .put("deep-sleep", 3.0).put("sleep", 8.0).put("calorie", 300.0);
    }

    // ---------------- friends ----------------

    private User friend(User u, int id) throws Fail {
        if (!u.friends.contains(id)) {
            throw new Fail(404, "不是好友");
        }
        return mUsers.get(id);
    }

    private JSONObject brief(User u) throws JSONException {
        return new JSONObject().put("id", u.id).put("head-pic-url", "").put("info", new JSONObject()
                .put("nickname", u.nickname == null ? "U" + u.id : u.nickname).put("sex", u.sex));
    }

    private int todaySteps(User u) {
        return sum(u.steps.get(today()), "counts");
    }

    // ---------------- steps ----------------

    private static JSONObject stepDay(String date, int[] indexs, int[] counts) {
        try {
            JSONArray miles = new JSONArray(), calories = new JSONArray();
            for (int c : counts) {
                miles.put(c * 7 / 10);
                calories.put(c * 40);
            }
            return new JSONObject().put("device-type", "HI_BAND").put("device-id", "").put("date-str", date)
                    .put("interval", 900).put("total-active-time", counts.length * 900)
                    .put("indexs", new JSONArray(indexs)).put("counts", new JSONArray(counts))
                    .put("miles", miles).put("calories", calories);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** the last days' step days as 96 slots each, dated "yyyy-MM-ddT00:00:00Z" */
    private JSONArray stepSlots(User u, int days) throws JSONException {
        JSONArray out = new JSONArray();
        for (int d = 0; d < days; d++) {
            String date = new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() - d * 86400000L));
            JSONObject day = u.steps.get(date);
            if (day == null) {
                continue;
            }
            JSONObject o = new JSONObject().put("date", date + "T00:00:00Z").put("device-type", day.optString("device-type"));
            JSONArray indexs = day.getJSONArray("indexs");
            for (String key : new String[]{"counts", "miles", "calories"}) {
                int[] slots = new int[96];
                for (int i = 0; i < indexs.length(); i++) {
                    slots[indexs.getInt(i)] = day.getJSONArray(key).getInt(i);
                }
                o.put(key, new JSONArray(slots));
            }
            out.put(o);
        }
        return out;
    }

    // ---------------- firmware ----------------

    private void addFirmware(String version, String date, String desc) {
        try {
            String name = HW_VERSION + "-" + version + ".zip";
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
                zip.putNextEntry(new ZipEntry("manifest.json"));
                zip.write(("{\"manifest\":{\"application\":{\"bin_file\":\"application.bin\","
                        + "\"dat_file\":\"application.dat\"}}}").getBytes(StandardCharsets.UTF_8));
                zip.putNextEntry(new ZipEntry("application.dat"));
                zip.write(version.getBytes(StandardCharsets.UTF_8));
                zip.putNextEntry(new ZipEntry("application.bin"));
                zip.write(("firmware " + HW_VERSION + " " + version).getBytes(StandardCharsets.UTF_8));
            }
            mFiles.put(name, bytes.toByteArray());
            mFirmware.add(new JSONObject().put("hw", HW_VERSION).put("version", version).put("date", date)
                    .put("desc", desc).put("file", name));
        } catch (IOException | JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    // ---------------- helpers ----------------

    private static String required(JSONObject in, String key) throws Fail {
        String v = in.optString(key);
        if (v.isEmpty() || "null".equals(v)) {
            throw new Fail(400, "缺少参数 " + key);
        }
        return v;
    }

    private static int parseId(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** numbers → JSON integers (the app reads them as Integer) */
    private static JSONArray ints(JSONArray in) {
        JSONArray out = new JSONArray();
        for (int i = 0; in != null && i < in.length(); i++) {
            out.put((int) Math.round(in.optDouble(i)));
        }
        return out;
    }

    private static int sum(JSONObject day, String key) {
        int s = 0;
        JSONArray arr = day == null ? null : day.optJSONArray(key);
        for (int i = 0; arr != null && i < arr.length(); i++) {
            s += arr.optInt(i);
        }
        return s;
    }

    private static String today() {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    }

    private static byte[] message(String text) {
        try {
            return new JSONObject().put("message", text).toString().getBytes(StandardCharsets.UTF_8);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    static String md5(String s) {
        try {
            return hex(MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String hex(byte[] b) {
        StringBuilder sb = new StringBuilder();
        for (byte x : b) {
            sb.append(String.format("%02x", x));
        }
        return sb.toString();
    }

    private static void log(String text) {
        System.out.println("[BandServer] " + text);
    }
}
