/*
 * Watches this app's write and read broadcasts and reports unanswered commands through a timeout
 * callback. A write stores the sent bytes and starts a repeating timer task, and any read cancels
 * it. Each timer tick hands the stored bytes to the callback on the main thread. sentBuf and
 * mRestranmitTimerTask are shared between the broadcast handlers and the timer thread.
 */
package com.lanriren.band.protocol;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 命令重传机制：
 * 1 命令写出后，按固定间隔回调超时，由回调方进行重传
 * 2 命令有回应后，提前结束这一条命令的倒计时以及重传
 */

public class Retransmission {
    private final String TAG = Retransmission.class.getSimpleName();
    /**
     * Used as both the first delay and the repeat period, in milliseconds.
     */
    private final int DELAY = 4 * 1000;
    private Context mContext;
    private ProtocolManager mProtocolManager = null;
    private CmdCoder mCmdCoder = null;
    private CmdDecoder mCmdDecode = null;
    private Timer mRestranmitTimer = null;
    private RestranmitTimerTask mRestranmitTimerTask = null;
    private ICmdTimeoutCallback mICmdTimeoutCallback;
    /**
     * Last written command; it is kept even when the timer is disabled, so a later tick still
     * reports the newest bytes.
     */
    private byte[] sentBuf = null;
    private boolean enableTimer = true;
    /**
     * Timer ticks run on the Timer's own thread, so callbacks are posted to the main looper.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    public void setEnableTimer(boolean flag){
        enableTimer = flag;
    }

    public void setICmdTimeoutCallback(ICmdTimeoutCallback iCmdTimeoutCallback) {
        this.mICmdTimeoutCallback = iCmdTimeoutCallback;
    }

    public Retransmission(Context context, ProtocolManager protocolManager) {
        mContext = context;
        mProtocolManager = protocolManager;
        mCmdCoder = mProtocolManager.getCmdCoder();
        mCmdDecode = mProtocolManager.getCmdDecoder();
        mRestranmitTimer = new Timer();
        registerReceiver();
    }

    /**
     * Call once, at the end. A cancelled Timer cannot schedule again, and unregistering stops
     * further write broadcasts.
     */
    public void close() {
        mRestranmitTimer.cancel();
        unregisterReceiver();
    }

    /**
     * Any read cancels the pending retry, whatever its bytes are; the received data itself is not
     * checked.
     */
    private void onCmdRead(byte[] rcv) {
        if (mRestranmitTimerTask != null) {
            mRestranmitTimerTask.cancel();
        }
    }

    private void onCmdWrited(byte[] sent) {
        sentBuf = sent;
        if (enableTimer){
            // Only one command is tracked at a time, so a new write drops the previous countdown.
            if (mRestranmitTimerTask != null) {
                mRestranmitTimerTask.cancel();
            }
            mRestranmitTimerTask = new RestranmitTimerTask();
            // With DELAY of 4000, a write at t=0 fires the callback at 4s, 8s, 12s and so on,
            // until a read or another write cancels it.
            mRestranmitTimer.schedule(mRestranmitTimerTask, DELAY, DELAY);
        }
    }

    private BroadcastReceiver mDataCallReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            if (action.equals(ProtocolManager.ACTION_DATA_WRITE)) {
                byte[] src = intent.getByteArrayExtra(ProtocolManager.EXTRA_DATA);

                onCmdWrited(src);
            } else if (action.equals(ProtocolManager.ACTION_DATA_READ)) {
                byte[] dest = intent.getByteArrayExtra(ProtocolManager.EXTRA_DATA);
                onCmdRead(dest);
            }
        }
    };

    private void registerReceiver() {
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ProtocolManager.ACTION_DATA_WRITE);
        intentFilter.addAction(ProtocolManager.ACTION_DATA_READ);
        // From API 33 the receiver is marked not exported. Earlier versions only accept senders
        // holding the package-scoped permission.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            mContext.registerReceiver(mDataCallReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            mContext.registerReceiver(mDataCallReceiver, intentFilter, mContext.getPackageName() + ".permission.BAND_DATA", null);
        }
    }

    private void unregisterReceiver() {
        mContext.unregisterReceiver(mDataCallReceiver);
    }

    public interface ICmdTimeoutCallback {
        public void timeoutCmd(byte[] cmd);
    }

    private class RestranmitTimerTask extends TimerTask {
        public RestranmitTimerTask() {

        }

        @Override
        public void run() {
            // Copied into a final local so the posted Runnable reports the bytes as they were when
            // the tick fired.
            final byte[] sent = sentBuf;
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (mICmdTimeoutCallback != null && sent != null) {
                        mICmdTimeoutCallback.timeoutCmd(sent);
                    }
                }
            });
        }
    }
}
