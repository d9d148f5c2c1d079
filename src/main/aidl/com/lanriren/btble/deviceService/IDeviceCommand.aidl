package com.lanriren.btble.deviceService;

/**
 * DeviceService 的命令接口: 每个调用异步执行, 结果以 DeviceService 的广播返回
 * (getConnectionState / getLastConnectedAddress 除外).
 */
interface IDeviceCommand {

    /** 扫描 periodMs 毫秒; serviceUuids 为 null 时不过滤 */
    void scanDevices(in String[] serviceUuids, int periodMs);

    void stopDeviceScan();

    /** timeout 毫秒内未连上则发 ACTION_ERROR (102) */
    void connectDevice(String address, long timeout);

    void disconnectDevice(String address);

    /** BluetoothProfile.STATE_* */
    int getConnectionState(String address);

    void discoverServices(String address);

    void setCharacteristicNotification(String address, String serviceUuid, String characteristicUuid,
            boolean enable);

    void readCharacteristic(String address, String serviceUuid, String characteristicUuid);

    void writeCharacteristicByteArray(String address, String serviceUuid, String characteristicUuid,
            in byte[] value);

    void readRemoteRSSI(String address);

    /** 上次连接成功的设备地址 (重启后仍保留), 没有时为 null */
    String getLastConnectedAddress();

    void clearLastConnectedAddress();
}
