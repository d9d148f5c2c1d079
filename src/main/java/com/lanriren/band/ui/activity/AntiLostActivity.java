/*
 * Runs the anti-lost screen for a bound band. It shows the connection state and a signal figure,
 * makes the band vibrate on request, and opens the find-phone and intelligent-warning screens.
 * initUI takes the shared BluetoothLeManager and ProtocolManager from AppContext and registers
 * this activity as their RSSI callback and anti-lost callback. While the screen is resumed and the
 * band is connected, it sets AppConfig.sIsAntiLost, polls RSSI and runs the radar animation.
 * onPause stops the polling, and onDestroy clears the flag and the animation. Each RSSI reading,
 * whether from onBleRiss or the "send_blue_rssi" broadcast, is shown offset by 100.
 */
package com.lanriren.band.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanriren.band.AppContext;
import com.lanriren.band.R;
import com.lanriren.band.api.AppConfig;
import com.lanriren.band.api.UIHelper;
import com.lanriren.band.base.BaseActivity;
import com.lanriren.band.ble.BluetoothLeManager;
import com.lanriren.band.protocol.ProtocolManager;
import com.lanriren.band.protocol.callback.IAntiLostCallback;
import com.lanriren.band.utils.CommonUtils;
import com.socks.library.KLog;

public class AntiLostActivity extends BaseActivity implements BluetoothLeManager.OnBleRissCallback, IAntiLostCallback {
    private final String TAG = AntiLostActivity.class.getSimpleName();
    private BluetoothLeManager mBluetoothLeManager;
    private ProtocolManager protocolManager;
    /**
     * Created in initData. It is used only to hide the find-ring banner after a delay.
     */
    private Handler mHandler;
    private RelativeLayout rel_antilost_ring, rel_antilost_phone, rel_antilost_warnings, rel_leida;
    private TextView tv_connect_state, antilost_warnings, gender_tv;
    private ImageView mBack, lost_img, iv_lost_img3;
    private RelativeLayout rel_find_ring;
    /**
     * Set to this activity in initData and null until then. The disconnected branch of onResume
     * and the click handlers dereference it.
     */
    private Context mContext;

    @Override
    public void initUI() {

        setContentView(R.layout.activity_antilost);

        rel_antilost_ring = (RelativeLayout) findViewById(R.id.rel_antilost_ring);
        rel_antilost_phone = (RelativeLayout) findViewById(R.id.rel_find_phone);
        rel_antilost_warnings = (RelativeLayout) findViewById(R.id.rel_antilost_warnings);
        rel_leida = (RelativeLayout) findViewById(R.id.rel_leida);
        tv_connect_state = (TextView) findViewById(R.id.tv_connect_state);
        mBack = (ImageView) findViewById(R.id.iv_back);
        antilost_warnings = (TextView) findViewById(R.id.antilost_warnings);
        gender_tv = (TextView) findViewById(R.id.gender_tv);
        lost_img = (ImageView) findViewById(R.id.lost_img2);
        rel_find_ring = (RelativeLayout) findViewById(R.id.rel_find_ring);
        iv_lost_img3 = (ImageView) findViewById(R.id.iv_lost_img3);

        // The ring banner stays hidden until the band confirms vibration in onAntiLostSuccess.
        rel_find_ring.setVisibility(View.INVISIBLE);

        AppContext application = (AppContext) getApplication();
        mBluetoothLeManager = AppContext.getBluetoothLeManager();
        AppContext application1 = (AppContext) getApplication();
        protocolManager = AppContext.getProtocolManager();
        protocolManager.getCmdDecoder().setIAntiLostCallback(this);
        mBluetoothLeManager.setBleRssiCallback(this);
    }

    @Override
    public void initListener() {
        rel_antilost_ring.setOnClickListener(this);
        rel_antilost_phone.setOnClickListener(this);
        rel_antilost_warnings.setOnClickListener(this);
        mBack.setOnClickListener(this);
    }

    /**
     * The linear interpolator gives the radar image a constant speed through the tip animation.
     */
    public void startAnim() {
        Animation operatingAnim = AnimationUtils.loadAnimation(this, R.anim.tip);
        LinearInterpolator lin = new LinearInterpolator();
        operatingAnim.setInterpolator(lin);
        if (operatingAnim != null) {
            lost_img.startAnimation(operatingAnim);
        }
    }

    public void clearAnim() {
        lost_img.clearAnimation();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing the shared flag lets other code that reads AppConfig.sIsAntiLost see that this
        // screen is gone.
        AppConfig.sIsAntiLost = false;
        clearAnim();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // An empty stored device name means no band is bound. In that case only the disconnected
        // look is shown, with no broadcast.
        if (!TextUtils.isEmpty(AppConfig.getDeviceName())) {
            if (mBluetoothLeManager.isConnected()) {
                iv_lost_img3.setVisibility(View.VISIBLE);
                rel_leida.setBackgroundResource(R.drawable.lost_img1);
                // Appending 0 shows a signal figure of 0 until the first RSSI reading replaces it.
                tv_connect_state.setText(getString(R.string.device_connect_true) + 0);
                AppConfig.sIsAntiLost = true;
                // RSSI polling runs only between here and onPause, which stops it.
                mBluetoothLeManager.startRSSI(1000);
                startAnim();
            } else {
                iv_lost_img3.setVisibility(View.INVISIBLE);
                rel_leida.setBackgroundResource(R.drawable.lost_img1_dis);
                tv_connect_state.setText(R.string.device_connect_false);
                clearAnim();
                // When a band is bound but not connected, this sends the "broadcast_connecting"
                // action with a type extra of 5 through the application context.
                Intent intent = new Intent("broadcast_connecting");
                intent.putExtra("type", 5);
                mContext.getApplicationContext().sendBroadcast(intent);
            }
            // Both labels are re-read from AppConfig on every resume, so a change made in the
            // find-phone or intelligent screens shows after returning.
            if (AppConfig.isFindPhone()) {
                gender_tv.setText(getString(R.string.find_on));
            } else {
                gender_tv.setText(getString(R.string.find_off));
            }

            if (AppConfig.isIntelligent()) {
                antilost_warnings.setText(getString(R.string.find_on));
            } else {
                antilost_warnings.setText(getString(R.string.find_off));
            }
        } else {
            iv_lost_img3.setVisibility(View.INVISIBLE);
            rel_leida.setBackgroundResource(R.drawable.lost_img1_dis);
            tv_connect_state.setText(R.string.device_connect_false);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        mBluetoothLeManager.stopRSSI();
    }

    @Override
    public void initData() {
        mContext = this;
        mHandler = new Handler();

    }

    @Override
    protected void processClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.rel_antilost_ring:
                // Taps that isFastDoubleClick reports as too close to the previous one are
                // ignored, so a burst of taps sends one command.
                if (!CommonUtils.isFastDoubleClick()) {
                    if (isBluetoothConnected()) {
                        // The band's answer arrives through the anti-lost callbacks registered in
                        // initUI. Only success changes the screen.
                        protocolManager.getCmdCoder().setAntiLost();
                    } else {
                        showToast(this, getString(R.string.request_connect));
                    }
                }
                break;
            case R.id.rel_find_phone:
                UIHelper.showFindPhone(mContext);
                break;
            case R.id.rel_antilost_warnings:
                UIHelper.showIntelligent(mContext);
                break;
        }
    }

    @Override
    public void onBleRiss(int riss, int status) {
        // Connection is checked on every reading. On disconnect the screen shows the timeout
        // toast, swaps in the grey radar background and stops the animation.
        if (!mBluetoothLeManager.isConnected()) {
            showToast(mContext, mContext.getString(R.string.ble_connect_timeout));
            rel_leida.setBackgroundResource(R.drawable.lost_img1_dis);
            tv_connect_state.setText(R.string.device_connect_false);
            clearAnim();
        } else {
            // The figure is the reading plus 100, so an RSSI of -65 displays as 35.
            tv_connect_state.setText(getString(R.string.device_connect_true) + (riss + 100));
        }
    }

    @Override
    public void onAntiLostSuccess() {
        KLog.e(TAG, "您的手环正在振动……");
        rel_find_ring.setVisibility(View.VISIBLE);
        // Each success schedules its own hide 3000 ms later, and earlier hides are not cancelled.
        // An older hide can therefore close a newer banner early.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                rel_find_ring.setVisibility(View.INVISIBLE);
            }
        }, 3000);
    }

    @Override
    public void onAntiLostFailed() {

    }

    /**
     * The "search_smartband_success" action does nothing. The anti-lost action rebroadcasts
     * "scan_blue". "send_blue_rssi" shows the reading plus 100, so a missing extra defaults to 0
     * and shows 100. A bind timeout gets the same disconnected treatment as onBleRiss.
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            if ("search_smartband_success".equals(action)) {

            } else if ("com.lanriren.band.antilost".equals(action)) {
                KLog.e("设备以及连接…… 开始扫描");
                mContext.getApplicationContext().sendBroadcast(new Intent("scan_blue"));
            } else if ("send_blue_rssi".equals(action)) {
                int rssi = intent.getIntExtra("rssi", 0);
                tv_connect_state.setText(getString(R.string.device_connect_true) + (rssi + 100));
            } else if ("broadcast_bind_timeout".equals(action)) {
                showToast(mContext, mContext.getString(R.string.ble_connect_timeout));
                rel_leida.setBackgroundResource(R.drawable.lost_img1_dis);
                tv_connect_state.setText(R.string.device_connect_false);
                clearAnim();
            }
        }
    };
}
