/*
 * Two no-argument methods report success or failure for the phone OS step.
 */
package com.lanriren.band.protocol.callback;

public interface IPhoneOSCallback {
    void onPhoneOSSucceed();

    void onPhoneOSFailed();
}
