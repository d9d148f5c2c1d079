/*
 * Reports whether entering upgrade (DFU) mode succeeded or failed.
 */
package com.lanriren.band.protocol.callback;

public interface IEnterDfuCallback {
    /**
     * 进入升级模式成功
     */
    void onEnterDfuSucceed();

    /**
     * 进入升级模式失败
     */
    void onEnterDfuFailed();

}
