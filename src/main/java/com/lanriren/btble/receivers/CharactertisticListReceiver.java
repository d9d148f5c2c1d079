/*
 * Base receiver that unwraps a service profile from a broadcast and passes the address, the
 * service and that service's characteristic list to onCharacteristicList. Like
 * CharacteristicReceiver, it reads extras without checking the action.
 */
package com.lanriren.btble.receivers;

import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.lanriren.btble.deviceService.BTServiceProfile;
import com.lanriren.btble.deviceService.DeviceService;

import java.util.List;

/**
 * 接收 DeviceService.ACTION_GET_CHARACTERISTICS, 取出设备地址、服务及其特征值列表
 */
public abstract class CharactertisticListReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        BTServiceProfile serviceProfile = intent.getParcelableExtra(DeviceService.EXTRA_SERVICE);
        // Without EXTRA_SERVICE nothing is reported.
        if (serviceProfile == null) {
            return;
        }
        BluetoothGattService service = serviceProfile.getService();
        // The list comes from the service object rebuilt from the parcel.
        onCharacteristicList(intent.getStringExtra(DeviceService.EXTRA_DEVICE_ADDRESS), service,
                service.getCharacteristics());
    }

    public abstract void onCharacteristicList(String deviceAddress, BluetoothGattService service,
                                              List<BluetoothGattCharacteristic> charList);
}
