/*
 * Reports whether a message notification succeeded or failed; neither method passes data.
 */
package com.lanriren.band.protocol.callback;

public interface IMessageNotityCallback {
    /**
     * 消息通知成功
     */
    void onMsgNotitySuccess();

    /**
     * 消息通知失败
     */
    void onMsgNotityFailed();
}
