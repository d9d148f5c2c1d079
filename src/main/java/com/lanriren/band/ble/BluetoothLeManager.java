/*
 * Maintains a link to one BLE device through a background service that is both started and bound,
 * and reports results through listener interfaces. The constructor binds the service and registers
 * broadcast receivers. Public methods forward scan, connect, read and write requests through the
 * binder once it is bound, and the service answers later with broadcasts that the receivers turn
 * into listener calls. A connection is reported as successful only after a chain of steps: the
 * connected broadcast, service discovery, enabling notifications, reading device info, syncing the
 * server device list, and the device acknowledging the time command. Disconnects, errors, finished
 * scans and Bluetooth turning on start scans again, and a scan that finds the last connected
 * address connects to it. mCurrentDevice, the automatic flag and the listener fields are shared
 * between the public methods and the receivers.
 */
package com.lanriren.band.ble;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.lanriren.band.AppContext;
import com.lanriren.band.api.AppConfig;
import com.lanriren.band.protocol.callback.ISetBleDeviceTimeCallback;
import com.lanriren.band.ui.activity.IntelligentActivity;
import com.lanriren.band.utils.Constants;
import com.lanriren.band.utils.OkHttpUtils;
import com.lanriren.btble.deviceService.BTCharacteristicProfile;
import com.lanriren.btble.deviceService.BTServiceProfile;
import com.lanriren.btble.deviceService.DeviceService;
import com.lanriren.btble.deviceService.IDeviceCommand;
import com.lanriren.btble.receivers.CharacteristicReceiver;
import com.lanriren.btble.receivers.CharactertisticListReceiver;
import com.lanriren.btble.receivers.DeviceDiscoveredRecevier;
import com.socks.library.KLog;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Each instance owns one service binding and one set of receivers on its context. Until
 * onServiceConnected runs, mBtService is null, and every forwarding method then returns without
 * sending anything.
 */
public class BluetoothLeManager {

    private static final String TAG = BluetoothLeManager.class
            .getSimpleName();

    /**
     * Binder proxy to the device service. It is null before binding completes and after
     * onServiceDisconnected, which is why every remote call first checks it for null.
     */
    private IDeviceCommand mBtService = null;

    private Intent mBleServiceIntent = null;

    private Context mContext;
    /**
     * This field is static, so all instances share it. It is set to true when a scan is requested,
     * and set to false by stopScan and by the service's stop-scan broadcast.
     */
    private static boolean isScanning = false;

    /**
     * Null when the device has no Bluetooth support. In that case the constructor creates no
     * intent or timer, binds no service and registers no receivers.
     */
    private BluetoothAdapter mBtAdapter = null;

    // 当前设备信息
    private BluetoothDevice mCurrentDevice = null;

    /**
     * Request code passed to startActivityForResult in enableByTip. The user's answer reaches that
     * activity's onActivityResult under this code, not this class.
     */
    public static final int REQUEST_ENABLE_BT = 300;

    /**
     * Listeners fed by the broadcast receivers. Any of them may be null, and each receiver checks
     * before calling.
     */
    private OnBleConnectionCallback mBleConnectionCallback = null;
    private OnBleDataReadCallback mBleDataReadCallback = null;
    private OnBleDataWriteCallback mBleDataWriteCallback = null;
    private OnBleSwitchCallback mBleSwitchCallback = null;
    private OnBleScanCallback mBleScanCallback = null;
    private OnBleRissCallback mOnBleRissCallback = null;

    /**
     * A single Timer thread runs the RSSI polling task. It is created only when an adapter exists.
     */
    private Timer mRSSITimer;

    private TimerTask mRSSITimerTask;

    /**
     * Used in milliseconds as the default connect timeout, and also passed to both scan requests.
     */
    private static final int CONNECTION_TIMEOUT = 15000;

    //断点重连
    private String mlastConnectedAddress = null;
    /**
     * Gates the reconnect loop in the scan-stop receiver: while this is true, a finished scan does
     * not start another. connect and close set it to true. setAutomaticConnect, service binding
     * and connection-state broadcasts clear it.
     */
    private boolean automatic = false;

    //是否处于Dfu模式
    private boolean isInDfuMode = false;

    /**
     * Handler's no-argument constructor takes the current thread's Looper and throws on a thread
     * without one, so the manager must be built on a Looper thread such as the main thread.
     */
    private Handler mHandler = new Handler();

    /**
     * Setup order is: adapter, service intent, RSSI timer, start and bind the service, then
     * register receivers. Binding finishes asynchronously in mConn.
     */
    public BluetoothLeManager(Context context) {
        mContext = context;
        mBtAdapter = getBluetoothAdapter();

        if (mBtAdapter != null) {
            // The service is started as well as bound, so it keeps running until stopService is
            // called, independently of this binding.
            mBleServiceIntent = new Intent(mContext, DeviceService.class);
            mRSSITimer = new Timer();
            startConnectBtService();
            // Receivers are registered before binding completes. A broadcast from an already
            // running service can therefore arrive while mBtService is still null.
            registerReceivers();
        }
    }

    /**
     * Receivers are removed first, so no listener fires while the binding is being torn down.
     * Android's unregisterReceiver and unbindService throw IllegalArgumentException for anything
     * not registered, so call this once per instance.
     */
    public void close() {
        unregisterReceivers();
        stopConnectBtService();
        stopRSSI();
        automatic = true;
    }

    /**
     * 连接指定设备
     *
     * @param address 蓝牙地址
     */
    public synchronized void connect(String address, OnBleConnectionCallback connectionCallback) {
        // Connects with the default 15000 ms timeout.
        connect(address, CONNECTION_TIMEOUT, connectionCallback);
    }

    /**
     * 连接指定设备
     *
     * @param address 蓝牙地址
     * @param timeout 超时时间
     */
    public synchronized void connect(String address, long timeout, OnBleConnectionCallback connectionCallback) {
        // Any running scan is stopped first. Otherwise the discovered-device receiver could start
        // a second connect when the last address shows up in the scan results.
        stopScan();
        // getRemoteDevice throws IllegalArgumentException for a malformed address. mCurrentDevice
        // switches to the target before the state check, so getState reports on the new address.
        // The previous device is kept only so it can be disconnected below.
        BluetoothDevice device = mBtAdapter.getRemoteDevice(address);
        BluetoothDevice previousDevice = mCurrentDevice;
        mCurrentDevice = device;
        int state = getState();
        KLog.i(TAG, "connect address = " + address + "\t state = " + state);
        // If the device is already connected, the method returns before any listener is stored, so
        // a listener passed in this call is ignored.
        if (BluetoothProfile.STATE_CONNECTED == state) {
            KLog.e(TAG, "connected! No need to reconnect");
            return;
        }
        KLog.e(TAG, "enter connect procedure connectionCallback = " + connectionCallback);

        // A null listener keeps the one already set. mTempBleConnectionCallback is a second copy
        // that setOnBleConnectionCallback does not overwrite; the success path falls back to it
        // when the main field is null.
        if (connectionCallback != null) {
            KLog.e(TAG, " mBleConnectionCallback  true");
            mBleConnectionCallback = connectionCallback;
            mTempBleConnectionCallback = connectionCallback;
        }
        //重置标志位
        disconnect();
        // The disconnect() just above drops any existing link to the new address. If a different
        // device was current, it is also disconnected by address. For example, when switching from
        // device A to device B, both A and B get disconnectDevice before connectDevice is sent for
        // B.
        if (previousDevice != null && !address.equals(previousDevice.getAddress())) {
            disconnect(previousDevice.getAddress());
        }
        // Marks a connection attempt as in progress, so the scan-stop receiver does not start a
        // reconnect scan while it runs.
        automatic = true;
        KLog.i(TAG, "connect address = " + address + " \t mBtService " + mBtService);
        try {
            // With no bound service the request is skipped and no listener is told. The only trace
            // is that mCurrentDevice now points at the target.
            if (mBtService != null) {
                KLog.d(TAG, "connect --->>connectDevice "
                        + address + " ,timeout:" + timeout);
                mBtService.connectDevice(address, timeout);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Fallback copy of the last listener passed to connect or setAutomaticConnect. Only the
     * connection-success runnable reads it.
     */
    private OnBleConnectionCallback mTempBleConnectionCallback = null;

    /**
     * 断开设备
     */
    public synchronized void disconnect() {
        // Does nothing unless the service is bound and there is a current device with a non-empty
        // address.
        KLog.i(TAG, "disconnect");
        if (mBtService != null && mCurrentDevice != null
                && !TextUtils.isEmpty(mCurrentDevice.getAddress())) {

            disconnect(mCurrentDevice.getAddress());
        }
    }

    /**
     * 按照地址断开设备
     *
     * @param address
     */
    public synchronized void disconnect(String address) {
        // The outcome arrives later as a connection-state broadcast. Its STATE_DISCONNECTED branch
        // clears mCurrentDevice and may start a reconnect scan.
        try {
            if (mBtService != null && !TextUtils.isEmpty(address)) {
                mBtService.disconnectDevice(address);
                KLog.e(TAG, "--->>disconnect");
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }


    /**
     * 连接状态
     *
     * @return
     */
    public synchronized int getState() {
        // Reports only on mCurrentDevice. It returns STATE_DISCONNECTED when there is no device,
        // no bound service, or the remote call throws, so callers cannot tell these cases apart.
        if (mCurrentDevice != null && mBtService != null) {
            try {
                int state = mBtService.getConnectionState(mCurrentDevice.getAddress());
                return state;
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return BluetoothProfile.STATE_DISCONNECTED;
    }

    public void enableByTip(Activity activity) {
        // Shows the system prompt. The resulting adapter state change also reaches
        // mBluetoothSwitchReceiver through ACTION_STATE_CHANGED.
        Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
        activity.startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);
    }

    public List<BluetoothDevice> getBondDevices() {
        Set<BluetoothDevice> set = mBtAdapter.getBondedDevices();
        List<BluetoothDevice> bondDevices = new ArrayList<BluetoothDevice>();
        // Returns null rather than an empty list when nothing is bonded, so callers must
        // null-check the result.
        if (set.size() == 0) {
            bondDevices = null;
        } else {
            Iterator<BluetoothDevice> i = set.iterator();
            while (i.hasNext()) {
                bondDevices.add(i.next());
            }
        }
        return bondDevices;
    }

    /**
     * 是否处于已经连接的状态
     *
     * @return
     */
    public boolean isConnected() {
        // Gives the same answer as getState() == STATE_CONNECTED. The state is queried once for
        // logging and again for the test, so there are two remote calls when a service and device
        // are present.
        try {
            if (mBtService != null && mCurrentDevice != null) {

                KLog.e("mBtService.getConnectionState(mCurrentDevice.getAddress()):  " +
                        mBtService.getConnectionState(mCurrentDevice.getAddress()));
            }
            if (mBtService != null && mCurrentDevice != null
                    && mBtService.getConnectionState(mCurrentDevice.getAddress())
                    == BluetoothProfile.STATE_CONNECTED) {
                return true;
            } else {
                return false;
            }
        } catch (RemoteException e) {
            KLog.e(" isConnected() Error :" + e.getMessage());
            return false;
        }
    }

    /**
     * 是否可以用
     *
     * @return
     */
    public boolean isEnabled() {
        return mBtAdapter.isEnabled();
    }

    /**
     * 是否可以搜索
     *
     * @return
     */
    public boolean isSearch() {
        // Uses the same test as isEnabled: scanning counts as possible whenever the adapter is on.
        return mBtAdapter.isEnabled();
    }

    /**
     * 是否处于可被搜索的状态
     *
     * @return
     */
    public boolean isDiscovery() {
        if (!mBtAdapter.isEnabled()) {
            return false;
        }
        if ((mBtAdapter.getScanMode() == BluetoothAdapter.SCAN_MODE_CONNECTABLE)) {
            return true;
        } else if (mBtAdapter.getScanMode() == BluetoothAdapter.SCAN_MODE_CONNECTABLE_DISCOVERABLE) {
            return false;
        } else {
            return true;
        }
    }

    /* 打开蓝牙 */
    public boolean enable() {
        // Returns true only if the state change was started. The final state arrives as
        // ACTION_STATE_CHANGED in mBluetoothSwitchReceiver.
        return mBtAdapter.enable();
    }

    /* 关闭蓝牙 */
    public boolean disable() {
        // Like enable, this only starts the change; STATE_OFF is then handled by
        // mBluetoothSwitchReceiver.
        return mBtAdapter.disable();
    }

    /**
     * 扫描蓝牙设备
     */
    public synchronized void scanDevices(OnBleScanCallback scanCallback) {
        // A null listener keeps the previous scan listener. onStartScanDevice fires before the
        // check below, even when no scan is actually requested.
        KLog.i(TAG, "scanDevices");
        if (scanCallback != null) {
            mBleScanCallback = scanCallback;
        }
        if (mBleScanCallback != null) {
            mBleScanCallback.onStartScanDevice();
        }
        KLog.i(TAG, "start device now");
        try {
            // Scans only when the current device is fully disconnected, so nothing is scanned
            // while connecting or disconnecting. Discovered devices arrive in
            // mDeviceDiscoveredReceiver.
            if (mBtService != null &&
                    getState() == BluetoothProfile.STATE_DISCONNECTED) {
                isScanning = true;
                mBtService.scanDevices(null, CONNECTION_TIMEOUT);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * 开启RSSI刷新
     */
    public void startRSSI(long rssiRefreshMsec) {
        // Only one polling task runs at a time. A second call while one is running is ignored,
        // even if it asks for a different period. The first read fires immediately, and
        // Timer.schedule throws IllegalArgumentException unless the period is positive.
        if (mRSSITimerTask == null) {
            mRSSITimerTask = new RSSITimerTask();
            mRSSITimer.schedule(mRSSITimerTask, 0, rssiRefreshMsec);
        }
    }

    /**
     * 停止RSSI刷新
     */
    public void stopRSSI() {
        // Cancels the task but keeps the Timer. A cancelled TimerTask cannot be scheduled again,
        // which is why startRSSI creates a new one each time.
        if (mRSSITimerTask != null) {
            mRSSITimerTask.cancel();
            mRSSITimerTask = null;
        }
    }

    /**
     * Runs on the Timer thread and reads mBtService and mCurrentDevice without locking. Each
     * result comes back as an ACTION_READ_RSSI broadcast handled by mRSSIReceiver.
     */
    private class RSSITimerTask extends TimerTask {
        @Override
        public void run() {
            try {
                if (mBtService != null && mCurrentDevice != null
                        && !TextUtils.isEmpty(mCurrentDevice.getAddress())) {
                    mBtService.readRemoteRSSI(mCurrentDevice.getAddress());
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The flag is cleared even when the service is unbound and no stop request is sent.
     */
    public synchronized void stopScan() {
        KLog.i(TAG, "stopScan");
        isScanning = false;
        try {
            if (mBtService != null) {
                mBtService.stopDeviceScan();
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * 自动重连时启动扫描
     *
     * @param address
     */
    public synchronized void setAutomaticConnect(@NonNull String address, OnBleScanCallback scanCallback,
                                                 OnBleConnectionCallback connectionCallback) {

        // This only starts a scan. The actual reconnect happens in mDeviceDiscoveredReceiver when
        // a found device matches getLastConnectedAddress(). Clearing automatic lets the scan-stop
        // receiver restart the scan each time it ends without a connection, which repeats until a
        // connection forms or connect() sets the flag.
        automatic = false;
        if (connectionCallback != null) {
            mBleConnectionCallback = connectionCallback;
            mTempBleConnectionCallback = connectionCallback;
        }

        if (scanCallback != null) {
            mBleScanCallback = scanCallback;
        }

        try {
            // Unlike scanDevices, this also scans while connecting or disconnecting; it skips the
            // scan only when connected.
            if (mBtService != null && getState() !=
                    BluetoothProfile.STATE_CONNECTED) {
                isScanning = true;
                mBtService.scanDevices(null, CONNECTION_TIMEOUT);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * 写数据包数据
     *
     * @param data
     */
    public void write(byte[] data) {
        // Data is dropped without notice unless the current device is connected. A confirmation,
        // if one comes, arrives as ACTION_CHARACTERISTIC_WRITE and is passed to the write
        // listener.
        if (getState() == BluetoothProfile.STATE_CONNECTED) {

            try {
                if (mBtService != null && mCurrentDevice != null && !TextUtils.isEmpty(mCurrentDevice.getAddress())) {
                    printBleDataLog("write", data);
                    mBtService
                            .writeCharacteristicByteArray(mCurrentDevice.getAddress(),
                                    Constants.UUID_SERVICE.toString(),
                                    Constants.UUID_WRITE.toString(), data);
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 读取DFU信息
     */
    public void readDfuInfo() {
        // The value comes back through mCharacteristicReadReceiver, which decodes DFU_VALUE as a
        // number instead of a string.
        try {
            if (mBtService != null && mCurrentDevice != null && !TextUtils.isEmpty(mCurrentDevice.getAddress())) {
                mBtService.readCharacteristic(mCurrentDevice.getAddress(),
                        Constants.DFU_SERVICE_CHANNEL.toString(),
                        Constants.DFU_VALUE.toString());
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * 读取固件信息
     */
    public void readFirmware() {
        // The result reaches onBleStringRead with the firmware characteristic's UUID string as its
        // key.
        try {
            if (mBtService != null && mCurrentDevice != null && !TextUtils.isEmpty(mCurrentDevice.getAddress())) {
                mBtService.readCharacteristic(mCurrentDevice.getAddress(),
                        Constants.SERVICE_DEVICE_INFO.toString(),
                        Constants.CHARACTERISTIC_FIRMWARE_REVISION.toString());
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * 读取硬件信息
     */
    public void readHardware() {
        // Same path as readFirmware, keyed by the hardware characteristic's UUID.
        try {
            if (mBtService != null && mCurrentDevice != null && !TextUtils.isEmpty(mCurrentDevice.getAddress())) {
                mBtService.readCharacteristic(mCurrentDevice.getAddress(),
                        Constants.SERVICE_DEVICE_INFO.toString(),
                        Constants.CHARACTERISTIC_HARDWARE_REVISION.toString());
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Set on each service discovery: true when the discovered services lack UUID_SERVICE. It stays
     * false until the first discovery.
     */
    public boolean isInDfuMode() {
        return isInDfuMode;
    }

    /**
     * Each byte is masked with 0xff so negative bytes format as two hex digits instead of a
     * sign-extended value. For example, byte -86 becomes 170, which prints as "AA ".
     */
    public static void printBleDataLog(String name, byte[] data) {
        String str = name + ":";
        for (int i = 0; i < data.length; i++) {
            str += String.format("%02X ", data[i] & 0xff);
        }
    }

    /**
     * BLE Read
     */
    public static interface OnBleDataReadCallback {
        public void onBleStringRead(String uuid, String data);

        public void onBleDataRead(byte[] data);
    }

    /**
     * BLE 连接
     */
    public static interface OnBleConnectionCallback {
        public void onConnectionSuccess(String name, String deviceAddress);

        public void onConnectionInDfuMode(String name, String deviceAddress);

        public void onConnectionFailed();

        public void onConnecting();
    }

    /**
     * BLE 写入
     */
    public static interface OnBleDataWriteCallback {
        public void onBleDataWrite(byte[] data);
    }

    /**
     * BLE 切换
     */
    public static interface OnBleSwitchCallback {
        public void onBluetoothOff();

        public void onBluetoothOn();
    }

    /**
     * Ble Scan
     */
    public static interface OnBleScanCallback {
        public void onStartScanDevice();

        public void onFinishScanDevice();

        public void onSearchNewDevice(String name, String address);
    }

    /**
     * Ble 搜索
     */
    public static interface OnBleEnableCallback {
        public void onEnableBluetoothSuccess();

        public void onEnableBluetoothFailed();
    }

    /**
     * Empty implementation of every listener. A caller can override only the events it needs and
     * pass the same object to several setters.
     */
    public static class SimpleBleCallbackImpl implements
            OnBleDataReadCallback, OnBleDataWriteCallback, OnBleConnectionCallback,
            OnBleScanCallback, OnBleSwitchCallback, OnBleEnableCallback {

        @Override
        public void onConnectionFailed() {

        }

        @Override
        public void onConnectionSuccess(String name, String deviceAddress) {

        }

        @Override
        public void onConnectionInDfuMode(String name, String deviceAddress) {

        }

        @Override
        public void onConnecting() {

        }

        @Override
        public void onBleDataRead(byte[] data) {

        }

        @Override
        public void onBleStringRead(String uuid, String data) {

        }

        @Override
        public void onBleDataWrite(byte[] data) {

        }

        @Override
        public void onStartScanDevice() {

        }

        @Override
        public void onFinishScanDevice() {

        }

        @Override
        public void onSearchNewDevice(String name, String address) {

        }

        @Override
        public void onBluetoothOn() {

        }

        @Override
        public void onBluetoothOff() {

        }

        @Override
        public void onEnableBluetoothSuccess() {

        }

        @Override
        public void onEnableBluetoothFailed() {

        }
    }

    /**
     * There is no setter for the scan listener; scanDevices and setAutomaticConnect store it.
     */
    public void setOnBleDataReadCallback(OnBleDataReadCallback cb) {
        mBleDataReadCallback = cb;
    }

    /**
     * Replaces the listener without touching mTempBleConnectionCallback. Passing null silences
     * failure, connecting and DFU events, while success still falls back to the temp copy.
     */
    public void setOnBleConnectionCallback(OnBleConnectionCallback cb) {
        mBleConnectionCallback = cb;
    }

    public void setOnBleDataWriteCallback(OnBleDataWriteCallback cb) {
        mBleDataWriteCallback = cb;
    }

    public void setOnBleSwitchCallback(OnBleSwitchCallback cb) {
        mBleSwitchCallback = cb;
    }

    /**
     * BluetoothManager.getAdapter returns null on hardware without Bluetooth, which is the case
     * the constructor checks.
     */
    private BluetoothAdapter getBluetoothAdapter() {
        final BluetoothManager bluetoothManager = (BluetoothManager) mContext
                .getSystemService(Context.BLUETOOTH_SERVICE);
        return bluetoothManager.getAdapter();
    }

    /**
     * Binding is asynchronous: the binder reaches mConn later, so calls made right after
     * construction find mBtService null.
     */
    private synchronized void startConnectBtService() {
        KLog.i(TAG, "startService");
        mContext.startService(mBleServiceIntent);
        mContext.bindService(mBleServiceIntent, mConn, 1);
    }

    /**
     * Unbinds before stopping. The service ends only once it has been stopped and has no bindings
     * left.
     */
    private synchronized void stopConnectBtService() {
        KLog.i(TAG, "stopService");
        mContext.unbindService(mConn);
        mContext.stopService(mBleServiceIntent);
    }

    /**
     * mConnectionStateReceiver is registered twice, once for connection-state broadcasts and once
     * for error broadcasts, and it branches on the action. mBluetoothSwitchReceiver listens for
     * the system's adapter state broadcast.
     */
    private void registerReceivers() {
        addReceiver(mDeviceDiscoveredReceiver,
                DeviceService.ACTION_DEVICE_DISCOVERED);
        addReceiver(mScanStopReceiver, DeviceService.ACTION_STOP_DEVICE_SCAN);
        addReceiver(mServicesDiscoveredReceiver,
                DeviceService.ACTION_SERVICES_DISCOVERED);
        addReceiver(mConnectionStateReceiver,
                DeviceService.ACTION_CONNECTION_STATE);
        addReceiver(mConnectionStateReceiver, DeviceService.ACTION_ERROR);
        addReceiver(mCharacteristicsReceiver,
                DeviceService.ACTION_GET_CHARACTERISTICS);
        addReceiver(mCharacteristicReadReceiver,
                DeviceService.ACTION_CHARACTERISTIC_READ);
        addReceiver(mCharacteristicWriteReceiver,
                DeviceService.ACTION_CHARACTERISTIC_WRITE);
        addReceiver(mCharacteristicChangedReceiver,
                DeviceService.ACTION_CHARACTERISTIC_CHANGED);
        addReceiver(mRSSIReceiver, DeviceService.ACTION_READ_RSSI);
        addReceiver(mBluetoothSwitchReceiver,
                BluetoothAdapter.ACTION_STATE_CHANGED);
    }

    /**
     * Each receiver is unregistered once. Android's unregisterReceiver removes every filter
     * registered for that receiver, including both of mConnectionStateReceiver's registrations.
     */
    private void unregisterReceivers() {
        mContext.unregisterReceiver(mDeviceDiscoveredReceiver);
        mContext.unregisterReceiver(mScanStopReceiver);
        mContext.unregisterReceiver(mServicesDiscoveredReceiver);
        mContext.unregisterReceiver(mConnectionStateReceiver);
        mContext.unregisterReceiver(mCharacteristicsReceiver);
        mContext.unregisterReceiver(mCharacteristicWriteReceiver);
        mContext.unregisterReceiver(mCharacteristicReadReceiver);
        mContext.unregisterReceiver(mCharacteristicChangedReceiver);
        mContext.unregisterReceiver(mRSSIReceiver);
        mContext.unregisterReceiver(mBluetoothSwitchReceiver);
    }

    /**
     * Registered without a scheduler Handler, so onReceive runs on the main thread. The
     * synchronized public methods that receivers call therefore run there too.
     */
    private void addReceiver(BroadcastReceiver receiver, String action) {
        IntentFilter filter = new IntentFilter();
        filter.addAction(action);
        mContext.registerReceiver(receiver, filter);
    }

    /**
     * Runs for every device the scan finds. Once a connection exists, it stops the scan.
     */
    private DeviceDiscoveredRecevier mDeviceDiscoveredReceiver = new DeviceDiscoveredRecevier() {
        @Override
        public void onDeviceDiscovered(BluetoothDevice device) {
            int state = getState();
            // Returns a cached address when one exists; otherwise it asks the bound service once.
            String lastConnedAddress = getLastConnectedAddress();
            if (state == BluetoothProfile.STATE_CONNECTED) {
                stopScan();
            }
            // Auto-connect and the new-device report both require a scan listener. A device
            // matching the last address is connected with the current listener, and connect()
            // itself stops the scan.
            if (mBleScanCallback != null) {
                //与上次连接的地址一致时自动连接
                if (device.getAddress().equals(lastConnedAddress)) {
                    connect(lastConnedAddress, mBleConnectionCallback);
                }
                mBleScanCallback.onSearchNewDevice(device.getName(), device.getAddress());
            }
        }
    };
    /**
     * Device IDs from the latest successful server list. The delete handler compares its reply
     * count against this list's size.
     */
    private List<String> deviceList = new ArrayList<>();

    /**
     * Handles discovered services. It decides DFU mode, enables notifications on the data
     * characteristic, and starts the post-connect sequence that ends in onConnectionSuccess.
     */
    private BroadcastReceiver mServicesDiscoveredReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(
                    DeviceService.ACTION_SERVICES_DISCOVERED)) {
                String address = intent
                        .getStringExtra(DeviceService.EXTRA_DEVICE_ADDRESS);
                final List<BTServiceProfile> lists = intent
                        .getParcelableArrayListExtra(DeviceService.EXTRA_SERVICES);

                // All UUIDs are collected before any per-service handling, so the DFU decision is
                // based on the full list.
                List<UUID> uuids = new ArrayList<UUID>();
                for (BTServiceProfile serviceProfile : lists) {
                    uuids.add(serviceProfile.getService().getUuid());
                }

                if (uuids.contains(Constants.UUID_SERVICE)) {
                    isInDfuMode = false;
                } else {
                    isInDfuMode = true;
                }

                try {
                    if (mBtService != null) {
                        for (BTServiceProfile btServiceProfile : lists) {
                            BluetoothGattService service = btServiceProfile
                                    .getService();

                            // 只对正式模式的设备的UUID做响应的使能处理
                            if (service.getUuid().equals(
                                    Constants.UUID_SERVICE)) {
                                List<BluetoothGattCharacteristic> characteristics = service
                                        .getCharacteristics();
                                for (BluetoothGattCharacteristic characteristic : characteristics) {
                                    if (characteristic.getUuid().equals(
                                            Constants.UUID_READ)) {
                                        KLog.i(TAG, "--->>使能通知");
                                        // Notifications on UUID_READ come back as
                                        // ACTION_CHARACTERISTIC_CHANGED broadcasts and reach
                                        // onBleDataRead through mCharacteristicChangedReceiver.
                                        mBtService
                                                .setCharacteristicNotification(
                                                        address,
                                                        Constants.UUID_SERVICE
                                                                .toString(),
                                                        Constants.UUID_READ
                                                                .toString(),
                                                        true);
                                        KLog.e(TAG, "--->>connect success!!");

                                        KLog.e(TAG, "readFirmware and firmware after connected!");
                                        //增加读取固件版本和硬件信息

                                        readFirmware();
                                        // The two reads are sent back to back, and their results
                                        // arrive separately through mCharacteristicReadReceiver.
                                        readHardware();

                                        // Starts the server sync: list the registered devices,
                                        // delete every one of them, then add the current device.
                                        // See mGetListDeviceHandler.
                                        OkHttpUtils.listDevice(mGetListDeviceHandler);

                                        /*注意:Android OS 2*/
                                        Calendar calendar = Calendar.getInstance();
                                        AppContext.getProtocolManager()
                                                .getCmdCoder().setPhoneOS(2);
                                        // Calendar.MONTH is zero-based, so adding 1 gives 1 to 12:
                                        // March is 2, which sends 3. Calendar.DATE is the day of
                                        // the month, and HOUR_OF_DAY is 0 to 23.
                                        AppContext
                                                .getProtocolManager()
                                                .getCmdCoder()
                                                .setBleDeviceTime(
                                                        calendar.get(Calendar.YEAR),
                                                        calendar.get(Calendar.MONTH) + 1,
                                                        calendar.get(Calendar.DATE),
                                                        calendar.get(Calendar.HOUR_OF_DAY),
                                                        calendar.get(Calendar.MINUTE),
                                                        calendar.get(Calendar.SECOND));

                                        // Connection success is reported only when the time
                                        // command is acknowledged. On failure the event is only
                                        // logged, and no connection listener fires.
                                        AppContext.getProtocolManager().getCmdDecoder().setISetBleDeviceTimeCallback(new ISetBleDeviceTimeCallback() {
                                            @Override
                                            public void onSetBleDeviceTimeSuccess() {
                                                // Posts to the Looper of the thread running this
                                                // callback. The listener therefore runs after the
                                                // callback returns and reads mCurrentDevice at that
                                                // later moment.
                                                new Handler().post(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        // The main listener is preferred. The temp copy is
                                                        // used only when setOnBleConnectionCallback has
                                                        // cleared the main one.
                                                        if (mBleConnectionCallback != null) {
                                                            KLog.i(TAG, "--->>连接成功");
                                                            mBleConnectionCallback.onConnectionSuccess(mCurrentDevice.getName(), mCurrentDevice.getAddress());
                                                        } else if (mTempBleConnectionCallback != null) {
                                                            mTempBleConnectionCallback.onConnectionSuccess(mCurrentDevice.getName(), mCurrentDevice.getAddress());
                                                        }
                                                    }
                                                });
                                            }

                                            @Override
                                            public void onSetBleDeviceTimeFailed() {
                                                KLog.e(TAG, "onSetBleDeviceTimeFailed mBleConnectionCallback = "
                                                        + mBleConnectionCallback);
                                            }
                                        });

                                    }
                                }
                            } else if (service.getUuid().equals(Constants.DFU_SERVICE_CHANNEL)) {
                                //DFU 模式的处理
                                BluetoothGattCharacteristic mBluetoothGattCharacteristic = service
                                        .getCharacteristic(Constants.DFU_VALUE);
                                // Reads DFU_VALUE only when the DFU service actually has that
                                // characteristic. The value is then handled in
                                // mCharacteristicReadReceiver.
                                if (mBluetoothGattCharacteristic != null) {
                                    readDfuInfo();
                                }

                            }
                        }


                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                }

            }
        }
    };
    /**
     * Handles both connection-state and error broadcasts, because the same receiver is registered
     * for both actions.
     */
    private BroadcastReceiver mConnectionStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            if (DeviceService.ACTION_CONNECTION_STATE.equals(action)) {
                // A missing state extra defaults to 0, which is
                // BluetoothProfile.STATE_DISCONNECTED, so such a broadcast takes the disconnect
                // branch.
                int state = intent.getIntExtra(DeviceService.EXTRA_STATE, 0);
                String deviceAddress = intent
                        .getStringExtra(DeviceService.EXTRA_DEVICE_ADDRESS);
                KLog.i(TAG, "mConnectionStateReceiver deviceAddress = "
                        + deviceAddress + "\t state = " + state);
                switch (state) {
                    case BluetoothProfile.STATE_CONNECTED:
                        try {
                            if (mBtService != null) {
                                // The current device is taken from the broadcast, so a connection
                                // the service opened by itself also becomes current. Its name and
                                // address are saved in AppConfig.
                                mCurrentDevice = mBtAdapter
                                        .getRemoteDevice(deviceAddress);
                                KLog.i(TAG, "--->>name"
                                        + mCurrentDevice.getName() + " \t address = "
                                        + mCurrentDevice.getAddress());
                                AppConfig.setDeviceName(mCurrentDevice.getName());
                                AppConfig.setDeviceMacAddress(mCurrentDevice.getAddress());
                                // discover services
                                mBtService.discoverServices(deviceAddress);
                                // Clears the flag. The connection is reported to the listener only
                                // later, after discovery and the time acknowledgement.
                                automatic = false;
                            }
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                        break;
                    case BluetoothProfile.STATE_CONNECTING:

                        // Stopping the scan and clearing automatic happen only when a connection
                        // listener is set.
                        if (mBleConnectionCallback != null) {
                            KLog.e(TAG, "--->>connect connecting!!");
                            mBleConnectionCallback.onConnecting();
                            automatic = false;
                            KLog.e(TAG, "自动连接 : STATE_CONNECTING : 0 state: " + state);
                            stopScan();
                        }

                        break;
                    case BluetoothProfile.STATE_DISCONNECTED:
                        // Forgetting the device makes getState, write and the reads stop targeting
                        // it. automatic is cleared just before the test below, so a reconnect scan
                        // starts whenever a last address is known.
                        mCurrentDevice = null;
                        automatic = false;
                        String lastConnedAddress = getLastConnectedAddress();
                        KLog.e(TAG, "自动连接 : STATE_DISCONNECTED :0 automatic: " + automatic + "\t getLastConnectedAddress = " +
                                lastConnedAddress);

                        // Null listeners are passed, so the current scan and connection listeners
                        // stay in place.
                        if (!automatic && !TextUtils.isEmpty(lastConnedAddress)) {
                            //自动重连
                            setAutomaticConnect(lastConnedAddress, null, null);
                        }
                        // Fires on every STATE_DISCONNECTED broadcast, whatever caused it.
                        if (mBleConnectionCallback != null) {
                            KLog.e(TAG, "STATE_DISCONNECTED onConnectionFailed");
                            mBleConnectionCallback.onConnectionFailed();
                        }
                        break;
                    default:
                        break;
                }
            } else if (DeviceService.ACTION_ERROR.equals(action)) {
                String message = intent
                        .getStringExtra(DeviceService.EXTRA_ERROR_MESSAGE);
                // A missing code defaults to the same 102 tested below, so such an error is
                // handled like that case.
                int errorCode = intent.getIntExtra(
                        DeviceService.EXTRA_ERROR_CODE,
                        102);
                String deviceAddress = intent
                        .getStringExtra(DeviceService.EXTRA_DEVICE_ADDRESS);

                KLog.e(TAG, "message : " + message + "  ,errorCode: " + errorCode + "  ,deviceAddress: " + deviceAddress);
                // 102: 连接超时
                if (102 == errorCode
                        && mBleConnectionCallback != null && !TextUtils.isEmpty(deviceAddress)) {
                    KLog.e(TAG, "onConnectionFailed due to connect timeout");
                    mBleConnectionCallback.onConnectionFailed();

                }
                //断连之后自动启动扫描连接
                if (getState() != BluetoothProfile.STATE_CONNECTED) {
                    // Runs for every error broadcast while not connected, timeout or not, and
                    // restarts the reconnect scan.
                    setAutomaticConnect(getLastConnectedAddress(), null, null);
                }
            }
        }
    };

    /**
     * Marks the scan as finished. The restart logic lives inside the listener check, so without a
     * scan listener the reconnect loop stops here.
     */
    private BroadcastReceiver mScanStopReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (DeviceService.ACTION_STOP_DEVICE_SCAN
                    .equals(intent.getAction())) {
                isScanning = false;
                if (mBleScanCallback != null) {
                    mBleScanCallback.onFinishScanDevice();
                    // The scan is restarted only while automatic is false and no connection
                    // exists. Each restarted scan ends in another stop broadcast, which forms the
                    // loop.
                    if (!automatic && getState() != BluetoothProfile.STATE_CONNECTED) {
                        setAutomaticConnect(getLastConnectedAddress(), null, null);
                    }
                }
            }
        }
    };

    /**
     * Handles characteristic reads. DFU handling also sits inside the read-listener check, so
     * without a read listener a DFU value of 8 never reaches the connection listener.
     */
    private BroadcastReceiver mCharacteristicReadReceiver = new CharacteristicReceiver() {

        @Override
        public void onCharacteristic(String deviceAddress, BluetoothGattService service,
                                     BluetoothGattCharacteristic characteristic, byte[] chValue, int status) {
            KLog.e(TAG, "mCharacteristicReadReceiver ：" + characteristic.getUuid() + " " + characteristic.getStringValue(0));
            if (mBleDataReadCallback != null) {
                printBleDataLog("read:", chValue);

                if (!characteristic.getUuid().equals(Constants.DFU_VALUE)) {
                    mBleDataReadCallback.onBleStringRead(String.valueOf(characteristic.getUuid()),
                            characteristic.getStringValue(0));
                } else {

                    // Decoded as an unsigned 16-bit little-endian value from offset 0. For
                    // example, bytes 08 00 give 8.
                    int mHexValue = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT16, 0);

                    // Only 8 triggers a callback; 1 and every other value do nothing.
                    if (mHexValue == 1) {

                    } else if (mHexValue == 8) {
                        if (mBleConnectionCallback != null) {
                            KLog.i(TAG, "--->>dfu失败");
                            mBleConnectionCallback.onConnectionInDfuMode(mCurrentDevice.getName(),
                                    mCurrentDevice.getAddress());
                        }
                    }


                }
            }

        }
    };


    /**
     * Passes the written bytes, taken from the characteristic in the broadcast, to the write
     * listener.
     */
    private BroadcastReceiver mCharacteristicWriteReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            if (DeviceService.ACTION_CHARACTERISTIC_WRITE.equals(action)) {
                BTCharacteristicProfile chProfile = intent
                        .getParcelableExtra(DeviceService.EXTRA_CHARACTERISTIC);
                byte[] chValue = chProfile.getCharacteristic().getValue();
                if (mBleDataWriteCallback != null) {
                    mBleDataWriteCallback.onBleDataWrite(chValue);
                }
            }
        }
    };

    /**
     * Only logs the device address; characteristic lists are not used further.
     */
    private CharactertisticListReceiver mCharacteristicsReceiver = new CharactertisticListReceiver() {

        @Override
        public void onCharacteristicList(String deviceAddress,
                                         BluetoothGattService service,
                                         List<BluetoothGattCharacteristic> charList) {

            KLog.d(TAG, "ServicesDiscoveredReceiver address = " + deviceAddress);
        }
    };

    /**
     * Missing RSSI or status extras default to 0. The RSSI is also forwarded to
     * IntelligentActivity.receiveRssi whether or not a listener is set.
     */
    private BroadcastReceiver mRSSIReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            if (action.equals(DeviceService.ACTION_READ_RSSI)) {
                int rssi = intent.getIntExtra(DeviceService.EXTRA_RSSI, 0);
                int status = intent.getIntExtra(DeviceService.EXTRA_STATUS, 0);
                String deviceAddress = intent
                        .getStringExtra(DeviceService.EXTRA_DEVICE_ADDRESS);
                if (mOnBleRissCallback != null) {
                    mOnBleRissCallback.onBleRiss(rssi, status);
                }
                IntelligentActivity.receiveRssi(context, rssi);
            }
        }
    };

    /**
     * Reacts to system adapter state changes. A missing state extra defaults to -1, which matches
     * no case and is ignored.
     */
    private BroadcastReceiver mBluetoothSwitchReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (!BluetoothAdapter.ACTION_STATE_CHANGED.equals(intent.getAction())) {
                return;
            }
            switch (intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, -1)) {
                case BluetoothAdapter.STATE_OFF:
                    //清空固件升级数据
                    clearUpgradeInfo();
                    if (mBleSwitchCallback != null) {
                        mBleSwitchCallback.onBluetoothOff();
                    }
                    break;
                case BluetoothAdapter.STATE_TURNING_OFF:
                    break;
                case BluetoothAdapter.STATE_ON:
                    // The reconnect scan on STATE_ON starts only when a switch listener is set.
                    if (mBleSwitchCallback != null) {
                        mBleSwitchCallback.onBluetoothOn();
                        String lastConnedAddress = getLastConnectedAddress();
                        KLog.i(TAG, "mBluetoothSwitchReceiver address = " + lastConnedAddress);
                        setAutomaticConnect(lastConnedAddress, null, null);
                    }
                    break;
                case BluetoothAdapter.STATE_TURNING_ON:
                    break;
            }
        }
    };

    /**
     * Passes the raw bytes of each notification to onBleDataRead; nothing is done without a read
     * listener.
     */
    private BroadcastReceiver mCharacteristicChangedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            if (action.equals(DeviceService.ACTION_CHARACTERISTIC_CHANGED)) {

                byte[] value = intent
                        .getByteArrayExtra(DeviceService.EXTRA_VALUE);

                if (mBleDataReadCallback != null) {
                    printBleDataLog("read:", value);
                    mBleDataReadCallback.onBleDataRead(value);
                }
            }
        }
    };

    /**
     * 处理和连接相关的服务
     */
    private ServiceConnection mConn = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // From here on, guarded calls reach the service. A connect or scan requested before
            // this point was skipped and is not sent again.
            mBtService = IDeviceCommand.Stub.asInterface(service);
            KLog.d(TAG, "--->>onServiceConnected() connected");
            // Clearing the flag lets the first finished scan start the reconnect loop.
            automatic = false;


        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // The binding stays registered, so Android can call onServiceConnected again if the
            // service comes back.
            mBtService = null;
            KLog.d(TAG, "--->>onServiceDisconnected() disconnected");
        }
    };

    /**
     * Caches the first non-empty answer from the service. Later changes in the service are not
     * seen until clearLastConnectedAddress resets the cache. Returns null when the service is
     * unbound and nothing is cached.
     */
    public String getLastConnectedAddress() {

        if (!TextUtils.isEmpty(mlastConnectedAddress)) {
            return mlastConnectedAddress;
        }

        try {
            if (mBtService != null) {
                mlastConnectedAddress = mBtService.getLastConnectedAddress();
            }
        } catch (RemoteException e) {
            e.printStackTrace();
            KLog.e(TAG, "getLastConnectedAddress errors!");
        }
        return mlastConnectedAddress;
    }

    /**
     * The local cache is cleared even if the remote call fails. The next getLastConnectedAddress
     * then asks the service again.
     */
    public void clearLastConnectedAddress() {
        KLog.i(TAG, "clearLastConnectedAddress");
        try {
            mlastConnectedAddress = null;
            if (mBtService != null) {
                mBtService.clearLastConnectedAddress();
            }
        } catch (RemoteException e) {
            e.printStackTrace();
            KLog.e(TAG, "clearLastConnectedAddress errors!");
        }
    }

    /**
     * Combines two ASCII hex-digit bytes into one byte: '3' and 'F' decode to 3 and 15, and (3 <<
     * 4) | 15 gives 0x3F. Byte.decode throws NumberFormatException for a non-hex character.
     */
    private static byte uniteBytes(byte src0, byte src1) {
        byte _b0 = Byte.decode("0x" + new String(new byte[]{src0}))
                .byteValue();
        _b0 = (byte) (_b0 << 4);
        byte _b1 = Byte.decode("0x" + new String(new byte[]{src1}))
                .byteValue();
        byte ret = (byte) (_b0 | _b1);
        return ret;
    }

    public void setBleRssiCallback(OnBleRissCallback callback) {
        mOnBleRissCallback = callback;
    }

    /**
     * Receives each RSSI reading together with the status reported alongside it.
     */
    public static interface OnBleRissCallback {
        public void onBleRiss(int riss, int status);
    }

    /**
     * Resets the stored firmware versions and upgrade flags. It runs when Bluetooth turns off.
     */
    public void clearUpgradeInfo() {
        AppConfig.setCurrentFirmwareVersion("");
        AppConfig.setLatestFirmwareVersion("");
        AppConfig.setUpgradeButtonClicked(false);
        AppConfig.setLatestDescClicked(false);
    }


    /**
     * Handles the server's device list reply. It either adds the current device directly or
     * deletes every listed device first.
     */
    Callback mGetListDeviceHandler = new Callback() {
        @Override
        public void onFailure(Request request, IOException e) {
            String failure = request.body().toString();
            KLog.e(TAG, "mGetListDeviceHandler exception reason = " + failure);
        }

        @Override
        public void onResponse(Response response) throws IOException {
            int response_code = response.code();
            // An OkHttp ResponseBody can be read only once, so the body is read a single time and
            // reused for logging and parsing.
            String body = response.body().string();
            KLog.e(TAG, "mGetListDeviceHandler onResponse response_code = " + response_code);
            if (response_code != 200) {
                try {

                    KLog.e(TAG, "mGetListDeviceHandler error = " + body);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                KLog.json(TAG, "mGetListDeviceHandler onResponse ：" + body);
                deviceList = getDeviceList(body);
                int size = deviceList.size();
                // An empty list goes straight to the add. Otherwise every ID is deleted in
                // parallel, and the delete handler adds the device after the last success. For
                // example, 3 IDs lead to 3 deletes, and the add runs on the third 200 reply.
                if (size == 0) {
                    OkHttpUtils.addDevice("hiband",
                            mCurrentDevice != null ? mCurrentDevice.getName() : "",
                            "", mAddDeviceHandler);
                } else {
                    // The reply counter is reset before the deletes are sent, so replies from this
                    // batch count from zero.
                    deletePosition = 0;
                    for (int i = 0; i < size; i++) {
                        KLog.e(TAG, "delete device id = " + deviceList.get(i));
                        OkHttpUtils.deleteDevice("hiband", deviceList.get(i), mDeleteDeviceHandler);
                    }
                }
            }
        }
    };
    /**
     * Counts successful delete replies and adds the current device once every listed ID has been
     * deleted.
     */
    Callback mDeleteDeviceHandler = new Callback() {
        @Override
        public void onFailure(Request request, IOException e) {
            String failure = request.body().toString();
            KLog.e(TAG, "mDeleteDeviceHandler exception reason = " + failure);
        }

        @Override
        public void onResponse(Response response) throws IOException {
            int response_code = response.code();
            String body = response.body().string();
            KLog.e(TAG, "mDeleteDeviceHandler onResponse response_code = " + response_code);
            if (response_code != 200) {
                try {

                    KLog.e(TAG, "mDeleteDeviceHandler error = " + body);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                KLog.json("mDeleteDeviceHandler onResponse ：" + body);
                int replied;
                // Locks this Callback object, so replies arriving together increment the counter
                // one at a time and each sees its own count.
                synchronized (this) {
                    replied = ++deletePosition;
                }
                KLog.e(TAG, "deletePosition = " + replied + " listSize = " + deviceList.size());
                // The equality test makes the add run once, on the reply that brings the count to
                // the list size. Only 200 replies are counted, so the add runs only after every
                // delete has succeeded.
                if (replied == deviceList.size()) {
                    OkHttpUtils.addDevice("hiband",
                            mCurrentDevice != null ? mCurrentDevice.getName() : "",
                            "", mAddDeviceHandler);
                }
            }
        }

    };
    /**
     * The end of the sync chain: both outcomes are only logged.
     */
    Callback mAddDeviceHandler = new Callback() {
        @Override
        public void onFailure(Request request, IOException e) {
            String failure = request.body().toString();
            KLog.e(TAG, "mAddDeviceHandler exception reason = " + failure);
        }

        @Override
        public void onResponse(Response response) throws IOException {
            int response_code = response.code();
            String body = response.body().string();
            KLog.e(TAG, "mAddDeviceHandler onResponse response_code = " + response_code);
            if (response_code != 200) {
                try {

                    KLog.e(TAG, "mAddDeviceHandler error = " + body);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                KLog.e(TAG, "mAddDeviceHandler onResponse ：" + body);
                KLog.json(TAG, "mAddDeviceHandler onResponse ：" + body);

            }
        }
    };
    /**
     * Number of successful delete replies in the current batch, reset by the list handler.
     */
    int deletePosition = 0;

    /**
     * Parses a JSON array of objects and collects each one's "device-id". On a parse error it
     * returns the IDs read so far, so a body that is not an array gives an empty list and leads to
     * the add path.
     */
    private List<String> getDeviceList(String s) {
        List<String> mLists = new ArrayList<>();

        try {
            JSONArray jsonArray = new JSONArray(s);
            KLog.e(TAG, "jsonArray length" + jsonArray.length());
            for (int i = 0; i < jsonArray.length(); i++) {
                String device = jsonArray.getJSONObject(i).getString("device-id");
                mLists.add(device);
            }
        } catch (JSONException e) {

        }
        for (String device : mLists) {
            KLog.e(TAG, "getDeviceList = " + device);
        }
        return mLists;
    }
}
