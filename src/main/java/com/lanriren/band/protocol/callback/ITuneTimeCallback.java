/*
 * Reports direct and inverse tune-time steps; each start has success and failure methods, each
 * stop only one.
 */
package com.lanriren.band.protocol.callback;

public interface ITuneTimeCallback {
    void onStartTuneTimeDirect();
    void onStartTuneTimeDirectFailed();

    void onStopTuneTimeDirect();

    void onStartTuneTimeInverse();
    void onStartTuneTimeInverseFailed();

    void onStopTuneTimeInverse();

}
