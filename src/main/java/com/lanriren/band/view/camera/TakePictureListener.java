/*
 * Callbacks that receive the captured bitmap, once after capture and once after its animation.
 */
package com.lanriren.band.view.camera;

import android.graphics.Bitmap;

public interface TakePictureListener {
    void onTakePictureEnd(Bitmap bitmap);

    void onAnimtionEnd(Bitmap bitmap, boolean isBackCamera);
}
