/*
 * Scans for Bluetooth LE wristbands whose advertised name starts with "TW64", lists them, and
 * connects to the one the user taps, then saves its name and MAC address in AppConfig once
 * connected. initUI reads the stored device and the manager's state to choose between showing the
 * bound device and the search layout. initData starts a scan shortly afterwards when nothing is
 * bound or connected. Scan events arrive in OnBleScanCallbackImpl, which fills mDevices and the
 * adapter and drives the rotating picture and the search button. Connection results come back to
 * this activity through the OnBleConnectionCallback methods, which open MainActivity or offer a
 * firmware update. AppConfig.isBindingAct is true between onResume and onStop, so connection
 * toasts appear only while the screen is in front.
 */
package com.lanriren.band.ui.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lanriren.band.AppContext;
import com.lanriren.band.R;
import com.lanriren.band.adapter.DeviceAdapter;
import com.lanriren.band.api.AppConfig;
import com.lanriren.band.api.UIHelper;
import com.lanriren.band.base.BaseActivity;
import com.lanriren.band.ble.BluetoothLeManager;
import com.lanriren.band.utils.AlertDialogUtils;
import com.lanriren.band.utils.ToastUtils;
import com.lanriren.band.view.TitleBar;
import com.socks.library.KLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 绑定新设备，管理已经绑定的设备
 */
public class BindingDeviceActivity extends BaseActivity implements BluetoothLeManager.OnBleConnectionCallback {

    /**
     * the flag when start this activity after register finish
     */
    public static final int TYPE_AFTER_REGISTER_FINISH = 120;
    /**
     * Tag passed to every KLog call in this class except the two in onStop and onDestroy.
     */
    private static final String TAG = BindingDeviceActivity.class.getSimpleName();
    private LinearLayout mLlBindingDevice;// 大布局
    private LinearLayout mLlBindNewDevice;// 绑定新设备布局
    private LinearLayout mLlSearchDevice;// 搜索设备布局
    private TitleBar mTitleBar;// 标题栏

    private ImageView mIvRotatingPicture; // 旋转的感光系统
    private ImageView mIvBindingDevice; // 绑定设备的视图
    private TextView mTvBondDevice; // 绑定的设备名称
    private TextView mTvBindNewDevice; // 绑定新设备
    private ListView mLvFoundDevices; // 找到的设备列表
    private TextView mTvSearchDevices; // 搜索手环的button
    private TextView mTvSearchPrompt; // 搜索手环后的提示

    /**
     * Devices found in the current scan, each a map holding KEY_NAME and KEY_ADDRESS, with at most
     * one entry per address; the whole list is handed to the adapter again after each change.
     */
    private ArrayList<Map> mDevices;
    private DeviceAdapter deviceAdapter;

    private Animation mRotateAnimation; // 搜索设备动画
    private LinearInterpolator mRotateInterpolator; // 旋转动画插值器
    private BluetoothLeManager.OnBleScanCallback mOnBleScanCallback; // 搜索设备回调接听器
    private BluetoothLeManager mBluetoothLeManager;
    private Dialog dialog;

    /**
     * Launch type read from the "flag" intent extra, defaulting to 0; only
     * TYPE_AFTER_REGISTER_FINISH changes the styling.
     */
    private int activityType = 0;
    public Context mContext;
    /**
     * Stored bound device, loaded from AppConfig in initUI; an empty name also makes initData
     * start a scan.
     */
    private String mBondDeviceName = "";
    private String mBondDeviceAddress = "";

    @Override
    public void initUI() {
        // The content view must be set before any findViewById call below, or those calls find no
        // views.
        setContentView(R.layout.activity_binding_device);
        mContext = this;
        AppContext application = (AppContext) getApplication();
        mBluetoothLeManager = AppContext.getBluetoothLeManager();

        mLlBindingDevice = (LinearLayout) findViewById(R.id.ll_binding_device);
        mTitleBar = (TitleBar) findViewById(R.id.title_bar);
        mIvRotatingPicture = (ImageView) findViewById(R.id.iv_binding_device_rotating_picture);
        mLlBindNewDevice = (LinearLayout) findViewById(R.id.ll_binding_device_bind_new_device);
        mIvBindingDevice = (ImageView) findViewById(R.id.iv_binding_device_bind_device_picture);
        mTvBondDevice = (TextView) findViewById(R.id.tv_binding_device_bond_device_name);
        mTvBindNewDevice = (TextView) findViewById(R.id.tv_binding_device_bind_new_device);
        mLlSearchDevice = (LinearLayout) findViewById(R.id.ll_binding_device_search_device);
        mTvSearchDevices = (TextView) findViewById(R.id.tv_binding_device_search_devices);

        mTvSearchPrompt = (TextView) findViewById(R.id.tv_binding_device_search_prompt);

        mLvFoundDevices = (ListView) findViewById(R.id.lv_binding_device_found_devices);
        // The flag is read before initView because initView styles the views according to it.
        activityType = getIntent().getIntExtra("flag", 0);
        initView(activityType);

        // The list and adapter exist before initData can start a scan whose callbacks write to
        // them.
        mDevices = new ArrayList<Map>();
        deviceAdapter = new DeviceAdapter(this);


        mLvFoundDevices.setAdapter(deviceAdapter);

        mBondDeviceName = AppConfig.getDeviceName();
        mBondDeviceAddress = AppConfig.getDeviceMacAddress();
        // When the manager is not connected, the search layout is shown and the bound name is
        // hidden. When it is connected but the stored name or address is empty, neither branch
        // runs and the layouts keep their current visibility.
        final int state = mBluetoothLeManager.getState();

        KLog.i(TAG, "initUI mBondDeviceName " + mBondDeviceName + "\t  mBondDeviceAddress = " + mBondDeviceAddress);
        KLog.i(TAG, "initUI state = " + state);

        // 2 为已连接状态
        if (2 != state) {
            mLlBindNewDevice.setVisibility(View.GONE);
            mLlSearchDevice.setVisibility(View.VISIBLE);
            mTvBondDevice.setVisibility(View.GONE);
            mTvBondDevice.setText("");
        } else if ((2 == state) && !TextUtils.isEmpty(mBondDeviceAddress)
                && !TextUtils.isEmpty(mBondDeviceName)) {
            mTvBondDevice.setVisibility(View.VISIBLE);
            mTvBondDevice.setText(mBondDeviceName);

        }

    }

    /**
     * init text color and text color, image background and image src according
     * to launch type
     * 
     * @param type
     *            the launch type of this activity
     */
    private void initView(int type) {
        // Only the after-register launch restyles the screen; any other value leaves the layout as
        // inflated.
        switch (type) {
        case TYPE_AFTER_REGISTER_FINISH:
            Resources res = getResources();
            mLlBindingDevice.setBackground(res.getDrawable(R.drawable.app_bg));
            mTitleBar.setLeftDrawable(res.getDrawable(R.drawable.gloabl_btn_leftarrow));
            mTitleBar.setTitleTextColor(res.getColor(R.color.white));
            mTitleBar.setTitleText(res.getString(R.string.device_band_init));
            mTitleBar.setRightTextVisibility(View.VISIBLE);
            mIvRotatingPicture.setImageDrawable(res.getDrawable(R.drawable.device_pic_light));
            mIvBindingDevice.setImageDrawable(res.getDrawable(R.drawable.device_pic_link));
            mTvSearchDevices.setTextColor(res.getColor(R.color.white));
            mTvSearchPrompt.setTextColor(res.getColor(R.color.binding_device_text_color));

            // After registration no device is bound yet, so the search layout replaces the
            // bind-new-device layout.
            mLlBindNewDevice.setVisibility(View.GONE);
            mLlSearchDevice.setVisibility(View.VISIBLE);
            break;

        default:
            break;
        }
    }

    @Override
    public void initData() {

        // init rotate animation
        mRotateAnimation = AnimationUtils.loadAnimation(this, R.anim.tip_scan_bluetooth);
        // A linear interpolator keeps the rotation at a constant speed instead of the default
        // easing.
        mRotateInterpolator = new LinearInterpolator();
        mRotateAnimation.setInterpolator(mRotateInterpolator);

        // The scan callback must exist before the delayed scan or any click passes it to the
        // manager.
        mOnBleScanCallback = new OnBleScanCallbackImpl();

        // A scan starts only when no name is stored or the band is not connected. For example, a
        // stored name with state 2 skips the scan and leaves the bound device showing.
        if (TextUtils.isEmpty(mBondDeviceName) || 2 != mBluetoothLeManager.getState()) {
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    mBluetoothLeManager.scanDevices(mOnBleScanCallback);
                }

            }, 20);
        }

    }

    @Override
    protected void processClick(View view) {
        switch (view.getId()) {
        case R.id.tv_binding_device_bind_new_device:
            // The unbind confirmation dialog is built once, on the first click, and reused; both
            // listeners refer to the dialog field.
            if (dialog == null) {
                dialog = AlertDialogUtils.createAlertDialog(this, getString(R.string.confirm_unband_device), getString(R.string.confirm), getString(R.string.cancel),
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // On confirm, the screen switches to search mode and the band is
                                // disconnected if connected. Upgrade info, the stored name and
                                // address, and the last connected address are all cleared. A new
                                // scan then starts so another band can be picked.
                                mLlBindNewDevice.setVisibility(View.GONE);
                                mLlSearchDevice.setVisibility(View.VISIBLE);
                                if (mBluetoothLeManager.isConnected()) {
                                    mBluetoothLeManager.disconnect();
                                }
                                mBluetoothLeManager.clearUpgradeInfo();
                                AppConfig.setDeviceName("");
                                AppConfig.setDeviceMacAddress("");
                                AppContext.getBluetoothLeManager().clearLastConnectedAddress();
                                mBluetoothLeManager.scanDevices(mOnBleScanCallback);
                                dialog.dismiss();
                            }

                        }, new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        });

            }
            // Any copy already on screen is dismissed first, so show always opens it fresh.
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }

            dialog.show();

            break;
        case R.id.tv_binding_device_search_devices:

            // A scan starts only when Bluetooth is on; otherwise the manager's enableByTip is
            // called and no scan starts.
            if (isBluetoothEnable()) {
                mBluetoothLeManager.scanDevices(mOnBleScanCallback);
            } else {
                mBluetoothLeManager.enableByTip(this);
            }
            break;

        default:
            break;
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Read by onConnectionFailed and onConnectionSuccess to decide whether to show a toast.
        AppConfig.isBindingAct = true;
        KLog.e(TAG, "onResume");

    }

    @Override
    public void initListener() {
        mTitleBar.setOnTitleBarClickListener(new TitleBarClickListenerImpl());
        mTvBindNewDevice.setOnClickListener(this);
        mTvSearchDevices.setOnClickListener(this);
        mLvFoundDevices.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                // The tapped position picks the adapter's device, and its KEY_ADDRESS string is
                // the connect target. This activity is passed as the connection callback. The
                // loading dialog stays up until a connection callback or onStop dismisses it.
                KLog.e(TAG, "setOnItemClickListener item = " + deviceAdapter.getDevice(arg2).get("KEY_ADDRESS"));
                mBluetoothLeManager.connect((String) deviceAdapter.getDevice(arg2).get("KEY_ADDRESS"), BindingDeviceActivity.this);
                showLoadingDialog();
            }
        });

    }

    /**
     * 开启感光灯动画
     * 
     * @param t
     */
    public void startAnim(ImageView t) {
        // One shared Animation instance drives the rotating picture.
        t.startAnimation(mRotateAnimation);
    }

    public void stoptAnim(ImageView t) {
        // The null check covers calls made before initData has loaded the animation; cancelling
        // and then clearing the view stops the rotation at once.
        if (mRotateAnimation != null) {
            mRotateAnimation.cancel();
            t.clearAnimation();
        }
    }

    private class OnBleScanCallbackImpl implements BluetoothLeManager.OnBleScanCallback {

        @Override
        public void onStartScanDevice() {

            // Results from an earlier scan are dropped so the list shows only what this scan
            // finds; the adapter is refreshed with the emptied list.
            if (mDevices != null && mDevices.size() > 0) {

                mDevices.clear();
                deviceAdapter.setData(mDevices);

            }
            startAnim(mIvRotatingPicture);

            mTvSearchDevices.setText(getResources().getString(R.string.search_band));
            // The search button is disabled while scanning so a second scan cannot be started on
            // top of it; onFinishScanDevice re-enables it.
            mTvSearchDevices.setClickable(false);

        }

        @Override
        public void onFinishScanDevice() {
            stoptAnim(mIvRotatingPicture);
            mTvSearchDevices.setText(getResources().getString(R.string.relaset_search_band));
            mTvSearchDevices.setClickable(true);

        }

        @Override
        public void onSearchNewDevice(String name, String address) {
            KLog.i(TAG, "onSearchNewDevice name = " + name + "\t address = " + address);

            // Devices with no name are ignored, and only names beginning with "TW64" are listed.
            if (TextUtils.isEmpty(name)) {
                return;
            }
            if (name.startsWith("TW64")) {
                int device_size = mDevices.size();
                KLog.i(TAG, "onSearchNewDevice mDevices size = " + device_size);
                // Devices are matched by address, so a band reported three times during one scan
                // still occupies a single row.
                if (device_size != 0) {
                    for (int i = 0; i < device_size; i++) {
                        if (mDevices.get(i).get("KEY_ADDRESS").equals(address)) {
                            // 搜索到了这个设备
                            return;
                        }
                    }
                }
                // The keys used here are the ones the item click listener and isExsit read back.
                Map<String, Object> deviceInfo = new HashMap<String, Object>();
                deviceInfo.put("KEY_NAME", name);
                deviceInfo.put("KEY_ADDRESS", address);
                mDevices.add(deviceInfo);
                deviceAdapter.setData(mDevices);

            }

        }
    }

    private class TitleBarClickListenerImpl extends TitleBar.SimpleTitleBarClickListener {

        @Override
        public void onLeftImageClick() {
            // The back arrow acts like the back key, which only finishes this screen.
            onBackPressed();
        }

        @Override
        public void onRightTextClick() {
            // 打开帮助页面并关闭当前的页面

            UIHelper.showHelp(BindingDeviceActivity.this, 0);
            // Finishing after opening help keeps this screen out of the back stack.
            finish();

        }

    }

    @Override
    protected void onStop() {
        super.onStop();
        // The loading dialog is closed and the connection callback detached, so connection results
        // stop reaching this activity once it is no longer visible.
        dismissLoadingDialog();
        mBluetoothLeManager.setOnBleConnectionCallback(null);

        KLog.e("关闭 onStop() ");
        AppConfig.isBindingAct = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        KLog.e("关闭 onDestroy() ");

    }

    @Override
    public void onBackPressed() {
        // Back simply finishes, with no confirmation.
        finish();
    }

    @Override
    public void onConnectionFailed() {

        KLog.i(TAG, "onConnectionFailed AppConfig.isBindingAct = " + AppConfig.isBindingAct);
        // The failure toast shows only while the screen is in front, but the loading dialog is
        // always dismissed.
        if (AppConfig.isBindingAct) {
            ToastUtils.showTextToast(this, R.string.connect_failed);

        }

        dismissLoadingDialog();

    }

    @Override
    public void onConnectionSuccess(final String name, final String deviceAddress) {

        // The connected device becomes the bound one, and it is saved before the UI work is
        // posted.
        AppConfig.setDeviceName(name);
        AppConfig.setDeviceMacAddress(deviceAddress);

        Handler hander = new Handler();
        hander.post(new Runnable() {
            @Override
            public void run() {
                KLog.e("连接成功");
                if (AppConfig.isBindingAct) {
                    showToast(BindingDeviceActivity.this, R.string.connect_succeed);
                }

                dismissLoadingDialog();

                // When the address matches the stored DFU address (case ignored), the update
                // dialog is offered instead of opening MainActivity.
                if (AppConfig.getDfuMacAddress().equalsIgnoreCase(deviceAddress)) {
                    showUpdateDialog();
                } else {
                    openActivity(MainActivity.class);
                }

                KLog.e("finish()");

            }
        });

    }

    @Override
    public void onConnectionInDfuMode(final String name, final String deviceAddress) {

        // A band that connects in DFU mode is still saved as the bound device; the update dialog
        // is then always shown.
        AppConfig.setDeviceName(name);
        AppConfig.setDeviceMacAddress(deviceAddress);

        Handler hander = new Handler();
        hander.post(new Runnable() {
            @Override
            public void run() {
                dismissLoadingDialog();
                showUpdateDialog();
            }
        });

    }

    @Override
    public void onConnecting() {

    }

    /**
     * show dialog to enter FirmwareUpdateActivity
     */
    private void showUpdateDialog() {
        // Yes opens FirmwareUpdateActivity; No only closes the dialog and leaves this screen as it
        // is.
        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(mContext);
        builder.setMessage(R.string.dfu_reconnect_hint).setPositiveButton(R.string.ble_yes, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                openActivity(FirmwareUpdateActivity.class);
            }
        }).setNegativeButton(R.string.ble_no, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        Dialog dialog = builder.create();
        dialog.show();
    }

    public boolean isExsit(String address) {
        // Walks mDevices comparing each KEY_ADDRESS with the given address and stops at the first
        // match; an empty list returns false.
        Boolean isexist = false;
        for (Map item : mDevices) {

            String name = (String) item.get("KEY_ADDRESS");

            if (name.contentEquals(address)) {
                isexist = true;
                break;
            }
        }
        return isexist;
    }
}
