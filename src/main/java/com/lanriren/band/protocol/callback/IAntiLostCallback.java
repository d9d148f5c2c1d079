/*
 * Reports success or failure of an anti-lost request, passing no data.
 */
package com.lanriren.band.protocol.callback;

public interface IAntiLostCallback {
    void onAntiLostSuccess();

    void onAntiLostFailed();

}
