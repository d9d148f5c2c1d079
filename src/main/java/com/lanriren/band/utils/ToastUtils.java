/*
 * Shows short toasts through a single shared Toast, so a new message replaces the text of the one
 * already showing instead of queueing another. A call from any thread is run on the main thread,
 * inline when already there.
 */
package com.lanriren.band.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * 吐司，可在任意线程调用，始终在主线程显示，并复用同一个Toast
 */
public class ToastUtils {

    private static Toast mToast;

    public static void showTextToast(final Context context, final String msg) {
        Runnable show = new Runnable() {
            @Override
            public void run() {
                if (mToast == null) {
                    // Built from the application context, so the long-lived static Toast does not
                    // keep the caller's context.
                    mToast = Toast.makeText(context.getApplicationContext(), msg, Toast.LENGTH_SHORT);
                } else {
                    mToast.setText(msg);
                }
                mToast.show();
            }
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            show.run();
        } else {
            new Handler(Looper.getMainLooper()).post(show);
        }
    }

    public static void showTextToast(Context context, int resId) {
        showTextToast(context, context.getString(resId));
    }
}
