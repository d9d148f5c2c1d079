package com.lanriren.band.protocol.callback;

public interface IHealthValueCallback {
    /**
     * 开启健康检测
     */
    void onStartHealth();

    /**
     * 开启健康检测失败
     */
    void onStartHealthModeFailed();

    /**
     * 健康检测数据返回
     * @param value 健康数据
     */
    void onHealthValueAvailable(int value);

    /**
     * 关闭健康检测
     */
    void onStopHealth();

    /**
     * 关闭健康检测失败
     */
    void onStopHealthModeFailed();
}
