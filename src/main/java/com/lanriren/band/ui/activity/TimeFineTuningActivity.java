/*
 * Shows the phone's current time beside a dial and turns each dial rotation into a broadcast that
 * asks for the band to step forward or backward. A Timer thread reads the clock every second and
 * posts to a Handler that updates the text. canTuning lets one rotate broadcast through, then
 * blocks until a "broadcast_time_tune_response" broadcast arrives, so commands go out one at a
 * time. The response receiver is registered only between onStart and onStop.
 */
package com.lanriren.band.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanriren.band.R;
import com.lanriren.band.base.BaseActivity;
import com.lanriren.band.view.DialView;

import java.util.Calendar;
import java.util.Timer;
import java.util.TimerTask;

public class TimeFineTuningActivity extends BaseActivity {
    private static final String TAG = TimeFineTuningActivity.class.getSimpleName();

    private ImageView mIvBack;
    private TextView mTvHour, mTvMin;
    private DialView mDialView;
    private Button mBtnAdjustCompleted;
    private Context mContext;
    private Timer mTimer; //计时器
    private int hour = 0;//现在的时间（小时）
    private int min = 0;//现在的时间（分钟）
    /**
     * Starts true so the first rotation is sent. It is cleared after each rotate broadcast and set
     * again only by the response receiver.
     */
    private boolean canTuning = true;

    /**
     * The no-argument Handler binds to the looper of the thread that creates it, which for an
     * activity field is the main thread, so handleMessage may touch views; only message 1 is acted
     * on.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1: //每隔一秒
                    // hour and min are written by the timer thread just before it posts, and are
                    // shown here in two-digit, 24-hour form.
                    mTvHour.setText(String.format("%02d", hour)); //设置小时
                    mTvMin.setText(String.format("%02d", min)); //设置分钟
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void initUI() {
        setContentView(R.layout.activity_time_fine_tuning);
        mIvBack = (ImageView) findViewById(R.id.iv_back);
        mTvHour = (TextView) findViewById(R.id.tv_time_fine_tuning_hour);
        mTvMin = (TextView) findViewById(R.id.tv_time_fine_tuning_min);
        mDialView = (DialView) findViewById(R.id.custom_time_fine_tuning_dialview);
        mBtnAdjustCompleted = (Button) findViewById(R.id.btn_adjust_completed);
    }

    @Override
    public void initData() {
        mContext = this;
        mTimer = new Timer();
        //获取系统当前时间
        mTimer.schedule(new TimerTask() { //每隔固定时间（如一秒）
            @Override
            public void run() {
                getCurrentTime();
            }
        }, 0, 1000L);
    }

    @Override
    public void initListener() {
        mIvBack.setOnClickListener(this);
        mBtnAdjustCompleted.setOnClickListener(this);
        mDialView.setOnRotationListener(new MyOnRotationListener());
    }

    @Override
    protected void processClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
            case R.id.btn_adjust_completed:
                // Both the back icon and the completion button leave through the overridden
                // onBackPressed.
                onBackPressed();
                break;
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        registerBoradcastReceiver();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Pairs with the register in onStart. A response that arrives while the activity is
        // stopped is not received, so canTuning stays false until a later response comes.
        unregisterBoradcastReceiver();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the timer so that the task stops reading the clock and posting to the handler
        // once the activity is destroyed.
        mTimer.cancel();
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
                synchronized (this) {
                    canTuning = true;
                }
            }
        }
    };

    /**
     * 获取当前的时间
     */
    private void getCurrentTime() {
        Calendar calendar = Calendar.getInstance();
        hour = calendar.get(Calendar.HOUR_OF_DAY); //获取小时(24小时制)
        min = calendar.get(Calendar.MINUTE); //获取分钟数
        mHandler.sendEmptyMessage(1);
    }

    /**
     * 最终完成后返回
     */
    @Override
    public void onBackPressed() {
        // Opens MainActivity without calling super, so the back key does not simply finish this
        // screen.
        startActivity(new Intent(mContext, MainActivity.class));
    }

    /**
     * 旋转的监听
     */
    private class MyOnRotationListener implements DialView.OnRotationListener {
        @Override
        public void onRotateForward() {
            synchronized (this) {
                // Once a command has been sent, further rotations are dropped rather than queued
                // until the band's response resets the flag.
                if (canTuning) { //能否发广播调整
                    sendBroadcast(new Intent("rotate_forward_broacast")); //向手环发送调整时间指令
                    canTuning = false;
                }
            }
        }

        @Override
        public void onRotateBackward() {
            synchronized (this) {
                if (canTuning) { //能否发广播调整
                    sendBroadcast(new Intent("rotate_backward_broacast")); //向手环发送调整时间指令
                    canTuning = false;
                }
            }
        }
    }
}
