/*
 * Base receiver that passes each device from a DeviceService discovery broadcast to
 * onDeviceDiscovered.
 */
package com.lanriren.btble.receivers;

import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.lanriren.btble.deviceService.DeviceService;

/**
 * 接收 DeviceService.ACTION_DEVICE_DISCOVERED, 取出扫描到的设备
 */
public abstract class DeviceDiscoveredRecevier extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // Other actions are ignored, so it can share a filter with other scan broadcasts. A
        // missing device is skipped as well.
        if (DeviceService.ACTION_DEVICE_DISCOVERED.equals(intent.getAction())) {
            BluetoothDevice device = intent.getParcelableExtra(DeviceService.EXTRA_DEVICE);
            if (device != null) {
                onDeviceDiscovered(device);
            }
        }
    }

    public abstract void onDeviceDiscovered(BluetoothDevice device);
}
