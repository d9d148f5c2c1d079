/*
 * Drives OkHttpUtils end to end against a BandServer started fresh for each test on a local port,
 * so every test begins with no accounts and no session. Each request goes through call(), which
 * hands OkHttpUtils a callback, spins Robolectric's main looper until that callback fires, and
 * records status, body and thread in a Reply. The session belongs to the most recent register,
 * login or third-party login, so the order of calls inside a test decides whose data a request
 * sees. register() and login() are used to switch users, and responses are read through org.json
 * as the app reads them.
 */
package com.lanriren.band.utils;

import android.os.Looper;

import com.lanriren.band.api.AppConfig;
import com.lanriren.band.bean.Fatigue;
import com.lanriren.band.bean.HeartRate;
import com.lanriren.band.bean.SleepDetails;
import com.lanriren.band.bean.StepDetails;
import com.lanriren.band.host.BandServer;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.function.Consumer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * OkHttpUtils against the server stand-in: each area through the app's own calls.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class OkHttpUtilsTest {
    /**
     * Created in setUp and stopped in tearDown, so no account, code or record carries over from
     * one test to the next.
     */
    private BandServer mServer;

    /** what a callback got */
    private static class Reply {
        int code;
        String body;
        /**
         * Set inside the callback, so it records the thread OkHttpUtils delivered on.
         */
        boolean onMain;
        /**
         * Non-null only when onFailure ran; code and body then keep their defaults.
         */
        Request failed;

        /**
         * Parses the stored body on demand; a body of another shape throws, which fails the test.
         */
        JSONObject obj() throws Exception {
            return new JSONObject(body);
        }

        JSONArray arr() throws Exception {
            return new JSONArray(body);
        }

        /**
         * Error replies carry their text under "message".
         */
        String message() throws Exception {
            return obj().getString("message");
        }
    }

    @Before
    public void setUp() throws Exception {
        mServer = new BandServer();
        // Sets the base URL before any call, using the port that start returns, so every
        // OkHttpUtils request in the test goes to this server.
        OkHttpUtils.setServerUrl("http://127.0.0.1:" + mServer.start(0));
        // Initialises AppConfig with the test application before any test writes to it.
        AppConfig.initConfig(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        mServer.stop();
    }

    /** makes the call and idles the main looper until its callback has run there */
    private Reply call(Consumer<Callback> request) throws Exception {
        final Reply r = new Reply();
        // A one-element array is used because the anonymous callback cannot assign a captured
        // local. Plain fields are enough because the callback runs inside idle() on this same
        // thread.
        final boolean[] done = {false};
        request.accept(new Callback() {
            @Override
            public void onFailure(Request req, IOException e) {
                r.failed = req;
                r.onMain = Looper.myLooper() == Looper.getMainLooper();
                done[0] = true;
            }

            @Override
            public void onResponse(Response response) throws IOException {
                r.code = response.code();
                // The body is read to a string here, inside the callback, because an OkHttp
                // response body can be consumed only once.
                r.body = response.body().string();
                r.onMain = Looper.myLooper() == Looper.getMainLooper();
                done[0] = true;
            }
        });
        // Polls for up to 10 s. idle() runs whatever OkHttpUtils has posted to the main looper,
        // and the 5 ms sleep gives the network thread time to finish. If the deadline passes, the
        // assertion below reports no callback.
        long end = System.currentTimeMillis() + 10000;
        while (!done[0] && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        assertTrue("no callback", done[0]);
        // Both onResponse and onFailure set onMain, so this checks main-thread delivery for
        // failures too.
        assertTrue("callback off the main thread", r.onMain);
        return r;
    }

    /** registers a phone account with the code the server sent (and is then logged in as it) */
    private JSONObject register(String phone, String password) throws Exception {
        assertEquals(200, call(cb -> OkHttpUtils.sendVerifyCode(phone, cb)).code);
        // The password is sent as its MD5 hash and the email is empty for a phone account. The
        // code is the one the server recorded for this phone.
        Reply r = call(cb -> OkHttpUtils.register(phone, "", MD5Util.MD5(password), mServer.getCode(phone), cb));
        // Uses the body as the assertion message, so a refusal shows the server's reason.
        assertEquals(r.body, 200, r.code);
        return r.obj();
    }

    private Reply login(String phone, String password) throws Exception {
        return call(cb -> OkHttpUtils.login(phone, "", MD5Util.MD5(password), cb));
    }

    private static String today() {
        // Gives the current day in the form the step uploads use, so the friend test's steps count
        // as today's.
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    }

    @Test
    public void registerLoginResetAndSession() throws Exception {
        // no session yet
        Reply r = call(OkHttpUtils::getGoals);
        assertEquals(401, r.code);
        assertEquals("未登录", r.message());

        // register: a wrong code is refused, the sent one opens the account and the session
        assertEquals(200, call(cb -> OkHttpUtils.sendVerifyCode("13912345678", cb)).code);
        // A code that differs from the sent one is refused with 400 and no account is created, so
        // the register below still succeeds.
        r = call(cb -> OkHttpUtils.register("13912345678", "", MD5Util.MD5("secret1"), "000000x", cb));
        assertEquals(400, r.code);
        assertEquals("验证码错误", r.message());
        JSONObject user = register("13912345678", "secret1");
        assertEquals("13912345678", user.getJSONObject("phone").getString("phone"));
        // A new account's nickname is JSON null, which org.json's optString returns as the text
        // "null".
        assertEquals("null", user.getJSONObject("info").optString("nickname"));
        assertEquals(200, call(OkHttpUtils::getGoals).code);
        // Sending a code to an already registered number is refused with 409.
        assertEquals(409, call(cb -> OkHttpUtils.sendVerifyCode("13912345678", cb)).code);

        // login: wrong password, unknown account, right password
        r = login("13912345678", "wrong");
        assertEquals(400, r.code);
        assertEquals("密码错误", r.message());
        // An unknown number gives 404, distinct from the 400 for a wrong password.
        assertEquals(404, login("13900000000", "secret1").code);
        assertEquals(user.getInt("id"), login("13912345678", "secret1").obj().getInt("id"));

        // reset password: plain text from the screen, usable at the next login
        assertEquals(404, call(cb -> OkHttpUtils.sendResetVerifyCode("13900000000", cb)).code);
        assertEquals(200, call(cb -> OkHttpUtils.sendResetVerifyCode("13912345678", cb)).code);
        String code = mServer.getCode("13912345678");
        // Reset sends the new password as plain text while login sends its MD5, yet the login with
        // newpass succeeds below. First, a code with an extra leading digit is refused.
        assertEquals(400, call(cb -> OkHttpUtils.resetPwd("13912345678", "", "newpass", "1" + code, cb)).code);
        assertEquals(200, call(cb -> OkHttpUtils.resetPwd("13912345678", "", "newpass", code, cb)).code);
        // After the reset the old password is refused with 400.
        assertEquals(400, login("13912345678", "secret1").code);
        assertEquals(200, login("13912345678", "newpass").code);

        // email accounts the same way
        assertEquals(200, call(cb -> OkHttpUtils.sendVerifyCodeEmail("me@x.example", cb)).code);
        // An email account passes an empty phone instead, and its code was recorded under the
        // address.
        r = call(cb -> OkHttpUtils.register("", "me@x.example", MD5Util.MD5("secret2"), mServer.getCode("me@x.example"), cb));
        assertEquals("me@x.example", r.obj().getJSONObject("email").getString("email"));
        assertEquals(200, call(cb -> OkHttpUtils.login("", "me@x.example", MD5Util.MD5("secret2"), cb)).code);
    }

    @Test
    public void failureCarriesTheRequestBodyOnTheMainThread() throws Exception {
        // With the server stopped the call cannot connect, so onFailure runs with the Request that
        // was sent.
        mServer.stop();
        Reply r = call(cb -> OkHttpUtils.getServiceTime(cb));
        assertNotNull(r.failed);
        // getServiceTime's request carries a body that the failure callback can read.
        assertNotNull(r.failed.body().toString());
    }

    @Test
    public void thirdPartyAccount() throws Exception {
        // The existence check needs no session and is false before the account exists.
        JSONObject has = call(cb -> OkHttpUtils.isHasUserFromThridPlatfrom("wx-1", null, "Wechat", cb)).obj();
        assertFalse(has.getBoolean("result"));
        // Third-party login creates the account on first use and stores the id under
        // weixin/open-id for the Wechat platform.
        JSONObject user = call(cb -> OkHttpUtils.loginThridPlatform("wx-1", "Wechat", cb)).obj();
        assertEquals("wx-1", user.getJSONObject("weixin").getString("open-id"));
        assertTrue(call(cb -> OkHttpUtils.isHasUserFromThridPlatfrom("wx-1", null, "Wechat", cb)).obj().getBoolean("result"));
        // The lookup is per platform: the same id under QQ is unknown.
        assertFalse(call(cb -> OkHttpUtils.isHasUserFromThridPlatfrom("wx-1", null, "QQ", cb)).obj().getBoolean("result"));
        // A second login returns the same account instead of a new one, and it opens a session, as
        // the goals call shows.
        assertEquals(user.getInt("id"), call(cb -> OkHttpUtils.loginThridPlatform("wx-1", "Wechat", cb)).obj().getInt("id"));
        assertEquals(200, call(OkHttpUtils::getGoals).code);
    }

    @Test
    public void profileGoalsAndContactChange() throws Exception {
        register("13911111111", "secret1");
        // updateInfo and updateGoals take only the callback, so the values they send are set
        // through AppConfig first.
        AppConfig.setGender(1);
        AppConfig.setHeight("163.0");
        AppConfig.setWeight("52000.0");
        AppConfig.setBirthday("1995-6-1");
        AppConfig.setNickName("Kiki");
        assertEquals(200, call(OkHttpUtils::updateInfo).code);
        AppConfig.setTarget(12000);
        AppConfig.setWeightTarget("50000.0");
        assertEquals(200, call(OkHttpUtils::updateGoals).code);

        JSONObject info = login("13911111111", "secret1").obj().getJSONObject("info");
        assertEquals(1, info.getInt("sex"));
        // Height went out as the text "163.0" and comes back as the integer 163; weight behaves
        // the same way.
        assertEquals(163, info.getInt("height"));
        assertEquals(52000, info.getInt("weight"));
        assertEquals("1995-6-1", info.getString("birthday"));
        assertEquals("Kiki", info.getString("nickname"));
        // The goals read back give the step target as an integer and the weight target as a
        // double.
        JSONObject goals = call(OkHttpUtils::getGoals).obj();
        assertEquals(12000, goals.getInt("steps"));
        assertEquals(50000.0, goals.getDouble("weight"), 0);

        // phone change: code needed, taken numbers refused
        assertEquals(409, call(cb -> OkHttpUtils.updatePhoneCode("13800000001", cb)).code);
        assertEquals(200, call(cb -> OkHttpUtils.updatePhoneCode("13922222222", cb)).code);
        // A wrong code leaves the phone unchanged; the sent code then switches it.
        assertEquals(400, call(cb -> OkHttpUtils.updatePhone("13922222222", "bad", cb)).code);
        String code = mServer.getCode("13922222222");
        assertEquals(200, call(cb -> OkHttpUtils.updatePhone("13922222222", code, cb)).code);
        assertEquals(200, call(cb -> OkHttpUtils.updateEmailCode("k@x.example", cb)).code);
        String mailCode = mServer.getCode("k@x.example");
        assertEquals(200, call(cb -> OkHttpUtils.updateEmail("k@x.example", mailCode, cb)).code);
        // The old number is gone (404). The new number and the new email both log in with the
        // unchanged password.
        assertEquals(404, login("13911111111", "secret1").code);
        assertEquals(200, login("13922222222", "secret1").code);
        assertEquals(200, call(cb -> OkHttpUtils.login("", "k@x.example", MD5Util.MD5("secret1"), cb)).code);
    }

    @Test
    public void deviceList() throws Exception {
        register("13933333333", "secret1");
        // A fresh account has an empty device list, not an error.
        assertEquals(0, call(OkHttpUtils::listDevice).arr().length());
        assertEquals(200, call(cb -> OkHttpUtils.addDevice("hiband", "TW64-A1", "", cb)).code);
        JSONArray list = call(OkHttpUtils::listDevice).arr();
        assertEquals("TW64-A1", list.getJSONObject(0).getString("device-id"));
        assertEquals(200, call(cb -> OkHttpUtils.deleteDevice("hiband", "TW64-A1", cb)).code);
        // Deleting the same device a second time gives 404.
        assertEquals(404, call(cb -> OkHttpUtils.deleteDevice("hiband", "TW64-A1", cb)).code);
        assertEquals(0, call(OkHttpUtils::listDevice).arr().length());
    }

    @Test
    public void stepAndSleepDaysRoundTrip() throws Exception {
        register("13944444444", "secret1");
        StepDetails s = new StepDetails();
        s.setDeviceType("HI_BAND");
        s.setDeviceId("AA:BB");
        s.setDate("2026-01-02");
        // Fields are comma-joined strings: slots 4 and 5 carry counts 100 and 250 and the matching
        // miles and calories.
        s.setInterval(900);
        s.setTotalActiveTime(1800);
        s.setIndexs("4,5");
        s.setCounts("100,250");
        s.setMiles("70.4,175.0");
        s.setCalories("4000.0,10000.0");
        Reply r = call(cb -> OkHttpUtils.uploadStepSeveralDays(Collections.singletonList(s), cb));
        assertTrue(r.obj().getBoolean("result"));

        // Asking for two dates returns only the day that has data, so the array length is 1, not
        // 2.
        JSONArray days = call(cb -> OkHttpUtils.loadStep(Arrays.asList("2026-01-01", "2026-01-02"), cb)).arr();
        assertEquals(1, days.length());
        JSONObject day = days.getJSONObject(0);
        assertEquals("2026-01-02", day.getString("date-str"));
        assertEquals("AA:BB", day.getString("device-id"));
        assertEquals(1800, day.getInt("total-active-time"));
        // the app casts every element to Integer
        assertEquals(250, (int) (Integer) day.getJSONArray("counts").get(1));
        // Miles went up as 70.4 and come back as the Integer 70; a Double element would make the
        // app's cast throw ClassCastException.
        assertEquals(70, (int) (Integer) day.getJSONArray("miles").get(0));
        assertEquals(5, (int) (Integer) day.getJSONArray("indexs").get(1));

        SleepDetails sl = new SleepDetails();
        sl.setDeviceType("HI_BAND");
        sl.setDeviceId("AA:BB");
        sl.setDate("2026-01-02");
        sl.setInterval(900);
        // Sleep indexs and qualitys go up comma-joined in the same way and come back as Integer
        // elements.
        sl.setIndexs("90,91");
        sl.setQualitys("3,7");
        assertTrue(call(cb -> OkHttpUtils.uploadSleep(Collections.singletonList(sl), cb)).obj().getBoolean("result"));
        JSONObject night = call(cb -> OkHttpUtils.loadSleep(Collections.singletonList("2026-01-02"), cb)).arr().getJSONObject(0);
        assertEquals(7, (int) (Integer) night.getJSONArray("qualitys").get(1));
        assertEquals(91, (int) (Integer) night.getJSONArray("indexs").get(1));
    }

    @Test
    public void healthRecordsSyncByIncreasingIds() throws Exception {
        register("13955555555", "secret1");
        HeartRate a = new HeartRate();
        a.setDeiveType("HI_BAND");
        a.setDeviceId("AA:BB");
        a.setTime(1000L);
        a.setValue(70);
        HeartRate b = new HeartRate();
        b.setDeiveType("HI_BAND");
        b.setDeviceId("AA:BB");
        b.setTime(2000L);
        b.setValue(80);
        // Two heart rates at times 1000 and 2000 go up in one list, and the reply is 200 with a
        // non-empty body.
        Reply up = call(cb -> OkHttpUtils.uploadHeartRateList(Arrays.asList(a, b), 0, cb));
        assertEquals(200, up.code);
        assertFalse(up.body.isEmpty());

        // syncHeartRateData(after, limit) returns records with ids above after, at most limit of
        // them, lowest id first: (0, 100) gives both, (0, 1) gives one, and (last, 100) gives
        // none.
        JSONArray all = call(cb -> OkHttpUtils.syncHeartRateData(0, 100, cb)).arr();
        assertEquals(2, all.length());
        assertEquals(80, all.getJSONObject(1).getInt("value"));
        // The later record's id becomes the mark for the next sync.
        int last = all.getJSONObject(1).getInt("id");
        assertTrue(last > all.getJSONObject(0).getInt("id"));
        assertEquals(1, call(cb -> OkHttpUtils.syncHeartRateData(0, 1, cb)).arr().length());
        assertEquals(0, call(cb -> OkHttpUtils.syncHeartRateData(last, 100, cb)).arr().length());

        // the same time again replaces the record under a newer id
        a.setValue(75);
        call(cb -> OkHttpUtils.uploadHeartRateList(Collections.singletonList(a), last, cb));
        // Only the replacement has an id above last, with value 75. The total stays 2 because the
        // old copy is gone.
        JSONArray newer = call(cb -> OkHttpUtils.syncHeartRateData(last, 100, cb)).arr();
        assertEquals(1, newer.length());
        assertEquals(75, newer.getJSONObject(0).getInt("value"));
        assertEquals(2, call(cb -> OkHttpUtils.syncHeartRateData(0, 100, cb)).arr().length());

        // kinds are kept apart; fatigue's value is the server's "score"
        Fatigue f = new Fatigue();
        // Fatigue carries no device fields here and is stored apart from heart rate.
        f.setTime(3000L);
        f.setValue(88);
        call(cb -> OkHttpUtils.uploadFatigueList(Collections.singletonList(f), 0, cb));
        JSONArray fatigue = call(cb -> OkHttpUtils.syncFatigueData(0, 100, cb)).arr();
        assertEquals(88, fatigue.getJSONObject(0).getInt("score"));
        // Blood pressure stays empty, so uploads of one kind do not show up under another.
        assertEquals(0, call(cb -> OkHttpUtils.syncBloodPressureData(0, 100, cb)).arr().length());
    }

    @Test
    public void friendRequestsRankingAndSearch() throws Exception {
        // a registers first and, still logged in as a, uploads today's steps: 600 + 400 = 1000
        // counts over slots 30 and 31, with 7200 s of active time.
        int a = register("13966666666", "secret1").getInt("id");
        StepDetails s = new StepDetails();
        s.setDate(today());
        s.setIndexs("30,31");
        s.setCounts("600,400");
        s.setMiles("420,280");
        s.setCalories("24000,16000");
        s.setTotalActiveTime(7200);
        call(cb -> OkHttpUtils.uploadStepSeveralDays(Collections.singletonList(s), cb));
        // Registering b also switches the session to b for the requests that follow.
        int b = register("13977777777", "secret1").getInt("id");

        // b finds a and asks once
        JSONArray found = call(cb -> OkHttpUtils.queryUsers("13966666666", cb)).arr();
        assertEquals(a, found.getJSONObject(0).getInt("id"));
        // Search results carry the user's step total for today, 1000 from the upload above.
        assertEquals(1000, found.getJSONObject(0).getInt("today-steps"));
        assertEquals(0, call(cb -> OkHttpUtils.queryUsers("nobody-here", cb)).arr().length());
        // addUser takes the target id as text in its second argument. Repeating the same request
        // gives 409, and an unknown id gives 404.
        assertEquals(200, call(cb -> OkHttpUtils.addUser("", "" + a, "", "", cb)).code);
        assertEquals(409, call(cb -> OkHttpUtils.addUser("", "" + a, "", "", cb)).code);
        assertEquals(404, call(cb -> OkHttpUtils.addUser("", "99999", "", "", cb)).code);
        JSONArray mine = call(OkHttpUtils::getAddRequestMyList).arr();
        assertEquals(a, mine.getJSONObject(0).getJSONObject("to-user").getInt("id"));
        // Friend details stay at 404 while the request is only pending.
        assertEquals(404, call(cb -> OkHttpUtils.getFriendInfoStep(a, cb)).code);

        // a sees the request and accepts it
        login("13966666666", "secret1");
        JSONArray toMe = call(OkHttpUtils::getAddRequestList).arr();
        assertEquals(b, toMe.getJSONObject(0).getJSONObject("from-user").getInt("id"));
        assertEquals(200, call(cb -> OkHttpUtils.handerUser(b, true, cb)).code);
        // Once handled, the request no longer exists, so accepting it again gives 404.
        assertEquals(404, call(cb -> OkHttpUtils.handerUser(b, true, cb)).code);
        assertEquals(0, call(OkHttpUtils::getAddRequestList).arr().length());

        // b's ranking shows a with today's steps; a's day in figures; deleting ends it
        login("13977777777", "secret1");
        // b's ranking lists friends only: here just a, with a's 1000 steps for today.
        JSONArray rank = call(OkHttpUtils::getRanking).arr();
        assertEquals(a, rank.getJSONObject(0).getJSONObject("users").getInt("id"));
        assertEquals(1000, rank.getJSONObject(0).getInt("today-steps"));
        JSONObject stat = call(cb -> OkHttpUtils.getFriendInfoStep(a, cb)).obj().getJSONObject("today-stat");
        assertEquals(1000, stat.getInt("count"));
        // time is 2 for 7200 s of active time, that is 7200 / 3600.
        assertEquals(2, stat.getInt("time"));
        assertEquals(200, call(cb -> OkHttpUtils.deleteUsers(a, cb)).code);
        // After deleting, the ranking is empty and a second delete gives 404.
        assertEquals(0, call(OkHttpUtils::getRanking).arr().length());
        assertEquals(404, call(cb -> OkHttpUtils.deleteUsers(a, cb)).code);

        // refusing drops the request without a friendship
        call(cb -> OkHttpUtils.addUser("", "" + a, "", "", cb));
        login("13966666666", "secret1");
        assertEquals(200, call(cb -> OkHttpUtils.handerUser(b, false, cb)).code);
        assertEquals(0, call(OkHttpUtils::getRanking).arr().length());
    }

    @Test
    public void firmwareAndFeedback() throws Exception {
        // Feedback without a session is refused with the not-logged-in message, while the firmware
        // lookups below work without one.
        assertEquals("未登录", call(cb -> OkHttpUtils.sendFeedback("the strap is too short", "13900000000", cb)).message());
        JSONObject recent = call(cb -> OkHttpUtils.getRecentVersion(cb, BandServer.HW_VERSION)).obj();
        assertEquals("1.1-b12", recent.getString("version"));
        // The download URL is fetched directly, outside OkHttpUtils; its first two bytes, 'P' and
        // 'K', are the ZIP file signature.
        try (InputStream in = new URL(recent.getString("download-url")).openStream()) {
            byte[] zip = in.readAllBytes();
            assertEquals('P', zip[0]);
            assertEquals('K', zip[1]);
        }
        // getSpecVersion takes the callback first, then the hardware and the exact firmware
        // version.
        JSONObject spec = call(cb -> OkHttpUtils.getSpecVersion(cb, BandServer.HW_VERSION, "1.0-b10")).obj();
        assertEquals("2016-03-01", spec.getString("date"));
        // Unknown hardware gives 404 with a non-empty message.
        Reply r = call(cb -> OkHttpUtils.getRecentVersion(cb, "OTHER-HW"));
        assertEquals(404, r.code);
        assertFalse(r.message().isEmpty());

        register("13988888888", "secret1");
        assertEquals(200, call(cb -> OkHttpUtils.sendFeedback("the strap is too short", "13900000000", cb)).code);
        // With a session, feedback with empty content and contact is refused with 400.
        assertEquals(400, call(cb -> OkHttpUtils.sendFeedback("", "", cb)).code);
    }
}
