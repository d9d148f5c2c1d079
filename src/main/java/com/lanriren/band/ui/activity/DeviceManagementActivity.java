/*
 * Shows the paired band's connection and battery state, and routes the user to band, alarm,
 * anti-lost and firmware screens. On each resume the screen is reset to the disconnected look and
 * a battery query is sent. Only the battery callback switches the view to connected and stores the
 * level in a static field. When the decoder reports device versions, a non-empty hardware version
 * starts an HTTP lookup of the latest firmware. Its result is saved through AppConfig and may
 * reveal the upgrade badge. onResume reads the preferences opened in initData and uses the
 * protocol manager, so both must be set before the first resume.
 */
package com.lanriren.band.ui.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanriren.band.AppContext;
import com.lanriren.band.R;
import com.lanriren.band.api.AppConfig;
import com.lanriren.band.api.UIHelper;
import com.lanriren.band.base.BaseActivity;
import com.lanriren.band.ble.BluetoothLeManager;
import com.lanriren.band.dfu.DeviceInfo;
import com.lanriren.band.dfu.DeviceInfoHelper;
import com.lanriren.band.protocol.ProtocolManager;
import com.lanriren.band.protocol.callback.IElectricityValueCallback;
import com.lanriren.band.protocol.callback.IQueryDeviceInfoCallback;
import com.lanriren.band.utils.OkHttpUtils;
import com.lanriren.band.view.InnerDonutsView;
import com.socks.library.KLog;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers itself with the shared command decoder for both battery and version replies, so the
 * decoder calls back into this instance.
 */
public class DeviceManagementActivity extends BaseActivity implements  IElectricityValueCallback,IQueryDeviceInfoCallback {
    private static final String TAG = DeviceManagementActivity.class.getName();
    private Context mContext;
    private RelativeLayout rel_device_band_manager;
    private RelativeLayout rel_remind_manager;
    private RelativeLayout rel_anti_lost_manager;
    private RelativeLayout mRlytFirmwareVersion;
    private InnerDonutsView deviceManagerState;
    private InnerDonutsView deviceManagerStateConnect;
    private TextView tvConnectState;
    private ImageView ivConnectState;
    private ImageView mBack;
    private Dialog dialog;
    private SharedPreferences share = null;//首选项
    private BluetoothLeManager mBluetoothLeManager;
    private ProtocolManager protocolManager;
    /**
     * Stays -1 until the first successful battery reply. It is static and public, so the last
     * level stays readable from other classes after this activity is gone.
     */
    public static int electricityValue = -1;
    private TextView ivCount;
    /**
     * Filled from the "connecting_names" preference on every resume and only logged here; it is
     * empty when nothing was saved.
     */
    private String mBondDeviceName = "";

    /**
     * Both versions stay null until a version reply arrives. They are overwritten only by
     * non-empty values, so an empty field in a later reply keeps the earlier value.
     */
    private String mCurrentFwVersion;
    private String mCurrentHwVersion;
    private ImageView mNeedUpgradeView;

    @Override
    public void initUI() {
        KLog.e(TAG, "initUI");
        setContentView(R.layout.activity_device_management);
        rel_device_band_manager = (RelativeLayout) findViewById(R.id.rel_device_band_manager);
        rel_remind_manager = (RelativeLayout) findViewById(R.id.rel_remind_manager);
        rel_anti_lost_manager = (RelativeLayout) findViewById(R.id.rel_anti_lost_manager);
        mRlytFirmwareVersion = (RelativeLayout) findViewById(R.id.rlyt_firmware_version);
        deviceManagerState = (InnerDonutsView) findViewById(R.id.device_manager_state);
        deviceManagerStateConnect  = (InnerDonutsView) findViewById(R.id.device_manager_state_connect);
        tvConnectState = (TextView) findViewById(R.id.tv_connect_state);
        ivConnectState = (ImageView)findViewById(R.id.iv_connect_state);
        mBack = (ImageView) findViewById(R.id.iv_back);
        ivCount = (TextView)findViewById(R.id.tv_count);
        mNeedUpgradeView = (ImageView) findViewById(R.id.im_need_upgrade);

        // Both managers come from the Application object, so this screen talks to the same
        // Bluetooth connection and protocol state as the rest of the app.
        mBluetoothLeManager = ((AppContext)getApplication()).getBluetoothLeManager();
        protocolManager = ((AppContext)getApplication()).getProtocolManager(); //获取协议类对象
        // From here on, battery replies decoded anywhere are delivered to this activity.
        protocolManager.getCmdDecoder().setIElectricityValueCallback(this);
    }


    @Override
    public void initListener() {
        rel_device_band_manager.setOnClickListener(this);
        rel_anti_lost_manager.setOnClickListener(this);
        rel_remind_manager.setOnClickListener(this);
        mRlytFirmwareVersion.setOnClickListener(this);
        mBack.setOnClickListener(this);
    }

    @Override
    public void initData() {
        KLog.e(TAG, "initData");
        mContext = this;
        // These are the preferences onResume reads the saved device name from.
        share = getSharedPreferences("share_file_name", MODE_PRIVATE);

        // The manager is fetched again so the version callback is registered on the same decoder
        // that initUI used.
        protocolManager = ((AppContext) getApplication()).getProtocolManager();
        protocolManager.getCmdDecoder().setmIQueryHwAndFwVersionCallback(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        KLog.e(TAG, "onResume");
        mBondDeviceName = share.getString("connecting_names", "");
        KLog.e(TAG, "No BondDeviceName :" +  mBondDeviceName);
        // The request is only sent here; the answer comes back through
        // onGetDeviceElectricityValueSuccess. The lines below reset the screen to disconnected,
        // and only a battery reply changes it. If the band never answers, the disconnected state
        // stays.
        protocolManager.getCmdCoder().getDeviceElectricityValue();
        deviceManagerState.setVisibility(View.VISIBLE);
        deviceManagerStateConnect.setVisibility(View.GONE);
        ivConnectState.setImageResource(R.drawable.device_img1_dis);
        ivCount.setVisibility(View.INVISIBLE);
        tvConnectState.setText(R.string.device_connect_false);
        // The badge is rechecked on every resume, so it hides again once DeviceInfoHelper no
        // longer asks for the notice.
        if(DeviceInfoHelper.isNoticeNeedShow()){
            mNeedUpgradeView.setVisibility(View.VISIBLE);
        }else{
            mNeedUpgradeView.setVisibility(View.INVISIBLE);
        }

    }

    @Override
    protected void processClick(View view) {
        switch (view.getId()){
            case R.id.iv_back://返回
                finish();
                break;
            case R.id.rel_device_band_manager:
                // The device list opens directly only when Bluetooth is on. Otherwise the dialog
                // offers to turn it on, and a successful enable opens the same list from
                // onActivityResult.
                if(mBluetoothLeManager.isEnabled()){UIHelper.showDeviceList(mContext,0);}else {showBle();}
                //有开关的手环管理
                break;
            case R.id.rel_remind_manager://智能闹钟
                UIHelper.showAlarmClock(mContext);
                break;
            case R.id.rel_anti_lost_manager://防丢器
                UIHelper.showAntiLost(mContext);
                break;
            case R.id.rlyt_firmware_version:
                startActivity(new Intent(this,FirmwareVersionActvitiy.class));
                break;
            default:
                break;
        }
    }
    /**
     * 蓝牙提示框
     */
    public void showBle() {
        // The dialog is kept in a field so both button listeners can dismiss it. Each call builds
        // a new dialog.
        dialog = new Dialog(this, R.style.TransparenceTheme);
        dialog.setContentView(R.layout.dialog_ble);
        dialog.show();
        dialog.findViewById(R.id.btn_loginout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The system enable request uses request code 1, which onActivityResult matches.
                Intent mIntent = new Intent(android.bluetooth.BluetoothAdapter.ACTION_REQUEST_ENABLE);
                startActivityForResult(mIntent, 1);
                dialog.dismiss();
            }
        });
        dialog.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 用户选择开启 Bluetooth.
        if ( requestCode == 1 ) {
            if ( resultCode == RESULT_OK ) {
                UIHelper.showDeviceList(mContext, 0);
                showToast(mContext, getString(R.string.ble_show_on));
            } else if ( resultCode == RESULT_CANCELED ) {
                showToast(mContext, getString(R.string.ble_show_off));
            }
        }
    }
    @Override
    public void onGetDeviceElectricityValueSuccess(int level) {
        deviceManagerState.setVisibility(View.GONE);
        deviceManagerStateConnect.setVisibility(View.VISIBLE);
        ivConnectState.setImageResource(R.drawable.device_img1);
        ivCount.setVisibility(View.VISIBLE);
        ivCount.setText(level + "%");
        tvConnectState.setText(R.string.device_connect_count);
        electricityValue = level;
    }

    @Override
    public void onGetDeviceElectricityValueFailed() {
        KLog.e("onGetDeviceElectricityValueFailed");
    }

    @Override
    public void onGetVersionSucceed(DeviceInfo deviceInfo) {
        KLog.e(TAG,"onGetVersionSucceed");
        if(!TextUtils.isEmpty(deviceInfo.getFwVersion())){
            mCurrentFwVersion = deviceInfo.getFwVersion();
        }
        if(!TextUtils.isEmpty(deviceInfo.getHwVersion())){
            mCurrentHwVersion = deviceInfo.getHwVersion();
            OkHttpUtils.getRecentVersion(mGetLatestVersion, deviceInfo.getHwVersion());
        }
        KLog.e(TAG,"onGetVersionSucceed mCurrentFwVersion => "+ mCurrentFwVersion);
        KLog.e(TAG,"onGetVersionSucceed mCurrentHwVersion => "+ mCurrentHwVersion);
    }

    @Override
    public void onGetVersionFailed() {
        KLog.e("onGetVersionFailed");
    }

    /**
     * OkHttp calls these methods off the main thread, which is why the badge update is posted with
     * runOnUiThread.
     */
    Callback mGetLatestVersion = new Callback(){//获取最新的固件版本号回调
        @Override
        public void onFailure(Request request, IOException e) {
            KLog.e(TAG,"onFailure = "+e.getMessage());
        }

        @Override
        public void onResponse(Response response) throws IOException {
            int response_code = response.code();
            // The body can be read only once, so it is kept as a string for both the success and
            // the error branch.
            String res = response.body().string();
            KLog.e(TAG,"mGetRecentVersion onResponse = "+response_code);
            if (response_code == 200) {
                KLog.json("" + res);
                try {
                    JSONObject json = new JSONObject(res);
                    // With org.json, a missing "version" key yields an empty string, and that
                    // empty value is still passed to AppConfig.
                    String latestVersion = json.optString("version");
                    KLog.e(TAG,"mGetRecentVersion latestVersion ===>"+latestVersion);
                    AppConfig.setLatestFirmwareVersion(latestVersion);

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // This callback can only reveal the badge, never hide it. Hiding
                            // happens in onResume.
                            if(DeviceInfoHelper.isNoticeNeedShow()){
                                mNeedUpgradeView.setVisibility(View.VISIBLE);
                            }
                        }
                    });

                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                // On any status other than 200, the body is read as JSON and its "message" is
                // shown as a toast. If the body is not valid JSON, the stack trace is printed and
                // nothing is shown.
                try {
                    JSONObject json = new JSONObject(res);
                    showToast(getApplicationContext(),json.optString("message"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    };
}
