/*
 * Camera control contract covering flash mode, switching cameras and taking a picture with shutter
 * and picture callbacks.
 */
package com.lanriren.band.view.camera;

import android.hardware.Camera;

public interface CameraOperation {
    void setFlashMode(CameraView.FlashMode flashMode);

    CameraView.FlashMode getFlashMode();

    void switchCamera();

    void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback picture);
}
