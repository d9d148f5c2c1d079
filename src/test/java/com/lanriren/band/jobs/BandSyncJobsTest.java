package com.lanriren.band.jobs;

import android.app.Activity;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lanriren.band.AppContext;
import com.lanriren.band.R;
import com.lanriren.band.api.AppConfig;
import com.lanriren.band.bean.SleepDetails;
import com.lanriren.band.bean.StepDetails;
import com.lanriren.band.bean.StepTotal;
import com.lanriren.band.db.sqlitedal.SleepDetailsDAL;
import com.lanriren.band.db.sqlitedal.StepDetailsDAL;
import com.lanriren.band.db.sqlitedal.StepTotalDAL;
import com.lanriren.band.host.Band;
import com.lanriren.band.host.Host;
import com.lanriren.band.ui.activity.BindingDeviceActivity;
import com.lanriren.band.ui.activity.DeviceManagementActivity;
import com.lanriren.band.ui.activity.HealthBloodPressureActivity;
import com.lanriren.band.ui.activity.HelpActivity;
import com.lanriren.band.ui.activity.LoginActivity;
import com.lanriren.band.ui.activity.MainActivity;
import com.lanriren.band.ui.activity.SleepHistoryActivity;
import com.lanriren.band.ui.activity.StepHistoryActivity;
import com.lanriren.band.ui.fragment.SleepFragment;
import com.lanriren.band.ui.fragment.StepFragment;
import com.lanriren.band.sqlite.DbData;
import com.lanriren.band.ui.presenter.StepSleepPresenterManager;
import com.lanriren.band.utils.DateUtils;
import com.lanriren.band.utils.MD5Util;
import com.lanriren.band.utils.OkHttpUtils;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.function.Consumer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * The band and activity jobs (J9-J12, J19-J21), each from the screen where the user starts it, with the server and
 * band stand-ins: pulling the server's history into the DB, syncing the band's days, the history screens, binding,
 * reconnecting and the device screen's battery and upgrade badge.
 */
@RunWith(RobolectricTestRunner.class)
public class BandSyncJobsTest {
    /**
     * The activity the test is currently on; follow() replaces it each time the Host reports a
     * newly started activity, and text(), tap() and fragment() all read it.
     */
    private Host mHost;
    private Activity mScreen;

    @Before
    public void setUp() throws Exception {
        /* a fresh process: the sandbox keeps statics from the last test, the sync manager holds the old band link */
        Field instance = StepSleepPresenterManager.class.getDeclaredField("instance");
        // The field is private, so reflection is needed; because it is static, set() takes a null
        // target.
        instance.setAccessible(true);
        instance.set(null, null);
        mHost = new Host(3);
    }

    @After
    public void tearDown() {
        // mHost stays null if setUp threw before building it, for example when the field lookup
        // fails.
        if (mHost != null) {
            mHost.close();
        }
    }

    /** J9: the main screen pulls the server's step and sleep history into the DB when it opens. */
    @Test
    public void mainPullsServerHistory() throws Exception {
        // twoDaysAgo and yesterday both get uploaded rows, and today gets none, which the check on
        // today's total relies on.
        String twoDaysAgo = DateUtils.getDaysAgoDate(-2), yesterday = DateUtils.getDaysAgoDate(-1);
        // Signs in first so the uploads below land under the seeded account; the login reply
        // itself is not checked.
        call(cb -> OkHttpUtils.login("13800000000", "", MD5Util.MD5("123456"), cb));
        // The expected totals follow from these rows: 300+500 gives 800 counts, and two indexes
        // times 900 give 1800, the same active time stepDay builds.
        assertTrue(call(cb -> OkHttpUtils.uploadStepSeveralDays(Arrays.asList(
                stepDay(twoDaysAgo, "40,41", "300,500"), stepDay(yesterday, "36", "1200")), cb)).contains("true"));
        SleepDetails night = new SleepDetails(null, "HI_BAND", Band.ADDRESS, yesterday, 900, "0,1,2", "20,90,130", true);
        assertTrue(call(cb -> OkHttpUtils.uploadSleep(Arrays.asList(night), cb)).contains("true"));

        signIn();
        StepTotalDAL totals = new StepTotalDAL();
        // Waits for the last of the pulled rows, yesterday's step total and sleep, before any
        // field is read.
        assertTrue(mHost.runUntil(10000, () -> totals.query(yesterday) != null
                && new SleepDetailsDAL().query(yesterday) != null));
        assertEquals(800, totals.query(twoDaysAgo).getCounts());
        assertEquals(1800, totals.query(twoDaysAgo).getTotalActiveTime());
        assertEquals(1200, totals.query(yesterday).getCounts());
        StepDetails pulled = new StepDetailsDAL().query(twoDaysAgo);
        assertEquals("300,500", pulled.getCounts().replace(" ", ""));
        // stepDay creates rows with the sync flag false, so a true flag here shows the row came
        // from the server pull.
        assertTrue(pulled.getIsSync());
        assertEquals("20,90,130", new SleepDetailsDAL().query(yesterday).getQualitys().replace(" ", ""));
        // Nothing was uploaded for today, so no total may appear for it.
        assertEquals(null, totals.query(DateUtils.getTodayDate()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    /** J9: with step and sleep history already pulled today, nothing is fetched and the main screen's loading closes. */
    @Test
    public void mainLoadingClosesWhenHistoryIsCurrent() {
        // Step details for today carrying the sync flag, plus a sleep row for today, make up the
        // already-pulled state the main screen is given.
        String today = DateUtils.getTodayDate();
        StepDetails day = stepDay(today, "40", "300");
        day.setIsSync(true);
        new StepDetailsDAL().insertOrUpdate(day);
        new SleepDetailsDAL().insertOrUpdate(new SleepDetails(null, "HI_BAND", Band.ADDRESS, today, 900, "0", "20", true));
        signIn();
        // Gives the main screen a second of Host time before the loading dialog is checked.
        mHost.run(1000);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    /** J11: flinging up the step page opens the history, which shows the DB's day and its SportAlgo analysis. */
    @Test
    public void stepHistoryFromDb() throws Exception {
        String today = DateUtils.getTodayDate();
        // Five indexes with 900 s each, matching the 5 * 900 in the total row below.
        StepDetails day = stepDay(today, "32,33,40,41,60", "900,700,1500,1100,800");
        new StepDetailsDAL().insertOrUpdate(day);
        new StepTotalDAL().insertOrUpdate(new StepTotal(null, today, 5 * 900, 5000, 3500, 200000));
        // With a target of 8000, the 5000 steps give 5000/8000 = 62.5%, shown as "62%".
        AppConfig.setTarget(8000);
        mScreen = mHost.open(MainActivity.class, null);
        // mXRefreshView is the step page's pull view; the fling goes to it directly.
        flingUp(fragment(StepFragment.class).mXRefreshView);
        // Picks up the history activity started by the fling, so mScreen points at it.
        follow(1000);
        assertTrue(String.valueOf(mScreen), mScreen instanceof StepHistoryActivity);
        assertEquals("5000", text(R.id.tv_sum_step));
        assertEquals("62%", text(R.id.analyse_day_finish_percent));
        assertTrue(text(R.id.analyse_day_score), Float.parseFloat(text(R.id.analyse_day_score)) > 0);
    }

    /** J12: flinging up the sleep page opens the sleep history: last night from the DB, scored by SleepAlgo. */
    @Test
    public void sleepHistoryFromDb() throws Exception {
        SleepDetailsDAL sleeps = new SleepDetailsDAL();
        // The today row holds 28 indexes; at 900 s each that spans 25200 s, exactly the 7 h lower
        // bound checked on the total.
        sleeps.insertOrUpdate(new SleepDetails(null, "HI_BAND", Band.ADDRESS, DateUtils.getDaysAgoDate(-1), 900,
                "92,93,94,95", "120,60,30,20", true));
        sleeps.insertOrUpdate(new SleepDetails(null, "HI_BAND", Band.ADDRESS, DateUtils.getTodayDate(), 900,
                "0,1,2,3,4,5,6,7,8,9,10,11,12,13,14,15,16,17,18,19,20,21,22,23,24,25,26,27",
                "15,20,25,30,60,90,20,15,10,12,40,80,130,20,15,10,25,35,70,15,12,11,10,30,60,90,140,150", true));
        mScreen = mHost.open(MainActivity.class, null);
        flingUp(fragment(SleepFragment.class).getView().findViewById(R.id.custom_sleep_xrefreshview));
        follow(1000);
        assertTrue(String.valueOf(mScreen), mScreen instanceof SleepHistoryActivity);
        int total = DbData.getDeepsleep(0).getTotalSleepDuration();
        assertTrue(total >= 7 * 3600);
        // Example: a total of 25200 s gives 25200/3600 = 7 hours and 25200/60 % 60 = 0 minutes,
        // each followed by its unit string.
        assertEquals(total / 3600 + mScreen.getString(R.string.hour) + total / 60 % 60
                + mScreen.getString(R.string.minute_index), text(R.id.tv_deep_sleep_duration));
        assertTrue(text(R.id.analyse_day_score), Integer.parseInt(text(R.id.analyse_day_score)) > 0);

        mScreen = mHost.open(HealthBloodPressureActivity.class, null);
        // The blood-pressure screen shows the same duration but without the minute suffix.
        assertEquals(total / 3600 + mScreen.getString(R.string.hour) + total / 60 % 60, text(R.id.tv_deep_sleep));
        assertTrue(text(R.id.analyse_day_score), Integer.parseInt(text(R.id.analyse_day_score)) > 0);
    }

    /** J19: bind stores the band's name and mac, sets its time and registers it on the server; "bind new" unbinds. */
    @Test
    public void bindAndUnbindBand() throws Exception {
        // bind() starts from the main screen that signIn() leaves open.
        signIn();
        bind();
        assertTrue(mScreen instanceof MainActivity);
        assertEquals(Band.NAME, AppConfig.getDeviceName());
        assertEquals(Band.ADDRESS, AppConfig.getDeviceMacAddress());
        // The band's log is one space-separated string of command codes, so order is checked as
        // text.
        assertTrue(mHost.band.commands(), mHost.band.commands().startsWith("04 01"));
        // call() waits up to 5 s on each request; runUntil keeps repeating it until the server's
        // device list names the band.
        assertTrue(mHost.runUntil(5000, () -> call(OkHttpUtils::listDevice).contains(Band.NAME)));

        tap(R.id.left_device_manager);
        tap(R.id.rel_device_band_manager);
        tap(R.id.tv_binding_device_bind_new_device);
        // The unbind step asks for confirmation; the button is found by its confirm label.
        Host.tapDialogButton(mScreen.getString(R.string.confirm));
        mHost.run(500);
        // Unbinding leaves empty strings rather than null in AppConfig, and the BLE manager
        // forgets its last address.
        assertEquals("", AppConfig.getDeviceMacAddress());
        assertEquals("", AppConfig.getDeviceName());
        assertFalse(AppContext.getBluetoothLeManager().isConnected());
        assertEquals(null, AppContext.getBluetoothLeManager().getLastConnectedAddress());
    }

    /** J10: pulling the step page syncs the band's days into the DB, shows today's steps, uploads the finished days. */
    @Test
    public void pullStepPageSyncsBand() throws Exception {
        signIn();
        bind();
        StepFragment step = fragment(StepFragment.class);
        // Read before the refresh starts, because the band's count for today may grow during the
        // sync; today's stored count must fall between this value and the band's later one.
        int before = mHost.band.steps(0);
        step.mXRefreshView.startRefresh();
        String yesterday = DateUtils.getDaysAgoDate(-1), today = DateUtils.getTodayDate();
        StepDetailsDAL details = new StepDetailsDAL();
        // The long limit covers a sync that walks back through past days; the row 28 days back is
        // the oldest one checked, and yesterday's sleep must also be flagged as synced.
        assertTrue(mHost.runUntil(600000, () -> {
            StepDetails d = details.query(DateUtils.getDaysAgoDate(-28));
            return d != null && d.getIsSync() && new SleepDetailsDAL().query(yesterday) != null
                    && new SleepDetailsDAL().query(yesterday).getIsSync();
        }));
        assertTrue(mHost.band.commands(), mHost.band.commands().startsWith("04 01 46 43 48 43 07"));
        int todaySteps = new StepTotalDAL().query(today).getCounts();
        assertTrue(before <= todaySteps && todaySteps <= mHost.band.steps(0));
        assertEquals(String.valueOf(todaySteps),
                ((TextView) step.getView().findViewById(R.id.tv_step_today_counts)).getText().toString());
        // Today stays unsynced, so asking the server for yesterday and today returns only
        // yesterday's entry.
        assertFalse(details.query(today).getIsSync());
        assertEquals(mHost.band.steps(1), new StepTotalDAL().query(yesterday).getCounts());
        JSONArray uploaded = new JSONArray(call(cb -> OkHttpUtils.loadStep(Arrays.asList(yesterday, today), cb)));
        assertEquals(1, uploaded.length());
        // The DB keeps counts with spaces, so they are stripped before comparing with the server's
        // comma-joined array.
        assertEquals(details.query(yesterday).getCounts().replace(" ", ""),
                uploaded.getJSONObject(0).getJSONArray("counts").join(","));
        assertEquals(1, new JSONArray(call(cb -> OkHttpUtils.loadSleep(Arrays.asList(yesterday), cb))).length());
    }

    /** J20: with a saved band, when the link drops the app scans and reconnects as soon as it sees the band again. */
    @Test
    public void savedBandReconnects() throws Exception {
        signIn();
        bind();
        AppContext.getBluetoothLeManager().disconnect();
        mHost.run(300);
        assertFalse(AppContext.getBluetoothLeManager().isConnected());
        // An exact log of "04 01 04 01" shows the reconnect sent the same two commands as the bind
        // and nothing else.
        assertTrue(mHost.runUntil(30000, () -> AppContext.getBluetoothLeManager().isConnected()
                && mHost.band.commands().equals("04 01 04 01")));
        assertEquals(Band.ADDRESS, AppConfig.getDeviceMacAddress());
    }

    /** J21: the device screen asks the band's battery (0x03 -> "NN%") and shows the upgrade badge. */
    @Test
    public void deviceScreenShowsBatteryAndUpgrade() throws Exception {
        signIn();
        bind();
        tap(R.id.left_device_manager);
        DeviceManagementActivity device = (DeviceManagementActivity) mScreen;
        TextView count = (TextView) device.findViewById(R.id.tv_count);
        // The band's battery reply of 87 appears as "87%", and the activity's static
        // electricityValue holds the same number.
        assertTrue(mHost.runUntil(5000, () -> "87%".equals(count.getText().toString())));
        assertEquals(87, DeviceManagementActivity.electricityValue);
        assertEquals(View.VISIBLE, device.findViewById(R.id.im_need_upgrade).getVisibility());
    }

    // ---------------------------------------------------------------------------------------------------------

    /** Signs in as the seeded account from the login screen and taps through the help pages to the main screen. */
    private void signIn() {
        mScreen = mHost.open(LoginActivity.class, null);
        ((EditText) mScreen.findViewById(R.id.et_phone_or_email)).setText("13800000000");
        ((EditText) mScreen.findViewById(R.id.et_password)).setText("123456");
        tap(R.id.tv_login);
        // Taps through however many help pages appear; if login goes straight to the main screen,
        // the loop does not run.
        while (mScreen instanceof HelpActivity) {
            tap(R.id.iv_help);
        }
        assertTrue(String.valueOf(mScreen), mScreen instanceof MainActivity);
    }

    /** From the main screen: device screen, band manager, pick the band; back on the main screen. */
    private void bind() {
        tap(R.id.left_device_manager);
        tap(R.id.rel_device_band_manager);
        assertTrue(mScreen instanceof BindingDeviceActivity);
        assertTrue(mHost.pickBand(mScreen));
        // Binding gets a longer wait than a plain tap before the screens that follow it are picked
        // up.
        follow(8000);
    }

    private static StepDetails stepDay(String date, String indexs, String counts) {
        // Active time is 900 times the number of indexes, so "40,41" gives 1800; the counts string
        // fills all three count fields, and the sync flag starts false.
        return new StepDetails(null, "HI_BAND", Band.ADDRESS, date, 900, 900 * indexs.split(",").length, indexs,
                counts, counts, counts, false);
    }

    /** A quick upward swipe on the view. */
    private void flingUp(View view) {
        long t = SystemClock.uptimeMillis();
        // Down at y=900, then 300 px up every 20 ms to y=300: a 600 px upward swipe in 40 ms.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 200, 900, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 200, 600, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, 200, 300, 0));
    }

    private String text(int id) {
        return ((TextView) mScreen.findViewById(id)).getText().toString();
    }

    @SuppressWarnings("unchecked")
    private <T extends Fragment> T fragment(Class<T> type) {
        for (Fragment f : ((MainActivity) mScreen).getSupportFragmentManager().getFragments()) {
            // The isInstance check guarantees the unchecked cast returns a fragment of the asked
            // type.
            if (type.isInstance(f)) {
                return (T) f;
            }
        }
        // An AssertionError makes the test fail with this message instead of returning null.
        throw new AssertionError(type + " not on the main screen");
    }

    private void tap(int id) {
        // follow() then moves mScreen to whatever activity the click started, waiting up to 3 s.
        mScreen.findViewById(id).performClick();
        follow(3000);
    }

    private void follow(long ms) {
        // The first wait uses the caller's limit; after that, each further activity gets 1 s. This
        // follows a chain such as login, help, main, and ends when the Host reports no new
        // activity.
        for (Activity next = mHost.follow(ms); next != null; next = mHost.follow(1000)) {
            mScreen = next;
        }
    }

    /** Calls the server through the app's client as the signed-in user; returns the body ("" on failure). */
    private String call(Consumer<Callback> request) {
        // A one-slot array lets the callback write the body; null means no reply has come yet.
        String[] body = new String[1];
        request.accept(new Callback() {
            @Override
            public void onFailure(Request r, IOException e) {
                // A failure gives an empty body, so callers' contains() checks fail.
                body[0] = "";
            }

            @Override
            public void onResponse(Response response) throws IOException {
                body[0] = response.body().string();
            }
        });
        // runUntil's result is ignored here; the assertNotNull below is what fails on a timeout.
        mHost.runUntil(5000, () -> body[0] != null);
        assertNotNull(body[0]);
        return body[0];
    }
}
