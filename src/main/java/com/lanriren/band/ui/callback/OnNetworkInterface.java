/*
 * Lets a caller ask whether a network connection, and separately Wi-Fi, is up.
 */
package com.lanriren.band.ui.callback;

public interface OnNetworkInterface {

    boolean onIsNetworkConnected();
    boolean onIsWifiConnected();
}
