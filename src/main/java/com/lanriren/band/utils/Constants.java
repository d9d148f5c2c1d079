package com.lanriren.band.utils;

import android.os.Environment;

import java.util.UUID;

/**
 * 全局常量：手环的GATT服务/特征值、固件升级文件路径、屏幕尺寸
 */
public class Constants {

    /**
     * 手环数据服务
     */
    public static final UUID UUID_SERVICE = UUID.fromString("0000fff0-0000-1000-8000-00805f9b34fb");

    /**
     * 写命令帧的特征值
     */
    public static final UUID UUID_WRITE = UUID.fromString("0000fff6-0000-1000-8000-00805f9b34fb");

    /**
     * 手环通知应答帧的特征值
     */
    public static final UUID UUID_READ = UUID.fromString("0000fff7-0000-1000-8000-00805f9b34fb");

    /**
     * 设备信息服务 (0x180A)
     */
    public static final UUID SERVICE_DEVICE_INFO = UUID.fromString("0000180a-0000-1000-8000-00805f9b34fb");

    /**
     * 固件版本 (0x2A26)
     */
    public static final UUID CHARACTERISTIC_FIRMWARE_REVISION = UUID.fromString("00002a26-0000-1000-8000-00805f9b34fb");

    /**
     * 硬件版本 (0x2A27)
     */
    public static final UUID CHARACTERISTIC_HARDWARE_REVISION = UUID.fromString("00002a27-0000-1000-8000-00805f9b34fb");

    /**
     * DFU服务 (legacy DFU)
     */
    public static final UUID DFU_SERVICE_CHANNEL = UUID.fromString("00001530-1212-efde-1523-785feabcd123");

    /**
     * DFU版本特征值，值为8时手环处于DFU模式
     */
    public static final UUID DFU_VALUE = UUID.fromString("00001534-1212-efde-1523-785feabcd123");

    /**
     * 下载的固件升级包路径
     */
    public static final String DFU_FIRMWARE_PATH = Environment.getExternalStorageDirectory() + "/Hi Band/SmartBand.zip";

    /**
     * 手机屏幕宽度(px)，启动时设置
     */
    public static int PHONE_SCREEN_WIDTH;

    /**
     * 手机屏幕高度(px)，启动时设置
     */
    public static int PHONE_SCREEN_HEIGHT;
}
