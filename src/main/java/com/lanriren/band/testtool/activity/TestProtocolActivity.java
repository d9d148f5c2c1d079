/*
 * Turns each button on a test screen into one command sent through the app-wide CmdCoder, so band
 * protocol operations can be fired by hand. initUI sets the layout, initData looks up the shared
 * protocol objects and the buttons, and initListener registers this activity as every button's
 * click listener, so the three must run in that order. processClick then maps the clicked view id
 * to exactly one CmdCoder call built from fixed arguments or default-constructed beans.
 */
package com.lanriren.band.testtool.activity;

import android.content.Context;
import android.view.View;
import android.widget.Button;

import com.lanriren.band.AppContext;
import com.lanriren.band.R;
import com.lanriren.band.base.BaseActivity;
import com.lanriren.band.bean.AlarmClockNew;
import com.lanriren.band.bean.DrinkWater;
import com.lanriren.band.bean.SitLong;
import com.lanriren.band.protocol.CmdCoder;
import com.lanriren.band.protocol.ProtocolManager;

public class TestProtocolActivity extends BaseActivity {
	private final String TAG = TestProtocolActivity.class.getSimpleName();
	
	private Context mContext;
	
	private ProtocolManager mProtocolManager;
	/**
	 * Taken from mProtocolManager in initData; every command in processClick goes through this one
	 * encoder.
	 */
	private CmdCoder mCmdCoder;

	private Button btnSettingTime;
	private Button btnGetSomedayTotalInfo;
	private Button btnGetElectrValue;
	private Button btnSetAlarmClock1;
	private Button btnGetAlarmClock1;
	private Button btnSetSitLong;
	private Button btnGetSitLong;
	private Button btnSetDrinkWater;
	private Button btnGetDrinkWater;
	private Button btnGetTodaySportDetails;
	private Button btnQueryDataDistribution;
	private Button btnGetTodaySportInfo;
	private Button btnStartHR;
	private Button btnStopHR;

	private Button btnWeixin;
	private Button btnQQ;
	private Button btnIncall;
	private Button btnMessage;

	@Override
	public void initUI() {
		// Must happen before initData, because the findViewById lookups there search this layout
		// and would otherwise come back null.
		setContentView(R.layout.activity_test_protocol);

	}

	@Override
	public void initData() {
		mContext = this;
		mProtocolManager = AppContext.getProtocolManager();
		// Depends on AppContext already holding a ProtocolManager; a null one would fail here
		// before any button is found.
		mCmdCoder = mProtocolManager.getCmdCoder();

		// Each id must exist in activity_test_protocol, or the field stays null and initListener
		// throws when it registers the listener.
		btnSettingTime = (Button) findViewById(R.id.settime);
		btnGetSomedayTotalInfo = (Button) findViewById(R.id.get_someday_total_sport_info);
		btnGetElectrValue = (Button) findViewById(R.id.get_eletr_value);
		btnSetAlarmClock1 = (Button) findViewById(R.id.set_alarm_clock1);
		btnGetAlarmClock1 = (Button) findViewById(R.id.get_alram_clock1);
		btnSetSitLong = (Button) findViewById(R.id.set_sitlong_remind);
		btnGetSitLong = (Button) findViewById(R.id.get_sitlong_remind);
		btnSetDrinkWater = (Button) findViewById(R.id.set_drink_remind);
		btnGetDrinkWater = (Button) findViewById(R.id.get_drink_remind);
		btnGetTodaySportDetails = (Button) findViewById(R.id.get_someday_details);
		btnQueryDataDistribution = (Button) findViewById(R.id.query_data_distribution);
		btnGetTodaySportInfo = (Button) findViewById(R.id.get_today_sport_info);
		btnStartHR = (Button) findViewById(R.id.start_heart_rate);
		btnStopHR = (Button) findViewById(R.id.stop_heart_rate);
		btnIncall = (Button) findViewById(R.id.incall_remind);
		btnMessage = (Button) findViewById(R.id.message_remind);
		btnWeixin = (Button) findViewById(R.id.weixin_remind);
		btnQQ = (Button) findViewById(R.id.qq_remind);
	}

	@Override
	public void initListener() {
		// Uses the fields filled in initData, so it must run after it; the activity itself
		// receives every click.
		btnSettingTime.setOnClickListener(this);
		btnGetSomedayTotalInfo.setOnClickListener(this);
		btnGetElectrValue.setOnClickListener(this);
		btnSetAlarmClock1.setOnClickListener(this);
		btnGetAlarmClock1.setOnClickListener(this);
		btnSetSitLong.setOnClickListener(this);
		btnGetSitLong.setOnClickListener(this);
		btnSetDrinkWater.setOnClickListener(this);
		btnGetDrinkWater.setOnClickListener(this);
		btnGetTodaySportDetails.setOnClickListener(this);
		btnQueryDataDistribution.setOnClickListener(this);
		btnGetTodaySportInfo.setOnClickListener(this);
		btnStartHR.setOnClickListener(this);
		btnStopHR.setOnClickListener(this);
		btnIncall.setOnClickListener(this);
		btnMessage.setOnClickListener(this);
		btnWeixin.setOnClickListener(this);
		btnQQ.setOnClickListener(this);
	}

	@Override
	protected void processClick(View v) {
		// Each case sends one command and returns without reading a reply; no result is shown on
		// this screen.
		switch (v.getId()) {
			case R.id.settime:{
				// Sends fixed values rather than the phone's clock, so the band gets the same time
				// on every press.
				mCmdCoder.setBleDeviceTime(2016, 4, 29, 14, 43, 20);
				break;
			}
			case R.id.get_someday_total_sport_info: {
				// The 0 argument is passed through unchanged; its meaning is decided inside
				// CmdCoder, and the same holds for getDrinkWaterTime and getSomedayDetail below.
				mCmdCoder.getSomedayTotalSportInformation(0);
				break;
			}
			case R.id.get_eletr_value:{
				mCmdCoder.getDeviceElectricityValue();
				break;
			}
			case R.id.set_alarm_clock1:{
				// Sent exactly as the AlarmClockNew constructor leaves it, with no fields set
				// here; SitLong and DrinkWater below work the same way.
				AlarmClockNew alarmClock = new AlarmClockNew();
				mCmdCoder.setAlarmClock(alarmClock);
				break;
			}
			case R.id.get_alram_clock1:	{
				// The argument 1 matches the button named for alarm clock 1.
				mCmdCoder.getAlarmClock(1);
				break;
			}
			case R.id.set_sitlong_remind:{
				mCmdCoder.setSitLongRemindTime(new SitLong());
				break;
			}
			case R.id.get_sitlong_remind:{
				mCmdCoder.getSitLongRemindTime();
				break;
			}
			case R.id.set_drink_remind:{
				mCmdCoder.setDrinkWaterTime(new DrinkWater());
				break;
			}
			case R.id.get_drink_remind:{
				mCmdCoder.getDrinkWaterTime(0);
				break;
			}
			case R.id.get_someday_details:{
				mCmdCoder.getSomedayDetail(0);
				break;
			}
			case R.id.query_data_distribution:{
				mCmdCoder.queryDataDistribution();
				break;
			}
			case R.id.get_today_sport_info:{
				mCmdCoder.getTodaySportInformation();
				break;
			}
			case R.id.start_heart_rate:{
				mCmdCoder.startHeartRateMode();
				break;
			}
			case R.id.stop_heart_rate:{
				mCmdCoder.stopHeartRateMode();
				break;
			}
			case R.id.incall_remind:{
				// The first argument picks the notice type: incall 0, message 1, qq 2, weixin 3,
				// so the weixin and qq cases below are not in numeric order; all four pass true.
				mCmdCoder.notifyNewMessage(0, true);
				break;
			}
			case R.id.message_remind:{
				mCmdCoder.notifyNewMessage(1, true);
				break;
			}
			case R.id.weixin_remind:{
				mCmdCoder.notifyNewMessage(3, true);
				break;
			}			
			case R.id.qq_remind:{
				mCmdCoder.notifyNewMessage(2, true);
				break;
			}
			// Ids not listed above are ignored.
			default:
				break;
		}
	}
}
