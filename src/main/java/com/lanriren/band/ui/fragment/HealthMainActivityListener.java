/*
 * Callback a host activity implements to receive network-data sync state changes.
 */
package com.lanriren.band.ui.fragment;

public interface HealthMainActivityListener {

    void onSyncNetworkDataStateChanged(boolean isSyncNetworkData);
}
