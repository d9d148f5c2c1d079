/*
 * Drives whole user jobs on the settings, goals, friends, about, firmware, test-tool and share
 * screens under Robolectric, asserting on what the app stores locally (AppConfig, the local
 * database) and on what the local server records. Each test builds a fresh Host in setUp and
 * closes it in tearDown, so server accounts and app state do not carry over between tests. Most
 * tests first call signIn, then tap views and move between screens through next, which takes the
 * screen the app has just started and checks its type. Waits go through mHost.runUntil with a time
 * limit, and tapLater covers taps that the app's double-tap guard would otherwise drop.
 */
package com.lanriren.band.jobs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dpizarro.uipicker.library.picker.PickerUI;
import com.lanriren.band.R;
import com.lanriren.band.api.AppConfig;
import com.lanriren.band.bean.Fatigue;
import com.lanriren.band.bean.Friend;
import com.lanriren.band.bean.HeartRate;
import com.lanriren.band.db.sqlitedal.FatigueDAL;
import com.lanriren.band.db.sqlitedal.HeartRateDAL;
import com.lanriren.band.host.Band;
import com.lanriren.band.host.BandServer;
import com.lanriren.band.host.Host;
import com.lanriren.band.sqlite.Db;
import com.lanriren.band.sqlite.Sleep;
import com.lanriren.band.sqlite.Step;
import com.lanriren.band.testtool.activity.TestItemsActivity;
import com.lanriren.band.ui.activity.AboutActivity;
import com.lanriren.band.ui.activity.AddFriendActivity;
import com.lanriren.band.ui.activity.CurrentEmailActivity;
import com.lanriren.band.ui.activity.CurrentPhoneActivity;
import com.lanriren.band.ui.activity.DeviceManagementActivity;
import com.lanriren.band.ui.activity.FatigueHistoryActivity;
import com.lanriren.band.ui.activity.FirmwareUpdateActivity;
import com.lanriren.band.ui.activity.FirmwareVersionActvitiy;
import com.lanriren.band.ui.activity.HanderRequestDialog;
import com.lanriren.band.ui.activity.LoginActivity;
import com.lanriren.band.ui.activity.MainActivity;
import com.lanriren.band.ui.activity.MetricActivity;
import com.lanriren.band.ui.activity.OptionActivity;
import com.lanriren.band.ui.activity.QueryFriendDialog;
import com.lanriren.band.ui.activity.RankingActivity;
import com.lanriren.band.ui.activity.SetTargetActivity;
import com.lanriren.band.ui.activity.TargetHomeActivity;
import com.lanriren.band.ui.activity.UpdateAppActivity;
import com.lanriren.band.ui.activity.UpdateEmailActivity;
import com.lanriren.band.ui.activity.UpdatePhoneActivity;
import com.lanriren.band.ui.activity.WeightTargetActivity;
import com.lanriren.band.utils.Constants;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Jobs of the settings, friends, firmware, about and test-tool screens (J22, J32-J36, J38), each from the screen
 * where the user starts it, with the server and band stand-ins. J6 (edit a profile item) is HealthInfoActivityTest's.
 */
@RunWith(RobolectricTestRunner.class)
public class ServerJobsTest {
    /**
     * Owns the app, the local server and the started screens for one test; every helper and test
     * reaches them through it.
     */
    private Host mHost;

    @Before
    public void setUp() throws Exception {
        // A new Host per test keeps the server's accounts, codes and feedback list from leaking
        // between tests.
        mHost = new Host(1L);
    }

    @After
    public void tearDown() {
        // Closing releases what the Host set up, so the next test's Host starts from nothing.
        mHost.close();
    }

    /** Signs in on the login screen with the seeded account, as a user would; the screens it starts are dropped. */
    private void signIn() {
        // The account 13800000000 / 123456 must already exist on the server; a failed login leaves
        // the screen open and the assert below times out after 10 s.
        LoginActivity login = mHost.open(LoginActivity.class, null);
        ((EditText) login.findViewById(R.id.et_phone_or_email)).setText("13800000000");
        ((EditText) login.findViewById(R.id.et_password)).setText("123456");
        login.findViewById(R.id.tv_login).performClick();
        // The login screen finishing is the only sign of success the test waits for; isFinishing
        // is polled, not awaited.
        assertTrue("signed in", mHost.runUntil(10000, login::isFinishing));
        // Dropping the screens login started keeps next() from returning one of them instead of
        // the screen a later tap opens.
        shadowOf(mHost.app).clearNextStartedActivities();
    }

    /** Taps a view after the app's double-tap guard (800 ms of real time) has passed. */
    private static void tapLater(Activity screen, int id) throws InterruptedException {
        // 850 ms is 50 ms above the 800 ms guard, so a second tap on the same screen soon after
        // the first is not ignored.
        Thread.sleep(850);
        screen.findViewById(id).performClick();
    }

    /** Opens the screen the app has just started, which must be of the given type. */
    private <T extends Activity> T next(Class<T> type) {
        // Runs the looper for 100 ms so a start the tap posted has reached the started-activities
        // queue before it is read.
        mHost.run(100);
        Activity next = mHost.next();
        assertNotNull("no screen started, expected " + type.getSimpleName(), next);
        // An exact class match, so a subclass of the expected screen fails too.
        assertEquals(type, next.getClass());
        return type.cast(next);
    }

    /**
     * Selects an entry by its text in a PickerUI, as a user scrolling to it and tapping would;
     * fails if the text is absent.
     */
    private static void pick(PickerUI picker, String value) {
        // The picker's first child is taken to be its ListView; the items compared below are the
        // strings it shows.
        ListView list = (ListView) picker.getChildAt(0);
        for (int i = 0; i < list.getCount(); i++) {
            if (value.equals(list.getItemAtPosition(i))) {
                // No row view is passed; the position doubles as the id, which is what the list's
                // click listener receives.
                list.performItemClick(null, i, i);
                return;
            }
        }
        throw new AssertionError("no " + value + " in the picker");
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /**
     * Reads the server's stored copy of an account by phone or email, so a test can check what the
     * app actually sent.
     */
    private JSONObject account(String target) throws Exception {
        return mHost.server.getAccount(target);
    }

    /** J32: the step goal and the weight goal set from the goals screen are stored, sent and shown. */
    @Test
    public void goalsAreSentToTheServerAndShown() throws Exception {
        signIn();
        // A controller rather than mHost.open, so the goals screen can be paused and resumed later
        // to make it read the new goals again.
        ActivityController<TargetHomeActivity> home = Robolectric.buildActivity(TargetHomeActivity.class).setup();
        home.get().findViewById(R.id.rel_sport_target).performClick();
        SetTargetActivity steps = next(SetTargetActivity.class);
        // The goals screen passes flag 1 when it opens the step-goal picker.
        assertEquals(1, steps.getIntent().getIntExtra("flag", 0));
        pick((PickerUI) steps.findViewById(R.id.picker_view), "12000");
        steps.findViewById(R.id.tv_target_next).performClick();
        assertTrue(mHost.runUntil(10000, steps::isFinishing));
        assertEquals(12000, AppConfig.getTarget());
        // The step goal is checked both in local config and in the server's account, proving it
        // was stored and sent.
        assertEquals(12000, account("13800000000").getJSONObject("goals").getInt("steps"));

        // Pause then resume makes the screen go through its resume path again before the weight
        // row is tapped.
        home.pause().resume();
        home.get().findViewById(R.id.rel_weight_target).performClick();
        WeightTargetActivity weight = next(WeightTargetActivity.class);
        pick((PickerUI) weight.findViewById(R.id.picker_view), "70");
        weight.findViewById(R.id.tv_setting).performClick();
        assertTrue(mHost.runUntil(10000, weight::isFinishing));
        // The 70 picked in the picker reaches the server as 70000, the kilogram value times 1000.
        assertEquals(70000, account("13800000000").getJSONObject("goals").getInt("weight"));

        home.pause().resume();
        // The shown text is the number followed by the unit string, with no space between them.
        assertEquals("12000" + home.get().getString(R.string.step), text(home.get(), R.id.sport_target_tv));
        assertEquals("70" + home.get().getString(R.string.weight_unit_kg), text(home.get(), R.id.weight_target_tv));
    }

    /** J33: a new phone (wrong code refused, right code taken) and a new email are stored and sent. */
    @Test
    public void phoneAndEmailChangeWithTheirCodes() throws Exception {
        signIn();
        ActivityController<CurrentPhoneActivity> current = Robolectric.buildActivity(CurrentPhoneActivity.class).setup();
        // The current-phone screen shows the signed-in account's phone before any change.
        assertEquals("13800000000", text(current.get(), R.id.et_update_phone));
        current.get().findViewById(R.id.tv_update_phone).performClick();
        UpdatePhoneActivity phone = next(UpdatePhoneActivity.class);
        ((EditText) phone.findViewById(R.id.et_update_phone)).setText("13900000009");
        // Asking for a code makes the server record one for the new number; the test reads it back
        // from the server instead of from a message.
        tapLater(phone, R.id.tv_get_code);
        assertTrue(mHost.runUntil(5000, () -> mHost.server.getCode("13900000009") != null));
        String code = mHost.server.getCode("13900000009");

        ((EditText) phone.findViewById(R.id.et_update_yzm)).setText(code.equals("000000") ? "111111" : "000000");
        tapLater(phone, R.id.tv_update);
        // The app refuses the wrong code with this toast text; the screen stays open and the
        // stored phone is unchanged.
        assertTrue(mHost.runUntil(5000, () -> "验证码错误".equals(ShadowToast.getTextOfLatestToast())));
        assertFalse(phone.isFinishing());
        assertEquals("13800000000", AppConfig.getPhone());

        ((EditText) phone.findViewById(R.id.et_update_yzm)).setText(code);
        // tapLater again, since this tap comes less than 800 ms after nothing else but must not
        // fall within the guard of the previous submit.
        tapLater(phone, R.id.tv_update);
        assertTrue(mHost.runUntil(5000, phone::isFinishing));
        assertEquals("13900000009", AppConfig.getPhone());
        // The account now found under the new phone still has id 10001, so the same account
        // changed its phone rather than a new one being made.
        assertEquals(10001, account("13900000009").getInt("id"));
        // Resuming the current-phone screen makes it show the phone just stored.
        current.pause().resume();
        assertEquals("13900000009", text(current.get(), R.id.et_update_phone));

        // The email change follows the same code round trip as the phone change, without the
        // wrong-code step.
        CurrentEmailActivity currentEmail = mHost.open(CurrentEmailActivity.class, null);
        currentEmail.findViewById(R.id.tv_update_email).performClick();
        UpdateEmailActivity email = next(UpdateEmailActivity.class);
        ((EditText) email.findViewById(R.id.et_update_email)).setText("runner@band.example");
        tapLater(email, R.id.tv_get_code);
        assertTrue(mHost.runUntil(5000, () -> mHost.server.getCode("runner@band.example") != null));
        ((EditText) email.findViewById(R.id.et_update_yzm)).setText(mHost.server.getCode("runner@band.example"));
        tapLater(email, R.id.tv_update);
        assertTrue(mHost.runUntil(5000, email::isFinishing));
        assertEquals("runner@band.example", AppConfig.getEmail());
        // As with the phone, the server keeps the account id 10001 under the new email.
        assertEquals(10001, account("runner@band.example").getInt("id"));
    }

    /** The friends in the ranking list (the user included). */
    private static List<Friend> ranking(ListView list) {
        List<Friend> friends = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++) {
            if (list.getItemAtPosition(i) instanceof Friend) {
                friends.add((Friend) list.getItemAtPosition(i));
            }
        }
        return friends;
    }

    /**
     * Linear search by friend id; returns null when the id is not ranked, which the test uses to
     * assert absence.
     */
    private static Friend find(List<Friend> friends, int id) {
        for (Friend f : friends) {
            if (f.getFid() == id) {
                return f;
            }
        }
        return null;
    }

    /** J34: a request accepted puts the friend in the ranking; a user found is asked; a friend deleted leaves it. */
    @Test
    public void friendAcceptedIsRankedSearchedOneAskedDeletedOneGone() throws Exception {
        signIn();
        RankingActivity ranking = mHost.open(RankingActivity.class, null);
        final ListView list = (ListView) ranking.findViewById(R.id.ranking_listview);
        // Before any friend is added the ranking holds only the signed-in user, id 10001.
        assertTrue(mHost.runUntil(5000, () -> ranking(list).size() == 1));
        assertEquals(10001, ranking(list).get(0).getFid());

        // the add-friend row is the list's second header
        View header = list.getAdapter().getView(1, null, list);
        // The header view is built afresh from the adapter, so tapping its add-friend row runs the
        // same click handler as the one shown.
        header.findViewById(R.id.rel_add_friend).performClick();
        AddFriendActivity add = next(AddFriendActivity.class);
        final ListView requests = (ListView) add.findViewById(R.id.list_friend);
        // The server starts with one pending request for this account, which appears as the single
        // row of the requests list.
        assertTrue(mHost.runUntil(5000, () -> requests.getCount() == 1));
        // Tapping the request opens the handling dialog for its sender; OK accepts it.
        requests.performItemClick(null, 0, 0);
        HanderRequestDialog request = next(HanderRequestDialog.class);
        assertEquals("Alice", text(request, R.id.tv_user_name));
        request.findViewById(R.id.btn_ok).performClick();
        assertTrue(mHost.runUntil(5000, request::isFinishing));

        ((EditText) add.findViewById(R.id.et_add_friend)).setText("Bob");
        add.findViewById(R.id.tv_add_friend).performClick();
        // The result is not asserted here; next() below fails if the query found no one and
        // started nothing.
        mHost.runUntil(5000, () -> shadowOf(mHost.app).peekNextStartedActivity() != null);
        QueryFriendDialog found = next(QueryFriendDialog.class);
        assertEquals("Bob", text(found, R.id.tv_user_name));
        found.findViewById(R.id.bt_add_friend).performClick();
        // Asking Bob is confirmed by the dialog's success banner becoming visible, not by the
        // dialog closing.
        assertTrue(mHost.runUntil(5000, () -> found.findViewById(R.id.rl_success_toast).getVisibility() == View.VISIBLE));
        // Switches the add-friend screen to the list of requests this user has made; tapLater
        // because the screen took a tap shortly before.
        tapLater(add, R.id.tv_make_requests);
        final ListView mine = (ListView) add.findViewById(R.id.list_my_friend);
        assertTrue(mHost.runUntil(5000, () -> mine.getCount() == 1));
        // The one request made is to id 10003, the user just asked.
        assertEquals(10003, ((Friend) mine.getItemAtPosition(0)).getFid());

        // Brings the ranking screen back to the front so it reloads its list.
        mHost.comeBack(ranking);
        // The user plus Alice: an accepted request joins the ranking, a request only made does
        // not, so 10003 stays absent.
        assertTrue(mHost.runUntil(5000, () -> ranking(list).size() == 2));
        Friend alice = find(ranking(list), 10002);
        assertNotNull(alice);
        // Today's step count comes from the server with the friend's data.
        assertEquals(4700, alice.getTodayStep());
        assertNull(find(ranking(list), 10003));

        // swipe menu "delete" of Alice's row
        int row = list.getHeaderViewsCount() + ranking(list).indexOf(alice);
        ViewGroup item = (ViewGroup) list.getAdapter().getView(row, null, list);
        ((ViewGroup) item.getChildAt(1)).getChildAt(0).performClick();
        // Deleting removes Alice from the ranking, leaving the user alone again.
        assertTrue(mHost.runUntil(5000, () -> ranking(list).size() == 1));
        assertEquals(10001, ranking(list).get(0).getFid());
    }

    /** J35: the unit chosen is stored and the goals screen shows the weight in it. */
    @Test
    public void unitChosenIsStoredAndShown() {
        // The weight goal is stored as a string in grams: 55000.0 means 55 kg.
        AppConfig.setWeightTarget("55000.0");
        MetricActivity metric = mHost.open(MetricActivity.class, null);
        // Imperial stores metric check 1; metric, tapped below, stores 0.
        metric.findViewById(R.id.rl_imperial_unit).performClick();
        assertEquals(1, AppConfig.getMetricCheck());
        TargetHomeActivity home = mHost.open(TargetHomeActivity.class, null);
        // 55 kg shown in pounds: 55 × 2.2046 ≈ 121.25, shown as 121.
        assertEquals("121" + home.getString(R.string.weight_unit_pound), text(home, R.id.weight_target_tv));

        metric = mHost.open(MetricActivity.class, null);
        // Reopening the unit screen shows the stored choice: the imperial tick visible and the
        // metric one hidden.
        assertEquals(View.VISIBLE, metric.findViewById(R.id.im_imperial_unit).getVisibility());
        assertEquals(View.INVISIBLE, metric.findViewById(R.id.im_metric_units).getVisibility());
        metric.findViewById(R.id.rl_metric_units).performClick();
        assertEquals(0, AppConfig.getMetricCheck());
        home = mHost.open(TargetHomeActivity.class, null);
        // Back in metric the same 55000 grams show as 55 kg.
        assertEquals("55" + home.getString(R.string.weight_unit_kg), text(home, R.id.weight_target_tv));
    }

    /** J36: a newer app on the server opens the app update with its installer; feedback is checked and sent. */
    @Test
    public void appUpdateFoundAndFeedbackSent() throws Exception {
        signIn();
        AboutActivity about = mHost.open(AboutActivity.class, null);
        about.findViewById(R.id.rel_update_app).performClick();
        // The update check asks the server, and the screen is started only once the server reports
        // a newer version, so the test waits for a start.
        assertTrue(mHost.runUntil(5000, () -> shadowOf(mHost.app).peekNextStartedActivity() != null));
        Intent update = shadowOf(mHost.app).getNextStartedActivity();
        assertEquals(UpdateAppActivity.class.getName(), update.getComponent().getClassName());
        // The download link is fetched to check that it points at the server's installer for its
        // current version code.
        String url = update.getStringExtra("downUrl");
        try (InputStream in = new URL(url).openStream()) {
            assertEquals("hiband installer " + BandServer.APP_VERSION_CODE,
                    new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }

        about.findViewById(R.id.rel_option).performClick();
        OptionActivity option = next(OptionActivity.class);
        EditText content = (EditText) option.findViewById(R.id.et_option);
        EditText contact = (EditText) option.findViewById(R.id.et_option_contact);
        // Content "Too short" is refused; the next attempt has a longer text but contact "12",
        // which is refused too.
        content.setText("Too short");
        contact.setText("user@band.example");
        option.findViewById(R.id.tv_send_option).performClick();
        content.setText("The sleep chart is hard to read at night");
        contact.setText("12");
        option.findViewById(R.id.tv_send_option).performClick();
        // Half a second lets any request these taps might have sent reach the server; the empty
        // feedback list shows neither did.
        mHost.run(500);
        assertTrue(mHost.server.getFeedback().isEmpty());

        contact.setText("user@band.example");
        option.findViewById(R.id.tv_send_option).performClick();
        // A sent form clears the content field; the test waits for that as the sign the server
        // answered.
        assertTrue(mHost.runUntil(5000, () -> content.getText().length() == 0));
        assertEquals(1, mHost.server.getFeedback().size());
        JSONObject sent = mHost.server.getFeedback().get(0);
        // The server ties the feedback to the signed-in user, id 10001.
        assertEquals(10001, sent.getInt("user"));
        assertEquals("The sleep chart is hard to read at night", sent.getString("content"));
        assertEquals("user@band.example", sent.getString("contact"));
        // The contact field is cleared along with the content.
        assertEquals("", contact.getText().toString());
    }

    /**
     * J22: the version screen shows the band's firmware and the server's newer one; the update downloads the
     * server's zip and hands it to the Nordic DFU service, which finds no DFU bootloader on the band stand-in: the
     * screen shows the failure and keeps the band's address + 1 for finding it in its bootloader.
     */
    @Test
    public void firmwareUpdateDownloadsTheNewerZipAndShowsTheDfuError() throws Exception {
        signIn();
        DeviceManagementActivity devices = mHost.open(DeviceManagementActivity.class, null);
        devices.findViewById(R.id.rel_device_band_manager).performClick();
        // Opening the band manager starts the binding screen; the band must be picked there before
        // any firmware screen can read it.
        Activity bind = next(com.lanriren.band.ui.activity.BindingDeviceActivity.class);
        mHost.bindServices();
        assertTrue(mHost.pickBand(bind));
        // Connecting ends with the app starting a screen; that start is the signal waited for,
        // then discarded so next() sees only later starts.
        assertTrue("connected", mHost.runUntil(15000, () -> shadowOf(mHost.app).peekNextStartedActivity() != null));
        shadowOf(mHost.app).clearNextStartedActivities();

        devices = mHost.open(DeviceManagementActivity.class, null);
        // The device screen publishes the band's battery level in a static field; 87 shows the
        // band was read before the version screen is opened.
        assertTrue(mHost.runUntil(5000, () -> DeviceManagementActivity.electricityValue == 87));
        devices.findViewById(R.id.rlyt_firmware_version).performClick();
        FirmwareVersionActvitiy version = next(FirmwareVersionActvitiy.class);
        // The current version shows the band's firmware with a V prefix, the newest one the
        // server's, which is also stored without the prefix.
        assertTrue(mHost.runUntil(10000, () -> "V1.1-b12".equals(text(version, R.id.tv_newest_version))
                && ("V" + Band.FIRMWARE).equals(text(version, R.id.tv_current_version))));
        assertEquals("1.1-b12", AppConfig.getLatestFirmwareVersion());

        // Removing any earlier download makes the byte comparison at the end prove that this
        // update wrote the file.
        new File(Constants.DFU_FIRMWARE_PATH).delete();
        version.findViewById(R.id.btn_firmware_version_firmware_update).performClick();
        FirmwareUpdateActivity update = next(FirmwareUpdateActivity.class);
        String failed = update.getString(R.string.dfu_failed);
        // No DFU bootloader answers, so the progress text ends as the failure message; 30 s covers
        // the download and the failed attempt.
        assertTrue(mHost.runUntil(30000, () -> failed.equals(text(update, R.id.tv_firmware_update_progress))));
        // The DFU address kept for finding the band in its bootloader, which the doc above gives
        // as the band's address plus one.
        assertEquals("C4:BE:84:70:64:02", AppConfig.getDfuMacAddress());
        // The failure also shows a dialog whose hint is the failure message.
        TextView hint = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_dfu_hint);
        assertEquals(update.getString(R.string.dfu_failed_message), hint.getText().toString());
        // After the failure the screen finishes itself; 2.1 s of looper time is enough for that to
        // happen.
        mHost.run(2100);
        assertTrue(update.isFinishing());
        // The server serves the zip at a path built from the hardware version and the newest
        // firmware version; the downloaded file must match it byte for byte.
        URL zip = new URL(mHost.server.getUrl() + "/v1/firmware/file/" + BandServer.HW_VERSION + "-1.1-b12.zip");
        try (InputStream in = zip.openStream()) {
            assertArrayEquals(in.readAllBytes(), Files.readAllBytes(new File(Constants.DFU_FIRMWARE_PATH).toPath()));
        }
    }

    /** The file list of the file picker dialog the test tool shows. */
    private static ListView filePicker() {
        // Walks the views of the latest dialog breadth first, starting at its decor view; the list
        // grows as children are appended, so the loop ends when every view has been checked.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        List<View> views = new ArrayList<>();
        views.add(dialog.getWindow().getDecorView());
        for (int i = 0; i < views.size(); i++) {
            View v = views.get(i);
            // The first FileSelectView found is returned as the dialog's list of files.
            if (v instanceof com.lanriren.band.view.FileSelectView) {
                return (ListView) v;
            }
            for (int j = 0; v instanceof ViewGroup && j < ((ViewGroup) v).getChildCount(); j++) {
                views.add(((ViewGroup) v).getChildAt(j));
            }
        }
        throw new AssertionError("no file picker");
    }

    /**
     * Same as pick, but over any adapter view whose items are file names.
     */
    private static void choose(AdapterView<?> files, String name) {
        for (int i = 0; i < files.getCount(); i++) {
            if (name.equals(files.getItemAtPosition(i))) {
                files.performItemClick(null, i, i);
                return;
            }
        }
        throw new AssertionError("no " + name + " in the picker");
    }

    /**
     * J38: the step and sleep test tools read the XML file picked and store each 15-minute slot in the old tables;
     * the heart-rate tool stores each record's mean at its time, and its clean cache deletes them.
     */
    @Test
    public void testToolsStoreThePickedFilesRecords() throws Exception {
        // The three XML files go in external storage, where the test tools' file picker lists
        // them.
        File root = Environment.getExternalStorageDirectory();
        // Step slots 0 and 5 of May 1 hold 120 and 300 steps, each slot 15 minutes.
        Files.write(new File(root, "steps.xml").toPath(), ("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<data>"
                + "<SportItem date=\"20160501\" minute=\"15\"><step id=\"0\">120</step><step id=\"5\">300</step>"
                + "</SportItem></data>").getBytes(StandardCharsets.UTF_8));
        // One sleep slot, id 0 on May 2, holds eight quality values.
        Files.write(new File(root, "sleep.xml").toPath(), ("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<data>"
                + "<SleepItem date=\"20160502\" minute=\"15\"><sleepQuality id=\"0\">1,2,3,4,5,6,7,8</sleepQuality>"
                + "</SleepItem></data>").getBytes(StandardCharsets.UTF_8));
        // Two heart-rate records: 60,70,80,90 at 07:15:30 on May 3 and 90,93,96 at 21:40:05 on May
        // 4.
        Files.write(new File(root, "hr.xml").toPath(), ("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<data>"
                + "<HeartRateItem utcDate=\"20160503T071530\"><heartRate>60,70,80,90</heartRate></HeartRateItem>"
                + "<HeartRateItem utcDate=\"20160504T214005\"><heartRate>90,93,96</heartRate></HeartRateItem>"
                + "</data>").getBytes(StandardCharsets.UTF_8));
        // The test tools write through Db.daoSession, which is only ready after this init for user
        // 10001.
        Db.init(mHost.app, "10001"); // as MainActivity does on start
        java.text.SimpleDateFormat day = new java.text.SimpleDateFormat("yyyy-MM-dd");
        // The dates are parsed in the default time zone, as local midnights, to match the start
        // times the tools store.
        long may1 = day.parse("2016-05-01").getTime();

        TestItemsActivity items = mHost.open(TestItemsActivity.class, null);
        items.findViewById(R.id.btn_test_step_function).performClick();
        Activity step = next(com.lanriren.band.testtool.activity.TestStepActivity.class);
        step.findViewById(R.id.btn_test_step_open_file).performClick();
        choose(filePicker(), "steps.xml");
        // The total is 120 + 300 = 420 steps; 30 minutes matches the two filled 15-minute slots.
        assertEquals("420", text(step, R.id.tv_test_step_goalstep));
        assertEquals("30", text(step, R.id.tv_test_step_minute));
        step.findViewById(R.id.btn_test_step_submit).performClick();
        List<Step> steps = Db.daoSession.getStepDao().loadAll();
        // A whole day is stored, 24 × 60 / 15 = 96 slots, the empty ones included.
        assertEquals(96, steps.size());
        assertEquals(120, steps.get(0).getCount());
        assertEquals(may1, steps.get(0).getStartTime());
        assertEquals(300, steps.get(5).getCount());
        // Slot 5 starts 5 × 15 = 75 minutes after midnight, 01:15 on May 1.
        assertEquals(may1 + 5 * 15 * 60000, steps.get(5).getStartTime());
        assertEquals("band", steps.get(0).getDevice());

        items.findViewById(R.id.btn_test_sleep_function).performClick();
        Activity sleep = next(com.lanriren.band.testtool.activity.TestSleepActivity.class);
        sleep.findViewById(R.id.btn_test_sleep_open_file).performClick();
        choose(filePicker(), "sleep.xml");
        // The sleep screen shows the day of the month of the file's date, 2.
        assertEquals("2", text(sleep, R.id.tv_test_sleep_day));
        sleep.findViewById(R.id.btn_test_sleep_submit).performClick();
        List<Sleep> sleeps = Db.daoSession.getSleepDao().loadAll();
        // Sleep, too, fills all 96 slots of the day; slot 0 starts at midnight of May 2.
        assertEquals(96, sleeps.size());
        assertEquals(day.parse("2016-05-02").getTime(), sleeps.get(0).getStartTime());
        // The comma-separated qualities are stored as the list's text form.
        assertEquals("[1, 2, 3, 4, 5, 6, 7, 8]", sleeps.get(0).getValue());

        items.findViewById(R.id.btn_test_hr_function).performClick();
        Activity hr = next(com.lanriren.band.testtool.activity.TestHRActivity.class);
        hr.findViewById(R.id.btn_test_hr_open_file).performClick();
        choose(filePicker(), "hr.xml");
        assertEquals("90", text(hr, R.id.tv_test_hr_value));
        hr.findViewById(R.id.btn_test_hr_save).performClick();
        List<HeartRate> rates = new HeartRateDAL().queryAll();
        // One row per record, holding the record's mean: (60+70+80+90)/4 = 75 and (90+93+96)/3 =
        // 93.
        assertEquals(2, rates.size());
        // Rows come back newest first, so the May 4 record is first.
        assertEquals(93, rates.get(0).getValue());
        // The stored time keeps hour and minute, 21:40; the 5 seconds are dropped. The May 3
        // record below likewise keeps 07:15 and drops 30 seconds.
        assertEquals(day.parse("2016-05-04").getTime() + (21 * 60 + 40) * 60000, rates.get(0).getTime());
        assertEquals(75, rates.get(1).getValue());
        assertEquals(day.parse("2016-05-03").getTime() + (7 * 60 + 15) * 60000, rates.get(1).getTime());
        // Rows written by the tool are marked as not yet synced.
        assertFalse(rates.get(1).getIsSync());
        hr.findViewById(R.id.btn_test_hr_clean_cache).performClick();
        // Clean cache deletes every heart-rate row, leaving a count of 0.
        assertEquals(0, new HeartRateDAL().getCount());
    }

    /**
     * J37: the step page's share icon hands every platform the app's step page link; WhatsApp gets no text. The main
     * screen opened on another page shows that page's title.
     */
    @Test
    public void stepPageIsShared() throws Exception {
        signIn();
        MainActivity main = mHost.open(MainActivity.class, null);
        // Half a second lets the main screen finish loading its step page before the share icon is
        // tapped.
        mHost.run(500);
        // Clearing the log first means only the share entries written by this tap are searched
        // below.
        ShadowLog.clear();
        tapLater(main, R.id.title_bar_right_image);
        // Each platform's share parameters are logged as one line; the last line for each platform
        // is kept.
        String wechat = null, whatsApp = null;
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            if (item.msg.contains("share to Wechat:")) {
                wechat = item.msg;
            } else if (item.msg.contains("share to WhatsApp:")) {
                whatsApp = item.msg;
            }
        }
        assertNotNull(wechat);
        assertTrue(wechat, wechat.contains("text=" + main.getString(R.string.share_text)));
        // The step page link carries the days, steps, distance and calorie numbers as digits, and
        // a comma follows it in the log line.
        assertTrue(wechat, Pattern.compile("titleUrl=http://download\\.share-site\\.example/apps/hiband/share/step\\.html"
                + "\\?days=\\d+&steps=\\d+&km=\\d+&calorie=\\d+,").matcher(wechat).find());
        // WhatsApp is handed no text, which appears in the log as text=null.
        assertTrue(whatsApp, whatsApp.contains("text=null"));

        // Flag 2 opens the main screen on the health page, whose title the title bar then shows.
        MainActivity health = mHost.open(MainActivity.class, new Intent(mHost.app, MainActivity.class).putExtra("flag", 2));
        assertEquals(health.getString(R.string.health_title_name),
                ((TextView) health.findViewById(R.id.title_bar_title)).getText().toString());
    }

    /** J37 from the fatigue history: its share icon hands on the fatigue page with the days and the average. */
    @Test
    public void fatigueHistoryIsShared() throws Exception {
        signIn();
        // One fatigue record of 45 stamped now, so the history covers one day and its average is
        // 45.
        new FatigueDAL().insertOrUpdate(new Fatigue(null, "HI_BAND", Band.ADDRESS, System.currentTimeMillis(), 45, false));
        FatigueHistoryActivity history = mHost.open(FatigueHistoryActivity.class, null);
        ShadowLog.clear();
        // The fatigue history's share logs its link the same way the step page does; days=1 and
        // fatigue=45 follow from the single record inserted above.
        tapLater(history, R.id.iv_share);
        assertTrue(ShadowLog.getLogs().stream().anyMatch(item -> item.msg.contains(
                "titleUrl=http://download.share-site.example/apps/hiband/share/fatigue.html?days=1&fatigue=45,")));
    }
}
