/*
 * Shows the paired band's current and newest firmware versions and controls entry to the firmware
 * update screen. initData registers this activity as the version-query callback on the protocol
 * manager's command decoder, then asks the Bluetooth manager to read the firmware and hardware
 * versions. onGetVersionSucceed stores those versions and starts two HTTP requests through
 * OkHttpUtils. mGetRecentVersion fills mNewestDfuInfo and the newest-version label, and
 * mGetCurrentVersion fills mCurrentDfuInfo and the current-version label; both parse JSON on the
 * callback's thread and switch to the UI thread before touching views. Clicks pass the matching
 * DfuInfo to VersionIntroductionActivity or FirmwareUpdateActivity, and the update screen opens
 * only after connection, version, battery and network checks pass.
 */
package com.lanriren.band.ui.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanriren.band.AppContext;
import com.lanriren.band.R;
import com.lanriren.band.api.AppConfig;
import com.lanriren.band.base.BaseActivity;
import com.lanriren.band.bean.DfuInfo;
import com.lanriren.band.ble.BluetoothLeManager;
import com.lanriren.band.dfu.DeviceInfo;
import com.lanriren.band.dfu.DeviceInfoHelper;
import com.lanriren.band.protocol.ProtocolManager;
import com.lanriren.band.protocol.callback.IQueryDeviceInfoCallback;
import com.lanriren.band.utils.NetworkUtil;
import com.lanriren.band.utils.OkHttpUtils;
import com.lanriren.band.utils.ToastUtils;
import com.socks.library.KLog;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.net.HttpURLConnection;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements IQueryDeviceInfoCallback so the command decoder can deliver the device's version
 * replies to onGetVersionSucceed and onGetVersionFailed.
 */
public class FirmwareVersionActvitiy extends BaseActivity implements IQueryDeviceInfoCallback {

    private static final String TAG = "FirmwareVersionActvitiy";

    /**
     * Intent extra key under which a DfuInfo is handed to VersionIntroductionActivity and
     * FirmwareUpdateActivity.
     */
    public static final String EXTRA_DFU_INFO = "com.lanriren.band.dfu_info";
    private Button mBtnCurrentVersionIntroduction;
    private Button mBtnNewestVersionIntroduction;
    private TextView mTvCurrentVersion;
    private TextView mTvNewestVersion;
    private Button mBtnFirmwareUpdate;
    private ImageView mIvBack;

    private BluetoothLeManager mBluetoothLeManager;

    private ProtocolManager protocolManager;

    /**
     * Stays null until onGetVersionSucceed receives a non-empty firmware version; isUpdatable
     * returns false while it is empty.
     */
    private String mCurrentFwVersion;
    private String mCurrentHwVersion;

    /**
     * Stays null until mGetRecentVersion gets HTTP 200 with parseable JSON; until then isUpdatable
     * is false and the newest-introduction button stays disabled.
     */
    private DfuInfo mNewestDfuInfo;
    private DfuInfo mCurrentDfuInfo;

    private ImageView mNeedUpgradeView;

    /**
     * Static, so its value outlives this activity instance; written by the newest-version response
     * from the compareVersion result.
     */
    private static boolean isUpdate = false;

    @Override
    public void initUI() {
        KLog.e(TAG, "initUI");
        setContentView(R.layout.activity_firmware_version);

        mBtnCurrentVersionIntroduction = (Button) findViewById(R.id.btn_current_version_introduction);
        // Both introduction buttons start disabled and are enabled only by the matching server
        // response, so a click cannot pass a null DfuInfo.
        mBtnCurrentVersionIntroduction.setEnabled(false);
        mBtnNewestVersionIntroduction = (Button) findViewById(R.id.btn_newest_version_introduction);
        mBtnNewestVersionIntroduction.setEnabled(false);

        mTvCurrentVersion = (TextView) findViewById(R.id.tv_current_version);
        mTvNewestVersion = (TextView) findViewById(R.id.tv_newest_version);

        mBtnFirmwareUpdate = (Button) findViewById(R.id.btn_firmware_version_firmware_update);
        mIvBack = (ImageView) findViewById(R.id.iv_back);

        mNeedUpgradeView = (ImageView) findViewById(R.id.im_need_upgrade);

        String dfuMac = AppConfig.getDfuMacAddress();
        KLog.e(TAG, "dfuMac = "+dfuMac);
        // When no DFU MAC is stored, or it matches the paired device's MAC, the current label
        // starts with the newest label's layout text. For example, dfuMac "" takes this branch.
        if("".equals(dfuMac) || dfuMac.equals(AppConfig.getDeviceMacAddress())) {
            String tvNew = (String) mTvNewestVersion.getText();
            if(tvNew != null) {
                mTvCurrentVersion.setText(tvNew);
            }
        }
    }

    @Override
    public void initData() {
        KLog.e(TAG, "initData");

        AppContext application = (AppContext) getApplication();
        protocolManager = AppContext.getProtocolManager();
        // Must be registered before the two reads below so the decoder has a receiver when the
        // band answers.
        protocolManager.getCmdDecoder().setmIQueryHwAndFwVersionCallback(this);

        // Results are delivered to onGetVersionSucceed
        mBluetoothLeManager = AppContext.getBluetoothLeManager();

        // onGetVersionSucceed overwrites a stored version only when the reported one is non-empty,
        // so a DeviceInfo that carries only one of the two keeps the other.
        mBluetoothLeManager.readFirmware();
        mBluetoothLeManager.readHardware();
    }

    @Override
    public void initListener() {
        mBtnCurrentVersionIntroduction.setOnClickListener(this);
        mBtnNewestVersionIntroduction.setOnClickListener(this);
        mBtnFirmwareUpdate.setOnClickListener(this);
        mIvBack.setOnClickListener(this);

        // Only recolors the text while pressed; returning false leaves the event unconsumed so the
        // click listener registered above still fires.
        mBtnCurrentVersionIntroduction.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()){
                    case MotionEvent.ACTION_DOWN:
                        ((Button)v).setTextColor(getResources().getColor(R.color.white));
                        break;
                    case MotionEvent.ACTION_UP:
                        ((Button)v).setTextColor(getResources().getColor(R.color.font_grey));
                        break;
                }
                return false;
            }
        });

        mBtnNewestVersionIntroduction.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()){
                    case MotionEvent.ACTION_DOWN:
                        ((Button)v).setTextColor(getResources().getColor(R.color.white));
                        break;
                    case MotionEvent.ACTION_UP:
                        ((Button)v).setTextColor(getResources().getColor(R.color.font_grey));
                        break;
                }
                return false;
            }
        });
    }

    @Override
    protected void processClick(View view) {
        // One intent is shared by whichever branch launches an activity; the back button never
        // uses it.
        Intent intent = new Intent();
        switch (view.getId()) {
            case R.id.iv_back:
                this.finish();
                break;
            case R.id.btn_current_version_introduction:
                if (NetworkUtil.isNetworkConnected(this)) {
                    intent.setClass(this, VersionIntroductionActivity.class);
                    intent.putExtra(EXTRA_DFU_INFO, mCurrentDfuInfo);
                    startActivity(intent);
                } else {
                    showToast(this, R.string.network_disconnected);
                }
                break;

            case R.id.btn_newest_version_introduction:
                // The click is recorded and the badge hidden before the network check, so both
                // happen even when offline.
                AppConfig.setLatestDescClicked(true);
                mNeedUpgradeView.setVisibility(View.INVISIBLE);

                if (NetworkUtil.isNetworkConnected(this)) {
                    intent.setClass(this, VersionIntroductionActivity.class);
                    intent.putExtra(EXTRA_DFU_INFO, mNewestDfuInfo);
                    startActivity(intent);
                } else {
                    showToast(this, R.string.network_disconnected);
                }
                break;
            case R.id.btn_firmware_version_firmware_update:

                AppConfig.setUpgradeButtonClicked(true);
                mNeedUpgradeView.setVisibility(View.INVISIBLE);

                // Checks run in order: connected, newer version available, battery at least 30,
                // then network. The first one that fails shows its toast and breaks out. Example:
                // connected, update available, electricityValue 29 shows enough_electric.
                if (!mBluetoothLeManager.isConnected()) {
                    ToastUtils.showTextToast(this, getString(R.string.device_connect_false));
                    break;
                }
                if(!isUpdatable()) {
                    ToastUtils.showTextToast(this, getString(R.string.already_newestVersion));
                    break;
                }

                // Battery level comes from DeviceManagementActivity's static field as it currently
                // stands.
                if(DeviceManagementActivity.electricityValue < 30) {

                    ToastUtils.showTextToast(this, getString(R.string.enough_electric));
                    break;
                }
                if (NetworkUtil.isNetworkConnected(this)) {
                    intent.putExtra(EXTRA_DFU_INFO, mNewestDfuInfo);
                    intent.setClass(this, FirmwareUpdateActivity.class);
                    startActivity(intent);
                } else {
                    showToast(this, R.string.network_disconnected);
                }
                break;
        }
    }

    /**
     * optString returns an empty string for a missing key, so none of the four DfuInfo fields is
     * set to null here.
     */
    private DfuInfo populateDfuInfo(JSONObject jsonObject) {
        DfuInfo di = new DfuInfo();

        String url = jsonObject.optString("download-url");
        String date = jsonObject.optString("date");
        String desc = jsonObject.optString("desc");
        String version = jsonObject.optString("version");

        di.setDownloadUrl(url);
        di.setDate(date);
        di.setDesc(desc);
        di.setVersion(version);

        return di;
    }

    /**
     * Handles the newest-version lookup that onGetVersionSucceed requests with the hardware
     * version.
     */
    Callback mGetRecentVersion = new Callback() {
        @Override
        public void onFailure(Request request, IOException e) {
        }

        @Override
        public void onResponse(final Response response) throws IOException {
            final int response_code = response.code();
            // The body is read once into this local, because string() consumes the response
            // stream.
            final String body = response.body().string();
            KLog.e(TAG, "mGetRecentVersion onResponse = " + response_code);
            // On a non-200 reply the server's "message" field is toasted; a body that is not JSON
            // only prints a stack trace.
            if (response_code != HttpURLConnection.HTTP_OK) {
                try {
                    JSONObject json = new JSONObject(body);
                    showToast(getApplicationContext(), json.optString("message"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                KLog.json("" + body);
                try {
                    final JSONObject jsonObject = new JSONObject(body);
                    //为查找最新版本字段作准备

                    mNewestDfuInfo = populateDfuInfo(jsonObject);
                    // Values are copied into finals before posting, because the Runnable runs
                    // later on the UI thread.
                    final String curVersion = mCurrentFwVersion;
                    final String newVersion = mNewestDfuInfo.getVersion();

                    // The newest version is saved to AppConfig even before the label updates.
                    AppConfig.setLatestFirmwareVersion(newVersion);
                    KLog.e("mGetRecentVersion 后台返回的数据", jsonObject.optString("version") + "-------");
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            // An empty version shows "V1.0.0"; otherwise "V" is prefixed, so
                            // "2.3.1" becomes "V2.3.1".
                            mTvNewestVersion.setText(jsonObject.optString("version").equals("") ? "V1.0.0" : "V" + jsonObject.optString("version"));
                            try {
                                // A true result is treated as an update being available; if
                                // compareVersion throws, for example on a null current version,
                                // the result falls back to false.
                                isUpdate = DeviceInfoHelper.compareVersion(curVersion, newVersion);
                            } catch (Exception e) {
                                KLog.e("compareVersionException", e.getMessage());
                                isUpdate = false;
                            }
                            mBtnNewestVersionIntroduction.setEnabled(true);

                            // Badge visibility is decided by DeviceInfoHelper.isNoticeNeedShow,
                            // not by the comparison result above.
                            if (DeviceInfoHelper.isNoticeNeedShow()) {
                                mNeedUpgradeView.setVisibility(View.VISIBLE);
                            } else {
                                mNeedUpgradeView.setVisibility(View.INVISIBLE);
                            }
                        }
                    });

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };

    /**
     * Fetches the DfuInfo describing the firmware already on the device, keyed by hardware and
     * firmware version.
     */
    Callback mGetCurrentVersion = new Callback() {

        @Override
        public void onFailure(Request request, IOException e) {
        }

        @Override
        public void onResponse(final Response response) throws IOException {
            final int response_code = response.code();
            final String body = response.body().string();
            KLog.e(TAG, "mGetCurrentVersion onResponse = " + response_code);
            if (response_code != HttpURLConnection.HTTP_OK) {
                try {
                    JSONObject json = new JSONObject(body);
                    // Errors here go through ToastUtils, while the newest-version callback uses
                    // showToast.
                    ToastUtils.showTextToast(getApplicationContext(), json.optString("message"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {

                try {
                    final JSONObject jsonObject = new JSONObject(body);
                    mCurrentDfuInfo = populateDfuInfo(jsonObject);
                    KLog.e("mGetCurrentVersion 后台返回的数据", jsonObject.optString("version") + "-------");
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Uses the same empty-to-"V1.0.0" fallback as the newest label and
                            // enables the current-introduction button.
                            mTvCurrentVersion.setText(jsonObject.optString("version").equals("") ? "V1.0.0" : "V" + jsonObject.optString("version"));
                            mBtnCurrentVersionIntroduction.setEnabled(true);
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };

    /**
     * May run on a non-UI thread depending on the decoder; it sets a TextView directly.
     */
    @Override
    public void onGetVersionSucceed(final DeviceInfo v) {
        KLog.e(TAG, "onGetVersionSucceed");
        if (!TextUtils.isEmpty(v.getFwVersion())) {
            mCurrentFwVersion = v.getFwVersion();
        }

        if (!TextUtils.isEmpty(v.getHwVersion())) {
            mCurrentHwVersion = v.getHwVersion();
            // The newest-version request needs only the hardware version, so it is sent as soon as
            // that is known.
            OkHttpUtils.getRecentVersion(mGetRecentVersion, v.getHwVersion());
        }

        KLog.e(TAG, "onGetVersionSucceed mCurrentFwVersion = " + mCurrentFwVersion);
        KLog.e(TAG, "onGetVersionSucceed mCurrentHwVersion = " + mCurrentHwVersion);
        // Shows the device-reported firmware at once; mGetCurrentVersion later replaces it with
        // the server's version string.
        mTvCurrentVersion.setText("V" + mCurrentFwVersion);
        // The current-version request needs both values, so it waits until both fields have been
        // filled, possibly across several calls.
        if (!TextUtils.isEmpty(mCurrentFwVersion) && !TextUtils.isEmpty(mCurrentHwVersion)) {
            OkHttpUtils.getSpecVersion(mGetCurrentVersion, v.getHwVersion(), mCurrentFwVersion);
        }
    }

    @Override
    public void onGetVersionFailed() {
        // Failure is only logged; the labels keep their text and the introduction buttons stay
        // disabled.
        KLog.e("onGetVersionFailed");
    }

    /**
     * Recomputes the comparison on each click rather than reading the static field; it returns
     * false when the current firmware is empty, mNewestDfuInfo is null, or compareVersion throws.
     */
    public boolean isUpdatable() {
        boolean isUpdate = false;
        if (!TextUtils.isEmpty(mCurrentFwVersion) && mNewestDfuInfo != null) {
            String curVersion = mCurrentFwVersion;
            String newVersion = mNewestDfuInfo.getVersion();

            try {
                isUpdate = DeviceInfoHelper.compareVersion(curVersion, newVersion);
            } catch (Exception e) {
                KLog.e("compareVersionException", e.getMessage());
                isUpdate = false;
            }
        }

        return isUpdate;
    }
}
