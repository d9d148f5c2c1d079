/*
 * Single-method callback signalling that taking a picture has started.
 */
package com.lanriren.band.protocol.callback;

public interface ITakingPictureCallback {
    /**
     * 开启拍照
     */
    void onStartTakingPicture();

}
