/*
 * Runs a camera screen with a flash-mode menu, a front/back switch and a shutter button. A picture
 * can be triggered by the on-screen button, the hardware camera key, or a capture command from the
 * band. For that last path, initData registers the activity as the protocol decoder's
 * ITakingPictureCallback, and onDestroy clears it. Every trigger calls mCameraView.takePicture
 * with a MyPictureCallback. That callback saves the JPEG through saveToSDCard, turns the shutter
 * button back on and restarts the preview. The is_show flag tracks whether the flash menu is open,
 * and every flash-mode choice resets it.
 */
package com.lanriren.band.ui.activity;

import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanriren.band.AppContext;
import com.lanriren.band.R;
import com.lanriren.band.base.BaseActivity;
import com.lanriren.band.ble.BluetoothLeManager;
import com.lanriren.band.protocol.ProtocolManager;
import com.lanriren.band.protocol.callback.ITakingPictureCallback;
import com.lanriren.band.utils.CommonUtils;
import com.lanriren.band.view.Rotate3dAnimation;
import com.lanriren.band.view.camera.CameraView;
import com.lanriren.band.view.camera.TakePictureListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class CameraActivity extends BaseActivity implements TakePictureListener, ITakingPictureCallback {
    private CameraView mCameraView;
    private ImageView mCameraClick;
    private ImageView mBack;
    private ImageView mSwitchCamera;
    private RelativeLayout rlCamera;
    private ImageView mFlashMode;
    private LinearLayout ll_setting_flashMode;
    private TextView tv_flashMode_anto;
    private TextView tv_flashMode_on;
    private TextView tv_flashMode_off;
    /**
     * True while ll_setting_flashMode is visible. Any branch that hides the menu must also set
     * this flag to false.
     */
    private boolean is_show = false;

    private String mBondDeviceName = "";
    private BluetoothLeManager mBluetoothLeManager;
    private ProtocolManager protocolManager;

    @Override
    public void initUI() {
        setContentView(R.layout.activity_camera);
        this.mCameraView = (CameraView) findViewById(R.id.cameraView);
        this.mCameraClick = (ImageView) findViewById(R.id.iv_cameraView_click);
        this.mFlashMode = (ImageView) findViewById(R.id.iv_flashMode);
        this.mBack = (ImageView) findViewById(R.id.iv_back);
        this.mSwitchCamera = (ImageView) findViewById(R.id.iv_switchCamera);
        this.rlCamera = (RelativeLayout) findViewById(R.id.rl_camera);
        this.ll_setting_flashMode = (LinearLayout) findViewById(R.id.ll_setting_flashMode);
        this.tv_flashMode_anto = (TextView) findViewById(R.id.tv_flashMode_anto);
        this.tv_flashMode_on = (TextView) findViewById(R.id.tv_flashMode_on);
        this.tv_flashMode_off = (TextView) findViewById(R.id.tv_flashMode_off);
    }

    @Override
    public void initListener() {
        this.mCameraClick.setOnClickListener(this);
        this.mBack.setOnClickListener(this);
        this.mFlashMode.setOnClickListener(this);
        this.mSwitchCamera.setOnClickListener(this);
        this.mCameraView.setOnClickListener(this);
        this.tv_flashMode_anto.setOnClickListener(this);
        this.tv_flashMode_on.setOnClickListener(this);
        this.tv_flashMode_off.setOnClickListener(this);
    }

    @Override
    public void initData() {
        // The camera starts in AUTO flash with the menu hidden, which matches is_show starting as
        // false.
        this.mCameraView.setFlashMode(CameraView.FlashMode.AUTO);
        this.ll_setting_flashMode.setVisibility(View.GONE);
        mBluetoothLeManager = ((AppContext) getApplication()).getBluetoothLeManager();
        protocolManager = ((AppContext) getApplication()).getProtocolManager();
        // This lets the band trigger onStartTakingPicture. onDestroy resets the callback to null.
        protocolManager.getCmdDecoder().setITakingPictureCallback(this);
    }

    @Override
    protected void processClick(View v) {
        // When CommonUtils.isFastDoubleClick reports a rapid repeat, the whole click is dropped,
        // whichever view was tapped.
        if (CommonUtils.isFastDoubleClick()) {
            return;
        }
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;

            case R.id.rl_camera:
                // A tap here can only close the flash menu, never open it.
                if (is_show) {
                    is_show = false;
                    this.ll_setting_flashMode.setVisibility(View.GONE);
                }
                break;
            case R.id.iv_flashMode:
                if (is_show) {
                    is_show = false;
                    this.ll_setting_flashMode.setVisibility(View.GONE);
                } else {
                    is_show = true;
                    this.ll_setting_flashMode.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.iv_switchCamera:
                // The flip animation starts before the camera switches, so both happen on the same
                // click.
                setAnaim();
                mCameraView.switchCamera();
                break;
            case R.id.iv_cameraView_click:
                // The shutter button stays disabled until MyPictureCallback.onPictureTaken turns
                // it back on. This blocks a second takePicture while a capture is still running.
                mCameraClick.setClickable(false);
                mCameraView.takePicture(new MyShutterCallback(), new MyPictureCallback());
                break;
            case R.id.tv_flashMode_anto:
                is_show = false;
                this.mFlashMode.setImageResource(R.drawable.camera_ic_anto);
                this.ll_setting_flashMode.setVisibility(View.GONE);
                this.mCameraView.setFlashMode(CameraView.FlashMode.AUTO);
                break;
            case R.id.tv_flashMode_on:
                is_show = false;
                this.mFlashMode.setImageResource(R.drawable.camera_ic_on);
                this.ll_setting_flashMode.setVisibility(View.GONE);
                this.mCameraView.setFlashMode(CameraView.FlashMode.ON);
                break;
            case R.id.tv_flashMode_off:
                is_show = false;
                this.mFlashMode.setImageResource(R.drawable.camera_ic_off);
                this.ll_setting_flashMode.setVisibility(View.GONE);
                this.mCameraView.setFlashMode(CameraView.FlashMode.OFF);
                break;

            default:
                break;
        }

    }

    @Override
    public void onStartTakingPicture() {
        // A capture started from the band takes the same path as the shutter button, including
        // disabling the button.
        mCameraClick.setClickable(false);
        mCameraView.takePicture(new MyShutterCallback(), new MyPictureCallback());
    }

    public void saveToSDCard(byte[] data) throws IOException {

        // Pictures go to DCIM/Camera when that folder exists. Otherwise they go to a "Band"
        // folder, which mkdir creates as a single directory level.
        File DefaultDir = new File(Environment.getExternalStorageDirectory(), "/DCIM/Camera");
        File appDir = new File(Environment.getExternalStorageDirectory(), "Band");

        if (DefaultDir.exists()) {
            appDir = DefaultDir;
        }
        if (!appDir.exists()) {
            appDir.mkdir();
        }

        // The name is the current time in milliseconds plus ".jpg", for example "<millis>.jpg", so
        // two saves in the same millisecond would get the same name.
        String fileName = System.currentTimeMillis() + ".jpg";
        File file = new File(appDir, fileName);
        FileOutputStream outputStream = new FileOutputStream(file);
        outputStream.write(data);
        outputStream.close();

        ContentResolver cr = getContentResolver();
        // The file is registered with the MediaStore gallery. The ACTION_MEDIA_SCANNER_SCAN_FILE
        // broadcast then asks the media scanner to index its path.
        MediaStore.Images.Media.insertImage(cr, file.getAbsolutePath(), fileName, null);
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri uri = Uri.fromFile(file);
        intent.setData(uri);
        sendBroadcast(intent);

    }

    private class MyPictureCallback implements Camera.PictureCallback {

        /*
         * 当从底层硬件获得原始图象(JPEG编码格式)的时候被自动触发
         */
        @Override
        public void onPictureTaken(byte[] data, Camera camera) {
            try {
                // Any error from saving is only printed, and the steps below still run.
                saveToSDCard(data);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The button is turned back on whether or not the save succeeded.
            mCameraClick.setClickable(true);
            try {
                // Camera stops the preview after a picture is taken, so it is restarted here to
                // bring back the live view.
                camera.startPreview();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_CAMERA:
                // A repeat count of 0 means a held key fires only once. This path does not disable
                // the shutter button.
                if (mCameraView != null && event.getRepeatCount() == 0) {
                    mCameraView.takePicture(new MyShutterCallback(), new MyPictureCallback());
                }
                break;

            default:
                break;
        }
        // The key is still passed to the superclass, so its default handling runs as well.
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Does nothing when the shutter fires. It exists only to give takePicture a ShutterCallback
     * instance.
     */
    private final class MyShutterCallback implements Camera.ShutterCallback {
        @Override
        public void onShutter() {

        }
    }

    /**
     * No action is taken when the TakePictureListener reports the end of a capture.
     */
    @Override
    public void onTakePictureEnd(final Bitmap bm) {
    }

    /**
     * No action is taken when the TakePictureListener reports the end of an animation.
     */
    @Override
    public void onAnimtionEnd(Bitmap bm, boolean isVideo) {
    }

    public void setAnaim() {
        // The pivot is the view's centre. For example, a 1080×1920 view turns about (540, 960).
        final float centerX = this.mCameraView.getWidth() / 2.0F;
        final float centerY = this.mCameraView.getHeight() / 2.0F;

        // Rotates from 360 to 270 degrees over 500 ms, speeding up as it goes.
        Rotate3dAnimation rotation = new Rotate3dAnimation(360.0F, 270.0F, centerX, centerY, 310.0F, true);
        rotation.setDuration(500L);
        rotation.setInterpolator(new AccelerateInterpolator());
        this.mCameraView.startAnimation(rotation);
    }

    @Override
    protected void onDestroy() {
        // The decoder's callback is cleared before teardown, so a later capture command cannot
        // reach this destroyed activity.
        protocolManager.getCmdDecoder().setITakingPictureCallback(null);
        super.onDestroy();
    }
}
