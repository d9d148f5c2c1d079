/*
 * Starts and stops heart-rate measurement through the application-wide protocol manager, and
 * relays the decoder's start, value and stop events to a callback the caller supplies.
 * startMeasureHR stores the callback before it sends the start command, so replies to that command
 * find it in place. The callback field is static, so every instance shares it and the latest call
 * replaces it for all of them.
 */
package com.lanriren.band.ui.ble;

import com.lanriren.band.AppContext;
import com.lanriren.band.protocol.CmdCoder;
import com.lanriren.band.protocol.CmdDecoder;
import com.lanriren.band.protocol.callback.IHeartRateValueCallback;

public class HeartRateBleImpl implements IHeartRateValueCallback {
    private final String TAG = HeartRateBleImpl.class.getSimpleName();
    private CmdCoder mCmdCoder;
    private CmdDecoder mCmdDecoder;
    /**
     * Null until startMeasureHR runs; each forwarding method checks it and drops the event while
     * it is null.
     */
    private static HeartRateValueCallback mHeartRateValueCallback;

    @Override
    public void onStartHeartRate() {
        if (mHeartRateValueCallback != null) {
            mHeartRateValueCallback.onStartHeartRate();
        }
    }

    @Override
    public void onStartHeartRateModeFailed() {

    }

    @Override
    public void onHeartRateValueAvailable(int value) {
        if (mHeartRateValueCallback != null) {
            mHeartRateValueCallback.onHRValueAvailable(value);
        }
    }

    @Override
    public void onStopHeartRate() {
        if (mHeartRateValueCallback != null) {
            mHeartRateValueCallback.onStopHeartRate();
        }
    }

    @Override
    public void onStopHeartRateModeFailed() {

    }

    public interface HeartRateValueCallback {
        void onStartHeartRate();

        void onHRValueAvailable(int value);

        void onStopHeartRate();
    }

    public HeartRateBleImpl() {
        mCmdCoder = AppContext.getInstance().getProtocolManager().getCmdCoder();
        mCmdDecoder = AppContext.getInstance().getProtocolManager().getCmdDecoder();
        // Registers this object with the decoder that the shared protocol manager returns, so its
        // callbacks reach this instance.
        mCmdDecoder.setIHeartRateValueCallback(this);
    }

    public void startMeasureHR(HeartRateValueCallback heartRateCallback) {
        mHeartRateValueCallback = heartRateCallback;
        mCmdCoder.startHeartRateMode();
    }

    public void stopMeasureHR() {
        // The stored callback is kept, so the stop confirmation and any values still arriving
        // reach it.
        mCmdCoder.stopHeartRateMode();
    }
}
