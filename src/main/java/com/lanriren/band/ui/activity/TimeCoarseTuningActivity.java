/*
 * Lets the user enter the time the band's hands show and works out how to turn them to match the
 * phone's time. Both times are folded onto a 12-hour dial as minutes past twelve, from 0 to 719.
 * Clockwise is chosen when the forward gap is under 240 minutes, and the matching interval becomes
 * the rotation count. Direction and count go as extras to TimeAdjustWaitingActivity, which is
 * opened only while the Bluetooth LE manager reports a connection.
 */
package com.lanriren.band.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanriren.band.AppContext;
import com.lanriren.band.R;
import com.lanriren.band.base.BaseActivity;
import com.lanriren.band.utils.TimeUtils;

import java.util.Calendar;

public class TimeCoarseTuningActivity extends BaseActivity {
    private static final String TAG = TimeCoarseTuningActivity.class.getSimpleName();

    /**
     * Keys under which the chosen direction (boolean) and the rotation count (int) are put on the
     * intent for TimeAdjustWaitingActivity.
     */
    public static final String EXTRA_IS_ROTATE_FORWARD = "extra is rotate forward";
    public static final String EXTRA_ROTATION_COUNT = "extra rotation count";

    private ImageView mIvBack;
    private Button mBtnOneKeyAdjust;
    private LinearLayout mLlTime;
    private TextView mTvWatchHour, mTvWatchMin;
    private Context mContext;

    private int watchHour, watchMin, phoneHour, phoneMin; //定义参与手环与当前手机时间运算的时分
    private int rotationCount = 0; //应旋转次数

    @Override
    public void initUI() {
        setContentView(R.layout.activity_time_coarse_tuning);
        mIvBack = (ImageView) findViewById(R.id.iv_back);
        mBtnOneKeyAdjust = (Button) findViewById(R.id.btn_caorse_tuning_onekey);
        mLlTime = (LinearLayout) findViewById(R.id.ll_coarse_tuning_time);
        mTvWatchHour = (TextView) findViewById(R.id.tv_coarse_tuning_hour);
        mTvWatchMin = (TextView) findViewById(R.id.tv_coarse_tuning_min);
        Calendar calendar = Calendar.getInstance();
        int hour = calendar.get(Calendar.HOUR_OF_DAY); //获取小时(24小时制)
        int min = calendar.get(Calendar.MINUTE); //获取分钟数
        // The watch display starts at the phone time, so leaving the picker untouched gives a
        // backward count of 0 as long as the clock minute has not moved on.
        mTvWatchHour.setText(String.format("%02d", hour));
        mTvWatchMin.setText(String.format("%02d", min));
    }

    @Override
    public void initData() {
        mContext = this;
        getCurrentTime(); //获取当前手机系统时间
        // Parses the text that initUI wrote, so initUI must have run first; the two-digit text
        // parses back to 0–23 and 0–59.
        watchHour = Integer.parseInt(mTvWatchHour.getText().toString());
        watchMin = Integer.parseInt(mTvWatchMin.getText().toString());
    }

    @Override
    public void initListener() {
        mIvBack.setOnClickListener(this);
        mBtnOneKeyAdjust.setOnClickListener(this);
        mLlTime.setOnClickListener(this);
    }

    @Override
    protected void processClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.ll_coarse_tuning_time: //手环时分调整
                showDatePick(mContext, mTvWatchHour.getText().toString(), mTvWatchMin.getText().toString());
                break;
            case R.id.btn_caorse_tuning_onekey: //一键调整
                getCurrentTime();
                // Example: watch 14:30 gives 2*60+30 = 150 and phone 09:10 gives 550. The forward
                // gap of 400 is not under 240, so the backward gap 720-550+150 = 320 is used, and
                // (int)(320/2.635) truncates it to 121.
                int watchMinOffset = watchHour % 12 * 60 + watchMin;
                int phoneMinOffset = phoneHour % 12 * 60 + phoneMin;
                Intent intent = new Intent(mContext, TimeAdjustWaitingActivity.class);
                boolean isForward = isRotateForward(watchMinOffset, phoneMinOffset);
                // A forward count is the raw minute gap, while a backward gap is divided by 2.635
                // and truncated, so the two directions scale the gap differently.
                rotationCount = isForward ? getForwardInterval(watchMinOffset, phoneMinOffset) : (int) (getBackwardInterval(watchMinOffset, phoneMinOffset) / 2.635f);
                intent.putExtra(EXTRA_IS_ROTATE_FORWARD, isForward);
                intent.putExtra(EXTRA_ROTATION_COUNT, rotationCount);
                // The intent and its extras are built in either case, but the waiting screen opens
                // only when connected; otherwise a toast reports the disconnection and nothing
                // else changes.
                if (AppContext.getBluetoothLeManager().isConnected()) { //蓝牙已连接
                    startActivity(intent);
                } else {
                    showToast(mContext, R.string.device_is_disconnected);
                }
                break;
        }
    }

    @Override
    protected void processDatePickClick(String time) {
        // Keeps the watch fields and the displayed text in step for the next one-key calculation.
        watchHour = TimeUtils.getHour(time);
        watchMin = TimeUtils.getMin(time);
        mTvWatchHour.setText(String.format("%02d", watchHour));
        mTvWatchMin.setText(String.format("%02d", watchMin));
    }

    /**
     * 获取当前时间
     */
    private void getCurrentTime() {
        Calendar calendar = Calendar.getInstance();
        phoneHour = calendar.get(Calendar.HOUR_OF_DAY); //获取小时(24小时制)
        phoneMin = calendar.get(Calendar.MINUTE); //获取分钟数
    }

    /**
     * 手环时间与当前时间运算判断应该选用顺时针旋转还是逆时针旋转
     *
     * @param srcMinOffset  手环时间
     * @param destMinOffset 当前手机时间
     * @return
     */
    private boolean isRotateForward(int srcMinOffset, int destMinOffset) {
        int watchRotationCount = getForwardInterval(srcMinOffset, destMinOffset);
        int phoneRotationCount = getBackwardInterval(srcMinOffset, destMinOffset);
        Log.i(TAG, "-->>>phone :" + watchRotationCount + ",watch :" + phoneRotationCount);
        // Only the forward gap decides the direction. Equal times give it a value of 720, so they
        // fall to the backward branch.
        return watchRotationCount < 240 ? true : false;
    }

    /**
     * 计算调整两个时间的需要正转的间隔,顺时针
     *
     * @param src  pointer time,手环时间
     * @param dest 当前手机时间
     * @return
     */
    private int getForwardInterval(int src, int dest) {
        // The result ranges from 1 to 720. When dest is greater than src the result is the plain
        // difference; otherwise the hand wraps past twelve, e.g. src 700 and dest 20 give
        // 720-700+20 = 40. Equal times give a full turn of 720.
        return dest > src ? (dest - src) : (720 - src + dest);
    }

    /**
     * 计算调整两个时间的需要反转的间隔,逆时针
     *
     * @param src  pointer time,手环时间
     * @param dest 当前手机时间
     * @return
     */
    private int getBackwardInterval(int src, int dest) {
        // Mirrors getForwardInterval, with results from 0 to 719: equal times give 0, and src 20
        // with dest 700 gives 720-700+20 = 40.
        return dest > src ? (720 - dest + src) : src - dest;
    }

}
