/*
 * Runs a firmware update (DFU) of the paired band and shows its progress. Each onResume registers
 * mDfuProgressListener and picks a path. If the saved device MAC matches the saved DFU MAC, it
 * reads the hardware version over BLE, asks the server for the latest firmware and starts the
 * update from the returned "download-url". Otherwise it starts at once with the URL passed in the
 * Intent. Listener callbacks write the shared fields pertentage, isCanBack and isError, then post
 * to mHandler, which redraws the circle or shows a result dialog and closes the screen.
 */
package com.lanriren.band.ui.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanriren.band.AppContext;
import com.lanriren.band.R;
import com.lanriren.band.api.AppConfig;
import com.lanriren.band.base.BaseActivity;
import com.lanriren.band.bean.DfuInfo;
import com.lanriren.band.ble.BluetoothLeManager;
import com.lanriren.band.dfu.DeviceInfo;
import com.lanriren.band.dfu.DfuService;
import com.lanriren.band.dfu.StartDfuService;
import com.lanriren.band.protocol.ProtocolManager;
import com.lanriren.band.protocol.callback.IQueryDeviceInfoCallback;
import com.lanriren.band.utils.Constants;
import com.lanriren.band.utils.OkHttpUtils;
import com.lanriren.band.view.ProgressCircle;
import com.socks.library.KLog;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;

import no.nordicsemi.android.dfu.DfuProgressListener;
import no.nordicsemi.android.dfu.DfuProgressListenerAdapter;
import no.nordicsemi.android.dfu.DfuServiceInitiator;
import no.nordicsemi.android.dfu.DfuServiceListenerHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class FirmwareUpdateActivity extends BaseActivity {

    /**
     * Declared without a Looper argument, so it binds to the thread building the activity (the
     * main thread); the OkHttp callback posts here instead of touching views itself. what 0 closes
     * the dialog and finishes, 1 draws pertentage, 2 shows the result.
     */
    private static final String TAG = FirmwareUpdateActivity.class.getSimpleName();
    private Context mContext;
    private ProgressCircle mProgressCircle;
    private TextView mTvPercentage, mTvDfu;
    private ImageView mIvBack;

    private int pertentage = 0;
    private boolean isCanBack = false;// 是否允许退出界面
    private String url = "";
    private boolean isError = false;

    private Dialog dialog;

    private ProtocolManager protocolManager;
    private BluetoothLeManager mBluetoothLeManager;

    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:// 结束自己
                    // The dialog exists only after a what 2 message, so a 0 from elsewhere must
                    // tolerate null.
                    if (dialog != null)
                        dialog.cancel();
                    FirmwareUpdateActivity.this.finish();
                    break;
                case 1:// 更新升级进度
                    mTvPercentage.setText(pertentage + "%");
                    mProgressCircle.setPercentage(pertentage);
                    mProgressCircle.invalidate();
                    break;
                case 2:// 显示升级结果
                    AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                    View dialogView = LayoutInflater.from(mContext).inflate(R.layout.dialog_firmware_update_finished, null);
                    // Repoints mTvDfu at the dialog's own hint view; the dialog keeps its layout
                    // text unless isError is set, which swaps in the failure message.
                    mTvDfu = (TextView) dialogView.findViewById(R.id.tv_dfu_hint);
                    if (isError) {
                        mTvDfu.setText(R.string.dfu_failed_message);
                    }
                    builder.setView(dialogView);
                    dialog = builder.create();
                    dialog.show();
                    // Leaves the result on screen for two seconds before the what 0 message closes
                    // it and finishes the activity.
                    mHandler.sendEmptyMessageDelayed(0, 2000);

                    break;
            }
        }
    };

    /**
     * Handles the latest-version request on OkHttp's worker thread. A network failure counts as a
     * failed update: back is unlocked and the failure dialog is queued.
     */
    com.squareup.okhttp.Callback mGetRecentVersion = new com.squareup.okhttp.Callback() {
        @Override
        public void onFailure(Request request, IOException e) {
            isCanBack = true;
            isError = true;
            mHandler.sendEmptyMessage(2);
        }

        @Override
        public void onResponse(Response response) throws IOException {
            final int response_code = response.code();
            // The body can be read only once, so it is kept as a string for both branches.
            final String body = response.body().string();
            if (response_code != HttpURLConnection.HTTP_OK) {
                try {
                    JSONObject json = new JSONObject(body);
                    // A non-200 reply only shows the server's "message" field; no dialog is queued
                    // and isCanBack stays false.
                    showToast(getApplicationContext(), json.optString("message"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                KLog.json(""+body);
                try {
                    //解析数据
                    JSONObject jsonObject = new JSONObject(body);
                    // optString returns "" rather than null when the key is absent, so startDfu is
                    // reached with an empty URL in that case.
                    url = jsonObject.optString("download-url");
                    if (url != null) {
                        startDfu(url);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };

    /**
     * 监听进度
     */
    private final DfuProgressListener mDfuProgressListener = new DfuProgressListenerAdapter() {
        @Override
        public void onDeviceConnecting(String deviceAddress) {
            Log.i(TAG, "onDeviceConnecting");
        }

        @Override
        public void onDeviceConnected(String deviceAddress) {
            Log.i(TAG, "onDeviceConnected");
        }

        @Override
        public void onDfuProcessStarting(String deviceAddress) {
            Log.i(TAG, "onDfuProcessStarting");
        }

        @Override
        public void onDfuProcessStarted(String deviceAddress) {
            Log.i(TAG, "onDfuProcessStarted");
        }

        @Override
        public void onEnablingDfuMode(String deviceAddress) {
            // Back is blocked again from this point until a disconnect, completion, abort or error
            // unlocks it.
            isCanBack = false;
            Log.i(TAG, "onEnablingDfuMode");
        }

        @Override
        public void onFirmwareValidating(String deviceAddress) {
            Log.i(TAG, "onFirmwareValidating");
        }

        @Override
        public void onDeviceDisconnecting(String deviceAddress) {
            Log.i(TAG, "onDeviceDisconnecting");
        }

        @Override
        public void onDeviceDisconnected(String deviceAddress) {
            Log.i(TAG, "onDeviceDisconnected");
            isCanBack = true;
        }

        @Override
        public void onDfuCompleted(String deviceAddress) {
            Log.i(TAG, "onDfuCompleted");
            // isError is still false here unless an earlier failure set it, so the dialog shows
            // the layout's default hint.
            mHandler.sendEmptyMessage(2);
            isCanBack = true;
        }

        @Override
        public void onDfuAborted(String deviceAddress) {
            Log.i(TAG, "onDfuAborted");
            isCanBack = true;
        }

        @Override
        public void onProgressChanged(String deviceAddress,
                                      int percent,
                                      float speed,
                                      float avgSpeed,
                                      int currentPart,
                                      int partsTotal) {
            // Adds 1 so the display starts above zero: a reported 0 shows 1% and 99 shows 100%.
            pertentage = percent + 1;//从这条数据开始是从0开始，加1补齐一点数据，让界面上进度显示不从0开始
            mHandler.sendEmptyMessage(1);
            Log.i(TAG, "percent: " + percent);
        }

        @Override
        public void onError(String deviceAddress,
                            int error,
                            int errorType,
                            String message) {
            Log.i(TAG, "onError: " + message);
            KLog.e(deviceAddress);
            // The failed address is stored with its last byte increased, which changes the result
            // of the MAC comparison in onResume on the next visit.
            String newMac = addOne2Mac(deviceAddress);
            AppConfig.setDfuMacAddress(newMac);
            // This listener updates the view directly; the dialog and the delayed finish follow
            // through message 2.
            mTvPercentage.setText(R.string.dfu_failed);
            isCanBack = true;
            isError = true;
            mHandler.sendEmptyMessage(2);
        }
    };

    @Override
    public void initUI() {
        setContentView(R.layout.activity_firware_update);
        mProgressCircle = (ProgressCircle) findViewById(R.id.custom_firware_update_progress_circle);
        mTvPercentage = (TextView) findViewById(R.id.tv_firmware_update_progress);
        mTvDfu = (TextView) findViewById(R.id.tv_dfu_hint);
        mTvPercentage.setText(R.string.dfu_prepare);
        mIvBack = (ImageView) findViewById(R.id.iv_back);
        mProgressCircle.postInvalidate();

    }

    @Override
    public void initData() {
        mContext = this;
    }

    @Override
    public void initListener() {
        mIvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                processClick(v);
            }
        });
    }

    /**
     * 每次升级前都获取升级资源信息
     */
    @Override
    public void onResume() {
        super.onResume();
        Log.i(TAG, "onResume");

        // Paired with the unregister in onPause, so progress is only received while the screen is
        // in front. Every resume restarts the flow below, sending a new request or service start.
        DfuServiceListenerHelper.registerProgressListener(this, mDfuProgressListener);

        if (AppConfig.getDeviceMacAddress().equalsIgnoreCase(AppConfig.getDfuMacAddress())) {
            AppContext application = (AppContext) getApplication();
            protocolManager = AppContext.getProtocolManager();
            // The callback fires when the BLE layer decodes the version reply triggered by
            // readHardware below. It is set before that read so the reply is not missed. An empty
            // hardware version stops the flow silently.
            protocolManager.getCmdDecoder().setmIQueryHwAndFwVersionCallback(new IQueryDeviceInfoCallback() {
                @Override
                public void onGetVersionSucceed(DeviceInfo v) {
                    if (!TextUtils.isEmpty(v.getHwVersion())) {
                        OkHttpUtils.getRecentVersion(mGetRecentVersion, v.getHwVersion());
                    }
                }

                @Override
                public void onGetVersionFailed() {

                }
            });
            mBluetoothLeManager = AppContext.getBluetoothLeManager();
            mBluetoothLeManager.readHardware();

        } else {
            // On this path the URL comes from the DfuInfo extra; if that extra is missing, url
            // keeps its previous value, "" on first entry.
            DfuInfo di = (DfuInfo) getIntent().getSerializableExtra("com.lanriren.band.dfu_info");//更新前获取url
            if (di != null) url = di.getDownloadUrl();
            startDfu(url);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        DfuServiceListenerHelper.unregisterProgressListener(this, mDfuProgressListener);
        Log.i(TAG, "onPause");
    }

    @Override
    protected void onDestroy() {
        Log.i(TAG, "onDestroy");
        super.onDestroy();
    }

    @Override
    protected void processClick(View v) {
        // The on-screen back arrow finishes at any time, unlike the system back key, which is
        // gated by isCanBack.
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // isCanBack starts false, so back is ignored until a listener callback or network failure
        // sets it.
        if (isCanBack) {//只有在升级过程完成后才允许退出界面
            finish();
        }
    }

    /**
     * 开始升级
     *
     * @param url 下载路径
     */
    private void startDfu(String url) {
        // Passes the URL, local firmware path and the saved device address and name to
        // StartDfuService. Progress shown here comes only from mDfuProgressListener, not from this
        // call.
        Intent startDfuIntent = new Intent(this, StartDfuService.class);
        startDfuIntent.putExtra("com.lanriren.band.dfu.EXTRA_URL", url);
        startDfuIntent.putExtra("com.lanriren.band.dfu.EXTRA_URL_FILEPATH", Constants.DFU_FIRMWARE_PATH);
        startDfuIntent.putExtra("com.lanriren.band.dfu.EXTRA_DEVICE_ADDRESS", AppConfig.getDeviceMacAddress());
        startDfuIntent.putExtra("com.lanriren.band.dfu.dfu.EXTRA_DEVICE_NAME", AppConfig.getDeviceName());
        startService(startDfuIntent);
    }

    private String addOne2Mac(String oldMac) {
        // Parses the last colon-separated group as hex and adds one, e.g. "AA:BB:CC:DD:EE:0F"
        // gives "AA:BB:CC:DD:EE:10". Input without a hex last group throws NumberFormatException.
        int pos = oldMac.lastIndexOf(":");
        String str16 = oldMac.substring(pos + 1);
        int num = Integer.parseInt(str16, 16);
        String strNew = String.format("%02X", num + 1);
        String newMac = oldMac.substring(0, pos + 1) + strNew;
        return newMac;
    }


    //DEBUG:本地升级
    private void updateFromLocal() {
        // Starts the Nordic DFU service directly from the zip already at DFU_FIRMWARE_PATH. It
        // bypasses StartDfuService and any download and turns off the service's notification.
        final Uri mFileStreamUri = Uri.fromFile(new File(Constants.DFU_FIRMWARE_PATH));
        final DfuServiceInitiator starter = new DfuServiceInitiator(AppConfig.getDeviceMacAddress())
                .setDeviceName(AppConfig.getDeviceName());
        starter.setZip(mFileStreamUri, Constants.DFU_FIRMWARE_PATH);
        starter.setDisableNotification(true);
        starter.start(this, DfuService.class);
    }
}
