/*
 * Screen for viewing and editing a band's reminders: three alarm clocks, the drink-water and
 * sit-long reminders, and four notification toggles (incoming call, message, QQ, WeChat). On each
 * resume it registers itself as the decoder's callback and reloads stored alarms. It enables the
 * toggles only while connected and, when connected, shows a loading dialog and asks the band for
 * every setting. Replies arrive through the callback methods, which update the rows and write to
 * the local database. User toggle changes run through onToggleCheckedChanged into the process
 * methods, which save the change and send it through the coder; the istmp flags let a change made
 * by code skip that path.
 */
package com.lanriren.band.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;

import com.lanriren.band.AppContext;
import com.lanriren.band.R;
import com.lanriren.band.base.BaseActivity;
import com.lanriren.band.bean.AlarmClock;
import com.lanriren.band.bean.DrinkWater;
import com.lanriren.band.bean.SitLong;
import com.lanriren.band.ble.BluetoothLeManager;
import com.lanriren.band.protocol.ProtocolManager;
import com.lanriren.band.protocol.callback.IAlarmClockCallback;
import com.lanriren.band.protocol.callback.IDrinkWaterRemindCallback;
import com.lanriren.band.protocol.callback.IReminderCallback;
import com.lanriren.band.protocol.callback.ISitLongRemindCallback;
import com.lanriren.band.sqlite.AlarmDBHelper;
import com.lanriren.band.view.SettingItemView;
import com.lanriren.band.view.TitleBar;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 闹钟
 */
public class AlarmClockActivity extends BaseActivity implements
		SettingItemView.CheckChangeListener, SettingItemView.ItemClickListener,
		BluetoothLeManager.OnBleSwitchCallback,IAlarmClockCallback,IDrinkWaterRemindCallback,ISitLongRemindCallback,IReminderCallback{

	public static final String TAG = "AlarmClockActivity";

	/**
	 * Request codes tell onActivityResult which screen returned; codes 1 to 3 belong to clock rows
	 * 0 to 2.
	 */
	public final static int REQUEST_CODE_ALARM_CLOCK1 = 1;
	public final static int REQUEST_CODE_ALARM_CLOCK2 = 2;
	public final static int REQUEST_CODE_ALARM_CLOCK3 = 3;
	public final static int REQUEST_CODE_DRINK_WATER_SETTING = 4;
	public final static int REQUEST_CODE_SIT_LONG_SETTING = 5;

	private TitleBar mTitleBar;
	private ImageView mIvBack ;
	private String mBondDeviceName = "";
	private BluetoothLeManager mBluetoothLeManager;
	private Context mContext;

	private List<AlarmClock> mAlarmClock;
	/**
	 * Index here equals the clock id (0 to 2) used by processClocks, onItemClick and
	 * onGetAlarmClockSuccess.
	 */
	private SettingItemView[] mCstmClocks = new SettingItemView[3];
	private SettingItemView mCstmDrinkWater;
	private SettingItemView mCstmSitLong;
	private SettingItemView mCstmInComing;
	private SettingItemView mCstmMsgInComing;
	private SettingItemView mCstmQQAlarm;
	private SettingItemView mCstmWechatAlarm;
	private AlarmDBHelper mAlarmDBHelper;
	private SharedPreferences mSharedPref = null;
	/**
	 * While true, the next processSitLong call only clears this flag and neither saves nor sends
	 * anything.
	 */
	private boolean istmpSit = false;
	private boolean istmpWEI_XIN = false;
	private boolean istmpQQ = false;
	/**
	 * Starts true, so the first processDrinkWater call only clears it; while it stays true,
	 * onGetDrinkWaterTimeSuccess unchecks the toggle before applying each reply.
	 */
	private boolean istmpDrink = true;
	/**
	 * These four indexes address mReminderList and are also the ids that onGetReminderSuccess
	 * receives.
	 */
	private final int INDEX_REMINDER_INCOMING = 0;
	private final int INDEX_REMINDER_MESSAGE = 1;
	private final int INDEX_REMINDER_QQ = 2;
	private final int INDEX_REMINDER_WECHAT = 3;
	/**
	 * One slot per notification reminder, 1 for on and 0 for off, all 0 at start; the whole array
	 * is sent whenever any one of them changes.
	 */
	private int[] mReminderList = new int[4];
	private ProtocolManager protocolManager;

	@Override
	public void initUI() {
		setContentView(R.layout.activity_alarm_clock);
		mTitleBar = (TitleBar) findViewById(R.id.title_bar);

		//闹钟
		mCstmClocks[0] = (SettingItemView) findViewById(R.id.custom_alram_clock1);
		mCstmClocks[1] = (SettingItemView) findViewById(R.id.custom_alram_clock2);
		mCstmClocks[2] = (SettingItemView) findViewById(R.id.custom_alram_clock3);
		mCstmDrinkWater = (SettingItemView) findViewById(R.id.custom_drink_water);
		mCstmSitLong = (SettingItemView) findViewById(R.id.custom_sit_long);
		mCstmInComing = (SettingItemView) findViewById(R.id.custom_alarm_incoming);
		mCstmMsgInComing = (SettingItemView) findViewById(R.id.custom_alarm_message_incoming);
		mCstmQQAlarm = (SettingItemView) findViewById(R.id.custom_alarm_qq);
		mCstmWechatAlarm = (SettingItemView) findViewById(R.id.custom_alarm_wechat);
	}

	@Override
	public void initData() {
		mContext = this;
		mBluetoothLeManager = AppContext.getBluetoothLeManager();
		mBluetoothLeManager.setOnBleSwitchCallback(this);
		mSharedPref = getSharedPreferences("share_file_name", Context.MODE_PRIVATE);
		mAlarmClock = new ArrayList<>();
		mAlarmDBHelper = new AlarmDBHelper(mContext);
		// Replaces the empty list created just above with the stored alarms.
		mAlarmClock = mAlarmDBHelper.getAlarms();
		protocolManager = AppContext.getProtocolManager();

			protocolManager.getCmdDecoder().setIAlarmClockCallback(this);
			protocolManager.getCmdDecoder().setIDrinkWaterRemindCallback(this);
			protocolManager.getCmdDecoder().setISitLongRemindCallback(this);
			protocolManager.getCmdDecoder().setIReminderCallback(this);
	}

	@Override
	protected void onResume() {
		super.onResume();

			// Registration is repeated on every resume so replies that arrive afterwards are
			// delivered to this screen.
			protocolManager.getCmdDecoder().setIAlarmClockCallback(this);
			protocolManager.getCmdDecoder().setIDrinkWaterRemindCallback(this);
			protocolManager.getCmdDecoder().setISitLongRemindCallback(this);
			protocolManager.getCmdDecoder().setIReminderCallback(this);
		mAlarmClock = mAlarmDBHelper.getAlarms();
		// Rows and toggles are disabled when no band is connected, so no change can be sent while
		// offline.
		initToggleIsClickable(mBluetoothLeManager.isConnected());
		if (mBluetoothLeManager.isConnected()) {
			showLoadingDialog();
			// Only sends requests; results come back later through the onGet callbacks, and the
			// loading dialog closes on the sit-long reply or on a failure.
			getUserSettingData();
		}else {
			showToast(mContext.getResources().getString(R.string.request_connect));
		}
	}

	@Override
	public void initListener() {
		mTitleBar.setOnTitleBarClickListener(new TitleBarClickListenerImpl());
		mCstmClocks[0].setOnCheckChangeListener(this);
		mCstmClocks[0].setOnItemClickListener(this);
		mCstmClocks[1].setOnCheckChangeListener(this);
		mCstmClocks[1].setOnItemClickListener(this);
		mCstmClocks[2].setOnCheckChangeListener(this);
		mCstmClocks[2].setOnItemClickListener(this);
		mCstmDrinkWater.setOnCheckChangeListener(this);
		mCstmDrinkWater.setOnItemClickListener(this);
		mCstmSitLong.setOnCheckChangeListener(this);
		mCstmSitLong.setOnItemClickListener(this);
		mCstmInComing.setOnCheckChangeListener(this);
		mCstmMsgInComing.setOnCheckChangeListener(this);
		mCstmQQAlarm.setOnCheckChangeListener(this);
		mCstmWechatAlarm.setOnCheckChangeListener(this);
	}

	@Override
	protected void processClick(View v) {

		
	}

	/**
	 * Besides enabling or disabling the rows, restores the four notification toggles from
	 * SharedPreferences. The QQ and WeChat flags are set first when their saved state is on, so a
	 * toggle change caused by this restore does not open the notification-listener settings again.
	 */
	private void initToggleIsClickable(boolean isClickable){
		for(int i =0;i < mCstmClocks.length; i++){
			mCstmClocks[i].setToggleCheckable(isClickable);
			mCstmClocks[i].setClickable(isClickable);
		}
		mCstmDrinkWater.setClickable(isClickable);
		mCstmDrinkWater.setToggleCheckable(isClickable);
		mCstmSitLong.setClickable(isClickable);
		mCstmSitLong.setToggleCheckable(isClickable);
		mCstmInComing.setToggleCheckable(isClickable);
		mCstmWechatAlarm.setToggleCheckable(isClickable);
		mCstmMsgInComing.setToggleCheckable(isClickable);
		mCstmQQAlarm.setToggleCheckable(isClickable);

		if(mSharedPref.getBoolean("wetchat_reminder",false)){istmpWEI_XIN = true;}
		if(mSharedPref.getBoolean("qq_switch",false)){istmpQQ = true;}
		mCstmInComing.setToggleChecked(mSharedPref.getBoolean("connecting_call_switch", false));
		mCstmWechatAlarm.setToggleChecked(mSharedPref.getBoolean("wetchat_reminder", false));
		mCstmMsgInComing.setToggleChecked(mSharedPref.getBoolean("connecting_message_switch", false));
		mCstmQQAlarm.setToggleChecked(mSharedPref.getBoolean("qq_switch", false));
	}
	
	/**
	 * Reads the secure setting listing enabled notification listeners and looks for an entry
	 * containing ".service.NotificationService"; a null or empty setting gives false.
	 */
	private boolean isNotificationEnable() {
		String enabledListeners = Settings.Secure.getString(
				getContentResolver(), "enabled_notification_listeners");
		return !TextUtils.isEmpty(enabledListeners)?enabledListeners.contains(".service.NotificationService"):false;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK results change the rows; any other result goes straight to the
		// superclass.
		if(resultCode==Activity.RESULT_OK){
			String name;
			String time ;
			switch (requestCode){
				case REQUEST_CODE_ALARM_CLOCK1:
					name = data.getStringExtra("extra_alarm_clock_name");
					time = data.getStringExtra("extra_alarm_clock_time");
					// A clock row is updated only when both name and time came back non-empty;
					// checking its toggle can then trigger onToggleCheckedChanged for that clock.
					if((!TextUtils.isEmpty(name))&& (!TextUtils.isEmpty(time))){
						mCstmClocks[0].setLeftText(time);
						mCstmClocks[0].setLeftBelowText(name);
						mCstmClocks[0].setToggleChecked(true);
					}
					break;
				case REQUEST_CODE_ALARM_CLOCK2:
					name = data.getStringExtra("extra_alarm_clock_name");
					time = data.getStringExtra("extra_alarm_clock_time");
					if((!TextUtils.isEmpty(name))&& (!TextUtils.isEmpty(time))){
						mCstmClocks[1].setLeftText(time);
						mCstmClocks[1].setLeftBelowText(name);
						mCstmClocks[1].setToggleChecked(true);
					}
					break;
				case REQUEST_CODE_ALARM_CLOCK3:
					name = data.getStringExtra("extra_alarm_clock_name");
					time = data.getStringExtra("extra_alarm_clock_time");
					if((!TextUtils.isEmpty(name))&& (!TextUtils.isEmpty(time))){
						mCstmClocks[2].setLeftText(time);
						mCstmClocks[2].setLeftBelowText(name);
						mCstmClocks[2].setToggleChecked(true);
					}
					break;
				case REQUEST_CODE_DRINK_WATER_SETTING:
					// Drink-water and sit-long results only turn their toggle on; their detail
					// screens carry no extras that are read here.
					mCstmDrinkWater.setToggleChecked(true);
					break;
				case REQUEST_CODE_SIT_LONG_SETTING:
					mCstmSitLong.setToggleChecked(true);
					break;
                			default:
                				break;
			}
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onToggleCheckedChanged(CompoundButton buttonView,
			boolean isChecked) {
		Log.i(TAG, "-->> onToggleCheckedChanged");

		//闹钟
		switch (buttonView.getId()) {
			case R.id.tgl_alarm_clock1: {
				// Recolors the row first, then saves the alarm and sends it to the band.
				setClockState(buttonView, isChecked);
				processClocks(0,isChecked);
				break;
			}
			case R.id.tgl_alarm_clock2:{
				setClockState(buttonView, isChecked);
				processClocks(1,isChecked);
				break;
			}
			case R.id.tgl_alarm_clock3:{
				setClockState(buttonView, isChecked);
				processClocks(2,isChecked);
				break;
			}
			//久坐的开关
			case R.id.tgl_sit_long:
				processSitLong(isChecked);
				break;
            
            //喝水的开关
			case R.id.tgl_drink_water:
				processDrinkWater(isChecked);
				break;
			case R.id.tgl_alarm_incoming:
				processReminders(INDEX_REMINDER_INCOMING , isChecked);
				break;
			case R.id.tgl_alarm_message_incoming:
				processReminders(INDEX_REMINDER_MESSAGE , isChecked);
				break;
			case R.id.tgl_alarm_qq:
				processReminders(INDEX_REMINDER_QQ , isChecked);
				break;
			case R.id.tgl_alarm_wechat:
				processReminders(INDEX_REMINDER_WECHAT , isChecked);
				break;
			default:
				break;
		}
	}

	@Override
	public void onItemClick(View view) {
		// Clock rows open the detail screen only while connected and pass their slot as a long
		// "id". The sit-long and drink-water rows open their settings regardless of connection.
		switch (view.getId()) {
			case R.id.custom_alram_clock1:
				if(mBluetoothLeManager.isConnected()) {
					Intent intent = new Intent(mContext, AlarmDetailActivity.class);
					intent.putExtra("id", (long) 0);
					startActivityForResult(intent, REQUEST_CODE_ALARM_CLOCK1);
				}
                break;

			case R.id.custom_alram_clock2:
				if(mBluetoothLeManager.isConnected()) {
					Intent intent = new Intent(mContext,AlarmDetailActivity.class);
					intent.putExtra("id",(long)1);
					startActivityForResult(intent, REQUEST_CODE_ALARM_CLOCK2);
				}
				break;

			case R.id.custom_alram_clock3: {

				if(mBluetoothLeManager.isConnected()) {
					Intent intent = new Intent(mContext,AlarmDetailActivity.class);
					intent.putExtra("id",(long)2);
					startActivityForResult(intent, REQUEST_CODE_ALARM_CLOCK3);
				}
				break;
			}

			case R.id.custom_sit_long:
				Intent intentSitLong = new Intent(this,SitLongSettingActivity.class);
				startActivityForResult(intentSitLong, REQUEST_CODE_SIT_LONG_SETTING);
				break;
			case R.id.custom_drink_water:
				Intent intentDrinkWater = new Intent(this, DrinkWaterSettingActivity.class);
				startActivityForResult(intentDrinkWater, REQUEST_CODE_DRINK_WATER_SETTING);
				break;
		}
	}

	private void setClockState(CompoundButton buttonView, boolean isChecked) {
		// The cast requires the toggle's direct parent to be the SettingItemView row; any other
		// parent throws ClassCastException.
		SettingItemView itemView = (SettingItemView) buttonView.getParent();
		int clockTimeColor;
		if(isChecked){
			clockTimeColor = getResources().getColor(R.color.font_clock_time_on);
		}else {
			clockTimeColor = getResources().getColor(R.color.font_clock_time_off);
		}

		// Time and name get separate on/off colors so a disabled clock reads as greyed out.
		int clockNameColor = isChecked ? getResources().getColor(R.color.font_clock_name_on) : getResources().getColor(R.color.font_clock_name_off);

		itemView.setLeftTextColor(clockTimeColor);
		itemView.setLeftBelowTextColor(clockNameColor);
	}

	/**
	 * @param clockIndex 闹钟对象的索引0-2
	 * @param isChecked 保存的状态
	 */
	private void processClocks(int clockIndex,boolean isChecked){
		// Loads the stored alarm for this slot, sets its enabled flag, and when enabling lets
		// setAllDayIfNoChecked fill the repeat days if none are chosen. The database is updated
		// before the alarm is sent.
		AlarmClock alarmClock = mAlarmDBHelper.getAlarm(clockIndex);
		alarmClock.isEnabled = isChecked;
		if (isChecked) {
			AlarmDetailActivity.setAllDayIfNoChecked(alarmClock);
		}
		mAlarmDBHelper.updateAlarm(alarmClock);
		protocolManager.getCmdCoder().setAlarmClockOld(alarmClock);
	}

	private void processDrinkWater(boolean isChecked){
		if (istmpDrink) {
			istmpDrink = false;
		}
		else {
			// The eight drink-water entries are numbered 1 to 8, unlike clocks, which start at 0;
			// all eight are switched together before a single send call.
			for(int i =0;i<8;i++)
			{
				AlarmClock alarmClock = mAlarmDBHelper.getDrinkWater(i + 1);
				alarmClock.isEnabled = isChecked;
				mAlarmDBHelper.updateDrinkWater(alarmClock);
			}
			protocolManager.getCmdCoder().setDrinkWaterTime();
		}
	}

	private void processSitLong(boolean isChecked){

		// Skipped once when istmpSit is set, so a toggle change made by
		// onGetSitLongRemindTimeSuccess does not send the value straight back.
		if (istmpSit) {
			istmpSit = false;
		}
		else {
			// The single sit-long record is stored under id 1.
			SitLong sitLong = mAlarmDBHelper.getSitLong(1L);
			sitLong.setEnabled(isChecked);
			if (isChecked){
				// Enabling needs at least one repeat day: the seven day flags are ORed together.
				// If all are false, the settings screen opens and the method returns before saving
				// or sending, so the new enabled flag stays only in memory.
				boolean isSitLongEnanble = false;
				isSitLongEnanble |= sitLong.isSunRepeating();
				isSitLongEnanble |= sitLong.isMonRepeating();
				isSitLongEnanble |= sitLong.isTueRepeating();
				isSitLongEnanble |= sitLong.isWedRepeating();
				isSitLongEnanble |= sitLong.isThuRepeating();
				isSitLongEnanble |= sitLong.isFriRepeating();
				isSitLongEnanble |= sitLong.isSatRepeating();
				// no repeating day chosen: let the user set one first
				if (!isSitLongEnanble) {
					Intent intentSitLong = new Intent(this,SitLongSettingActivity.class);
					startActivityForResult(intentSitLong, REQUEST_CODE_SIT_LONG_SETTING);
					return;
				}
			}else {
				// Disabling also clears all seven repeat days before the record is saved and sent.
				sitLong.setSunRepeating(false);
				sitLong.setMonRepeating(false);
				sitLong.setTueRepeating(false);
				sitLong.setWedRepeating(false);
				sitLong.setThuRepeating(false);
				sitLong.setFriRepeating(false);
				sitLong.setSatRepeating(false);
			}

			mAlarmDBHelper.updateSitLong(sitLong);
            protocolManager.getCmdCoder().setSitLongRemindTime(sitLong);
		}
	}

	private void processReminders(int reminderIndex ,boolean isChecked){
		// An index outside 0 to 3 throws ArrayIndexOutOfBoundsException here, before any key is
		// chosen.
		mReminderList[reminderIndex] = isChecked?1:0;
		String key = "";
		switch (reminderIndex){
			case INDEX_REMINDER_INCOMING:
				key = "connecting_call_switch";
				// Each case sends the whole reminder array together with the state that just
				// changed.
				protocolManager.getCmdCoder().setANCSMessageState(mReminderList,isChecked);
				break;
			case INDEX_REMINDER_MESSAGE:
				key = "connecting_message_switch";

				protocolManager.getCmdCoder().setANCSMessageState(mReminderList,isChecked);
				break;
			case INDEX_REMINDER_QQ:
				key = "qq_switch";
				protocolManager.getCmdCoder().setANCSMessageState(mReminderList,isChecked);

				// For QQ and WeChat, turning the toggle on by hand opens the system
				// notification-listener settings. When the flag shows the change came from
				// restored or reported state, the flag is only cleared.
				if (istmpQQ)
					istmpQQ = false;
				else{
					if (isChecked) {
						Intent intent = new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS");
						startActivity(intent);
					}
				}
				break;
			case INDEX_REMINDER_WECHAT:
				key = "wetchat_reminder";
				protocolManager.getCmdCoder().setANCSMessageState(mReminderList,isChecked);
				if (istmpWEI_XIN)
					istmpWEI_XIN = false;
				else {
					if (isChecked) {
						Intent intent = new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS");
						startActivity(intent);
					}
				}
				break;
		}
		// commit() writes synchronously, so the saved state is on disk before the next resume
		// reads it in initToggleIsClickable.
		mSharedPref.edit().putBoolean(key, isChecked).commit();
	}

	/**
	 * Requests clocks 0 to 2, drink-water entries 1 to 8 and then the sit-long setting, one
	 * command each.
	 */
	private void getUserSettingData(){
		//获取闹钟状态
		protocolManager.getCmdCoder().getAlarmClock(0);
		protocolManager.getCmdCoder().getAlarmClock(1);
		protocolManager.getCmdCoder().getAlarmClock(2);
		//获取喝水状态
		protocolManager.getCmdCoder().getDrinkWaterTime(1);
		protocolManager.getCmdCoder().getDrinkWaterTime(2);
		protocolManager.getCmdCoder().getDrinkWaterTime(3);
		protocolManager.getCmdCoder().getDrinkWaterTime(4);
		protocolManager.getCmdCoder().getDrinkWaterTime(5);
		protocolManager.getCmdCoder().getDrinkWaterTime(6);
		protocolManager.getCmdCoder().getDrinkWaterTime(7);
		protocolManager.getCmdCoder().getDrinkWaterTime(8);
		//获取久坐提醒开关状态
		protocolManager.getCmdCoder().getSitLongRemindTime();
	}

	/**
	 * Successful sets need no screen update; the set and get failure callbacks below each only
	 * close the loading dialog.
	 */
	@Override
	public void onSetAlarmClockSuccess(int num) {

	}

	@Override
	public void onSetAlarmClockFailed(int num) {
		dismissLoadingDialog();
	}

	@Override
	public void onGetAlarmClockSuccess(AlarmClock alarmClock) {
		Log.e("","");
		// The id is a long in AlarmClock and is narrowed to int. Ids other than 0 to 2 update no
		// row, but the alarm is still written to the database.
		int id = (int)alarmClock.id;

		// Pads only the minute to two digits: hour 7, minute 5 shows as "7:05", with no leading
		// zero on the hour.
		DecimalFormat deF = new DecimalFormat("00");

		switch (id){
			case 0:
				mCstmClocks[0].setToggleChecked(alarmClock.isEnabled);
				mCstmClocks[0].setLeftText(alarmClock.hour +":"+ deF.format(alarmClock.minute));
				mCstmClocks[0].setLeftBelowText(alarmClock.name);
				break;
			case 1:
				mCstmClocks[1].setToggleChecked(alarmClock.isEnabled);
				mCstmClocks[1].setLeftText(alarmClock.hour +":"+ deF.format(alarmClock.minute));
				mCstmClocks[1].setLeftBelowText(alarmClock.name);

				break;
			case 2:
				mCstmClocks[2].setToggleChecked(alarmClock.isEnabled);
				mCstmClocks[2].setLeftText(alarmClock.hour +":"+ deF.format(alarmClock.minute));
				mCstmClocks[2].setLeftBelowText(alarmClock.name);
				break;
		}
		mAlarmDBHelper.updateAlarm(alarmClock);

	}

	@Override
	public void onGetAlarmClockFailed() {
		dismissLoadingDialog();
	}

	@Override
	public void onSetDrinkWaterTimeSuccess() {

	}

	@Override
	public void onSetDrinkWaterTimeFailed() {
		dismissLoadingDialog();
	}

	@Override
	public void onGetDrinkWaterTimeSuccess(DrinkWater drinkWater) {
		// While istmpDrink is true, each of the eight replies first unchecks the toggle, so the
		// shown state follows the last reply handled. Once the flag is cleared, a reply can only
		// turn the toggle on, never off.
		if (istmpDrink)
			mCstmDrinkWater.setToggleChecked(false);
		if (drinkWater.isEnabled()==true)
			mCstmDrinkWater.setToggleChecked(true);

		// The reply is copied into an AlarmClock because drink-water entries are stored through
		// the same alarm helper; the entry number becomes the id.
		AlarmClock alarmClock = new AlarmClock();
		alarmClock.isEnabled = drinkWater.isEnabled();
		alarmClock.name = drinkWater.getName();
		alarmClock.id = drinkWater.getNumber();
		alarmClock.hour = drinkWater.getHour();
		alarmClock.minute = drinkWater.getMinute();
		// day indexes: 0 = Sunday ... 6 = Saturday
		alarmClock.setRepeatingDay(5,drinkWater.isFriRepeating());
		alarmClock.setRepeatingDay(1,drinkWater.isMonRepeating());
		alarmClock.setRepeatingDay(6,drinkWater.isSatRepeating());
		alarmClock.setRepeatingDay(0,drinkWater.isSunRepeating());
		alarmClock.setRepeatingDay(4,drinkWater.isThuRepeating());
		alarmClock.setRepeatingDay(2,drinkWater.isTueRepeating());
		alarmClock.setRepeatingDay(3,drinkWater.isWedRepeating());

		mAlarmDBHelper.updateDrinkWater(alarmClock);
	}

	@Override
	public void onGetDrinkWaterTimeFailed() {
		dismissLoadingDialog();
	}

	@Override
	public void onSetSitLongRemindTimeSuccess() {

	}

	@Override
	public void onSetSitLongRemindTimeFailed() {
		dismissLoadingDialog();
	}

	@Override
	public void onGetSitLongRemindTimeSuccess(SitLong sitLong) {//判断是否开启了久坐提醒
		// The sit-long request is the last one sent by getUserSettingData, and its reply closes
		// the loading dialog.
		dismissLoadingDialog();
		if (sitLong.isEnabled()) {
			// The flag is raised around the check so that a processSitLong call triggered by it
			// skips saving and sending; it is lowered right after. A disabled reply leaves the
			// toggle unchanged.
			istmpSit = true;
			mCstmSitLong.setToggleChecked(true);
			istmpSit = false;
		}
	}

	@Override
	public void onGetSitLongRemindTimeFailed() {
		dismissLoadingDialog();
	}

	@Override
	public void onSetReminderuccess() {
		dismissLoadingDialog();
	}

	@Override
	public void onSetReminderFailed() {
		dismissLoadingDialog();
	}

	@Override
	public void onGetReminderSuccess(int id) {
		// Reported reminders only turn toggles on, never off. QQ and WeChat set their flag first
		// so the settings screen is not opened for a state the band already has.
		switch (id){
			case INDEX_REMINDER_INCOMING:
				mCstmInComing.setToggleChecked(true);
				break;
			case INDEX_REMINDER_MESSAGE:
				mCstmMsgInComing.setToggleChecked(true);
				break;
			case INDEX_REMINDER_QQ:
				istmpQQ = true;
				mCstmQQAlarm.setToggleChecked(true);
				break;
			case INDEX_REMINDER_WECHAT:
				istmpWEI_XIN = true;
				mCstmWechatAlarm.setToggleChecked(true);
				break;
		}
	}

	@Override
	public void onGetReminderFailed() {
		dismissLoadingDialog();
	}

	/**
	 * The title bar's left image acts as the back button.
	 */
	private class TitleBarClickListenerImpl extends TitleBar.SimpleTitleBarClickListener {
		@Override
		public void onLeftImageClick() {
			onBackPressed();
		}
	}
}
