/*
 * Base receiver for the characteristic read and write broadcasts built by broadcastCharacteristic.
 * It unwraps the address, service, characteristic snapshot, value and status and hands them to
 * onCharacteristic. The action itself is not checked, so the IntentFilter it is registered with
 * decides which broadcasts reach it.
 */
package com.lanriren.btble.receivers;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.lanriren.btble.deviceService.BTCharacteristicProfile;
import com.lanriren.btble.deviceService.BTServiceProfile;
import com.lanriren.btble.deviceService.DeviceService;

/**
 * 接收 DeviceService 的特征值读/写广播, 取出设备地址、服务、特征值、数据和状态
 */
public abstract class CharacteristicReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        BTServiceProfile serviceProfile = intent.getParcelableExtra(DeviceService.EXTRA_SERVICE);
        BTCharacteristicProfile chProfile = intent.getParcelableExtra(DeviceService.EXTRA_CHARACTERISTIC);
        // Broadcasts without both profiles, such as ACTION_CHARACTERISTIC_CHANGED, are ignored.
        if (serviceProfile == null || chProfile == null) {
            return;
        }
        // A missing status reads as GATT_FAILURE, and the value may be null.
        onCharacteristic(intent.getStringExtra(DeviceService.EXTRA_DEVICE_ADDRESS),
                serviceProfile.getService(), chProfile.getCharacteristic(),
                intent.getByteArrayExtra(DeviceService.EXTRA_VALUE),
                intent.getIntExtra(DeviceService.EXTRA_STATUS, BluetoothGatt.GATT_FAILURE));
    }

    public abstract void onCharacteristic(String deviceAddress, BluetoothGattService service,
                                          BluetoothGattCharacteristic characteristic, byte[] value, int status);
}
