/*
 * Parcelable holder for a BluetoothGattService, used for the service extras of DeviceService
 * broadcasts. It keeps the service object it is given and parcels it through the service's own
 * Parcelable support.
 */
package com.lanriren.btble.deviceService;

import android.bluetooth.BluetoothGattService;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * 随广播传递的 GATT 服务 (含其特征值列表)
 */
public class BTServiceProfile implements Parcelable {

    private BluetoothGattService mService;

    public BTServiceProfile(BluetoothGattService service) {
        mService = service;
    }

    public BluetoothGattService getService() {
        return mService;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(mService, flags);
    }

    public static final Creator<BTServiceProfile> CREATOR = new Creator<BTServiceProfile>() {
        @Override
        public BTServiceProfile createFromParcel(Parcel in) {
            // Reads back what writeToParcel wrote, using the framework class's loader so the
            // Bluetooth type resolves.
            return new BTServiceProfile(
                    (BluetoothGattService) in.readParcelable(BluetoothGattService.class.getClassLoader()));
        }

        @Override
        public BTServiceProfile[] newArray(int size) {
            return new BTServiceProfile[size];
        }
    };
}
