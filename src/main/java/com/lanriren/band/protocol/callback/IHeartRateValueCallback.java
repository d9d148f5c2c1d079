/*
 * Reports the heart-rate detection cycle: start or its failure, each measured value as an int,
 * then stop or its failure.
 */
package com.lanriren.band.protocol.callback;

public interface IHeartRateValueCallback {
    /**
     * 开启心率检测
     */
    void onStartHeartRate();

    /**
     * 开启心率检测失败
     */
    void onStartHeartRateModeFailed();

    /**
     * 心率检测数据返回
     * @param value 心率数据
     */
    void onHeartRateValueAvailable(int value);

    /**
     * 关闭心率检测
     */
    void onStopHeartRate();

    /**
     * 关闭心率检测失败
     */
    void onStopHeartRateModeFailed();
}
