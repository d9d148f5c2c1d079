/*
 * Lets the user turn on an anti-loss alarm for a Bluetooth LE device, choose its alert modes
 * (notification, bell, vibration) and a range of 5 or 10, and persists every choice through
 * AppConfig. The activity half mirrors AppConfig into the switches and keeps them consistent. The
 * master switch calls startAutoAlarm or stopAutoAlarm, which start or stop RSSI polling on the BLE
 * manager. The static half turns each reading from receiveRssi into a coarse distance via
 * CaculateDistance, then rings, vibrates or silences the alarm. Readings share the static lastRssi
 * and mMediaPlayer, so they outlive any one activity instance.
 */
package com.lanriren.band.ui.activity;

import android.content.Context;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Vibrator;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.ToggleButton;

import com.lanriren.band.AppContext;
import com.lanriren.band.R;
import com.lanriren.band.api.AppConfig;
import com.lanriren.band.base.BaseActivity;
import com.lanriren.band.view.PullToZoomScrollViewEx;
import com.socks.library.KLog;

import java.io.IOException;

/**
 * One listener serves all six compound buttons, so onCheckedChanged tells them apart by identity,
 * and any setChecked it calls re-enters it.
 */
public class IntelligentActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener {

    private ImageView mBack;
    private ToggleButton intelligent_toggle, toggle_intelligent_notify, toggle_intelligent_bell, toggle_intelligent_vibration;
    private RadioButton intelligent_check_5, intelligent_check_10;
    private Context mContext;
    private LinearLayout ll_setting;
    /**
     * Static and shared by startAlarm and receiveRssi; once created it is reused for every later
     * alarm and never cleared here.
     */
    public static MediaPlayer mMediaPlayer;

    @Override
    public void initUI() {
        // headView holds only the back button and contentView holds every setting control, so each
        // lookup below must search the right one of the two.
        setContentView(R.layout.activity_device_home);
        PullToZoomScrollViewEx scrollView = (PullToZoomScrollViewEx) findViewById(R.id.scroll_view);
        View headView = LayoutInflater.from(this).inflate(R.layout.activity_intelligent, null, false);
        View zoomView = LayoutInflater.from(this).inflate(R.layout.profile_zoom_view, null, false);
        View contentView;
        contentView = LayoutInflater.from(this).inflate(R.layout.intelligent_content_view, null, false);
        scrollView.setHeaderView(headView);
        scrollView.setZoomView(zoomView);
        scrollView.setScrollContentView(contentView);

        mBack = (ImageView) headView.findViewById(R.id.iv_back);
        intelligent_toggle = (ToggleButton) contentView.findViewById(R.id.intelligent_toggle);
        toggle_intelligent_notify = (ToggleButton) contentView.findViewById(R.id.toggle_intelligent_notify);
        toggle_intelligent_bell = (ToggleButton) contentView.findViewById(R.id.toggle_intelligent_bell);
        toggle_intelligent_vibration = (ToggleButton) contentView.findViewById(R.id.toggle_intelligent_vibration);
        intelligent_check_5 = (RadioButton) contentView.findViewById(R.id.intelligent_check_5);
        intelligent_check_10 = (RadioButton) contentView.findViewById(R.id.intelligent_check_10);
        ll_setting = (LinearLayout) contentView.findViewById(R.id.ll_setting);
    }

    @Override
    public void initListener() {
        mBack.setOnClickListener(this);
        //初始化数据
        intelligent_toggle.setChecked(AppConfig.isIntelligent());
        toggle_intelligent_notify.setChecked(AppConfig.isIntelligentNotif());
        toggle_intelligent_bell.setChecked(AppConfig.isIntelligentBell());
        toggle_intelligent_vibration.setChecked(AppConfig.isIntelligentVibration());
        KLog.e("范围：" + AppConfig.getIntelligentNUmber());
        // Any stored range other than 5, such as 10 or an unset value, selects the 10 button.
        if (AppConfig.getIntelligentNUmber() == 5) {
            intelligent_check_5.setChecked(true);
            intelligent_check_10.setChecked(false);
        } else {
            intelligent_check_5.setChecked(false);
            intelligent_check_10.setChecked(true);
        }
        // Listeners are attached only after the stored values are applied, so the setChecked calls
        // above do not run onCheckedChanged and rewrite AppConfig.
        intelligent_toggle.setOnCheckedChangeListener(this);
        toggle_intelligent_notify.setOnCheckedChangeListener(this);
        toggle_intelligent_bell.setOnCheckedChangeListener(this);
        toggle_intelligent_vibration.setOnCheckedChangeListener(this);
        intelligent_check_5.setOnCheckedChangeListener(this);
        intelligent_check_10.setOnCheckedChangeListener(this);
    }

    @Override
    public void initData() {
        mContext = this;
        // The settings panel is shown only while the feature is on; onCheckedChanged keeps it in
        // step afterwards.
        if (AppConfig.isIntelligent()) {
            ll_setting.setVisibility(View.VISIBLE);
        } else {
            ll_setting.setVisibility(View.GONE);
        }
    }

    @Override
    protected void processClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

        if (buttonView == intelligent_toggle) {
            if (isChecked) {
                //打开智能防丢失
                AppConfig.setIsIntelligent(true);
                ll_setting.setVisibility(View.VISIBLE);
                // If the master comes on with all three modes off, all three are switched on so at
                // least one is active; each setChecked re-enters this method with the master
                // already checked, so each mode is also stored as true.
                if (!toggle_intelligent_notify.isChecked() && !toggle_intelligent_bell.isChecked() && !toggle_intelligent_vibration.isChecked()) {
                    toggle_intelligent_notify.setChecked(true);
                    toggle_intelligent_bell.setChecked(true);
                    toggle_intelligent_vibration.setChecked(true);
                    AppConfig.setIsIntelligentNotif(true);
                    AppConfig.setIsIntelligentBell(true);
                    AppConfig.setIsIntelligentVibration(true);
                }
                // startAutoAlarm reads AppConfig itself, so the true value must be stored before
                // this call.
                startAutoAlarm();
            } else {
                //智能防丢失关闭
                AppConfig.setIsIntelligent(false);
                ll_setting.setVisibility(View.GONE);
                // stopAutoAlarm returns early while AppConfig still says enabled, so the false
                // value must be stored first.
                stopAutoAlarm();
            }
        } else if (buttonView == toggle_intelligent_notify) {
            // Changes on a disabled button are ignored entirely.
            if (toggle_intelligent_notify.isEnabled()) {
            } else {
                return;
            }

            if (intelligent_toggle.isChecked()) {//智能防丢失开启才可以执行操作

                if (isChecked) {
                    toggle_intelligent_notify.setChecked(true);
                    AppConfig.setIsIntelligentNotif(true);
                } else {
                    // Unchecking is accepted only while bell or vibration stays on; otherwise the
                    // else branch re-checks notify, which re-enters with isChecked true and stores
                    // true, so the last active mode cannot be turned off.
                    if (toggle_intelligent_bell.isChecked() || toggle_intelligent_vibration.isChecked()) {
                        toggle_intelligent_notify.setChecked(false);
                        AppConfig.setIsIntelligentNotif(false);

                        if (!toggle_intelligent_bell.isChecked() && !toggle_intelligent_vibration.isChecked()) {
                            ll_setting.setVisibility(View.GONE);
                            intelligent_toggle.setChecked(false);
                            AppConfig.setIsIntelligent(false);
                        }

                    } else {
                        toggle_intelligent_notify.setChecked(true);
                    }
                }
            } else {
                // With the master off, any change is undone; the resulting callback with false
                // lands here again, where setChecked(false) changes nothing and the recursion
                // ends.
                toggle_intelligent_notify.setChecked(false);
            }

        } else if (buttonView == toggle_intelligent_bell) {
            if (toggle_intelligent_bell.isEnabled()) {
            } else {
                return;
            }
            if (intelligent_toggle.isChecked()) {//智能防丢失开启才可以执行操作
                if (isChecked) {
                    toggle_intelligent_bell.setChecked(true);
                    AppConfig.setIsIntelligentBell(true);
                } else {
                    // Same rule as for notify: bell may go off only while notify or vibration
                    // remains on.
                    if (toggle_intelligent_notify.isChecked() || toggle_intelligent_vibration.isChecked()) {
                        toggle_intelligent_bell.setChecked(false);
                        AppConfig.setIsIntelligentBell(false);

                        if (!toggle_intelligent_notify.isChecked() && !toggle_intelligent_vibration.isChecked()) {
                            ll_setting.setVisibility(View.GONE);
                            intelligent_toggle.setChecked(false);
                            AppConfig.setIsIntelligent(false);
                        }
                    } else {
                        toggle_intelligent_bell.setChecked(true);
                    }
                }
            } else {
                toggle_intelligent_bell.setChecked(false);
            }
        } else if (buttonView == toggle_intelligent_vibration) {
            if (toggle_intelligent_vibration.isEnabled()) {
            } else {
                return;
            }
            if (intelligent_toggle.isChecked()) {//智能防丢失开启才可以执行操作
                if (isChecked) {
                    toggle_intelligent_vibration.setChecked(true);
                    AppConfig.setIsIntelligentVibration(true);
                } else {
                    // Same rule again: vibration may go off only while notify or bell remains on.
                    if (toggle_intelligent_notify.isChecked() || toggle_intelligent_bell.isChecked()) {
                        toggle_intelligent_vibration.setChecked(false);
                        AppConfig.setIsIntelligentVibration(false);

                        if (!toggle_intelligent_notify.isChecked() && !toggle_intelligent_bell.isChecked()) {
                            ll_setting.setVisibility(View.GONE);
                            intelligent_toggle.setChecked(false);
                            AppConfig.setIsIntelligent(false);
                        }
                    } else {
                        toggle_intelligent_vibration.setChecked(true);
                    }
                }
            } else {
                toggle_intelligent_vibration.setChecked(false);
            }
        } else if (buttonView == intelligent_check_5) {
            if (intelligent_check_5.isEnabled()) {
            } else {
                return;
            }
            // A range choice counts only while the master is on; otherwise the button is unchecked
            // again and the stored range is kept.
            if (intelligent_toggle.isChecked()) {
                if (isChecked) {
                    intelligent_check_5.setChecked(true);
                    // The stored 5 is what receiveRssi compares the computed distance against.
                    AppConfig.setIntelligentNUmber(5);
                } else {
                    // Unchecking stores nothing; the value comes from whichever button gets
                    // checked.
                    intelligent_check_5.setChecked(false);
                }
            } else {
                intelligent_check_5.setChecked(false);
            }
        } else if (buttonView == intelligent_check_10) {
            if (intelligent_check_10.isEnabled()) {
            } else {
                return;
            }
            if (intelligent_toggle.isChecked()) {
                if (isChecked) {
                    intelligent_check_10.setChecked(true);
                    AppConfig.setIntelligentNUmber(10);
                } else {
                    intelligent_check_10.setChecked(false);
                }
            } else {
                intelligent_check_10.setChecked(false);
            }
        }
    }

    /**
     * Does nothing unless the feature is enabled and a manager exists in state 2; it then calls
     * startRSSI with 2000L.
     */
    public static void startAutoAlarm() {
        if (!AppConfig.isIntelligent())
            return;
        // state 2: connected
        if (AppContext.getBluetoothLeManager() != null && AppContext.getBluetoothLeManager().getState() == 2) {
            AppContext.getBluetoothLeManager().startRSSI(2000L);
        }
    }

    /**
     * Acts only once AppConfig says the feature is off, and only on a manager in state 2.
     */
    public static void stopAutoAlarm() {
        if (AppConfig.isIntelligent()) {
            return;
        }
        if (AppContext.getBluetoothLeManager() != null && AppContext.getBluetoothLeManager().getState() == 2) {
            AppContext.getBluetoothLeManager().stopRSSI();
        }
    }

    /**
     * Absolute value of the previous reading, 0 before the first one; CaculateDistance reads it
     * and then overwrites it.
     */
    public static int lastRssi = 0;

    /**
     * Alerts fire only when the feature is on and the distance exceeds the stored range; for
     * example a distance of 11 exceeds both 5 and 10, while 1 exceeds neither.
     */
    public static void receiveRssi(Context context, int rssi) {
        if (AppConfig.isIntelligent() && CaculateDistance(rssi) > AppConfig.getIntelligentNUmber()) {
            if (AppConfig.isIntelligentBell()) {
                startAlarm(context);
            }
            if (AppConfig.isIntelligentNotif()) {
            }
            if (AppConfig.isIntelligentVibration()) {
                // Vibrates for 1500 ms, and only in this branch also sends the setAntiLost command
                // through the protocol manager's command coder.
                Vibrator vibrator = (Vibrator) context.getSystemService(context.VIBRATOR_SERVICE);
                // 参数是震动时间(long类型)
                vibrator.vibrate(1500l);
                AppContext.getProtocolManager().getCmdCoder().setAntiLost();
            }
        } else {
            // When in range or disabled, a playing ringtone is stopped; the stopped player stays
            // in mMediaPlayer for the next alarm.
            if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
                mMediaPlayer.stop();
            }
        }
    }

    public static void startAlarm(Context context) {

        // Created lazily from the default ringtone on the first alarm, then reused.
        if (mMediaPlayer == null) {
            mMediaPlayer = MediaPlayer.create(context, getSystemDefultRingtoneUri(context));
        }
        mMediaPlayer.setLooping(false);
        try {
            // After receiveRssi has stopped the player it must be prepared again before start; any
            // exception from prepare is printed and start is still called.
            mMediaPlayer.prepare();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        mMediaPlayer.start();

    }

    /**
     * Returns the default phone ringtone (TYPE_RINGTONE), not the notification or alarm sound.
     */
    public static Uri getSystemDefultRingtoneUri(Context mContext) {
        return RingtoneManager.getActualDefaultRingtoneUri(mContext, RingtoneManager.TYPE_RINGTONE);
    }


    /**
     * Returns only 1 or 11, based on the average of this reading and the last one. Example: with
     * lastRssi 90, a reading of -120 gives (90+120)/2 = 105 > 100, so 11; a reading of -100 gives
     * 95, so 1.
     */
    public static int CaculateDistance(int rssi) {
        int previousRssi = lastRssi;

        int distance = 1;
        rssi = Math.abs(rssi);

        // Integer average; from the initial lastRssi of 0 the first reading needs an absolute
        // value of at least 202 to exceed 100.
        int avage = (previousRssi + rssi) / 2;
        if (avage > 100) {
            distance = 11; // beyond both ranges, 5 m and 10 m
        }
        // Stores the absolute value, so the next call averages against it.
        lastRssi = rssi;
        return distance;
    }

}
