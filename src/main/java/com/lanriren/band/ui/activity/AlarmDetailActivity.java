/*
 * Lets the user edit one stored alarm and write it to the band. initData loads the alarm by the
 * "id" extra through AlarmDBHelper and fills the time label, name field and weekday boxes. The
 * time picker and the week listener then change the alarmClock field in memory. Confirm saves it
 * to the database, sends it through the protocol coder and shows a loading dialog. The band's
 * answer comes back through the IAlarmClockCallback that initUI registers on the decoder: success
 * saves again, hands the name and time text back with RESULT_OK and finishes, while failure shows
 * a toast.
 */
package com.lanriren.band.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lanriren.band.AppContext;
import com.lanriren.band.R;
import com.lanriren.band.base.BaseActivity;
import com.lanriren.band.bean.AlarmClock;
import com.lanriren.band.protocol.ProtocolManager;
import com.lanriren.band.protocol.callback.IAlarmClockCallback;
import com.lanriren.band.sqlite.AlarmDBHelper;
import com.lanriren.band.utils.TimeUtils;
import com.lanriren.band.view.WeekView;

public class AlarmDetailActivity extends BaseActivity implements IAlarmClockCallback {

    private static final String TAG = AlarmDetailActivity.class.getSimpleName();

    /**
     * Keys for the result extras set in onSetAlarmClockSuccess: the edited name and the time text
     * exactly as displayed.
     */
    public static final String EXTRA_ALRAM_CLOCK_TIME = "extra_alarm_clock_time";
    public static final String EXTRA_ALRAM_CLOCK_NAME = "extra_alarm_clock_name";

    private TextView mTvAlarmTime;
    private RelativeLayout mRlytTime;
    private ImageView mIvBack;
    private EditText mEtAlarmName;
    private WeekView mCstmWeekView;
    private Button mBtnConfirm;
    private Context mContext;

    private ProtocolManager protocolManager;

    /**
     * Built when the activity object is constructed, with this activity as its context; every load
     * and save of the alarm goes through it.
     */
    public AlarmDBHelper dbHelper = new AlarmDBHelper(this);

    /**
     * The alarm being edited, loaded in initData and changed in place by the picker and the week
     * listener; it is persisted on confirm and again on band success.
     */
    private AlarmClock alarmClock;

    @Override
    public void initUI() {
        setContentView(R.layout.activity_alarm_detail);
        mTvAlarmTime = (TextView) findViewById(R.id.tv_time);
        mEtAlarmName = (EditText) findViewById(R.id.et_alarm_name);
        mRlytTime = (RelativeLayout) findViewById(R.id.rel_alarm);
        mIvBack = (ImageView) findViewById(R.id.iv_back);
        mCstmWeekView = (WeekView) findViewById(R.id.custom_alarm_clock_week);
        mBtnConfirm = (Button) findViewById(R.id.btn_alarm_clock_confirm);
        AppContext application = (AppContext) getApplication();
        protocolManager = AppContext.getProtocolManager();
        // Registers this activity on the decoder so the band's answer to setAlarmClockOld reaches
        // onSetAlarmClockSuccess or onSetAlarmClockFailed.
        protocolManager.getCmdDecoder().setIAlarmClockCallback(this);
    }

    @Override
    public void initListener() {
        mCstmWeekView.setOnWeekListener(new MyOnWeekListener());
        mBtnConfirm.setOnClickListener(this);
        mRlytTime.setOnClickListener(this);
        mIvBack.setOnClickListener(this);
    }

    @Override
    public void initData() {
        mContext = this;

        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.showSoftInput(mEtAlarmName, InputMethodManager.SHOW_FORCED);
        imm.hideSoftInputFromWindow(mEtAlarmName.getWindowToken(), 0);

        // The launching Intent must carry extras with an "id" naming a stored alarm, because the
        // returned alarmClock is dereferenced right below.
        long id = getIntent().getExtras().getLong("id");
        alarmClock = dbHelper.getAlarm(id);
        Log.i(TAG, "-->> id = " + id);

        // %02d zero-pads each part, so hour 7 and minute 5 display as 07:05.
        String hour = String.format("%02d", alarmClock.hour);
        String min = String.format("%02d", alarmClock.minute);
        mTvAlarmTime.setText(hour + ":" + min);
        mEtAlarmName.setText(alarmClock.name);
        // Day indices run from Sunday 0 to Saturday 6, the same mapping MyOnWeekListener and
        // setAllDayIfNoChecked use.
        mCstmWeekView.setSunChecked(alarmClock.getRepeatingDay(0));
        mCstmWeekView.setMonChecked(alarmClock.getRepeatingDay(1));
        mCstmWeekView.setTueChecked(alarmClock.getRepeatingDay(2));
        mCstmWeekView.setWedChecked(alarmClock.getRepeatingDay(3));
        mCstmWeekView.setThuChecked(alarmClock.getRepeatingDay(4));
        mCstmWeekView.setFriChecked(alarmClock.getRepeatingDay(5));
        mCstmWeekView.setSatChecked(alarmClock.getRepeatingDay(6));
    }

    @Override
    protected void processClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back: // 返回
                // A result code of 0 equals RESULT_CANCELED, so the caller gets no result extras.
                setResult(0);
                finish();
                break;
            case R.id.rel_alarm: // 修改闹钟时间
                // The picker is seeded with the current hour and minute as unpadded strings, for
                // example "7" and "5".
                showDatePick(this, String.valueOf(alarmClock.hour), String.valueOf(alarmClock.minute));
                break;
            case R.id.btn_alarm_clock_confirm: // 确认修改
                // Confirm always re-enables the alarm and saves it locally before the band has
                // answered.
                alarmClock.name = mEtAlarmName.getText().toString();
                alarmClock.isEnabled = true;
                dbHelper.updateAlarm(alarmClock);
                // The loading dialog stays open until one of the set callbacks dismisses it.
                protocolManager.getCmdCoder().setAlarmClockOld(alarmClock);
                showLoadingDialog();
                break;
        }
    }

    @Override
    protected void processDatePickClick(String time) {
        // Only the in-memory alarm and the label change here. Nothing is stored until confirm is
        // pressed.
        alarmClock.hour = TimeUtils.getHour(time);
        alarmClock.minute = TimeUtils.getMin(time);
        mTvAlarmTime.setText(String.format("%02d", TimeUtils.getHour(time)) + ":" + String.format("%02d", TimeUtils.getMin(time)));
    }

    @Override
    public void onSetAlarmClockSuccess(int num) {
        // Repeats the save done on confirm, with the same object.
        dbHelper.updateAlarm(alarmClock);
        dismissLoadingDialog();
        Intent resultIntent = new Intent(this, AlarmClockActivity.class);
        // The caller receives text rather than numbers, for example "07:05" for the time.
        resultIntent.putExtra(EXTRA_ALRAM_CLOCK_NAME, mEtAlarmName.getText().toString());
        resultIntent.putExtra(EXTRA_ALRAM_CLOCK_TIME, mTvAlarmTime.getText().toString());
        setResult(RESULT_OK, resultIntent);
        finish();
    }

    @Override
    public void onSetAlarmClockFailed(int num) {
        dismissLoadingDialog();
        // The database row was already updated on confirm, so the local copy keeps the edit even
        // though the band write failed.
        Toast.makeText(this, "写入失败", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onGetAlarmClockSuccess(AlarmClock alarmClock) {

    }

    @Override
    public void onGetAlarmClockFailed() {

    }

    /**
     * 若一天都未选，则设为每天重复
     */
    public static void setAllDayIfNoChecked(AlarmClock alarmClock) {
        // If none of day indices 0 to 6 is set, all seven are set, so an alarm with no days
        // becomes a daily one. An alarm with at least one day is left unchanged.
        if (!(alarmClock.getRepeatingDay(0)
                || alarmClock.getRepeatingDay(1)
                || alarmClock.getRepeatingDay(2)
                || alarmClock.getRepeatingDay(3)
                || alarmClock.getRepeatingDay(4)
                || alarmClock.getRepeatingDay(5)
                || alarmClock.getRepeatingDay(6))) {
            //all day
            alarmClock.setRepeatingDay(0, true);
            alarmClock.setRepeatingDay(1, true);
            alarmClock.setRepeatingDay(2, true);
            alarmClock.setRepeatingDay(3, true);
            alarmClock.setRepeatingDay(4, true);
            alarmClock.setRepeatingDay(5, true);
            alarmClock.setRepeatingDay(6, true);
        }
    }

    /**
     * 设置闹钟其中一天的状态
     */
    private class MyOnWeekListener implements WeekView.OnWeekListener {
        /**
         * Each checkbox callback writes straight into alarmClock at its day index. The change is
         * saved only when confirm is pressed.
         */
        @Override
        public void onSundayCheckedChanged(boolean isChecked) {
            alarmClock.setRepeatingDay(0, isChecked);

        }

        @Override
        public void onMondayCheckedChanged(boolean isChecked) {
            alarmClock.setRepeatingDay(1, isChecked);
        }

        @Override
        public void onTuesdayCheckedChanged(boolean isChecked) {
            alarmClock.setRepeatingDay(2, isChecked);
        }

        @Override
        public void onWednesdayCheckedChanged(boolean isChecked) {
            alarmClock.setRepeatingDay(3, isChecked);
        }

        @Override
        public void onThursdayCheckedChanged(boolean isChecked) {
            alarmClock.setRepeatingDay(4, isChecked);
        }

        @Override
        public void onFridayCheckedChanged(boolean isChecked) {
            alarmClock.setRepeatingDay(5, isChecked);
        }

        @Override
        public void onSaturdayCheckedChanged(boolean isChecked) {
            alarmClock.setRepeatingDay(6, isChecked);
        }
    }

}
