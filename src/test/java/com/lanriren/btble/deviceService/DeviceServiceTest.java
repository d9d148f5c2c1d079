package com.lanriren.btble.deviceService;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.os.Parcel;

import com.lanriren.btble.receivers.CharacteristicReceiver;
import com.lanriren.btble.receivers.DeviceDiscoveredRecevier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBluetoothGatt;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

/**
 * DeviceService driven through its IDeviceCommand binder, over Robolectric's Bluetooth shadows.
 * Every broadcast is parcelled and read back, as Android delivers it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DeviceServiceTest {

    private static final String ADDRESS = "C0:FF:EE:00:00:01";
    private static final UUID SERVICE = UUID.fromString("0000fff0-0000-1000-8000-00805f9b34fb");
    private static final UUID WRITE = UUID.fromString("0000fff6-0000-1000-8000-00805f9b34fb");
    private static final UUID READ = UUID.fromString("0000fff7-0000-1000-8000-00805f9b34fb");
    private static final UUID CCC = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    private static final UUID DEVICE_INFO = UUID.fromString("0000180a-0000-1000-8000-00805f9b34fb");
    private static final UUID FIRMWARE = UUID.fromString("00002a26-0000-1000-8000-00805f9b34fb");

    private Application mApp;
    private BluetoothAdapter mAdapter;
    private IDeviceCommand mCommand;
    private final List<Intent> mBroadcasts = new ArrayList<Intent>();

    @Before
    public void setUp() {
        mApp = RuntimeEnvironment.getApplication();
        mAdapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(mAdapter).setEnabled(true);
        IntentFilter filter = new IntentFilter();
        for (String action : new String[]{DeviceService.ACTION_DEVICE_DISCOVERED,
                DeviceService.ACTION_STOP_DEVICE_SCAN, DeviceService.ACTION_CONNECTION_STATE,
                DeviceService.ACTION_ERROR, DeviceService.ACTION_SERVICES_DISCOVERED,
                DeviceService.ACTION_CHARACTERISTIC_READ, DeviceService.ACTION_CHARACTERISTIC_WRITE,
                DeviceService.ACTION_CHARACTERISTIC_CHANGED, DeviceService.ACTION_READ_RSSI}) {
            filter.addAction(action);
        }
        mApp.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                Parcel parcel = Parcel.obtain();
                intent.writeToParcel(parcel, 0);
                parcel.setDataPosition(0);
                Intent copy = Intent.CREATOR.createFromParcel(parcel);
                parcel.recycle();
                copy.setExtrasClassLoader(DeviceService.class.getClassLoader());
                mBroadcasts.add(copy);
            }
        }, filter);
        mCommand = bindService();
    }

    private IDeviceCommand bindService() {
        DeviceService service = Robolectric.buildService(DeviceService.class).create().get();
        return IDeviceCommand.Stub.asInterface(service.onBind(new Intent(mApp, DeviceService.class)));
    }

    /** Broadcasts delivered since the last call, after running the main looper. */
    private List<Intent> received() {
        shadowOf(Looper.getMainLooper()).idle();
        List<Intent> list = new ArrayList<Intent>(mBroadcasts);
        mBroadcasts.clear();
        return list;
    }

    private static Intent only(List<Intent> broadcasts, String action) {
        Intent found = null;
        for (Intent intent : broadcasts) {
            if (action.equals(intent.getAction())) {
                assertNull("one " + action, found);
                found = intent;
            }
        }
        assertTrue("no " + action + " in " + broadcasts, found != null);
        return found;
    }

    @Test
    public void scanReportsEachDeviceOnceAndStopsAfterThePeriod() throws Exception {
        BluetoothDevice band = mAdapter.getRemoteDevice(ADDRESS);
        shadowOf(band).setName("TW64-01");

        mCommand.scanDevices(null, 15000);
        BluetoothAdapter.LeScanCallback callback = shadowOf(mAdapter).getSingleLeScanCallback();
        callback.onLeScan(band, -60, new byte[62]);
        callback.onLeScan(band, -58, new byte[62]);

        final List<BluetoothDevice> found = new ArrayList<BluetoothDevice>();
        Intent discovered = only(received(), DeviceService.ACTION_DEVICE_DISCOVERED);
        new DeviceDiscoveredRecevier() {
            @Override
            public void onDeviceDiscovered(BluetoothDevice device) {
                found.add(device);
            }
        }.onReceive(mApp, discovered);
        assertEquals(1, found.size());
        assertEquals(ADDRESS, found.get(0).getAddress());

        ShadowLooper.idleMainLooper(15, TimeUnit.SECONDS);
        only(received(), DeviceService.ACTION_STOP_DEVICE_SCAN);
        assertTrue(shadowOf(mAdapter).getLeScanCallbacks().isEmpty());

        // stopping again, with no scan running, says nothing
        mCommand.stopDeviceScan();
        assertTrue(received().isEmpty());
    }

    @Test
    public void connectedBandTakesCommandsOneAtATimeAndItsNotificationsComeBack() throws Exception {
        BluetoothGatt gatt = connect();
        ShadowBluetoothGatt shadowGatt = shadowOf(gatt);
        assertEquals(BluetoothProfile.STATE_CONNECTED, mCommand.getConnectionState(ADDRESS));
        // the address is kept by the service, not by this instance
        assertEquals(ADDRESS, bindService().getLastConnectedAddress());

        // the band's services
        BluetoothGattService data = new BluetoothGattService(SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        BluetoothGattCharacteristic write = new BluetoothGattCharacteristic(WRITE,
                BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE);
        BluetoothGattCharacteristic read = new BluetoothGattCharacteristic(READ,
                BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ);
        BluetoothGattDescriptor ccc = new BluetoothGattDescriptor(CCC,
                BluetoothGattDescriptor.PERMISSION_WRITE);
        read.addDescriptor(ccc);
        data.addCharacteristic(write);
        data.addCharacteristic(read);
        BluetoothGattService info = new BluetoothGattService(DEVICE_INFO,
                BluetoothGattService.SERVICE_TYPE_PRIMARY);
        BluetoothGattCharacteristic firmware = new BluetoothGattCharacteristic(FIRMWARE,
                BluetoothGattCharacteristic.PROPERTY_READ, BluetoothGattCharacteristic.PERMISSION_READ);
        firmware.setValue("V1.0.3");
        info.addCharacteristic(firmware);
        shadowGatt.addDiscoverableService(data);
        shadowGatt.addDiscoverableService(info);
        shadowGatt.allowCharacteristicNotification(read);

        mCommand.discoverServices(ADDRESS);
        Intent discovered = only(received(), DeviceService.ACTION_SERVICES_DISCOVERED);
        assertEquals(ADDRESS, discovered.getStringExtra(DeviceService.EXTRA_DEVICE_ADDRESS));
        List<BTServiceProfile> services = discovered.getParcelableArrayListExtra(DeviceService.EXTRA_SERVICES);
        assertEquals(2, services.size());
        BluetoothGattService dataFound = null;
        for (BTServiceProfile profile : services) {
            if (SERVICE.equals(profile.getService().getUuid())) {
                dataFound = profile.getService();
            }
        }
        assertEquals(READ, dataFound.getCharacteristic(READ).getUuid());

        mCommand.setCharacteristicNotification(ADDRESS, SERVICE.toString(), READ.toString(), true);
        assertArrayEquals(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE, shadowGatt.getLatestWrittenBytes());

        final List<String> firmwareRead = new ArrayList<String>();
        mCommand.readCharacteristic(ADDRESS, DEVICE_INFO.toString(), FIRMWARE.toString());
        new CharacteristicReceiver() {
            @Override
            public void onCharacteristic(String deviceAddress, BluetoothGattService service,
                                         BluetoothGattCharacteristic characteristic, byte[] value, int status) {
                assertEquals(DEVICE_INFO, service.getUuid());
                assertEquals(BluetoothGatt.GATT_SUCCESS, status);
                firmwareRead.add(deviceAddress + " " + characteristic.getUuid() + " "
                        + characteristic.getStringValue(0));
            }
        }.onReceive(mApp, only(received(), DeviceService.ACTION_CHARACTERISTIC_READ));
        assertEquals("[" + ADDRESS + " " + FIRMWARE + " V1.0.3]", firmwareRead.toString());

        // the GATT stack answers a write later: the next write waits for that answer
        final BluetoothGattCallback service = shadowGatt.getGattCallback();
        final List<String> written = new ArrayList<String>();
        final List<Runnable> pending = new ArrayList<Runnable>();
        shadowGatt.setGattCallback(new BluetoothGattCallback() {
            @Override
            public void onCharacteristicWrite(final BluetoothGatt g, final BluetoothGattCharacteristic ch,
                                              final int status) {
                written.add(ch.getUuid() + " " + ch.getValue()[0]);
                pending.add(new Runnable() {
                    @Override
                    public void run() {
                        service.onCharacteristicWrite(g, ch, status);
                    }
                });
            }
        });
        mCommand.writeCharacteristicByteArray(ADDRESS, SERVICE.toString(), WRITE.toString(), frame(0x03));
        mCommand.writeCharacteristicByteArray(ADDRESS, SERVICE.toString(), WRITE.toString(), frame(0x48));
        assertEquals("[" + WRITE + " 3]", written.toString());
        pending.remove(0).run();
        assertEquals("[" + WRITE + " 3, " + WRITE + " 72]", written.toString());
        assertArrayEquals(frame(0x48), shadowGatt.getLatestWrittenBytes());
        pending.remove(0).run();
        shadowGatt.setGattCallback(service);
        received();

        // the band notifies a reply
        read.setValue(frame(0x03));
        service.onCharacteristicChanged(gatt, read);
        Intent changed = only(received(), DeviceService.ACTION_CHARACTERISTIC_CHANGED);
        assertArrayEquals(frame(0x03), changed.getByteArrayExtra(DeviceService.EXTRA_VALUE));

        shadowGatt.setRssi(-47);
        mCommand.readRemoteRSSI(ADDRESS);
        assertEquals(-47, only(received(), DeviceService.ACTION_READ_RSSI)
                .getIntExtra(DeviceService.EXTRA_RSSI, 0));

        // disconnect once; a second disconnect has nothing to do
        mCommand.disconnectDevice(ADDRESS);
        assertEquals(BluetoothProfile.STATE_DISCONNECTED, only(received(), DeviceService.ACTION_CONNECTION_STATE)
                .getIntExtra(DeviceService.EXTRA_STATE, -1));
        assertTrue(shadowGatt.isClosed());
        mCommand.disconnectDevice(ADDRESS);
        assertTrue(received().isEmpty());
        assertEquals(BluetoothProfile.STATE_DISCONNECTED, mCommand.getConnectionState(ADDRESS));

        mCommand.clearLastConnectedAddress();
        assertNull(bindService().getLastConnectedAddress());
    }

    @Test
    public void connectionNotMadeInTimeGivesError102() throws Exception {
        mCommand.connectDevice(ADDRESS, 15000);
        BluetoothGatt gatt = shadowOf(mAdapter.getRemoteDevice(ADDRESS)).getBluetoothGatts().get(0);
        assertEquals(BluetoothProfile.STATE_CONNECTING, only(received(), DeviceService.ACTION_CONNECTION_STATE)
                .getIntExtra(DeviceService.EXTRA_STATE, -1));

        ShadowLooper.idleMainLooper(15, TimeUnit.SECONDS);
        Intent error = only(received(), DeviceService.ACTION_ERROR);
        assertEquals(102, error.getIntExtra(DeviceService.EXTRA_ERROR_CODE, 0));
        assertEquals(ADDRESS, error.getStringExtra(DeviceService.EXTRA_DEVICE_ADDRESS));
        assertEquals(BluetoothProfile.STATE_DISCONNECTED, mCommand.getConnectionState(ADDRESS));
        assertTrue(shadowOf(gatt).isClosed());
        assertNull(mCommand.getLastConnectedAddress());
    }

    /** connectDevice, then the band accepts: CONNECTING then CONNECTED, and no timeout error after. */
    private BluetoothGatt connect() throws Exception {
        mCommand.connectDevice(ADDRESS, 15000);
        BluetoothGatt gatt = shadowOf(mAdapter.getRemoteDevice(ADDRESS)).getBluetoothGatts().get(0);
        shadowOf(gatt).notifyConnection(ADDRESS);
        List<Intent> states = received();
        assertEquals(2, states.size());
        assertEquals(BluetoothProfile.STATE_CONNECTING, states.get(0).getIntExtra(DeviceService.EXTRA_STATE, -1));
        assertEquals(BluetoothProfile.STATE_CONNECTED, states.get(1).getIntExtra(DeviceService.EXTRA_STATE, -1));
        assertEquals(ADDRESS, states.get(1).getStringExtra(DeviceService.EXTRA_DEVICE_ADDRESS));
        ShadowLooper.idleMainLooper(15, TimeUnit.SECONDS);
        assertTrue(received().isEmpty());
        return gatt;
    }

    private static byte[] frame(int cmd) {
        byte[] frame = new byte[16];
        frame[0] = (byte) cmd;
        frame[15] = (byte) cmd;
        return frame;
    }
}
