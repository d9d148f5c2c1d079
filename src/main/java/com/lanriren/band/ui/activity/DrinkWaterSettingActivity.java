/*
 * Lets the user edit up to eight drink-water reminders loaded from the alarm database, switch each
 * one on or off, pick repeat weekdays shared by all of them, and send the result to the band. Rows
 * are read from AlarmDBHelper into mAlarmClockList, and every handler changes those objects in
 * memory. The database is written only when the confirm button is pressed. Confirm then sends a
 * drink-water command through the protocol coder and waits behind a loading dialog for the decoder
 * to report success or failure. initUI must run before initData and initListener, since both use
 * the views it finds.
 */
package com.lanriren.band.ui.activity;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;

import com.lanriren.band.AppContext;
import com.lanriren.band.R;
import com.lanriren.band.base.BaseActivity;
import com.lanriren.band.bean.AlarmClock;
import com.lanriren.band.bean.DrinkWater;
import com.lanriren.band.protocol.ProtocolManager;
import com.lanriren.band.protocol.callback.IDrinkWaterRemindCallback;
import com.lanriren.band.sqlite.AlarmDBHelper;
import com.lanriren.band.utils.TimeUtils;
import com.lanriren.band.utils.ToastUtils;
import com.lanriren.band.view.SettingItemView;
import com.lanriren.band.view.WeekView;

import java.util.List;

public class DrinkWaterSettingActivity extends BaseActivity implements SettingItemView.ItemClickListener, SettingItemView.CheckChangeListener,IDrinkWaterRemindCallback {

    private static final String TAG = DrinkWaterSettingActivity.class.getName();
    /**
     * One-based row positions; saveTime and updateDisplayTime subtract one to reach the list entry
     * and the array slot.
     */
    private static final int INDEX_CLOCK1 = 1;
    private static final int INDEX_CLOCK2 = 2;
    private static final int INDEX_CLOCK3 = 3;
    private static final int INDEX_CLOCK4 = 4;
    private static final int INDEX_CLOCK5 = 5;
    private static final int INDEX_CLOCK6 = 6;
    private static final int INDEX_CLOCK7 = 7;
    private static final int INDEX_CLOCK8 = 8;
    private ProtocolManager protocolManager;

    private ImageView mBack;
    private Context mContext;
    private Button mBtnConfirm;
    /**
     * Rows in screen order; row k shows and edits list entry k, so initData's loop needs the list
     * to hold no more than eight entries.
     */
    private SettingItemView[] mCstmClocks = new SettingItemView[8];
    private WeekView mCstmWeekView;
    /**
     * One-based row last tapped, kept so the picker result in processDatePickClick knows which row
     * to change; zero until a row is tapped.
     */
    private int mClickedItemIndex = 0 ;
    /**
     * Working copy of the reminders; toggles, the time picker and the weekday view all change
     * these objects, and they reach the database only on confirm.
     */
    private List<AlarmClock> mAlarmClockList;

    public AlarmDBHelper dbHelper = new AlarmDBHelper(this);

    @Override
    public void initUI(){
        setContentView(R.layout.activity_drink_water_setting);
        mBack = (ImageView) findViewById(R.id.iv_back);

        mCstmClocks[0]  = (SettingItemView) findViewById(R.id.custom_drink_setting_item1);
        mCstmClocks[1]  = (SettingItemView) findViewById(R.id.custom_drink_setting_item2);
        mCstmClocks[2]  = (SettingItemView) findViewById(R.id.custom_drink_setting_item3);
        mCstmClocks[3]  = (SettingItemView) findViewById(R.id.custom_drink_setting_item4);
        mCstmClocks[4]  = (SettingItemView) findViewById(R.id.custom_drink_setting_item5);
        mCstmClocks[5]  = (SettingItemView) findViewById(R.id.custom_drink_setting_item6);
        mCstmClocks[6]  = (SettingItemView) findViewById(R.id.custom_drink_setting_item7);
        mCstmClocks[7]  = (SettingItemView) findViewById(R.id.custom_drink_setting_item8);

        mCstmWeekView   = (WeekView) findViewById(R.id.custom_drink_water_weekview);
        mBtnConfirm     = (Button) findViewById(R.id.btn_drink_water_setting_confirm);


        protocolManager = ((AppContext)getApplication()).getProtocolManager();
        // Registers this activity as the decoder's drink-water callback, so the band's reply to
        // the confirm command arrives in onSetDrinkWaterTimeSuccess or onSetDrinkWaterTimeFailed.
        protocolManager.getCmdDecoder().setIDrinkWaterRemindCallback(this);
    }

    @Override
    public void initData(){
        mContext = this;
        mAlarmClockList = dbHelper.getDrinkWaters();

        for (int i = 0; i < mAlarmClockList.size(); i++) {
            // Each row shows its entry's hour and minute as formatted text plus its enabled state.
            mCstmClocks[i].setMiddleText(TimeUtils.getTimeFormat(mAlarmClockList.get(i).hour, mAlarmClockList.get(i).minute));
            mCstmClocks[i].setToggleChecked(mAlarmClockList.get(i).isEnabled);
        }
		// Repeat days are kept the same on every entry, so the week view mirrors entry 0 only,
		// with 0 for Sunday through 6 for Saturday as in MyWeekListener; this needs at least one
		// entry.
		mCstmWeekView.setSunChecked(mAlarmClockList.get(0).getRepeatingDay(0));
		mCstmWeekView.setMonChecked(mAlarmClockList.get(0).getRepeatingDay(1));
		mCstmWeekView.setTueChecked(mAlarmClockList.get(0).getRepeatingDay(2));
		mCstmWeekView.setWedChecked(mAlarmClockList.get(0).getRepeatingDay(3));
		mCstmWeekView.setThuChecked(mAlarmClockList.get(0).getRepeatingDay(4));
		mCstmWeekView.setFriChecked(mAlarmClockList.get(0).getRepeatingDay(5));
		mCstmWeekView.setSatChecked(mAlarmClockList.get(0).getRepeatingDay(6));
    }

    @Override
    public void initListener() {
        mBack.setOnClickListener(this);
        for (int i = 0; i < mCstmClocks.length; i++) {
            // Row taps go to onItemClick and switch changes go to onToggleCheckedChanged.
            mCstmClocks[i].setOnItemClickListener(this);
            mCstmClocks[i].setOnCheckChangeListener(this);
        }
        // Weekday changes are written to every entry through setRepeatingDay.
        mCstmWeekView.setOnWeekListener(new MyWeekListener());
        mBtnConfirm.setOnClickListener(this);
    }

    @Override
    protected void processClick(View view) {
        switch (view.getId()){
            case R.id.iv_back:
                this.onBackPressed();
                break;
            case R.id.btn_drink_water_setting_confirm:
                boolean isAlarmSetConfirmed = false;
                boolean isWeekSet = false;
                //1. 闹钟开关设置
                for (int i = 0; i < mAlarmClockList.size(); i++) {
                    // OR over all entries, so this becomes true as soon as one reminder is
                    // enabled.
                    isAlarmSetConfirmed |= mAlarmClockList.get(i).isEnabled;
                }
				// Only entry 0's weekdays are checked, because the week listener writes the same
				// day to every entry.
				isWeekSet |= mAlarmClockList.get(0).getRepeatingDay(0) ;
				isWeekSet |= mAlarmClockList.get(0).getRepeatingDay(1) ;
				isWeekSet |= mAlarmClockList.get(0).getRepeatingDay(2) ;
				isWeekSet |= mAlarmClockList.get(0).getRepeatingDay(3) ;
				isWeekSet |= mAlarmClockList.get(0).getRepeatingDay(4) ;
				isWeekSet |= mAlarmClockList.get(0).getRepeatingDay(5) ;
				isWeekSet |= mAlarmClockList.get(0).getRepeatingDay(6) ;

                // With all eight reminders switched off, only a toast is shown and nothing is
                // saved or sent.
                if (!isAlarmSetConfirmed) {
                    ToastUtils.showTextToast(mContext, R.string.set_notify_time);
                } else {//此处为保存
                    // When no weekday is ticked, the week view is ticked for all seven days before
                    // saving; otherwise the chosen days stay. Both branches then save every entry
                    // and send the same command.
                    if (!isWeekSet) {
						mCstmWeekView.setSunChecked(true);
						mCstmWeekView.setMonChecked(true);
						mCstmWeekView.setTueChecked(true);
						mCstmWeekView.setWedChecked(true);
						mCstmWeekView.setThuChecked(true);
						mCstmWeekView.setFriChecked(true);
						mCstmWeekView.setSatChecked(true);

                        for (int i = 0; i < mAlarmClockList.size(); i++) {
                            // Each entry is written back in full, including any hour, minute,
                            // switch or weekday changes made on this screen.
                            dbHelper.updateDrinkWater(mAlarmClockList.get(i));
                        }

                        // Sent without arguments after the database update; the loading dialog
                        // stays up until one of the set callbacks dismisses it.
                        protocolManager.getCmdCoder().setDrinkWaterTime();
                        showLoadingDialog();
                    } else {
                        for (int i = 0; i < mAlarmClockList.size(); i++) {
                            dbHelper.updateDrinkWater(mAlarmClockList.get(i));
                        }

                        protocolManager.getCmdCoder().setDrinkWaterTime();
                        showLoadingDialog();
                    }
                }
                break;
        }
    }


    @Override
    protected void processDatePickClick(String time) {
        // The list entry is updated first, then the row label, both using the one-based index
        // stored by onItemClick.
        saveTime(mClickedItemIndex, time);
        updateDisplayTime(mClickedItemIndex, time);
    }

    @Override
    public void onItemClick(View view) {
        switch (view.getId()) {
            case R.id.custom_drink_setting_item1:
                // Example: tapping item3 stores 3, so the picked time later goes to list entry 2
                // and mCstmClocks[2].
                mClickedItemIndex = INDEX_CLOCK1;
                String value = mCstmClocks[0].getMiddleText().toString();
                // The picker opens at the row's current time, which is read back from the shown
                // text and split into hour and minute strings.
                showDatePick(this, String.valueOf(TimeUtils.getHour(value)), String.valueOf(TimeUtils.getMin(value)));
                break;
            case R.id.custom_drink_setting_item2:
                mClickedItemIndex = INDEX_CLOCK2;
                value = mCstmClocks[1].getMiddleText().toString();
                showDatePick(this, String.valueOf(TimeUtils.getHour(value)), String.valueOf(TimeUtils.getMin(value)));
                break;
            case R.id.custom_drink_setting_item3:
                mClickedItemIndex = INDEX_CLOCK3;
                value = mCstmClocks[2].getMiddleText().toString();
                showDatePick(this, String.valueOf(TimeUtils.getHour(value)), String.valueOf(TimeUtils.getMin(value)));
                break;
            case R.id.custom_drink_setting_item4:
                mClickedItemIndex = INDEX_CLOCK4;
                value = mCstmClocks[3].getMiddleText().toString();
                showDatePick(this, String.valueOf(TimeUtils.getHour(value)), String.valueOf(TimeUtils.getMin(value)));
                break;
            case R.id.custom_drink_setting_item5:
                mClickedItemIndex = INDEX_CLOCK5;
                value = mCstmClocks[4].getMiddleText().toString();
                showDatePick(this, String.valueOf(TimeUtils.getHour(value)), String.valueOf(TimeUtils.getMin(value)));
                break;
            case R.id.custom_drink_setting_item6:
                mClickedItemIndex = INDEX_CLOCK6;
                value = mCstmClocks[5].getMiddleText().toString();
                showDatePick(this, String.valueOf(TimeUtils.getHour(value)), String.valueOf(TimeUtils.getMin(value)));
                break;
            case R.id.custom_drink_setting_item7:
                mClickedItemIndex = INDEX_CLOCK7;
                value = mCstmClocks[6].getMiddleText().toString();
                showDatePick(this, String.valueOf(TimeUtils.getHour(value)), String.valueOf(TimeUtils.getMin(value)));
                break;
            case R.id.custom_drink_setting_item8:
                mClickedItemIndex = INDEX_CLOCK8;
                value = mCstmClocks[7].getMiddleText().toString();
                showDatePick(this, String.valueOf(TimeUtils.getHour(value)), String.valueOf(TimeUtils.getMin(value)));
                break;
            default:break;
        }
    }

    @Override
    public void onToggleCheckedChanged(CompoundButton view, boolean isChecked) {
        switch (view.getId()) {
            // Switch ids are matched here, not row ids: tgl_drink_setting_itemN sets isEnabled on
            // list entry N-1, and the change stays in memory until confirm.
            case R.id.tgl_drink_setting_item1:
                mAlarmClockList.get(0).isEnabled = isChecked;
                break;
            case R.id.tgl_drink_setting_item2:
                mAlarmClockList.get(1).isEnabled = isChecked;
                break;
            case R.id.tgl_drink_setting_item3:
                mAlarmClockList.get(2).isEnabled = isChecked;
                break;
            case R.id.tgl_drink_setting_item4:
                mAlarmClockList.get(3).isEnabled = isChecked;
                break;
            case R.id.tgl_drink_setting_item5:
                mAlarmClockList.get(4).isEnabled = isChecked;
                break;
            case R.id.tgl_drink_setting_item6:
                mAlarmClockList.get(5).isEnabled = isChecked;
                break;
            case R.id.tgl_drink_setting_item7:
                mAlarmClockList.get(6).isEnabled = isChecked;
                break;
            case R.id.tgl_drink_setting_item8:
                mAlarmClockList.get(7).isEnabled = isChecked;
                break;
            default:break;
        }
    }


    private void updateDisplayTime(int itemIndex, String value) {
        // Converts the one-based index to the array slot, so index 1 updates mCstmClocks[0].
        mCstmClocks[itemIndex - 1].setMiddleText(value);
    }


    private void saveTime(int index, String value) {
        // The picked time string is split into hour and minute on list entry index-1.
        mAlarmClockList.get(index - 1).hour = TimeUtils.getHour(value);
        mAlarmClockList.get(index - 1).minute = TimeUtils.getMin(value);
    }

    private void setRepeatingDay(AlarmDBHelper dbHelper, int day, boolean isChecked) {
    	// Writes one weekday to entries 0 through 7, so all reminders keep the same repeat days.
    	for (int i=0; i<8; i++) {
    		mAlarmClockList.get(i).setRepeatingDay(day, isChecked);
    	}
    }

    /**
     * Maps each weekday callback to its day index, from Sunday 0 to Saturday 6.
     */
    private class MyWeekListener implements WeekView.OnWeekListener {
		@Override
        public void onSundayCheckedChanged(boolean isChecked) {
            setRepeatingDay(dbHelper, 0, isChecked);
        }

		@Override
        public void onMondayCheckedChanged(boolean isChecked) {
            setRepeatingDay(dbHelper, 1, isChecked);
        }

		@Override
        public void onTuesdayCheckedChanged(boolean isChecked) {
            setRepeatingDay(dbHelper, 2, isChecked);
        }

		@Override
        public void onWednesdayCheckedChanged(boolean isChecked) {
            setRepeatingDay(dbHelper, 3, isChecked);
        }

		@Override
        public void onThursdayCheckedChanged(boolean isChecked) {
            setRepeatingDay(dbHelper, 4, isChecked);
        }

		@Override
        public void onFridayCheckedChanged(boolean isChecked) {
            setRepeatingDay(dbHelper, 5, isChecked);
        }

		@Override
        public void onSaturdayCheckedChanged(boolean isChecked) {
            setRepeatingDay(dbHelper, 6, isChecked);
        }
    }



    @Override
    public void onSetDrinkWaterTimeSuccess() {
        dismissLoadingDialog();
        // RESULT_OK tells the launching activity that the band accepted the new times, and then
        // this screen closes.
        setResult(RESULT_OK);
        this.finish();
    }

    @Override
    public void onSetDrinkWaterTimeFailed() {
        // The screen stays open with the edited values, which are already saved in the database,
        // so the user can press confirm again.
        dismissLoadingDialog();
        showToast(this,R.string.drink_water_set_failed);
    }

    @Override
    public void onGetDrinkWaterTimeSuccess(DrinkWater drinkWater) {

    }

    @Override
    public void onGetDrinkWaterTimeFailed() {

    }
}
