/*
 * Holds the shared frame length and the broadcast action and extra names used for BLE traffic. It
 * creates the Retransmission, CmdCoder and CmdDecoder once from one Context and exposes them
 * through getters. close shuts down the coder's sender thread and the retransmission component.
 */
package com.lanriren.band.protocol;

import android.content.Context;

public class ProtocolManager {

    /**
     * Used by CmdCoder as the size of every outgoing frame, checksum byte included.
     */
    public static int CMD_DATA_LENGTH = 16;

    /**
     * The names are prefixed with the class name so they stay distinct from other apps'
     * broadcasts.
     */
    public static String ACTION_DATA_WRITE = ProtocolManager.class.getName() + ".ACTION_DATA_WRITE";

    public static String ACTION_DATA_READ = ProtocolManager.class.getName() + ".ACTION_DATA_READ";

    public static String EXTRA_DATA = ProtocolManager.class.getName() + ".EXTRA_DATA";

    private CmdCoder mCmdCoder = null;

    private CmdDecoder mCmdDecoder = null;

    private Retransmission mRetransmission = null;

    public ProtocolManager(Context context) {
        mRetransmission = new Retransmission(context, this);
        // The coder receives null instead of this manager.
        mCmdCoder = new CmdCoder(context, null);
        mCmdDecoder = new CmdDecoder(context, this);
    }

    public CmdCoder getCmdCoder() {
        return mCmdCoder;
    }

    public CmdDecoder getCmdDecoder() {
        return mCmdDecoder;
    }

    public Retransmission getmRetransmission() { return mRetransmission; }

    public void close() {
        mCmdCoder.close();
        mRetransmission.close();
    }

}
