/*
 * Turns heart-rate events from the protocol decoder into calls on one listener. The constructor
 * registers this object with the decoder from the given protocol manager. Each decoder callback is
 * then forwarded: start and stop outcomes become a single state code, and measured values pass
 * through unchanged. The listener must be set before the decoder reports anything, because every
 * forwarding method calls it directly.
 */
package com.lanriren.band.ui.ble;

import android.support.annotation.NonNull;

import com.lanriren.band.protocol.CmdCoder;
import com.lanriren.band.protocol.CmdDecoder;
import com.lanriren.band.protocol.ProtocolManager;
import com.lanriren.band.protocol.callback.IHeartRateValueCallback;

public class HealthBleImpl implements IHeartRateValueCallback{
    private final String TAG = HealthBleImpl.class.getSimpleName();
    private CmdCoder mCmdCoder;
    private CmdDecoder mCmdDecoder;

    private OnHeartRateCallbackListener onHealthDateListener;

    public interface OnHeartRateCallbackListener {
        void onHeartRateCallbackSucceed(int value);

        void onHeartRateState(int state);
    }

    /**
     * State codes given to onHeartRateState: a start outcome is 0 for success or 1 for failure,
     * and a stop outcome is 2 for success or 3 for failure.
     */
    public static final int HEART_START_SUCCEED_STATE = 0;
    public static final int HEART_START_FAIL_STATE = 1;
    public static final int HEART_STOP_SUCCEED_STATE = 2;
    public static final int HEART_STOP_FAIL_STATE = 3;


    public void setOnHealthDateListener(@NonNull OnHeartRateCallbackListener onHealthDateListener) {
        this.onHealthDateListener = onHealthDateListener;
    }

    public HealthBleImpl(ProtocolManager protocolManager) {
        mCmdCoder = protocolManager.getCmdCoder();
        mCmdDecoder = protocolManager.getCmdDecoder();
        // From here on, the decoder's heart-rate events arrive at the overriding methods below.
        mCmdDecoder.setIHeartRateValueCallback(this);
    }

    @Override
    public void onStartHeartRate() {
        onHealthDateListener.onHeartRateState(HEART_START_SUCCEED_STATE);
    }

    @Override
    public void onStartHeartRateModeFailed() {
        onHealthDateListener.onHeartRateState(HEART_START_FAIL_STATE);
    }

    @Override
    public void onHeartRateValueAvailable(int value) {
        // Measured values go to the separate value method rather than through the state codes.
        onHealthDateListener.onHeartRateCallbackSucceed(value);
    }

    @Override
    public void onStopHeartRate() {
        onHealthDateListener.onHeartRateState(HEART_STOP_SUCCEED_STATE);
    }

    @Override
    public void onStopHeartRateModeFailed() {
        onHealthDateListener.onHeartRateState(HEART_STOP_FAIL_STATE);
    }
}
