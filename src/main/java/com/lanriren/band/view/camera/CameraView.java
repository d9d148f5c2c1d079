/*
 * Shows a camera preview on this surface using the android.hardware.Camera API and ties the
 * camera's lifetime to the surface. The camera opens when the surface is created, restarts preview
 * when it changes and is released when it is destroyed. openCamera picks the first camera facing
 * the chosen way, reapplies the stored flash mode and starts preview. switchCamera flips the
 * facing and reopens only while the surface is valid; otherwise the next surfaceCreated uses the
 * new facing.
 */
package com.lanriren.band.view.camera;

import android.content.Context;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.socks.library.KLog;

import java.io.IOException;

/**
 * 相机预览：在 Surface 上预览 android.hardware.Camera，可切换前后摄像头、设置闪光灯和拍照。
 * Surface 销毁时释放相机（Activity 不释放）。
 */
public class CameraView extends SurfaceView implements CameraOperation, SurfaceHolder.Callback {
    private static final String TAG = "CameraView";

    private Camera mCamera;
    private boolean mIsFrontCamera;
    /**
     * Kept across reopens so a switched or recreated camera gets the same flash setting.
     */
    private FlashMode mFlashMode = FlashMode.AUTO;

    public enum FlashMode {
        /** 自动 */
        AUTO,
        /** 拍照时打开 */
        ON,
        /** 关闭 */
        OFF
    }

    public CameraView(Context context) {
        this(context, null);
    }

    public CameraView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CameraView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        getHolder().addCallback(this);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        openCamera();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        if (mCamera == null) {
            return;
        }
        // The preview is stopped before it is rebound to the changed surface.
        mCamera.stopPreview();
        startPreview();
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        releaseCamera();
    }

    /**
     * 打开当前方向（前或后）的摄像头并开始预览
     */
    private void openCamera() {
        // Releasing first avoids holding two cameras when switching, since one field tracks the
        // open camera.
        releaseCamera();
        int facing = mIsFrontCamera ? Camera.CameraInfo.CAMERA_FACING_FRONT : Camera.CameraInfo.CAMERA_FACING_BACK;
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == facing) {
                try {
                    // Camera.open throws RuntimeException when the camera is busy or not allowed;
                    // mCamera then stays null and no preview starts.
                    mCamera = Camera.open(i);
                } catch (RuntimeException e) {
                    KLog.e(TAG, "open camera failed: " + e.getMessage());
                }
                // Stops at the first camera with the wanted facing, whether or not it opened.
                break;
            }
        }
        // No camera with that facing, or a failed open, leaves the view blank, and the camera
        // calls below do nothing.
        if (mCamera == null) {
            return;
        }
        setFlashMode(mFlashMode);
        startPreview();
    }

    private void startPreview() {
        try {
            mCamera.setPreviewDisplay(getHolder());
            mCamera.startPreview();
        } catch (IOException e) {
            KLog.e(TAG, "start preview failed: " + e.getMessage());
        }
    }

    private void releaseCamera() {
        if (mCamera != null) {
            // Preview is stopped before release, and the field is cleared so other methods see no
            // camera.
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
        }
    }

    @Override
    public void setFlashMode(FlashMode flashMode) {
        // Stored first so the choice applies on the next open even when no camera is open now.
        mFlashMode = flashMode;
        if (mCamera == null) {
            return;
        }
        Camera.Parameters parameters = mCamera.getParameters();
        String mode;
        switch (flashMode) {
            case ON:
                mode = Camera.Parameters.FLASH_MODE_ON;
                break;
            case OFF:
                mode = Camera.Parameters.FLASH_MODE_OFF;
                break;
            default:
                mode = Camera.Parameters.FLASH_MODE_AUTO;
                break;
        }
        // getSupportedFlashModes is null on cameras without flash; an unsupported mode leaves the
        // camera's setting unchanged while getFlashMode still reports the request.
        if (parameters.getSupportedFlashModes() != null && parameters.getSupportedFlashModes().contains(mode)) {
            parameters.setFlashMode(mode);
            mCamera.setParameters(parameters);
        }
    }

    @Override
    public FlashMode getFlashMode() {
        return mFlashMode;
    }

    @Override
    public void switchCamera() {
        mIsFrontCamera = !mIsFrontCamera;
        if (getHolder().getSurface() != null && getHolder().getSurface().isValid()) {
            openCamera();
        }
    }

    /**
     * 拍照；JPEG 数据交给 picture 回调，由回调保存后重新开始预览
     */
    @Override
    public void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback picture) {
        if (mCamera != null) {
            // Passes no raw callback; only the shutter and JPEG callbacks are used.
            mCamera.takePicture(shutter, null, picture);
        }
    }
}
