package com.lanriren.band.jobs;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Process;
import android.os.SystemClock;
import android.os.Vibrator;
import android.service.notification.StatusBarNotification;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.lanriren.band.AppContext;
import com.lanriren.band.R;
import com.lanriren.band.api.AppConfig;
import com.lanriren.band.bean.AlarmClock;
import com.lanriren.band.bean.SitLong;
import com.lanriren.band.host.Host;
import com.lanriren.band.protocol.callback.ISitLongRemindCallback;
import com.lanriren.band.receiver.IncomingBroadcastReceiver;
import com.lanriren.band.service.NotificationService;
import com.lanriren.band.sqlite.AlarmDBHelper;
import com.lanriren.band.ui.activity.AlarmClockActivity;
import com.lanriren.band.ui.activity.AlarmDetailActivity;
import com.lanriren.band.ui.activity.AntiLostActivity;
import com.lanriren.band.ui.activity.BindingDeviceActivity;
import com.lanriren.band.ui.activity.CameraActivity;
import com.lanriren.band.ui.activity.DrinkWaterSettingActivity;
import com.lanriren.band.ui.activity.FindPhoneActivity;
import com.lanriren.band.ui.activity.IntelligentActivity;
import com.lanriren.band.ui.activity.SitLongSettingActivity;
import com.lanriren.band.ui.activity.TimeAdjustWaitingActivity;
import com.lanriren.band.ui.activity.TimeCoarseTuningActivity;
import com.lanriren.band.ui.activity.TimeFineTuningActivity;
import com.lanriren.band.view.PickerView;
import com.lanriren.btble.deviceService.DeviceService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Jobs J23-J31 (part A of jobs-server-band.md): what the user sets on the band's settings screens is held by the
 * band stand-in, the settings kept on the phone are stored, and the band's own frames (camera key, hand-tune
 * replies) move the screens on. Each test binds the band through the bind screen first.
 */
@RunWith(RobolectricTestRunner.class)
public class BandSettingsJobsTest {
    private Host mHost;

    @Before
    public void setUp() throws Exception {
        mHost = new Host(1L);
        Activity bind = mHost.open(BindingDeviceActivity.class, null);
        assertTrue("band got: " + mHost.band.commands(), mHost.pickBand(bind));
        await(15000, () -> AppContext.getBluetoothLeManager().isConnected()
                && mHost.band.commands().contains("01"));
        pass(500);
        while (shadowOf(mHost.app).getNextStartedActivity() != null) {
            // the bind screen's way back to the main screen: not followed here
        }
    }

    @After
    public void tearDown() {
        AppContext.getBluetoothLeManager().stopRSSI();
        mHost.close();
    }

    /** J23: an alarm set on the alarm screen is held by the band; the screen reads it back from the band on resume. */
    @Test
    public void alarmIsHeldByTheBand() {
        ActivityController<AlarmClockActivity> alarms = open(AlarmClockActivity.class);
        AlarmDBHelper db = new AlarmDBHelper(mHost.app);
        await(10000, () -> db.getAlarm(2) != null && count("26") == 1);
        alarms.get().findViewById(R.id.custom_alram_clock2).performClick();
        Activity detail = mHost.next();
        assertTrue(detail instanceof AlarmDetailActivity);
        detail.findViewById(R.id.rel_alarm).performClick();
        pickTime(2, 0); // 07:30 -> 09:30
        detail.findViewById(R.id.chk_mon).performClick();
        detail.findViewById(R.id.btn_alarm_clock_confirm).performClick();
        await(5000, detail::isFinishing);
        byte[] set = mHost.band.lastFrame(0x23);
        assertEquals(1, set[1]);
        assertEquals(1, set[2]);
        assertEquals(0x09, set[3]);
        assertEquals(0x30, set[4]);
        assertEquals("0 1 0 0 0 0 0", days(set));
        AlarmClock stored = db.getAlarm(1);
        assertTrue(stored.isEnabled && stored.hour == 9 && stored.getRepeatingDay(1));

        alarms.pause().resume();
        TextView time = (TextView) alarms.get().findViewById(R.id.custom_alram_clock2)
                .findViewById(R.id.setting_item_left);
        await(10000, () -> count("24") == 6 && "9:30".equals(time.getText().toString()));
        assertTrue(((CompoundButton) alarms.get().findViewById(R.id.tgl_alarm_clock2)).isChecked());
    }

    /**
     * J24: the sit-long reminder set on its screen is held by the band, and read back with its interval; switching it
     * off sends the empty mask.
     */
    @Test
    public void sitLongReminderOnAndOff() {
        ActivityController<AlarmClockActivity> alarms = open(AlarmClockActivity.class);
        await(10000, () -> count("26") == 1);
        alarms.get().findViewById(R.id.custom_sit_long).performClick();
        Activity sit = mHost.next();
        assertTrue(sit instanceof SitLongSettingActivity);
        sit.findViewById(R.id.chk_mon).performClick();
        sit.findViewById(R.id.chk_fri).performClick();
        sit.findViewById(R.id.rbtn_sit_long_60min).performClick();
        sit.findViewById(R.id.btn_sit_long_confirm).performClick();
        await(5000, sit::isFinishing);
        byte[] on = mHost.band.lastFrame(0x25);
        assertEquals(0x02 | 0x20, on[5]);
        assertEquals(60, on[6]);
        AtomicReference<SitLong> read = new AtomicReference<>();
        AppContext.getProtocolManager().getCmdDecoder().setISitLongRemindCallback(new ISitLongRemindCallback() {
            public void onSetSitLongRemindTimeSuccess() { }
            public void onSetSitLongRemindTimeFailed() { }
            public void onGetSitLongRemindTimeSuccess(SitLong sitLong) {
                read.set(sitLong);
            }
            public void onGetSitLongRemindTimeFailed() { }
        });
        AppContext.getProtocolManager().getCmdCoder().getSitLongRemindTime();
        await(5000, () -> read.get() != null);
        assertTrue(read.get().isSixtyMin() && !read.get().isThirtyMin());

        alarms.pause().resume();
        CompoundButton toggle = (CompoundButton) alarms.get().findViewById(R.id.tgl_sit_long);
        await(10000, () -> count("26") == 3 && toggle.isChecked());
        assertEquals(1, count("25"));
        toggle.performClick();
        await(3000, () -> count("25") == 2);
        assertEquals(0, mHost.band.lastFrame(0x25)[5]);
        SitLong stored = new AlarmDBHelper(mHost.app).getSitLong(1);
        assertTrue(!stored.isEnabled() && !stored.isMonRepeating() && !stored.isFriRepeating());
    }

    /** J25: the drink-water screen sends all 8 reminders from the database; the band holds them. */
    @Test
    public void drinkWaterRemindersAreHeld() {
        ActivityController<AlarmClockActivity> alarms = open(AlarmClockActivity.class);
        await(10000, () -> count("26") == 1);
        alarms.get().findViewById(R.id.custom_drink_water).performClick();
        Activity drink = mHost.next();
        assertTrue(drink instanceof DrinkWaterSettingActivity);
        drink.findViewById(R.id.btn_drink_water_setting_confirm).performClick();
        pass(500);
        assertEquals(0, count("27")); // nothing switched on: not sent
        drink.findViewById(R.id.tgl_drink_setting_item3).performClick();
        drink.findViewById(R.id.btn_drink_water_setting_confirm).performClick();
        await(5000, drink::isFinishing);
        await(5000, () -> count("27") == 8);
        List<byte[]> sent = mHost.band.frames(0x27);
        for (int k = 0; k < 8; k++) {
            byte[] f = sent.get(k);
            assertEquals(k, f[1]);
            assertEquals(k == 2 ? 1 : 0, f[2]);
            assertEquals(((9 + k) / 10 << 4) | (9 + k) % 10, f[3]); // the band's hours read on resume, BCD
            assertEquals("1 1 1 1 1 1 1", days(f)); // no weekday chosen: every day
        }

        alarms.pause().resume();
        CompoundButton toggle = (CompoundButton) alarms.get().findViewById(R.id.tgl_drink_water);
        await(10000, () -> count("26") == 2 && toggle.isChecked());
    }

    /** J26: the four toggles store their prefs and send the 0x60 mask; calls, SMS, QQ and WeChat then send 0x72. */
    @Test
    public void phoneNotificationsAreForwarded() throws Exception {
        ActivityController<AlarmClockActivity> alarms = open(AlarmClockActivity.class);
        await(10000, () -> count("26") == 1);
        int[] toggles = {R.id.tgl_alarm_incoming, R.id.tgl_alarm_message_incoming, R.id.tgl_alarm_qq,
                R.id.tgl_alarm_wechat};
        for (int i = 0; i < 4; i++) {
            alarms.get().findViewById(toggles[i]).performClick();
            int mask = (1 << (i + 1)) - 1;
            await(2000, () -> mHost.band.lastFrame(0x60) != null
                    && mHost.band.lastFrame(0x60)[1] == mask);
        }
        Intent settings = shadowOf(alarms.get()).getNextStartedActivity();
        assertEquals("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS", settings.getAction());
        SharedPreferences prefs = mHost.app.getSharedPreferences("share_file_name", Context.MODE_PRIVATE);
        for (String key : new String[]{"connecting_call_switch", "connecting_message_switch", "qq_switch",
                "wetchat_reminder"}) {
            assertTrue(key, prefs.getBoolean(key, false));
        }

        TelephonyManager phone = (TelephonyManager) mHost.app.getSystemService(Context.TELEPHONY_SERVICE);
        new IncomingBroadcastReceiver().onReceive(mHost.app, new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED));
        pass(500); // no call is ringing yet
        assertFalse(types().contains("0"));
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING, "13900000000");
        await(3000, () -> types().contains("0"));

        Intent sms = new Intent("android.provider.Telephony.SMS_RECEIVED");
        sms.putExtra("pdus", new Object[]{hex("07911326040000F0040B911346610089F60000208062917314080CC8F71D14969741F977FD07")});
        sms.putExtra("format", "3gpp");
        new IncomingBroadcastReceiver().onReceive(mHost.app, sms);
        await(3000, () -> types().contains("1"));

        NotificationService listener = Robolectric.buildService(NotificationService.class).create().get();
        listener.onNotificationPosted(notification("com.tencent.mobileqq"));
        await(3000, () -> types().contains("2"));
        listener.onNotificationPosted(notification("com.tencent.mm"));
        await(3000, () -> types().contains("3"));
    }

    /** J27: "ring" on the anti-lost screen rings the band (0x5A 55 AA) and shows the overlay for 3 s; RSSI is shown. */
    @Test
    public void antiLostRingsTheBand() {
        Activity lost = mHost.open(AntiLostActivity.class, null);
        TextView state = (TextView) lost.findViewById(R.id.tv_connect_state);
        String connected = lost.getString(R.string.device_connect_true);
        await(3000, () -> state.getText().toString().matches(connected + "[1-9][0-9]*")); // rssi + 100
        lost.findViewById(R.id.rel_antilost_ring).performClick();
        View overlay = lost.findViewById(R.id.rel_find_ring);
        await(3000, () -> overlay.getVisibility() == View.VISIBLE);
        byte[] ring = mHost.band.lastFrame(0x5A);
        assertEquals(0x55, ring[1] & 0xFF);
        assertEquals(0xAA, ring[2] & 0xFF);
        mHost.run(3200);
        assertEquals(View.INVISIBLE, overlay.getVisibility());
    }

    /** J28: find-phone switches are stored; bell and vibration cannot both be off while it is on. */
    @Test
    public void findPhoneSettingsAreStored() {
        Activity find = mHost.open(FindPhoneActivity.class, null);
        find.findViewById(R.id.tb_find_phone_check).performClick();
        assertTrue(AppConfig.isFindPhone() && AppConfig.isBell() && AppConfig.isVibration());
        find.findViewById(R.id.toggle_bell).performClick();
        find.findViewById(R.id.toggle_vibration).performClick();
        assertTrue(AppConfig.isFindPhone() && !AppConfig.isBell() && AppConfig.isVibration());
        Activity again = mHost.open(FindPhoneActivity.class, null);
        assertTrue(((CompoundButton) again.findViewById(R.id.tb_find_phone_check)).isChecked());
        assertTrue(!((CompoundButton) again.findViewById(R.id.toggle_bell)).isChecked());
        assertTrue(((CompoundButton) again.findViewById(R.id.toggle_vibration)).isChecked());
    }

    /** J29: smart anti-lost switches and range are stored; switching it on polls the band's RSSI, off stops it. */
    @Test
    public void smartAntiLostPollsRssi() {
        AtomicInteger reads = new AtomicInteger();
        mHost.app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                reads.incrementAndGet();
            }
        }, new IntentFilter(DeviceService.ACTION_READ_RSSI));
        Activity smart = mHost.open(IntelligentActivity.class, null);
        pass(2500);
        assertEquals(0, reads.get());
        smart.findViewById(R.id.intelligent_toggle).performClick();
        smart.findViewById(R.id.intelligent_check_10).performClick();
        assertTrue(AppConfig.isIntelligent() && AppConfig.isIntelligentNotif() && AppConfig.isIntelligentBell()
                && AppConfig.isIntelligentVibration());
        assertEquals(10, AppConfig.getIntelligentNUmber());
        await(5000, () -> reads.get() >= 2);
        smart.findViewById(R.id.intelligent_toggle).performClick();
        assertTrue(!AppConfig.isIntelligent());
        pass(300);
        int stopped = reads.get();
        pass(4500);
        assertEquals(stopped, reads.get());
    }

    /** J29: with smart anti-lost on, the band farther than the range chosen (10 m) rings, vibrates and rings the band. */
    @Test
    public void smartAntiLostAlertsWhenTheBandIsFar() {
        Activity smart = mHost.open(IntelligentActivity.class, null);
        smart.findViewById(R.id.intelligent_toggle).performClick();
        smart.findViewById(R.id.intelligent_check_10).performClick();
        mHost.band.setRssi(-110);
        await(5000, () -> mHost.band.lastFrame(0x5A) != null);
        assertTrue(IntelligentActivity.mMediaPlayer.isPlaying());
        Vibrator vibrator = (Vibrator) mHost.app.getSystemService(Context.VIBRATOR_SERVICE);
        assertEquals(1500, shadowOf(vibrator).getMilliseconds());
    }

    /**
     * J30: the band's camera key (0x02) makes the camera screen shoot and save the picture. Robolectric's camera
     * gives an empty JPEG: the file is written to external storage; the MediaStore insert of it is as far as it goes.
     */
    @Test
    public void bandCameraKeyTakesAPicture() {
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, back);
        Activity camera = mHost.open(CameraActivity.class, null);
        SurfaceView view = (SurfaceView) camera.findViewById(R.id.cameraView);
        for (SurfaceHolder.Callback c : shadowOf(view).getFakeSurfaceHolder().getCallbacks()) {
            c.surfaceCreated(view.getHolder());
        }
        File dir = new File(android.os.Environment.getExternalStorageDirectory(), "Band");
        assertTrue(!dir.exists() || dir.list().length == 0);
        mHost.band.pressCameraKey();
        await(3000, () -> dir.exists() && dir.list().length == 1);
        assertTrue(dir.list()[0].endsWith(".jpg"));
    }

    /**
     * J31: the coarse screen's one-key adjust turns the hands forward by the minutes the watch is behind: the waiting
     * screen sends one 0x73 step through AppContext's join and the next on each band reply, and after the last one it
     * opens the fine screen; the fine screen's dial sends one step per band reply, either way (0x73 / 0x74).
     */
    @Test
    public void watchHandsAreTuned() {
        Intent wait = adjustWatchTwoMinutesBehind();
        int steps = wait.getIntExtra(TimeCoarseTuningActivity.EXTRA_ROTATION_COUNT, 0);
        ActivityController<TimeAdjustWaitingActivity> waiting =
                Robolectric.buildActivity(TimeAdjustWaitingActivity.class, wait).setup();
        await(5000, () -> shadowOf(mHost.app).peekNextStartedActivity() != null);
        Activity dial = mHost.next(); // after the band's reply to the last but one step
        assertTrue(dial instanceof TimeFineTuningActivity);
        waiting.pause().stop(); // covered by the fine screen
        await(2000, () -> count("73") == steps);
        byte[] step = mHost.band.lastFrame(0x73);
        assertEquals(0, step[1]);
        assertEquals(1, step[2]);
        pass(1000);
        int forward = count("73");
        assertEquals(steps, forward);
        assertEquals(0, count("74"));

        View knob = dial.findViewById(R.id.custom_time_fine_tuning_dialview);
        knob.layout(0, 0, 200, 200);
        long t = SystemClock.uptimeMillis();
        knob.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 180, 100, 0));
        knob.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, 180, 0)); // 90 degrees forward
        await(2000, () -> count("73") == forward + 1);
        pass(800);
        knob.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 180, 100, 0)); // and back
        await(2000, () -> count("74") == 1);
        pass(800);
        assertEquals(forward + 1, count("73"));
        assertEquals(1, mHost.band.lastFrame(0x74)[2]);
    }

    /** J31: a band reply that comes while the waiting screen is covered still moves the count on, so it ends. */
    @Test
    public void watchHandsAreTunedWhenTheWaitingScreenWasCovered() {
        Intent wait = adjustWatchTwoMinutesBehind();
        int steps = wait.getIntExtra(TimeCoarseTuningActivity.EXTRA_ROTATION_COUNT, 0);
        ActivityController<TimeAdjustWaitingActivity> waiting =
                Robolectric.buildActivity(TimeAdjustWaitingActivity.class, wait).setup().pause().stop();
        pass(1000);
        waiting.start().resume();
        await(5000, () -> shadowOf(mHost.app).peekNextStartedActivity() != null);
        assertTrue(mHost.next() instanceof TimeFineTuningActivity);
        pass(1000);
        assertEquals(steps, count("73"));
    }

    /** On the coarse screen: the watch shows 2 minutes less than the phone, one-key adjust; the waiting screen's intent. */
    private Intent adjustWatchTwoMinutesBehind() {
        Activity coarse = mHost.open(TimeCoarseTuningActivity.class, null);
        Calendar now = Calendar.getInstance();
        coarse.findViewById(R.id.ll_coarse_tuning_time).performClick();
        pickTime(now.get(Calendar.MINUTE) < 2 ? -1 : 0, -2); // the watch is 2 minutes behind
        coarse.findViewById(R.id.btn_caorse_tuning_onekey).performClick();
        Intent wait = shadowOf(coarse).getNextStartedActivity();
        int steps = wait.getIntExtra(TimeCoarseTuningActivity.EXTRA_ROTATION_COUNT, 0);
        assertTrue(wait.getBooleanExtra(TimeCoarseTuningActivity.EXTRA_IS_ROTATE_FORWARD, false));
        assertTrue(steps == 2 || steps == 3);
        return wait;
    }

    private <T extends Activity> ActivityController<T> open(Class<T> type) {
        return Robolectric.buildActivity(type, null).setup();
    }

    /** Turns the open time picker by hours and minutes (rows of the wheels) and confirms. */
    private void pickTime(int hours, int minutes) {
        Dialog picker = ShadowDialog.getLatestDialog();
        drag((PickerView) picker.findViewById(R.id.picker_hour), hours);
        drag((PickerView) picker.findViewById(R.id.picker_min), minutes);
        picker.findViewById(R.id.date_setting).performClick();
    }

    private void drag(PickerView wheel, int rows) {
        wheel.layout(0, 0, 200, 500);
        long t = SystemClock.uptimeMillis();
        wheel.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 250, 0));
        wheel.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, 250 - rows * 100, 0));
        wheel.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 250 - rows * 100, 0));
        mHost.run(200);
    }

    /** Lets phone time pass until the condition holds (fails, naming what the band got, when it does not). */
    private void await(long ms, java.util.function.BooleanSupplier condition) {
        long end = System.currentTimeMillis() + ms;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            mHost.run(100);
        }
        assertTrue("band got: " + mHost.band.commands(), condition.getAsBoolean());
    }

    /** Lets ms of real time pass (the app's send queue, timers and the band run on real time). */
    private void pass(long ms) {
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end) {
            mHost.run(100);
        }
    }

    private int count(String cmd) {
        int n = 0;
        for (String c : mHost.band.commands().split(" ")) {
            n += c.equals(cmd) ? 1 : 0;
        }
        return n;
    }

    /** The message types of the 0x72 frames the band got. */
    private String types() {
        StringBuilder sb = new StringBuilder();
        for (byte[] f : mHost.band.frames(0x72)) {
            sb.append(f[1]);
        }
        return sb.toString();
    }

    private static String days(byte[] f) {
        StringBuilder sb = new StringBuilder();
        for (int i = 5; i <= 11; i++) {
            sb.append(i > 5 ? " " : "").append(f[i]);
        }
        return sb.toString();
    }

    private static byte[] hex(String s) {
        byte[] b = new byte[s.length() / 2];
        for (int i = 0; i < b.length; i++) {
            b[i] = (byte) Integer.parseInt(s.substring(2 * i, 2 * i + 2), 16);
        }
        return b;
    }

    private static StatusBarNotification notification(String pkg) {
        Bundle extras = new Bundle();
        extras.putString(Notification.EXTRA_TITLE, "Alice");
        extras.putString(Notification.EXTRA_TEXT, "hello");
        Notification n = new Notification();
        n.extras = extras;
        return new StatusBarNotification(pkg, pkg, 1, null, Process.myUid(), 0, n, Process.myUserHandle(), null,
                System.currentTimeMillis());
    }
}
