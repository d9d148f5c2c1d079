/*
 * Runs Bluetooth LE work for bound clients: binder calls start or stop a scan, connect or
 * disconnect an address, or queue a GATT operation, and every result goes out as a broadcast.
 * Binder threads, the main-looper handler and Bluetooth callbacks all touch the same state, so it
 * is guarded by the service's monitor. Each address has at most one gatt, one state and one
 * pending connect timeout. The GATT operations of all devices share one FIFO queue, with a single
 * operation in flight at a time.
 */
package com.lanriren.btble.deviceService;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.socks.library.KLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * BLE 设备服务: 经 IDeviceCommand 接收扫描、连接、读写命令, 在 Android BLE API 上执行,
 * 结果以本类的 ACTION_* 广播发出. GATT 操作一次只做一个, 收到上一个的回调后再做下一个.
 */
public class DeviceService extends Service {

    private static final String TAG = DeviceService.class.getSimpleName();

    private static final String PREFIX = DeviceService.class.getName();

    /**
     * Sent at most once per address per scan, with the device in EXTRA_DEVICE.
     */
    public static final String ACTION_DEVICE_DISCOVERED = PREFIX + ".ACTION_DEVICE_DISCOVERED";
    /**
     * Sent with no extras when a running scan ends, whether by its timer or by a stop call.
     */
    public static final String ACTION_STOP_DEVICE_SCAN = PREFIX + ".ACTION_STOP_DEVICE_SCAN";
    /**
     * Sent by setState with EXTRA_DEVICE_ADDRESS and EXTRA_STATE. The timeout and
     * cancel-while-connecting paths change the state without it.
     */
    public static final String ACTION_CONNECTION_STATE = PREFIX + ".ACTION_CONNECTION_STATE";
    /**
     * Carries the address, the error code and a message. In this class only a connect timeout
     * sends it.
     */
    public static final String ACTION_ERROR = PREFIX + ".ACTION_ERROR";
    public static final String ACTION_SERVICES_DISCOVERED = PREFIX + ".ACTION_SERVICES_DISCOVERED";
    public static final String ACTION_GET_CHARACTERISTICS = PREFIX + ".ACTION_GET_CHARACTERISTICS";
    /**
     * Read and write results carry the address, service, characteristic snapshot, value and
     * status, and are sent even when the status reports failure.
     */
    public static final String ACTION_CHARACTERISTIC_READ = PREFIX + ".ACTION_CHARACTERISTIC_READ";
    public static final String ACTION_CHARACTERISTIC_WRITE = PREFIX + ".ACTION_CHARACTERISTIC_WRITE";
    /**
     * Carries only the address and a copy of the new value, and does not advance the operation
     * queue.
     */
    public static final String ACTION_CHARACTERISTIC_CHANGED = PREFIX + ".ACTION_CHARACTERISTIC_CHANGED";
    public static final String ACTION_READ_RSSI = PREFIX + ".ACTION_READ_RSSI";

    /** BluetoothDevice */
    public static final String EXTRA_DEVICE = PREFIX + ".EXTRA_DEVICE";
    public static final String EXTRA_DEVICE_ADDRESS = PREFIX + ".EXTRA_DEVICE_ADDRESS";
    /** ArrayList&lt;BTServiceProfile&gt; */
    public static final String EXTRA_SERVICES = PREFIX + ".EXTRA_SERVICES";
    /** BTServiceProfile */
    public static final String EXTRA_SERVICE = PREFIX + ".EXTRA_SERVICE";
    /** BTCharacteristicProfile */
    public static final String EXTRA_CHARACTERISTIC = PREFIX + ".EXTRA_CHARACTERISTIC";
    /** byte[] */
    public static final String EXTRA_VALUE = PREFIX + ".EXTRA_VALUE";
    /** BluetoothProfile.STATE_* */
    public static final String EXTRA_STATE = PREFIX + ".EXTRA_STATE";
    /** BluetoothGatt.GATT_* */
    public static final String EXTRA_STATUS = PREFIX + ".EXTRA_STATUS";
    public static final String EXTRA_RSSI = PREFIX + ".EXTRA_RSSI";
    public static final String EXTRA_ERROR_CODE = PREFIX + ".EXTRA_ERROR_CODE";
    public static final String EXTRA_ERROR_MESSAGE = PREFIX + ".EXTRA_ERROR_MESSAGE";

    /** 连接超时 */
    private static final int ERROR_CONNECT_TIMEOUT = 102;

    /** Client Characteristic Configuration 描述符 */
    private static final UUID CLIENT_CHARACTERISTIC_CONFIG = UUID
            .fromString("00002902-0000-1000-8000-00805f9b34fb");

    /**
     * Preferences file holding the address of the last successful connection. It is written in
     * onConnectionStateChange and read or cleared through the binder.
     */
    private static final String PREFS_NAME = "btble_device_service";
    private static final String KEY_LAST_CONNECTED_ADDRESS = "last_connected_address";

    private BluetoothAdapter mBtAdapter;

    /**
     * Main-looper handler for the scan-stop and connect-timeout tasks, which run on the main
     * thread while binder calls and Bluetooth callbacks arrive on other threads.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * onLeScan checks this flag, so results arriving after a stop are dropped.
     */
    private boolean mScanning = false;
    /** 本次扫描已报告的地址, 每个设备只报告一次 */
    private final Set<String> mScannedAddresses = new HashSet<String>();

    /**
     * Holds each address's gatt from connectGatt until closeGatt. enqueue accepts operations only
     * for addresses present here, and callbacks compare gatt identity against it to ignore older
     * connections.
     */
    private final Map<String, BluetoothGatt> mGatts = new HashMap<String, BluetoothGatt>();
    /**
     * BluetoothProfile.STATE_* per address; a missing entry reads as disconnected.
     */
    private final Map<String, Integer> mStates = new HashMap<String, Integer>();
    /**
     * The pending timeout task per address, kept so it can be removed from the handler once the
     * attempt succeeds or is closed.
     */
    private final Map<String, Runnable> mConnectTimeouts = new HashMap<String, Runnable>();

    /**
     * One queue for all addresses, so an operation waiting on one device's callback also holds
     * back operations for every other device.
     */
    private final LinkedList<GattOperation> mOperations = new LinkedList<GattOperation>();
    /** 正在等待回调的 GATT 操作 */
    private GattOperation mCurrentOperation = null;

    @Override
    public void onCreate() {
        super.onCreate();
        mBtAdapter = ((BluetoothManager) getSystemService(BLUETOOTH_SERVICE)).getAdapter();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    @Override
    public synchronized void onDestroy() {
        stopDeviceScan();
        // Iterates over a copy because closeGatt removes entries from mGatts.
        for (String address : new ArrayList<String>(mGatts.keySet())) {
            closeGatt(address);
        }
        super.onDestroy();
    }

    /**
     * The GATT commands only wrap their arguments in a GattOperation. Its start runs later, when
     * its turn in the queue comes, and resolves the UUIDs only then, so services must be
     * discovered by that time.
     */
    private final IDeviceCommand.Stub mBinder = new IDeviceCommand.Stub() {

        @Override
        public void scanDevices(String[] serviceUuids, int periodMs) {
            DeviceService.this.scanDevices(serviceUuids, periodMs);
        }

        @Override
        public void stopDeviceScan() {
            DeviceService.this.stopDeviceScan();
        }

        @Override
        public void connectDevice(String address, long timeout) {
            DeviceService.this.connectDevice(address, timeout);
        }

        @Override
        public void disconnectDevice(String address) {
            DeviceService.this.disconnectDevice(address);
        }

        @Override
        public int getConnectionState(String address) {
            return DeviceService.this.getConnectionState(address);
        }

        @Override
        public void discoverServices(String address) {
            enqueue(new GattOperation(address) {
                @Override
                boolean start(BluetoothGatt gatt) {
                    return gatt.discoverServices();
                }
            });
        }

        @Override
        public void setCharacteristicNotification(String address, final String serviceUuid,
                                                  final String characteristicUuid, final boolean enable) {
            enqueue(new GattOperation(address) {
                @Override
                boolean start(BluetoothGatt gatt) {
                    // Two steps: turn on local delivery of changes, then write the Client
                    // Characteristic Configuration descriptor. The operation ends in
                    // onDescriptorWrite.
                    BluetoothGattCharacteristic characteristic = findCharacteristic(gatt, serviceUuid,
                            characteristicUuid);
                    if (characteristic == null || !gatt.setCharacteristicNotification(characteristic, enable)) {
                        return false;
                    }
                    BluetoothGattDescriptor descriptor = characteristic.getDescriptor(CLIENT_CHARACTERISTIC_CONFIG);
                    if (descriptor == null) {
                        return false;
                    }
                    // Enabling asks for notifications, not indications.
                    descriptor.setValue(enable ? BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE
                            : BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE);
                    return gatt.writeDescriptor(descriptor);
                }
            });
        }

        @Override
        public void readCharacteristic(String address, final String serviceUuid, final String characteristicUuid) {
            enqueue(new GattOperation(address) {
                @Override
                boolean start(BluetoothGatt gatt) {
                    BluetoothGattCharacteristic characteristic = findCharacteristic(gatt, serviceUuid,
                            characteristicUuid);
                    // A missing characteristic short-circuits to false, so the queue moves on with
                    // no callback expected.
                    return characteristic != null && gatt.readCharacteristic(characteristic);
                }
            });
        }

        @Override
        public void writeCharacteristicByteArray(String address, final String serviceUuid,
                                                 final String characteristicUuid, final byte[] value) {
            enqueue(new GattOperation(address) {
                @Override
                boolean start(BluetoothGatt gatt) {
                    BluetoothGattCharacteristic characteristic = findCharacteristic(gatt, serviceUuid,
                            characteristicUuid);
                    if (characteristic == null) {
                        return false;
                    }
                    // The value is set only when the operation starts, so two queued writes to one
                    // characteristic each send their own array.
                    characteristic.setValue(value);
                    return gatt.writeCharacteristic(characteristic);
                }
            });
        }

        @Override
        public void readRemoteRSSI(String address) {
            enqueue(new GattOperation(address) {
                @Override
                boolean start(BluetoothGatt gatt) {
                    return gatt.readRemoteRssi();
                }
            });
        }

        @Override
        public String getLastConnectedAddress() {
            // Null when no connection has succeeded since the last clear.
            return getSharedPreferences(PREFS_NAME, MODE_PRIVATE).getString(KEY_LAST_CONNECTED_ADDRESS, null);
        }

        @Override
        public void clearLastConnectedAddress() {
            getSharedPreferences(PREFS_NAME, MODE_PRIVATE).edit().remove(KEY_LAST_CONNECTED_ADDRESS).apply();
        }
    };

    /**
     * 扫描 periodMs 毫秒, 结束时发 ACTION_STOP_DEVICE_SCAN; 正在扫描时只重新计时
     */
    private synchronized void scanDevices(String[] serviceUuids, int periodMs) {
        // Dropping the pending stop first makes a call during a running scan restart the timer.
        // For example, scanning 10000 ms and then calling again 4000 ms in with 10000 stops the
        // scan at 14000 ms.
        mHandler.removeCallbacks(mStopScanTask);
        if (!mScanning) {
            // Reported addresses reset only when a new scan starts, so a timer restart does not
            // report devices again.
            mScannedAddresses.clear();
            boolean started;
            // Null scans for every device; otherwise only devices advertising one of the given
            // service UUIDs are reported. A malformed UUID string throws from UUID.fromString.
            if (serviceUuids == null) {
                started = mBtAdapter.startLeScan(mLeScanCallback);
            } else {
                UUID[] uuids = new UUID[serviceUuids.length];
                for (int i = 0; i < uuids.length; i++) {
                    uuids[i] = UUID.fromString(serviceUuids[i]);
                }
                started = mBtAdapter.startLeScan(uuids, mLeScanCallback);
            }
            // On failure nothing is broadcast and no stop task is posted, so mScanning stays
            // false.
            if (!started) {
                KLog.e(TAG, "startLeScan failed");
                return;
            }
            mScanning = true;
        }
        mHandler.postDelayed(mStopScanTask, periodMs);
    }

    private synchronized void stopDeviceScan() {
        // With no scan running, this only drops a pending stop task and sends nothing, so repeated
        // calls have no further effect.
        mHandler.removeCallbacks(mStopScanTask);
        if (!mScanning) {
            return;
        }
        mScanning = false;
        mBtAdapter.stopLeScan(mLeScanCallback);
        sendBroadcast(new Intent(ACTION_STOP_DEVICE_SCAN));
    }

    private final Runnable mStopScanTask = new Runnable() {
        @Override
        public void run() {
            stopDeviceScan();
        }
    };

    private final BluetoothAdapter.LeScanCallback mLeScanCallback = new BluetoothAdapter.LeScanCallback() {
        @Override
        public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
            synchronized (DeviceService.this) {
                // add returns false for an address already reported, so each device is broadcast
                // once per scan. The broadcast itself is sent outside the lock.
                if (!mScanning || !mScannedAddresses.add(device.getAddress())) {
                    return;
                }
            }
            Intent intent = new Intent(ACTION_DEVICE_DISCOVERED);
            intent.putExtra(EXTRA_DEVICE, device);
            sendBroadcast(intent);
        }
    };

    /**
     * 发起连接; timeout 毫秒内未连上则断开并发 ACTION_ERROR (ERROR_CONNECT_TIMEOUT)
     */
    private synchronized void connectDevice(final String address, long timeout) {
        // Only STATE_CONNECTED makes this a no-op. A call while connecting closes the pending
        // attempt and starts over.
        if (getConnectionState(address) == BluetoothProfile.STATE_CONNECTED) {
            KLog.i(TAG, "connectDevice already connected " + address);
            return;
        }
        // Closing first drops any older gatt, timeout and queued operations for the address, so
        // callbacks from the old gatt no longer match mGatts.
        closeGatt(address);
        setState(address, BluetoothProfile.STATE_CONNECTING);
        // The timeout is posted before connectGatt so that the failure path below can cancel it.
        Runnable timeoutTask = new Runnable() {
            @Override
            public void run() {
                onConnectTimeout(address);
            }
        };
        mConnectTimeouts.put(address, timeoutTask);
        mHandler.postDelayed(timeoutTask, timeout);

        BluetoothGatt gatt = mBtAdapter.getRemoteDevice(address).connectGatt(this, false, mGattCallback);
        // With no gatt no callback will come, so the state is reset here with a DISCONNECTED
        // broadcast.
        if (gatt == null) {
            KLog.e(TAG, "connectGatt failed " + address);
            cancelConnectTimeout(address);
            setState(address, BluetoothProfile.STATE_DISCONNECTED);
            return;
        }
        mGatts.put(address, gatt);
    }

    private synchronized void onConnectTimeout(String address) {
        mConnectTimeouts.remove(address);
        // The connection succeeded just before the timer fired, so there is nothing to do.
        if (getConnectionState(address) == BluetoothProfile.STATE_CONNECTED) {
            return;
        }
        KLog.e(TAG, "connect timeout " + address);
        closeGatt(address);
        // The state is stored without setState, so listeners hear ACTION_ERROR instead of a
        // CONNECTION_STATE broadcast.
        mStates.put(address, BluetoothProfile.STATE_DISCONNECTED);
        Intent intent = new Intent(ACTION_ERROR);
        intent.putExtra(EXTRA_DEVICE_ADDRESS, address);
        intent.putExtra(EXTRA_ERROR_CODE, ERROR_CONNECT_TIMEOUT);
        intent.putExtra(EXTRA_ERROR_MESSAGE, "connect timeout");
        sendBroadcast(intent);
    }

    /**
     * 已连接时断开 (回调里发 STATE_DISCONNECTED); 正在连接时取消; 否则什么也不做
     */
    private synchronized void disconnectDevice(String address) {
        BluetoothGatt gatt = mGatts.get(address);
        if (gatt == null) {
            return;
        }
        if (getConnectionState(address) == BluetoothProfile.STATE_CONNECTED) {
            // The gatt stays open until onConnectionStateChange reports the disconnect, then
            // closes it and broadcasts DISCONNECTED.
            gatt.disconnect();
        } else {
            // A connection still in progress is closed at once, and its state is reset without a
            // broadcast.
            closeGatt(address);
            mStates.put(address, BluetoothProfile.STATE_DISCONNECTED);
        }
    }

    private synchronized int getConnectionState(String address) {
        Integer state = mStates.get(address);
        return state == null ? BluetoothProfile.STATE_DISCONNECTED : state;
    }

    /**
     * Not synchronized itself; every caller in this class already holds the service monitor.
     */
    private void setState(String address, int state) {
        mStates.put(address, state);
        Intent intent = new Intent(ACTION_CONNECTION_STATE);
        intent.putExtra(EXTRA_DEVICE_ADDRESS, address);
        intent.putExtra(EXTRA_STATE, state);
        sendBroadcast(intent);
    }

    private void cancelConnectTimeout(String address) {
        Runnable timeoutTask = mConnectTimeouts.remove(address);
        if (timeoutTask != null) {
            mHandler.removeCallbacks(timeoutTask);
        }
    }

    /**
     * 关闭并忘掉该地址的 GATT 及其未完成的操作
     */
    private void closeGatt(String address) {
        cancelConnectTimeout(address);
        BluetoothGatt gatt = mGatts.remove(address);
        if (gatt != null) {
            gatt.close();
        }
        // Queued operations for the address are dropped, since they cannot run without its gatt.
        Iterator<GattOperation> iterator = mOperations.iterator();
        while (iterator.hasNext()) {
            if (iterator.next().mAddress.equals(address)) {
                iterator.remove();
            }
        }
        // The in-flight operation's callback could no longer complete it, because
        // completeOperation matches against mGatts. It is discarded here and the next operation
        // started; without this the whole queue would stall.
        if (mCurrentOperation != null && mCurrentOperation.mAddress.equals(address)) {
            mCurrentOperation = null;
            nextOperation();
        }
    }

    /**
     * Returns null when the gatt knows no such service or characteristic, for example before
     * discovery has run. Malformed UUID strings throw IllegalArgumentException.
     */
    private static BluetoothGattCharacteristic findCharacteristic(BluetoothGatt gatt, String serviceUuid,
                                                                  String characteristicUuid) {
        BluetoothGattService service = gatt.getService(UUID.fromString(serviceUuid));
        if (service == null) {
            return null;
        }
        return service.getCharacteristic(UUID.fromString(characteristicUuid));
    }

    /**
     * 一个 GATT 操作 (读、写、使能通知、发现服务、读 RSSI)
     */
    private abstract static class GattOperation {
        /**
         * Chooses which gatt start receives and which operations closeGatt drops.
         */
        final String mAddress;

        GattOperation(String address) {
            mAddress = address;
        }

        /**
         * 发起操作; 返回 false 表示没有发起 (不会有回调)
         */
        abstract boolean start(BluetoothGatt gatt);
    }

    private synchronized void enqueue(GattOperation operation) {
        // An address counts as usable as soon as connectDevice has stored its gatt, before
        // STATE_CONNECTED. Otherwise the operation is dropped with only a log line.
        if (!mGatts.containsKey(operation.mAddress)) {
            KLog.e(TAG, "no connection to " + operation.mAddress);
            return;
        }
        mOperations.add(operation);
        nextOperation();
    }

    private synchronized void nextOperation() {
        // Loops so that an operation which fails to start is dropped and the next one tried at
        // once, instead of stalling the queue. No broadcast reports the dropped operation.
        while (mCurrentOperation == null && !mOperations.isEmpty()) {
            GattOperation operation = mOperations.poll();
            mCurrentOperation = operation;
            // The gatt is present because operations are only enqueued for addresses in mGatts,
            // and closeGatt removes an address's operations along with its gatt.
            if (!operation.start(mGatts.get(operation.mAddress))) {
                KLog.e(TAG, "gatt operation not started " + operation.mAddress);
                if (mCurrentOperation == operation) {
                    mCurrentOperation = null;
                }
            }
        }
    }

    /**
     * 该 GATT 的当前操作已有回调, 开始下一个
     */
    private synchronized void completeOperation(BluetoothGatt gatt) {
        // Only a callback from the gatt that owns the current operation advances the queue. For
        // example, with a read pending on device A, an RSSI callback from device B's gatt is
        // ignored.
        if (mCurrentOperation != null && mGatts.get(mCurrentOperation.mAddress) == gatt) {
            mCurrentOperation = null;
            nextOperation();
        }
    }

    private void broadcastCharacteristic(String action, BluetoothGatt gatt,
                                         BluetoothGattCharacteristic characteristic, int status) {
        Intent intent = new Intent(action);
        intent.putExtra(EXTRA_DEVICE_ADDRESS, gatt.getDevice().getAddress());
        // The service and characteristic go out as parcelable profiles, and the characteristic
        // profile holds its own copy of the value.
        intent.putExtra(EXTRA_SERVICE, new BTServiceProfile(characteristic.getService()));
        intent.putExtra(EXTRA_CHARACTERISTIC, new BTCharacteristicProfile(characteristic));
        intent.putExtra(EXTRA_VALUE, characteristic.getValue());
        intent.putExtra(EXTRA_STATUS, status);
        sendBroadcast(intent);
    }

    /**
     * One callback object serves all gatts; its methods tell devices apart by
     * gatt.getDevice().getAddress().
     */
    private final BluetoothGattCallback mGattCallback = new BluetoothGattCallback() {

        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            String address = gatt.getDevice().getAddress();
            KLog.i(TAG, "onConnectionStateChange " + address + " status = " + status + " newState = " + newState);
            synchronized (DeviceService.this) {
                BluetoothGatt current = mGatts.get(address);
                // A callback from a gatt that a newer connect has replaced is ignored.
                if (current != null && current != gatt) {
                    return;
                }
                // Success with STATE_CONNECTED ends the attempt: the timeout is cancelled, the
                // address saved as last connected and CONNECTED broadcast. A connected state with
                // a failure status matches neither branch and changes nothing.
                if (status == BluetoothGatt.GATT_SUCCESS && newState == BluetoothProfile.STATE_CONNECTED) {
                    cancelConnectTimeout(address);
                    mGatts.put(address, gatt);
                    getSharedPreferences(PREFS_NAME, MODE_PRIVATE).edit()
                            .putString(KEY_LAST_CONNECTED_ADDRESS, address).apply();
                    setState(address, BluetoothProfile.STATE_CONNECTED);
                } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                    // Any disconnect, whatever its status, drops the address's gatt, timeout and
                    // operations.
                    closeGatt(address);
                    // An untracked gatt was not closed by closeGatt, so it is closed here.
                    if (current == null) {
                        gatt.close();
                    }
                    setState(address, BluetoothProfile.STATE_DISCONNECTED);
                }
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            // A failed discovery is only logged; in either case the queue advances below.
            if (status == BluetoothGatt.GATT_SUCCESS) {
                ArrayList<BTServiceProfile> services = new ArrayList<BTServiceProfile>();
                for (BluetoothGattService service : gatt.getServices()) {
                    services.add(new BTServiceProfile(service));
                }
                Intent intent = new Intent(ACTION_SERVICES_DISCOVERED);
                intent.putExtra(EXTRA_DEVICE_ADDRESS, gatt.getDevice().getAddress());
                intent.putParcelableArrayListExtra(EXTRA_SERVICES, services);
                sendBroadcast(intent);
            } else {
                KLog.e(TAG, "onServicesDiscovered status = " + status);
            }
            completeOperation(gatt);
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic,
                                         int status) {
            broadcastCharacteristic(ACTION_CHARACTERISTIC_READ, gatt, characteristic, status);
            completeOperation(gatt);
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic,
                                          int status) {
            broadcastCharacteristic(ACTION_CHARACTERISTIC_WRITE, gatt, characteristic, status);
            completeOperation(gatt);
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            // Ends a notification change; nothing is broadcast for it.
            completeOperation(gatt);
        }

        /** API 33 起框架先 setValue 再调用三参数版本, 其默认实现会转到这里 */
        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            Intent intent = new Intent(ACTION_CHARACTERISTIC_CHANGED);
            intent.putExtra(EXTRA_DEVICE_ADDRESS, gatt.getDevice().getAddress());
            // Cloned so the broadcast holds its own copy of the value.
            intent.putExtra(EXTRA_VALUE, characteristic.getValue().clone());
            sendBroadcast(intent);
        }

        @Override
        public void onReadRemoteRssi(BluetoothGatt gatt, int rssi, int status) {
            Intent intent = new Intent(ACTION_READ_RSSI);
            intent.putExtra(EXTRA_DEVICE_ADDRESS, gatt.getDevice().getAddress());
            intent.putExtra(EXTRA_RSSI, rssi);
            intent.putExtra(EXTRA_STATUS, status);
            sendBroadcast(intent);
            completeOperation(gatt);
        }
    };
}
