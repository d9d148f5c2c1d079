/*
 * Drives a fixed number of hand-rotation steps on the band while a spinner turns, then moves on to
 * fine tuning. The first rotate broadcast goes out from initData, and each response broadcast from
 * the band triggers the next one until rotationCount steps have been sent. CountThread blocks on
 * the pendingResponses counter, which the receiver raises under the same lock. Once the thread has
 * counted through, it posts message 0 to mHandler, which opens TimeFineTuningActivity if Bluetooth
 * is still connected.
 */
package com.lanriren.band.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import com.lanriren.band.AppContext;
import com.lanriren.band.R;
import com.lanriren.band.base.BaseActivity;

public class TimeAdjustWaitingActivity extends BaseActivity {
    private static final String TAG = TimeAdjustWaitingActivity.class.getSimpleName();

    private ImageView mIvRotate;
    private Context mContext;
    private Animation mRotateAnim;
    private LinearInterpolator mLinearInterpolator;

    /**
     * Number of rotation steps requested by the caller; zero means nothing is sent.
     */
    private int rotationCount = 0;
    /**
     * Responses seen so far, advanced only by the receiver.
     */
    private int currentCount = 0;
    /**
     * Responses not yet consumed by CountThread; guarded by the mThread monitor.
     */
    private int pendingResponses = 0;
    private boolean isRotatedForward;
    private String action;
    private Thread mThread;

    /**
     * Created while the activity is constructed, so handleMessage runs on the main thread even
     * though CountThread posts to it.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    if (AppContext.getBluetoothLeManager().isConnected()) { //蓝牙已连接
                        startActivity(new Intent(mContext, TimeFineTuningActivity.class));
                    } else {
                        showToast(mContext, R.string.device_is_disconnected);
                    }
                    break;
            }
        }
    };


    @Override
    public void initUI() {
        setContentView(R.layout.activity_time_adjust_waiting);
        mIvRotate = (ImageView) findViewById(R.id.iv_time_adjust_waiting_rotate);
    }

    @Override
    public void initData() {
        mContext = this;
        mRotateAnim = AnimationUtils.loadAnimation(this, R.anim.tip_scan_bluetooth);
        mLinearInterpolator = new LinearInterpolator(); //匀速旋转
        mRotateAnim.setInterpolator(mLinearInterpolator);

        /*获取传递过来的数据*/
        Intent intent = getIntent();
        isRotatedForward = intent.getBooleanExtra(TimeCoarseTuningActivity.EXTRA_IS_ROTATE_FORWARD, true); //默认顺时针
        // This action name is reused for every step, so all steps turn the same way.
        action = isRotatedForward ? "rotate_forward_broacast" : "rotate_backward_broacast";
        rotationCount = intent.getIntExtra(TimeCoarseTuningActivity.EXTRA_ROTATION_COUNT, 0);
        // Only the first step is sent here; later steps are sent from the receiver when the band
        // replies.
        if (rotationCount > 0) {
            sendBroadcast(new Intent(action));
            Log.i(TAG, "currentCount:" + currentCount + ",rotationCount:" + rotationCount);
        }

        // If rotationCount is 0 or 1, the thread's loop never runs and fine tuning opens at once.
        mThread = new CountThread();
        mThread.start();
        registerBoradcastReceiver();
    }

    @Override
    public void initListener() {
    }


    @Override
    protected void processClick(View view) {

    }

    @Override
    protected void onStart() {
        super.onStart();
        mIvRotate.startAnimation(mRotateAnim);
    }

    @Override
    protected void onStop() {
        super.onStop();
        mIvRotate.clearAnimation();
    }

    @Override
    protected void onDestroy() {
        unregisterBoradcastReceiver();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {

    }

    /**
     * 注册广播接收者
     */
    private void registerBoradcastReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("broadcast_time_tune_response");
        registerReceiver(mBroadcastReceiver, intentFilter);
    }

    /**
     * 解注广播接收者
     */
    private void unregisterBoradcastReceiver() {
        unregisterReceiver(mBroadcastReceiver);
    }

    /**
     * 广播接收者
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("broadcast_time_tune_response")) { //手环返回的时间调整响应广播
                // With rotationCount 3, the first response makes currentCount 1 and sends step
                // two, and the second makes it 2 and sends step three. The third response reaches
                // 3 and sends nothing more.
                if (++currentCount < rotationCount) { //计数
                    sendBroadcast(new Intent(action));
                    Log.i(TAG, "currentCount:" + currentCount + ",rotationCount:" + rotationCount);
                    // mThread is the CountThread instance, the same monitor its run method locks
                    // as this, so notifyAll wakes its wait.
                    synchronized (mThread) {
                        pendingResponses++;
                        mThread.notifyAll();
                    }
                }
            }
        }
    };

    /**
     * 合适的时间自动进入精细调整的线程
     */
    private class CountThread extends Thread {
        @Override
        public void run() {
            int count = 1;
            // Needs rotationCount - 1 signals, one per step the receiver sends after the first.
            while (count < rotationCount) {
                synchronized (this) {
                    try {
                        while (pendingResponses == 0) {
                            wait();
                        }
                        // One signal is consumed per pass, so several responses that arrive
                        // together are not lost.
                        pendingResponses--;
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                count++;
            }
            // Posted after the last signal, which comes when the final step is sent, not when the
            // band replies to it.
            mHandler.sendEmptyMessage(0);
        }
    }

}
