/*
 * Captures the current activity window as a bitmap for sharing, removes the status-bar strip from
 * the top, and writes the result as a JPEG into a fixed folder on external storage. Each capture
 * replaces the previous file, and the cropped bitmap is returned to the caller.
 */
package com.lanriren.band.utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Environment;
import android.view.View;

import com.socks.library.KLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 截屏分享的图片
 */
public class ImageUtil {

    private static final String TAG = ImageUtil.class.getSimpleName();

    /**
     * 分享图片所在的目录（末尾无"/"），图片为其中的 lanriren_img.jpg
     */
    public static String getImgPath() {
        // Returned without a trailing slash, so file names are appended as a child of this
        // directory.
        return Environment.getExternalStorageDirectory() + "/lanriren";
    }

    /**
     * 截取当前界面（不含状态栏），保存为 {@link #getImgPath()}/lanriren_img.jpg
     *
     * @return 截图，界面还没有尺寸或保存失败时为null
     */
    public static Bitmap snapShotWithoutStatusBar(Activity activity) {
        View view = activity.getWindow().getDecorView();
        Rect frame = new Rect();
        view.getWindowVisibleDisplayFrame(frame);
        // The top of the visible frame is the status-bar height; it is clamped to 0 in case the
        // frame is empty.
        int statusBarHeight = Math.max(frame.top, 0);
        int width = view.getWidth();
        int height = view.getHeight() - statusBarHeight;
        // Before the first layout the decor view measures 0 by 0, and createBitmap throws on a
        // zero size.
        if (width <= 0 || height <= 0) {
            KLog.e(TAG, "snapShot: the window has no size yet");
            return null;
        }
        // The full window is drawn first, then the region below the status bar is copied;
        // 1080×1920 with a 75px bar gives 1080×1845.
        Bitmap screen = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(screen));
        Bitmap bitmap = Bitmap.createBitmap(screen, 0, statusBarHeight, width, height);

        File dir = new File(getImgPath());
        dir.mkdirs();
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(new File(dir, "lanriren_img.jpg"));
            // JPEG quality 90 out of 100.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            KLog.e(TAG, "snapShot: " + e.getMessage());
            // No bitmap is returned when the file cannot be written, even though the capture
            // itself succeeded.
            return null;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return bitmap;
    }
}
