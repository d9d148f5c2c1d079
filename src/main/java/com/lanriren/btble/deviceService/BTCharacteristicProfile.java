/*
 * Wraps a GATT characteristic so it can travel in an Intent. The constructor takes a detached
 * copy, and the parcel methods write that copy out and rebuild it field by field.
 */
package com.lanriren.btble.deviceService;

import android.bluetooth.BluetoothGattCharacteristic;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.UUID;

/**
 * 随广播传递的 GATT 特征值: 保存创建时的 UUID、属性和数据 (之后同一特征值再读写也不影响它)
 */
public class BTCharacteristicProfile implements Parcelable {

    private BluetoothGattCharacteristic mCharacteristic;

    public BTCharacteristicProfile(BluetoothGattCharacteristic characteristic) {
        // Only the UUID, properties, permissions and value are carried over. The copy has no
        // descriptors and no owning service.
        mCharacteristic = copy(characteristic.getUuid(), characteristic.getProperties(),
                characteristic.getPermissions(), characteristic.getValue());
    }

    public BluetoothGattCharacteristic getCharacteristic() {
        return mCharacteristic;
    }

    /**
     * A null value is left unset. A non-null value is cloned, so later changes to the caller's
     * array do not reach this copy.
     */
    private static BluetoothGattCharacteristic copy(UUID uuid, int properties, int permissions, byte[] value) {
        BluetoothGattCharacteristic characteristic = new BluetoothGattCharacteristic(uuid, properties, permissions);
        if (value != null) {
            characteristic.setValue(value.clone());
        }
        return characteristic;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The four fields are written in the order createFromParcel reads them back, so changing
        // one side means changing the other.
        dest.writeString(mCharacteristic.getUuid().toString());
        dest.writeInt(mCharacteristic.getProperties());
        dest.writeInt(mCharacteristic.getPermissions());
        dest.writeByteArray(mCharacteristic.getValue());
    }

    public static final Creator<BTCharacteristicProfile> CREATOR = new Creator<BTCharacteristicProfile>() {
        @Override
        public BTCharacteristicProfile createFromParcel(Parcel in) {
            // A null value survives the round trip, because copy skips setValue when
            // createByteArray yields null.
            return new BTCharacteristicProfile(copy(UUID.fromString(in.readString()), in.readInt(),
                    in.readInt(), in.createByteArray()));
        }

        @Override
        public BTCharacteristicProfile[] newArray(int size) {
            return new BTCharacteristicProfile[size];
        }
    };
}
