package com.lanriren.band.jobs;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lanriren.algo.pulse.PulseAnalyzer;
import com.lanriren.band.R;
import com.lanriren.band.api.AppConfig;
import com.lanriren.band.bean.BloodOxygen;
import com.lanriren.band.bean.BloodPressure;
import com.lanriren.band.bean.Fatigue;
import com.lanriren.band.bean.HeartRate;
import com.lanriren.band.db.sqlitedal.BloodOxygenDAL;
import com.lanriren.band.db.sqlitedal.BloodPressureDAL;
import com.lanriren.band.db.sqlitedal.FatigueDAL;
import com.lanriren.band.db.sqlitedal.HeartRateDAL;
import com.lanriren.band.host.Band;
import com.lanriren.band.host.Host;
import com.lanriren.band.ui.activity.BindingDeviceActivity;
import com.lanriren.band.ui.activity.HealthMainActivity;
import com.lanriren.band.ui.activity.LoginActivity;
import com.lanriren.band.ui.activity.MainActivity;
import com.lanriren.band.ui.fragment.HealthBloodPressureFragment;
import com.lanriren.band.ui.fragment.HeartRateFragment;
import com.lanriren.band.utils.CommonUtils;
import com.lanriren.band.utils.OkHttpUtils;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.io.IOException;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The health jobs (J13-J18 of jobs-server-band.md part A), from the health page of the main screen, through the
 * app's own classes against the band and server stand-ins.
 * <p>
 * Each measurement ends when the screen's 30 s countdown ends: a plain thread that sleeps 1 s per step in real time
 * (not a looper timer, so host.run cannot speed it up). The tests wake its sleeps ({@link #hurryCountdown()}); the
 * countdown then ends as it would after 30 s, with the band's heart-rate stream already flowing.
 */
@RunWith(RobolectricTestRunner.class)
public class HealthJobsTest {
    /**
     * The account's id on the server, under which its stored health records are read.
     */
    private static final int USER = 10001;
    /** the band stand-in's heart-rate stream lies in 62..86 */
    private static final int HR_MIN = 62, HR_MAX = 86;
    private Host mHost;
    private Activity mScreen;

    @Before
    public void setUp() throws Exception {
        mHost = new Host(1L);
    }

    @After
    public void tearDown() {
        mHost.close();
    }

    /** J13: the one-key check measures HR (69 … 6A), stores and uploads HR, SpO2, BP (PulseAnalyzer) and fatigue. */
    @Test
    public void oneKeyCheckStoresAndUploadsAllFour() throws Exception {
        signInAndBind();
        Activity main = mScreen;
        // The check asks for confirmation before it starts.
        mScreen.findViewById(R.id.iv_check).performClick();
        Host.tapDialogButton(main.getString(R.string.confirm));
        /* its countdown starts at once: let the first value come before it ends */
        assertTrue(mHost.runUntil(10000, () -> ShadowLog.getLogsForTag("HealthFragment").stream()
                .anyMatch(l -> l.msg.contains("HR value"))));
        // The countdown is only hurried from here on, after the first value has been logged.
        assertTrue(mHost.band.commands(), measured(() -> new HeartRateDAL().query(true).size() == 1
                && new BloodOxygenDAL().query(true).size() == 1 && new BloodPressureDAL().query(true).size() == 1
                && new FatigueDAL().query(true).size() == 1));
        // The one-key check sends 69 once, unlike the heart-rate tab, which sends it again at the
        // first value.
        assertTrue(mHost.band.commands(), mHost.band.commands().endsWith("69 6A"));

        HeartRate hr = new HeartRateDAL().queryLatest();
        assertTrue(hr.getValue() >= HR_MIN && hr.getValue() <= HR_MAX);
        assertEquals(Band.ADDRESS, hr.getDeviceId());
        // main was kept because mScreen may point elsewhere after the dialog; the shown count is
        // on its window.
        assertEquals(String.valueOf(hr.getValue()), text(main.getWindow().getDecorView(), R.id.tv_heart_count));
        assertStored("heart-rate", "value", hr.getValue(), hr.getTime());

        BloodOxygen oxygen = new BloodOxygenDAL().queryLatest();
        assertTrue(oxygen.getValue() >= 96 && oxygen.getValue() <= 99);
        assertStored("blood-oxygen", "value", oxygen.getValue(), oxygen.getTime());

        BloodPressure bp = new BloodPressureDAL().queryLatest();
        // Blood pressure is recomputed from the measured heart rate and the user's age; the zero
        // delta demands an exact match.
        PulseAnalyzer expected = new PulseAnalyzer().pulseBpAlgo(hr.getValue(), CommonUtils.getUserAge());
        assertTrue(expected.getSbp() > 0);
        assertEquals(expected.getSbp(), bp.getSbp(), 0);
        assertEquals(expected.getDbp(), bp.getDbp(), 0);
        assertStored("blood-pressure", "sbp", bp.getSbp(), bp.getTime());

        assertFatigueScore(new FatigueDAL().queryLatest());
    }

    /** J14: the detail screen pulls the server's records of each kind and moves each sync cursor past them. */
    @Test
    public void healthDetailPullsServerRecordsWithTheSyncCursor() throws Exception {
        signIn();
        // Records an hour old are in the past for every kind.
        long t = System.currentTimeMillis() - 3600000;
        upload(cb -> OkHttpUtils.uploadHeartRateList(Collections.singletonList(heartRate(t, 71)), 0, cb));
        upload(cb -> OkHttpUtils.uploadBloodOxygenList(Collections.singletonList(
                new BloodOxygen(null, "HI_BAND", Band.ADDRESS, t, 97, false)), 0, cb));
        upload(cb -> OkHttpUtils.uploadBloodPressureList(Collections.singletonList(
                new BloodPressure(null, "HI_BAND", Band.ADDRESS, t, 81, 118, false)), 0, cb));
        upload(cb -> OkHttpUtils.uploadFatigueList(Collections.singletonList(
                new Fatigue(null, "HI_BAND", Band.ADDRESS, t, 45, false)), 0, cb));

        openDetail(R.id.iv_heart);
        // The wait also requires fatigue's cursor to be set, so the cursor checks below never run
        // before the pull has saved it.
        assertTrue(mHost.runUntil(10000, () -> new HeartRateDAL().getCount() == 1
                && new BloodOxygenDAL().getCount() == 1 && new BloodPressureDAL().getCount() == 1
                && new FatigueDAL().getCount() == 1 && AppConfig.getSyncFatigueId() > 0));
        HeartRate hr = new HeartRateDAL().queryLatest();
        assertEquals(71, hr.getValue());
        assertEquals(t, hr.getTime());
        assertTrue(hr.getIsSync());
        assertEquals(97, new BloodOxygenDAL().queryLatest().getValue(), 0);
        assertEquals(118, new BloodPressureDAL().queryLatest().getSbp(), 0);
        assertEquals(45, new FatigueDAL().queryLatest().getValue());
        assertEquals(lastId("heart-rate"), AppConfig.getSyncId());
        assertEquals(lastId("blood-oxygen"), AppConfig.getSyncBloodOxygenId());
        assertEquals(lastId("blood-pressure"), AppConfig.getSyncBloodPressId());
        assertEquals(lastId("fatigue"), AppConfig.getSyncFatigueId());

        /* the next visit asks only for what came after the cursor */
        new HeartRateDAL().deleteAll();
        // The local heart rates are cleared first, so a refetched 71 would show up as a second
        // row.
        upload(cb -> OkHttpUtils.uploadHeartRateList(Collections.singletonList(heartRate(t + 60000, 66)), 0, cb));
        openDetail(R.id.iv_heart);
        // Wait until the cursor has moved to the newest record's id.
        assertTrue(mHost.runUntil(10000, () -> AppConfig.getSyncId() == lastId("heart-rate")));
        List<HeartRate> pulled = new HeartRateDAL().queryAll();
        // Only 66 arrives, so the earlier record was not asked for again.
        assertEquals(1, pulled.size());
        assertEquals(66, pulled.get(0).getValue());
    }

    /** J15: measuring HR on its tab (69, 69 again at the first value, … 6A) stores the average, shows, uploads it. */
    @Test
    public void measureHeartRateStoresAverageAndUploadsIt() throws Exception {
        Activity detail = measure(R.id.iv_heart, R.id.btn_measure_hr, false,
                () -> new HeartRateDAL().query(true).size() == 1);
        // On its tab, 69 is sent again at the first value.
        assertTrue(mHost.band.commands(), mHost.band.commands().endsWith("69 69 6A"));
        HeartRate hr = new HeartRateDAL().queryLatest();
        assertTrue(hr.getValue() >= HR_MIN && hr.getValue() <= HR_MAX);
        View tab = fragmentView(detail, HeartRateFragment.class);
        assertEquals(String.valueOf(hr.getValue()), text(tab, R.id.tv_hr_count));
        assertStored("heart-rate", "value", hr.getValue(), hr.getTime());
    }

    /** J16: measuring SpO2 stores a value 96..99, pushes it to the band (06 01 value) and uploads it. */
    @Test
    public void measureBloodOxygenStoresPushesToBandAndUploads() throws Exception {
        measure(R.id.iv_sao, R.id.btn_measure_blood_oxygen, false,
                () -> new BloodOxygenDAL().query(true).size() == 1 && mHost.band.lastFrame(0x06) != null);
        BloodOxygen oxygen = new BloodOxygenDAL().queryLatest();
        assertTrue(oxygen.getValue() >= 96 && oxygen.getValue() <= 99);
        byte[] pushed = mHost.band.lastFrame(0x06);
        assertEquals(1, pushed[1]);
        // 96..99 fits in a signed byte, so no mask is needed here.
        assertEquals((int) oxygen.getValue(), pushed[2]);
        assertStored("blood-oxygen", "value", oxygen.getValue(), oxygen.getTime());
    }

    /** J17: measuring BP (after the confirm dialog) stores PulseAnalyzer's values, pushes 06 02 dbp sbp, uploads. */
    @Test
    public void measureBloodPressureStoresPushesToBandAndUploads() throws Exception {
        measure(R.id.iv_blood, R.id.bt_test_health, true,
                () -> new BloodPressureDAL().query(true).size() == 1 && mHost.band.lastFrame(0x06) != null);
        BloodPressure bp = new BloodPressureDAL().queryLatest();
        assertTrue(bp.getSbp() > bp.getDbp() && bp.getDbp() > 0);
        byte[] pushed = mHost.band.lastFrame(0x06);
        assertEquals(2, pushed[1]);
        // Bytes are signed: an sbp of 172 is stored as -84, and & 0xFF restores it.
        assertEquals((int) bp.getDbp(), pushed[2] & 0xFF);
        assertEquals((int) bp.getSbp(), pushed[3] & 0xFF);
        assertStored("blood-pressure", "dbp", bp.getDbp(), bp.getTime());
        assertStored("blood-pressure", "sbp", bp.getSbp(), bp.getTime());
    }

    /** J17's tab judges today's latest blood pressure: normal only when both values are in range, 172/80 is high. */
    @Test
    public void bloodPressureTabShowsHighWhenOneValueIsAboveRange() {
        signIn();
        // The constructor takes dbp then sbp, so this is 172/80, with only sbp above range.
        new BloodPressureDAL().insertOrUpdate(
                new BloodPressure(null, "HI_BAND", Band.ADDRESS, System.currentTimeMillis(), 80, 172, false));
        Activity detail = openDetail(R.id.iv_blood);
        // A fixed run, since the tab reads the DB when it opens.
        mHost.run(200);
        View tab = fragmentView(detail, HealthBloodPressureFragment.class);
        assertEquals("172/80", text(tab, R.id.tv_hr_count));
        assertEquals(detail.getString(R.string.blood_list_fast), text(tab, R.id.tv_health_state));
    }

    /** J18: measuring fatigue stores a score of one of the three levels and uploads it. */
    @Test
    public void measureFatigueStoresScoreAndUploadsIt() throws Exception {
        measure(R.id.iv_fatigue, R.id.btn_measure_fatigue, false, () -> new FatigueDAL().query(true).size() == 1);
        assertTrue(mHost.band.commands(), mHost.band.commands().endsWith("6A"));
        assertFatigueScore(new FatigueDAL().queryLatest());
    }

    /**
     * Signed in with a bound band, opens the detail screen from the health page icon, taps the tab's measure
     * button (and confirms), and waits for the measurement to be done; returns the detail screen.
     */
    private Activity measure(int icon, int button, boolean confirm, BooleanSupplier done) {
        signInAndBind();
        Activity detail = openDetail(icon);
        detail.findViewById(button).performClick();
        if (confirm) {
            Host.tapDialogButton(detail.getString(R.string.confirm));
        }
        assertTrue(mHost.band.commands(), measured(done));
        return detail;
    }

    /** Lets the measurement run, its countdown hurried, until done (up to 20 s of the phone's time). */
    private boolean measured(BooleanSupplier done) {
        // Every poll wakes the countdown once more, so it advances one step per poll.
        return mHost.runUntil(20000, () -> {
            hurryCountdown();
            return done.getAsBoolean();
        });
    }

    /** Wakes the sleep of each running measuring countdown (it goes on counting when woken). */
    private static void hurryCountdown() {
        // Any live thread whose stack has a CountdownRunnable frame is interrupted. The break
        // makes it one interrupt per thread per scan.
        for (Map.Entry<Thread, StackTraceElement[]> t : Thread.getAllStackTraces().entrySet()) {
            for (StackTraceElement f : t.getValue()) {
                if (f.getClassName().endsWith("$CountdownRunnable")) {
                    t.getKey().interrupt();
                    break;
                }
            }
        }
    }

    /** The server holds for the account exactly one record of the kind, with the field's value and the time. */
    private void assertStored(String kind, String field, double value, long time) throws Exception {
        List<JSONObject> records = mHost.server.getHealth(USER, kind);
        // Exactly one record means the value was uploaded once, not repeated.
        assertEquals(kind, 1, records.size());
        assertEquals(kind, value, records.get(0).getDouble(field), 0);
        assertEquals(kind, time, records.get(0).getLong("time"));
        assertEquals(Band.ADDRESS, records.get(0).getString("device-id"));
    }

    private void assertFatigueScore(Fatigue fatigue) throws Exception {
        int v = fatigue.getValue();
        // Each level has its own band: 1..20, 41..60 and 81..100. A score in 21..40 or 61..80
        // fails.
        assertTrue(String.valueOf(v), (v >= 1 && v <= 20) || (v >= 41 && v <= 60) || (v >= 81 && v <= 100));
        assertStored("fatigue", "score", v, fatigue.getTime());
    }

    private int lastId(String kind) {
        List<JSONObject> records = mHost.server.getHealth(USER, kind);
        // This takes the last record's id; an empty list throws, and a record without an id gives
        // 0.
        return records.get(records.size() - 1).optInt("id");
    }

    private static HeartRate heartRate(long time, int value) {
        return new HeartRate(null, "HI_BAND", Band.ADDRESS, time, value, false);
    }

    /** Sends through the app's server calls and waits for the answer. */
    private void upload(Consumer<Callback> request) {
        // done turns true only on a 200. Any other code leaves it false, and the wait fails after
        // 5 s.
        boolean[] done = new boolean[1];
        request.accept(new Callback() {
            @Override
            public void onFailure(Request r, IOException e) {
                // Any failed upload fails the test.
                throw new AssertionError(e);
            }

            @Override
            public void onResponse(Response response) {
                done[0] = response.code() == 200;
            }
        });
        assertTrue(mHost.runUntil(5000, () -> done[0]));
    }

    /** Main screen → health page → the icon: the detail screen opens on its tab. */
    private Activity openDetail(int icon) {
        ((ViewPager) mScreen.findViewById(R.id.viewpager)).setCurrentItem(2);
        mScreen.findViewById(icon).performClick();
        Activity detail = mHost.follow(1000);
        assertTrue(String.valueOf(detail), detail instanceof HealthMainActivity);
        return detail;
    }

    /** Login → main screen (the help pages seen before), the health page shown. */
    private void signIn() {
        // Marking help as seen lets login go straight to the main screen.
        AppConfig.setInitHelp(true);
        mScreen = mHost.open(LoginActivity.class, null);
        ((EditText) mScreen.findViewById(R.id.et_phone_or_email)).setText("13800000000");
        ((EditText) mScreen.findViewById(R.id.et_password)).setText("123456");
        tap(R.id.tv_login);
        assertTrue(String.valueOf(mScreen), mScreen instanceof MainActivity);
        ((ViewPager) mScreen.findViewById(R.id.viewpager)).setCurrentItem(2);
    }

    /** Signed in, then device screen → band manager → pick the band; back on a main screen, health page shown. */
    private void signInAndBind() {
        signIn();
        tap(R.id.left_device_manager);
        tap(R.id.rel_device_band_manager);
        assertTrue(String.valueOf(mScreen), mScreen instanceof BindingDeviceActivity);
        assertTrue(mHost.pickBand(mScreen));
        follow();
        assertTrue(String.valueOf(mScreen), mScreen instanceof MainActivity);
        ((ViewPager) mScreen.findViewById(R.id.viewpager)).setCurrentItem(2);
    }

    private void tap(int id) {
        mScreen.findViewById(id).performClick();
        follow();
    }

    /** Waits (up to 10 s) for a screen to be started, then opens it and what it starts. */
    private void follow() {
        // The result of the wait is ignored; if nothing started, the loop below opens nothing and
        // mScreen stays.
        mHost.runUntil(10000, () -> shadowOf(mHost.app).peekNextStartedActivity() != null);
        for (Activity next = mHost.follow(300); next != null; next = mHost.follow(300)) {
            mScreen = next;
        }
    }

    private static View fragmentView(Activity screen, Class<?> type) {
        // This only works on the detail screen; any other screen fails the cast.
        for (Fragment f : ((HealthMainActivity) screen).getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return f.getView();
            }
        }
        throw new AssertionError(type + " not on " + screen);
    }

    private static String text(View screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }
}
