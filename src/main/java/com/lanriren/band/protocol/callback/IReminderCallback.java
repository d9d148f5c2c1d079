/*
 * Reports reminder set and get results; a successful get passes an int times value.
 */
package com.lanriren.band.protocol.callback;

public interface IReminderCallback {
    void onSetReminderuccess();

    void onSetReminderFailed();

    void onGetReminderSuccess(int times);

    void onGetReminderFailed();
}
