/*
 * Edits the single stored sit-long reminder and sends it to the band. initData loads the record
 * with id 1 into mSitLong, fills the time labels, radio buttons and weekday view, and registers
 * this activity as the decoder's sit-long callback. Taps, checks and time picks change only
 * mSitLong in memory. Confirm requires at least one repeat day, writes the record to AlarmDBHelper
 * and sends it through the protocol coder. The activity closes with RESULT_OK only when
 * onSetSitLongRemindTimeSuccess reports back from the band.
 */
package com.lanriren.band.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lanriren.band.AppContext;
import com.lanriren.band.R;
import com.lanriren.band.base.BaseActivity;
import com.lanriren.band.bean.SitLong;
import com.lanriren.band.protocol.ProtocolManager;
import com.lanriren.band.protocol.callback.ISitLongRemindCallback;
import com.lanriren.band.sqlite.AlarmDBHelper;
import com.lanriren.band.utils.TimeUtils;
import com.lanriren.band.utils.ToastUtils;
import com.lanriren.band.view.WeekView;

public class SitLongSettingActivity extends BaseActivity implements
		CompoundButton.OnCheckedChangeListener, ISitLongRemindCallback {

	private static final String TAG = "SitLongSettingActivity";
	/**
	 * Tell processDatePickClick which time row opened the picker.
	 */
	private static final int INDEX_START_TIME = 0x1;
	private static final int INDEX_END_TIME = INDEX_START_TIME + 1;
	private static final int SIT_LONG_DEFAULT_ID = 1;

	private ImageView mIvBack;
	private RelativeLayout mRlytStartTime, mRlytEndTime;
	private TextView mTvStartTime, mTvEndTime;
	private RadioButton mRbtnThirtyMin, mRbtnSixtyMin, mRbtnNinetyMin;
	private Button mBtnConfirm;
	private WeekView mCstmWeekView;

	/**
	 * Stays -1 until a time row is tapped, and processDatePickClick ignores it then.
	 */
	private int mClickedTimeIndex = -1;
	private SitLong mSitLong;
	private Context mContext;
	private AlarmDBHelper mDBHelper;
	private ProtocolManager protocolManager;

	@Override
	public void initUI() {
		setContentView(R.layout.activity_sit_long_setting);

		mContext = this;
		mDBHelper = new AlarmDBHelper(mContext);

		mCstmWeekView = (WeekView) findViewById(R.id.custom_sit_long_weekview);
		mRlytStartTime = (RelativeLayout) findViewById(R.id.rlyt_sit_long_start_time);
		mRlytEndTime = (RelativeLayout) findViewById(R.id.rlyt_sit_long_end_time);
		mTvStartTime = (TextView) findViewById(R.id.tv_sit_long_start_time);
		mTvEndTime = (TextView) findViewById(R.id.tv_sit_long_end_time);
		mRbtnThirtyMin = (RadioButton) findViewById(R.id.rbtn_sit_long_30min);
		mRbtnSixtyMin = (RadioButton) findViewById(R.id.rbtn_sit_long_60min);
		mRbtnNinetyMin = (RadioButton) findViewById(R.id.rbtn_sit_long_90min);
		mBtnConfirm = (Button) findViewById(R.id.btn_sit_long_confirm);
		mIvBack = (ImageView) findViewById(R.id.iv_back);
	}

	@Override
	public void initData() {
		mSitLong = mDBHelper.getSitLong(SIT_LONG_DEFAULT_ID);

		mTvStartTime.setText(TimeUtils.getTimeFormat(mSitLong.getStartHour(),
				mSitLong.getStartMin()));
		mTvEndTime.setText(TimeUtils.getTimeFormat(mSitLong.getEndHour(),
				mSitLong.getEndMin()));

		mRbtnThirtyMin.setChecked(mSitLong.isThirtyMin());
		mRbtnSixtyMin.setChecked(mSitLong.isSixtyMin());
		mRbtnNinetyMin.setChecked(mSitLong.isNineMin());

		mRbtnThirtyMin
				.setTextColor(mSitLong.isThirtyMin() ? getResources().getColor(
						R.color.white) : getResources().getColor(
						R.color.font_grey));
		mRbtnSixtyMin
				.setTextColor(mSitLong.isSixtyMin() ? getResources().getColor(
						R.color.white) : getResources().getColor(
						R.color.font_grey));
		mRbtnNinetyMin
				.setTextColor(mSitLong.isNineMin() ? getResources().getColor(
						R.color.white) : getResources().getColor(
						R.color.font_grey));

		mCstmWeekView.setSunChecked(mSitLong.isSunRepeating());
		mCstmWeekView.setMonChecked(mSitLong.isMonRepeating());
		mCstmWeekView.setTueChecked(mSitLong.isTueRepeating());
		mCstmWeekView.setWedChecked(mSitLong.isWedRepeating());
		mCstmWeekView.setThuChecked(mSitLong.isThuRepeating());
		mCstmWeekView.setFriChecked(mSitLong.isFriRepeating());
		mCstmWeekView.setSatChecked(mSitLong.isSatRepeating());

		AppContext appContext = (AppContext) getApplication();
		protocolManager = appContext.getProtocolManager();
		// Without this registration the set-result callbacks below would not reach this screen,
		// and confirm would never close it.
		protocolManager.getCmdDecoder().setISitLongRemindCallback(this);
	}

	@Override
	public void initListener() {
		mCstmWeekView.setOnWeekListener(new MyWeekListener());
		mRlytStartTime.setOnClickListener(this);
		mRlytEndTime.setOnClickListener(this);
		mRbtnThirtyMin.setOnCheckedChangeListener(this);
		mRbtnSixtyMin.setOnCheckedChangeListener(this);
		mRbtnNinetyMin.setOnCheckedChangeListener(this);
		mBtnConfirm.setOnClickListener(this);
		mIvBack.setOnClickListener(this);
	}

	@Override
	protected void processClick(View v) {
		switch (v.getId()) {

		case R.id.iv_back:
			// Closes the database before leaving because this screen opened its own AlarmDBHelper.
			mDBHelper.close();
			finish();
			break;
		case R.id.rlyt_sit_long_start_time:
			mClickedTimeIndex = INDEX_START_TIME;
			String strStartTime = mTvStartTime.getText().toString();
			// The picker starts from the time shown in the row, split into hour and minute, so it
			// opens on the current value.
			String strStartHour = String.valueOf(TimeUtils
					.getHour(strStartTime));
			String strStartMin = String.valueOf(TimeUtils.getMin(strStartTime));
			showDatePick(mContext, strStartHour, strStartMin);
			break;
		case R.id.rlyt_sit_long_end_time:
			mClickedTimeIndex = INDEX_END_TIME;
			String strEndTime = mTvEndTime.getText().toString();
			String strEndHour = String.valueOf(TimeUtils.getHour(strEndTime));
			String strEndMin = String.valueOf(TimeUtils.getMin(strEndTime));
			showDatePick(mContext, strEndHour, strEndMin);
			break;
		case R.id.btn_sit_long_confirm:
			// Ors together all seven repeat flags; if none is set, nothing is saved or sent and a
			// toast asks for a repeat cycle.
			boolean isWeekSet = false;
			isWeekSet |= mSitLong.isSunRepeating();
			isWeekSet |= mSitLong.isMonRepeating();
			isWeekSet |= mSitLong.isTueRepeating();
			isWeekSet |= mSitLong.isWedRepeating();
			isWeekSet |= mSitLong.isThuRepeating();
			isWeekSet |= mSitLong.isFriRepeating();
			isWeekSet |= mSitLong.isSatRepeating();

			if (isWeekSet) {
				// The row is written before the band replies, so a failed send leaves the database
				// already updated.
				mDBHelper.updateSitLong(mSitLong);
				Log.i(TAG, "--->>SitLong:" + mSitLong.toString());

				protocolManager.getCmdCoder().setSitLongRemindTime(
						mSitLong);
			} else {
				ToastUtils.showTextToast(mContext, R.string.set_repeat_cycle);
			}
			break;

		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		int sltColor;
		if (isChecked) {
			sltColor = getResources().getColor(R.color.white);
		} else {
			sltColor = getResources().getColor(R.color.font_grey);
		}
		switch (buttonView.getId()) {
		case R.id.rbtn_sit_long_30min:
			mSitLong.setThirtyMin(isChecked);
			mRbtnThirtyMin.setTextColor(sltColor);
			break;
		case R.id.rbtn_sit_long_60min:
			mSitLong.setSixtyMin(isChecked);
			mRbtnSixtyMin.setTextColor(sltColor);
			break;
		case R.id.rbtn_sit_long_90min:
			mSitLong.setNineMin(isChecked);
			mRbtnNinetyMin.setTextColor(sltColor);
			break;
		}
	}

	@Override
	protected void processDatePickClick(String strTime) {
		switch (mClickedTimeIndex) {
		case INDEX_START_TIME:
			int startHour = TimeUtils.getHour(strTime);
			int startMin = TimeUtils.getMin(strTime);
			mSitLong.setStartHour(startHour);
			mSitLong.setStartMin(startMin);
			mTvStartTime.setText(strTime);
			break;
		case INDEX_END_TIME:
			int endHour = TimeUtils.getHour(strTime);
			int endMin = TimeUtils.getMin(strTime);
			mSitLong.setEndHour(endHour);
			mSitLong.setEndMin(endMin);
			mTvEndTime.setText(strTime);
			break;
		}
	}

	/**
	 * Each weekday toggle is copied straight into mSitLong; it is only saved and sent when confirm
	 * is pressed.
	 */
	private class MyWeekListener implements WeekView.OnWeekListener {

		@Override
		public void onMondayCheckedChanged(boolean isChecked) {
			mSitLong.setMonRepeating(isChecked);
		}

		@Override
		public void onTuesdayCheckedChanged(boolean isChecked) {
			Log.i(TAG, "--->> onTuesdayCheckedChanged");
			mSitLong.setTueRepeating(isChecked);
		}

		@Override
		public void onWednesdayCheckedChanged(boolean isChecked) {
			mSitLong.setWedRepeating(isChecked);
		}

		@Override
		public void onThursdayCheckedChanged(boolean isChecked) {
			mSitLong.setThuRepeating(isChecked);
		}

		@Override
		public void onFridayCheckedChanged(boolean isChecked) {
			mSitLong.setFriRepeating(isChecked);
		}

		@Override
		public void onSaturdayCheckedChanged(boolean isChecked) {
			mSitLong.setSatRepeating(isChecked);
		}

		@Override
		public void onSundayCheckedChanged(boolean isChecked) {
			mSitLong.setSunRepeating(isChecked);
		}
	}

	/**
	 * Registering in onStart and unregistering in onStop keeps the pair balanced across each
	 * visible period.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		registerBoradcastReceiver();
	}

	@Override
	protected void onStop() {
		super.onStop();
		unregisterBoradcastReceiver();
	}

	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {

			String action = intent.getAction();

		}
	};

	private void registerBoradcastReceiver() {
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction("update_alarm_broadcast");
		// 注册广播
		registerReceiver(mBroadcastReceiver, myIntentFilter);
	}

	/**
	 * 取消注册广播
	 */
	private void unregisterBoradcastReceiver() {
		unregisterReceiver(mBroadcastReceiver);
	}

	@Override
	public void onGetSitLongRemindTimeSuccess(SitLong sitLong) {

	}

	@Override
	public void onGetSitLongRemindTimeFailed() {

	}

	/**
	 * Called once the band accepts the new settings: closes the database and returns RESULT_OK to
	 * the caller.
	 */
	@Override
	public void onSetSitLongRemindTimeSuccess() {
		mDBHelper.close();
		setResult(RESULT_OK);
		finish();
	}

	@Override
	public void onSetSitLongRemindTimeFailed() {
		Toast.makeText(mContext, "", Toast.LENGTH_SHORT).show();
	}
}
