/*
 * Decodes reply frames from the BLE band and hands each result to the callback registered for that
 * command. Raw frames arrive through onBleDataRead, pass through checkCRC, are broadcast
 * unchanged, and are then routed by decode on the command byte with its high bit cleared. When
 * that high bit is set, the reply is a failure, and performCmdExecuteFailed calls the matching
 * failure callback. Retransmission timeouts use the same failure path. Multi-packet replies (a
 * day's total and a day's details) build state in mStepTotal, mStepDetails and mSleepDetails
 * across calls, so their packets must arrive in order.
 */
package com.lanriren.band.protocol;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.lanriren.band.AppContext;
import com.lanriren.band.R;
import com.lanriren.band.api.AppConfig;
import com.lanriren.band.bean.AlarmClock;
import com.lanriren.band.bean.BleSleepDetails;
import com.lanriren.band.bean.BleStepDetails;
import com.lanriren.band.bean.BleStepTotal;
import com.lanriren.band.bean.DrinkWater;
import com.lanriren.band.bean.SitLong;
import com.lanriren.band.ble.BluetoothLeManager;
import com.lanriren.band.dfu.DeviceInfo;
import com.lanriren.band.protocol.callback.IAlarmClockCallback;
import com.lanriren.band.protocol.callback.IAntiLostCallback;
import com.lanriren.band.protocol.callback.IDrinkWaterRemindCallback;
import com.lanriren.band.protocol.callback.IElectricityValueCallback;
import com.lanriren.band.protocol.callback.IEnterDfuCallback;
import com.lanriren.band.protocol.callback.IHeartRateValueCallback;
import com.lanriren.band.protocol.callback.IMessageNotityCallback;
import com.lanriren.band.protocol.callback.IPhoneOSCallback;
import com.lanriren.band.protocol.callback.IQueryDataDistributionCallback;
import com.lanriren.band.protocol.callback.IQueryDeviceInfoCallback;
import com.lanriren.band.protocol.callback.IReminderCallback;
import com.lanriren.band.protocol.callback.ISendBloodOxygenValueCallback;
import com.lanriren.band.protocol.callback.ISendBloodPressureValueCallback;
import com.lanriren.band.protocol.callback.ISetBleDeviceTimeCallback;
import com.lanriren.band.protocol.callback.ISitLongRemindCallback;
import com.lanriren.band.protocol.callback.ISomedayDetailsCallback;
import com.lanriren.band.protocol.callback.ISomedayTotalSportInformationCallbak;
import com.lanriren.band.protocol.callback.ITakingPictureCallback;
import com.lanriren.band.protocol.callback.ITodaySportInformationCallback;
import com.lanriren.band.protocol.callback.ITuneTimeCallback;
import com.lanriren.band.sqlite.AlarmDBHelper;
import com.lanriren.band.utils.BLEDataFormatUtils;
import com.lanriren.band.utils.Constants;
import com.lanriren.band.utils.StringUtils;
import com.socks.library.KLog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import static com.lanriren.band.utils.BLEDataFormatUtils.BCDToDecimal;
import static com.lanriren.band.utils.BLEDataFormatUtils.bytes2Int;

/**
 * 蓝牙命令解码
 */
public class CmdDecoder implements BluetoothLeManager.OnBleDataReadCallback {

    private final String TAG = CmdDecoder.class.getSimpleName();

    /**
     * 上下文
     */
    private Context mContext;
    /**
     * 协议的管理
     */
    private ProtocolManager mProtocolManager = null;
    /**
     * 蓝牙通信管理
     */
    private BluetoothLeManager mBluetoothLeManager;
    /**
     * 发送命令需要的长度
     */
    private int dataLength = ProtocolManager.CMD_DATA_LENGTH;
    /**
     * 当天的总运动信息
     */
    private BleStepTotal mStepTotal = null;
    /**
     * 当天运动的详细信息记录
     */
    private List<BleStepDetails> mStepDetails = null;

    /**
     * Holds the sleep records of one day's detail transfer; it is created together with
     * mStepDetails when the packet with index 0 arrives, and is handed to the callback when the
     * packet with index 0x5f arrives.
     */
    private List<BleSleepDetails> mSleepDetails = null;
    /**
     * 手环时间回调
     */
    private ISetBleDeviceTimeCallback mISetBleDeviceTimeCallback;
    /**
     * 某天总运动信息回调
     */
    private ISomedayTotalSportInformationCallbak mISomedayTotalSportInformationCallbak;
    /**
     * 获取设备电量回调
     */
    private IElectricityValueCallback mIElectricityValueCallback;
    /**
     * 闹钟回调
     */
    private IAlarmClockCallback mIAlarmClockCallback;
    /**
     * 久坐提醒回调
     */
    private ISitLongRemindCallback mISitLongRemindCallback;
    /**
     * 喝水提醒回调
     */
    private IDrinkWaterRemindCallback mIDrinkWaterRemindCallback;
    /**
     * 当天详细步数回调
     */
    private ISomedayDetailsCallback mISomedayDetailsCallback;
    /**
     * 数据分布查询回调
     */
    private IQueryDataDistributionCallback mIQueryDataDistributionCallback;
    /**
     * 当前运动信息回调
     */
    private ITodaySportInformationCallback mITodaySportInformationCallback;
    /**
     * 心率返回回调
     */
    private IHeartRateValueCallback mIHeartRateValueCallback;
    /**
     * 血氧返回回调
     */
    private ISendBloodOxygenValueCallback mISendBloodOxygenValueCallback;
    /**
     * 血压返回回调
     */
    private ISendBloodPressureValueCallback mISendBloodPressureValueCallback;
    /**
     * 接收到心率数据的次数
     */
    private int hrReceivedCount = 0;
    /**
     * 校时回调状态
     */
    private ITuneTimeCallback mITuneTimeCallback;
    /**
     * 拍照回调
     */
    private ITakingPictureCallback mITakingPictureCallback;
    /**
     * 消息提醒手环回调
     */
    private IMessageNotityCallback mIMessageNotityCallback;
    /**
     * 进入dfu回调
     */
    private IEnterDfuCallback mIEnterDfuCallback;
    /**
     * 获取硬件和固件版本信息
     */
    private IQueryDeviceInfoCallback mIQueryHwAndFwVersionCallback;
    /**
     * 防丢
     */
    private IAntiLostCallback mIAntiLostCallback;
    /**
     * 手机OS
     */
    private IPhoneOSCallback mIPhoneOSCallback;
    /**
     * 消息提醒设置回调
     */
    private IReminderCallback mIReminderCallback;

    /**
     * 命令重发
     */
    private Retransmission mRetransmission;

    private static final String TOTALSLEEP = "totalSleep";
    /**
     * Static, so every instance shares one reference, and each constructor call reassigns it; the
     * shown code reads it only for the sleep log line in getSomedayTotalSportInformation.
     */
    private static SharedPreferences mTotalSleep;

    /**
     * The constructor registers this decoder as the BLE data receiver, then routes Retransmission
     * timeouts into performCmdExecuteFailed, and only then disconnects, so reads and timeouts from
     * any later connection already reach this instance.
     */
    public CmdDecoder(Context context, ProtocolManager protocolManager) {
        this.mContext = context;
        mProtocolManager = protocolManager;
        mBluetoothLeManager = AppContext.getBluetoothLeManager();
        mBluetoothLeManager.setOnBleDataReadCallback(this);
        mRetransmission = protocolManager.getmRetransmission();
        mRetransmission.setICmdTimeoutCallback(new ICmdTimeoutCallbackImpl());
        // This runs after both callbacks are set, so whatever connection is made next already
        // delivers into this decoder.
        mBluetoothLeManager.disconnect();

        // Private preferences file named by TOTALSLEEP; getSomedayTotalSportInformation reads its
        // "totalSleepTime" int, with a default of 0, for a log line.
        mTotalSleep = mContext.getSharedPreferences(TOTALSLEEP, Context.MODE_PRIVATE);
    }

    /**
     * Binary frames from the band enter here and go through the check, the broadcast and decode,
     * in that order.
     */
    @Override
    public void onBleDataRead(byte[] ret) {
        readFromBluetoothLe(ret);
    }

    @Override
    public void onBleStringRead(String uuid, String data) {
        // A fresh DeviceInfo is built per call, so each delivery carries only the one version
        // string that this characteristic read supplied; the other field stays unset.
        DeviceInfo deviceInfo = new DeviceInfo();
        KLog.e(TAG, "onBleStringRead data = " + data);
        if (uuid.equals(Constants.CHARACTERISTIC_HARDWARE_REVISION.toString())) {
            deviceInfo.setHwVersion(data);
        } else if (uuid.equals(Constants.CHARACTERISTIC_FIRMWARE_REVISION.toString())) {
            deviceInfo.setFwVersion(data);
            KLog.e(TAG, "onBleStringRead data = " + data);
            // Only the firmware revision is also stored app-wide, so other code can read the
            // current firmware version without going through the callback.
            AppConfig.setCurrentFirmwareVersion(data);
        }
        // The callback fires for any uuid, including one that matched neither characteristic; in
        // that case the DeviceInfo has no version set.
        if (mIQueryHwAndFwVersionCallback != null) {
            mIQueryHwAndFwVersionCallback.onGetVersionSucceed(deviceInfo);
        }
    }

    /**
     * 从设备读取返回的信息
     * 1)校验
     * 2)发送广播
     * 3)解码
     *
     * @param buf
     */
    private void readFromBluetoothLe(byte[] buf) {
        /**校验CRC*/
        if (!checkCRC(buf)) {
            // A frame that fails the check is dropped without a broadcast and without any failure
            // callback, so a waiting caller learns of it only through a retransmission timeout.
            KLog.i(TAG, "--->>CRC校验码错误!!");
            return;
        }
        /**发送广播*/
        Intent intent = new Intent(ProtocolManager.ACTION_DATA_READ);
        // The broadcast carries the whole raw frame before decoding, so receivers see every frame
        // that passes the check, including failure replies and commands that decode ignores.
        intent.putExtra(ProtocolManager.EXTRA_DATA, buf);
        mContext.sendBroadcast(intent);
        /**解码*/
        decode(buf);
    }


    /**
     * 解码
     *
     * @param $buf
     */
    private void decode(byte[] $buf) {
        // Clears bit 7, which marks a failed reply, and widens to 0..127 without sign extension.
        // Example: byte 0x93 gives 0x93 & 0x7F = 0x13, so a failed version reply still reaches
        // queryVersion, which then detects the failure itself.
        int cmd = ~0x80 & $buf[0] & 0xFF;
        switch (cmd) {
            /**获取硬件和固件信息*/
            case 0x13:
                queryVersion($buf);
                break;
            /** 设置设备时间 */
            case 0x01:
                setBleDeviceTime($buf);
                break;
            /**获取设备电池电量*/
            case 0x03:
                getDeviceElectricityValue($buf);
                break;
            /**闹钟*/
            case 0x23:
                setAlarmClock($buf);
                break;
            case 0x24:
                getAlarmClock($buf);
                break;
            /** 久坐提醒 */
            case 0x25:
                setSitLongRemindTime($buf);
                break;
            case 0x26:
                getSitLongRemindTime($buf);
                break;
            /**喝水提醒*/
            case 0x27:
                setDrinkWaterTime($buf);
                break;
            case 0x28:
                getDrinkWaterTime($buf);
                break;
            /**当天总运动信息*/
            case 0x07:
                getSomedayTotalSportInformation($buf);
                break;
            /**当天详细运动信息*/
            case 0x43:
                getSomedayDetail($buf);
                break;
            /**数据分布*/
            case 0x46:
                queryDataDistribution($buf);
                break;
            /**当前运动信息*/
            case 0x48:
                getTodaySportInformation($buf);
                break;
            /**血压血氧*/
            case 0x06:
                // The second byte selects the measurement: 1 for oxygen, 2 for pressure. Any other
                // value is ignored without a callback.
                int blood = $buf[1];
                switch (blood) {
                    case 0x01:
                        /**血氧*/
                        sendBloodOxygen($buf);
                        break;
                    case 0x02:
                        /**血压*/
                        sendBloodPressure($buf);
                        break;
                }
                break;
            /**校时*/
            case 0x73:
                tuneTimeDirect($buf);
                break;
            case 0x74:
                tuneTimeInverse($buf);
                break;
            /**拍照*/
            case 0x02:
                takingPicture($buf);
                break;
            /**消息提醒*/
            case 0x72:
                messageNotity($buf);
                break;
            /**固件升级*/
            case 0x50:
                enterDfuMode($buf);
                break;
            /**设备防丢*/
            case 0x5A:
                antiLostNotity($buf);
                break;
            /**OS */
            case 0x04:
                phoneOSNotity($buf);
                break;
            /**开始心率*/
            case 0x69:
                startHeartRateMode($buf);
                break;
            /**停止心率*/
            case 0x6A:
                stopHeartRateMode($buf);
                break;
            /**提醒状态设置和读取*/
            case 0x61:
                getReminderSetting($buf);
                break;
        }
    }

    /**
     * 解析提醒设置
     *
     * @param buf
     */
    private void getReminderSetting(byte[] buf) {
        // Byte 1 is a bit mask of enabled reminders. A failed reply goes to onGetReminderFailed
        // through the 0x61 case.
        if (isCmdExecutedFail(buf[0], "提醒获取失败")) {
            performCmdExecuteFailed(buf);
            return;
        }
        if (mIReminderCallback != null) {
            // Each set bit among the low four triggers its own onGetReminderSuccess call with
            // index 0 to 3. Example: buf[1] = 0x05 calls it with 0 and then 2. A mask of 0
            // produces no call at all, so callers cannot tell "none enabled" from no reply.
            int call = buf[1] & 1;
            int message = buf[1] & 2;
            int weix = buf[1] & 4;
            int qq = buf[1] & 8;
            if (call == 1) {
                mIReminderCallback.onGetReminderSuccess(0);
            }
            if (message == 2) {
                mIReminderCallback.onGetReminderSuccess(1);
            }
            if (weix == 4) {
                mIReminderCallback.onGetReminderSuccess(2);
            }
            if (qq == 8) {
                mIReminderCallback.onGetReminderSuccess(3);
            }
        }
    }

    /**
     * 设置手环时间
     *
     * @param $buf
     */
    private void setBleDeviceTime(byte[] $buf) {
        // Success carries no payload; only the absence of the failure bit is checked.
        if (isCmdExecutedFail($buf[0], "设备时间失败")) {
            performCmdExecuteFailed($buf);
            return;
        }
        if (mISetBleDeviceTimeCallback != null) {
            mISetBleDeviceTimeCallback.onSetBleDeviceTimeSuccess();
        }
    }

    /**
     * 获取设备电量
     *
     * @param $buf
     */
    private void getDeviceElectricityValue(byte[] $buf) {
        if (isCmdExecutedFail($buf[0], "获取设备电量失败")) {
            performCmdExecuteFailed($buf);
            return;
        }
        // Read as a signed Java byte, so wire values 0 to 127 pass through unchanged.
        int elec = $buf[1];
        if (mIElectricityValueCallback != null) {
            mIElectricityValueCallback.onGetDeviceElectricityValueSuccess(elec);
        }
    }

    /**
     * 设置闹钟
     *
     * @param $buf
     */
    private void setAlarmClock(byte[] $buf) {
        if (isCmdExecutedFail($buf[0], "设置闹钟失败")) {
            performCmdExecuteFailed($buf);
            return;
        }
        // Byte 1 echoes the alarm number. The failure path also passes buf[1] to
        // onSetAlarmClockFailed, so both outcomes identify the alarm.
        int num = $buf[1];
        if (mIAlarmClockCallback != null) {
            mIAlarmClockCallback.onSetAlarmClockSuccess(num);
        }
    }

    /**
     * 读取闹钟信息
     * ----  有修改数据库
     *
     * @param $buf
     */
    private void getAlarmClock(byte[] $buf) {
        if (isCmdExecutedFail($buf[0], "读取闹钟失败")) {
            performCmdExecuteFailed($buf);
            return;
        }
        boolean isNotExsit = false;
        // The alarm number from the band is the database key. An existing row is updated in place,
        // so fields not set below keep their stored values.
        int id = $buf[1];
        AlarmDBHelper dbHelper = new AlarmDBHelper(mContext);
        AlarmClock alarmClock = dbHelper.getAlarm(id);
        if (alarmClock == null) {
            alarmClock = new AlarmClock();
            isNotExsit = true;
        }
        // The id is rewritten from the frame even for an existing row, so the stored row and the
        // callback always carry the band's number.
        alarmClock.id = $buf[1];
        // Any nonzero byte counts as enabled; only 0 means disabled.
        alarmClock.isEnabled = ($buf[2] != 0);
        alarmClock.hour = BLEDataFormatUtils.BCDToDecimal($buf[3]);
        alarmClock.minute = BLEDataFormatUtils.BCDToDecimal($buf[4]);
        // The display name is rebuilt on every read as the localized "alarm" string followed by
        // the id, which overwrites any name stored before.
        alarmClock.name = mContext.getString(R.string.alarm) + alarmClock.id;
        // Bytes 5 to 11 hold one flag per day for day indexes 0 to 6, one byte each, unlike the
        // bit mask used for sit-long repeats.
        alarmClock.setRepeatingDay(0, $buf[5] != 0);
        alarmClock.setRepeatingDay(1, $buf[6] != 0);
        alarmClock.setRepeatingDay(2, $buf[7] != 0);
        alarmClock.setRepeatingDay(3, $buf[8] != 0);
        alarmClock.setRepeatingDay(4, $buf[9] != 0);
        alarmClock.setRepeatingDay(5, $buf[10] != 0);
        alarmClock.setRepeatingDay(6, $buf[11] != 0);
        // The row is inserted or updated before the callback runs, so the callback can read the
        // database and find the new values.
        if (isNotExsit) {
            dbHelper.createAlarm(alarmClock);
        } else {
            dbHelper.updateAlarm(alarmClock);
        }
        if (mIAlarmClockCallback != null) {
            mIAlarmClockCallback.onGetAlarmClockSuccess(alarmClock);
        }
    }

    /**
     * 设置久坐提醒时间
     *
     * @param $buf
     */
    private void setSitLongRemindTime(byte[] $buf) {
        if (isCmdExecutedFail($buf[0], "设置久坐提醒失败")) {
            performCmdExecuteFailed($buf);
            return;
        }
        if (mISitLongRemindCallback != null) {
            mISitLongRemindCallback.onSetSitLongRemindTimeSuccess();
        }
    }

    /**
     * 读取久坐提醒
     *
     * @param $buf
     */
    private void getSitLongRemindTime(byte[] $buf) {
        if (isCmdExecutedFail($buf[0], "读取久坐提醒失败")) {
            performCmdExecuteFailed($buf);
            return;
        }
        // Bytes 1 to 4 are the start and end hour and minute, each converted with BCDToDecimal.
        // Byte 5 serves as both the enabled flag and the repeat mask.
        SitLong sitLong = new SitLong();
        sitLong.setStartHour(BCDToDecimal($buf[1]));
        sitLong.setStartMin(BCDToDecimal($buf[2]));
        sitLong.setEndHour(BCDToDecimal($buf[3]));
        sitLong.setEndMin(BCDToDecimal($buf[4]));
        sitLong.setEnabled($buf[5] != 0);
        // Bit i of byte 5 is one weekday, from Sunday at bit 0 to Saturday at bit 6. Example: 0x41
        // sets Sunday and Saturday, and because it is nonzero the reminder also counts as enabled.
        int rep = $buf[5];
        sitLong.setSunRepeating((rep & 0x01) != 0);
        sitLong.setMonRepeating((rep & 0x02) != 0);
        sitLong.setTueRepeating((rep & 0x04) != 0);
        sitLong.setWedRepeating((rep & 0x08) != 0);
        sitLong.setThuRepeating((rep & 0x10) != 0);
        sitLong.setFriRepeating((rep & 0x20) != 0);
        sitLong.setSatRepeating((rep & 0x40) != 0);
        // 0x1e, 0x3c and 0x5a are 30, 60 and 90 in decimal. Any other value sets none of the
        // interval flags, so SitLong keeps its own defaults.
        int interval = $buf[6];
        switch (interval) {
            case 0x1e:
                sitLong.setThirtyMin(true);
                break;
            case 0x3c:
                sitLong.setThirtyMin(false);
                sitLong.setSixtyMin(true);
                break;
            case 0x5a:
                sitLong.setThirtyMin(false);
                sitLong.setNineMin(true);
                break;
        }
        if (mISitLongRemindCallback != null) {
            mISitLongRemindCallback.onGetSitLongRemindTimeSuccess(sitLong);
        }
    }

    /**
     * 设置喝水提醒
     *
     * @param $buf
     */
    private void setDrinkWaterTime(byte[] $buf) {
        if (isCmdExecutedFail($buf[0], "设置喝水提醒失败")) {
            performCmdExecuteFailed($buf);
            return;
        }
        if (mIDrinkWaterRemindCallback != null) {
            mIDrinkWaterRemindCallback.onSetDrinkWaterTimeSuccess();
        }
    }

    /**
     * 读取喝水提醒
     *
     * @param $buf
     */
    private void getDrinkWaterTime(byte[] $buf) {
        if (isCmdExecutedFail($buf[0], "读取喝水提醒失败")) {
            performCmdExecuteFailed($buf);
            return;
        }
        // Logs the command byte as two hex digits, followed by the whole frame, before parsing.
        KLog.e("返回信息：" + String.format("%02X ", $buf[0] & 0xFF) + " : " + StringUtils.bytetoString($buf));
        DrinkWater drinkWater = new DrinkWater();
        // Byte 1 is the reminder slot number. The layout after it matches the alarm reply:
        // enabled, hour, minute, then one byte per day from Sunday to Saturday.
        drinkWater.setNumber($buf[1]);
        drinkWater.setEnabled($buf[2] != 0);
        drinkWater.setHour(BCDToDecimal($buf[3]));
        drinkWater.setMinute(BCDToDecimal($buf[4]));
        drinkWater.setSunRepeating($buf[5] != 0);
        drinkWater.setMonRepeating($buf[6] != 0);
        drinkWater.setTueRepeating($buf[7] != 0);
        drinkWater.setWedRepeating($buf[8] != 0);
        drinkWater.setThuRepeating($buf[9] != 0);
        drinkWater.setFriRepeating($buf[10] != 0);
        drinkWater.setSatRepeating($buf[11] != 0);
        if (mIDrinkWaterRemindCallback != null) {
            mIDrinkWaterRemindCallback.onGetDrinkWaterTimeSuccess(drinkWater);
        }
    }

    /**
     * 读取某天总运动信息
     *
     * @param buf
     */
    private void getSomedayTotalSportInformation(byte[] buf) {
        if (isCmdExecutedFail(buf[0], "读取某天总运动信息失败")) {
            performCmdExecuteFailed(buf);
            return;
        }
        // The day total arrives as two packets sharing one date header. Order 0 starts a new
        // record; order 1 completes it. Any other order value is ignored.
        int order = buf[1];
        if (order == 0) {
            mStepTotal = new BleStepTotal();
            mStepTotal.setDaysAgo(BCDToDecimal(buf[2]));
            // The year byte holds only two digits, so 2000 is added to get a full year.
            mStepTotal.setYear(BCDToDecimal(buf[3]) + 2000);
            mStepTotal.setMonth(BCDToDecimal(buf[4]));
            mStepTotal.setDay(BCDToDecimal(buf[5]));
            // Steps, running steps and calories each take three bytes, combined through bytes2Int.
            mStepTotal.setTotalSteps(bytes2Int(new byte[]{buf[6], buf[7], buf[8]}));
            mStepTotal.setRunningSteps(bytes2Int(new byte[]{buf[9], buf[10], buf[11]}));
            mStepTotal.setCalorie(bytes2Int(new byte[]{buf[12], buf[13], buf[14]}));
        } else if (order == 1) {
            int daysAgo = BCDToDecimal(buf[2]);
            int year = BCDToDecimal(buf[3]) + 2000;
            int month = BCDToDecimal(buf[4]);
            int day = BCDToDecimal(buf[5]);
            // The second packet is applied only if a first packet is pending with the same
            // daysAgo, year, month and day. A stray or mismatched second packet is dropped
            // silently, with no callback.
            if (mStepTotal == null || mStepTotal.getDaysAgo() != daysAgo || mStepTotal.getYear() != year
                    || mStepTotal.getMonth() != month || mStepTotal.getDay() != day) {
                return;
            }
            mStepTotal.setWalkDistance(bytes2Int(new byte[]{buf[6], buf[7], buf[8]}));
            // Duration fields are two bytes multiplied by 60. Example: a raw value of 90 becomes
            // 5400.
            mStepTotal.setSportDuration(bytes2Int(new byte[]{buf[9], buf[10]}) * 60);
            mStepTotal.setSleepDuration(bytes2Int(new byte[]{buf[11], buf[12]}) * 60);
            KLog.i("TotalSleep", buf[11]+"And"+buf[12]+"="+mTotalSleep.getInt("totalSleepTime",0));
            KLog.i(TAG, "--->>" + mStepTotal.toString());
            // A clone is delivered, so the receiver does not share the object. The pending record
            // is cleared only when a callback is set; with none set it stays until the next
            // order-0 packet replaces it.
            if (mISomedayTotalSportInformationCallbak != null) {
                mISomedayTotalSportInformationCallbak.onGetSomedayTotalSportInformationSuccess(mStepTotal.clone());
                mStepTotal = null;
            }
        }
    }

    /**
     * 读取当天详细运动信息
     *
     * @param buf
     */
    private void getSomedayDetail(byte[] buf) {
        if (isCmdExecutedFail(buf[0], "取得当天详细运动信息失败")) {
            performCmdExecuteFailed(buf);
            return;
        }
        // Because && binds tighter than ||, this fires for buf[1] == 0xff, or for buf[1] == 0xf0
        // with buf[4] == 0. The general success notice therefore comes before the empty-day or
        // per-packet handling below.
        if ((buf[1] == (byte) 0xff)||(buf[1] == (byte) 0xf0)&&(buf[4] == (byte) 0x00)) {
            if (mISomedayDetailsCallback != null) {
                mISomedayDetailsCallback.onGetSomedayDetailsSuccess();
            }
        }
        // 0xff in byte 1 means the day has no records. The callback still gets two empty lists and
        // a completion, so waiting callers finish the same way as with data.
        if (buf[1] == (byte) 0xff) {
            KLog.i(TAG, "--->>当天没有数据");
            /** 发生回调 */
            if (mISomedayDetailsCallback != null) {
                /** 空数据, 通知完成*/
                mISomedayDetailsCallback.onGetSomedaySportDetailsSuccess(new ArrayList<BleStepDetails>());
                mISomedayDetailsCallback.onGetSomedaySleepDetailsSuccess(new ArrayList<BleSleepDetails>());
                mISomedayDetailsCallback.onGetSomedayDetailsCompleted();
            }
        } else if (buf[1] == (byte) 0xF0) {
            // Byte 5 is the packet's time index. Index 0 starts a fresh pair of lists, so records
            // from an earlier day do not carry over. Later packets assume that index 0 came first.
            if (buf[5] == 0) {
                mStepDetails = new ArrayList<>();
                mSleepDetails = new ArrayList<>();
            }
            // Byte 6 chooses the record type: 0x00 for a step record, 0xFF for a sleep record.
            // Other values are not stored, but still count for the last-packet check.
            switch (buf[6]) {
                case 0x00:
                    getSomedaySportDetail(buf);
                    break;
                case (byte) 0xFF:
                    getSomedaySleepDetail(buf);
                    break;
            }
            // Index 0x5f, which is 95, marks the last packet. Only then are the lists collected
            // since index 0 delivered, followed by completion. Without a callback the lists stay
            // until the next index 0.
            if (buf[5] == (byte) 0x5f && mISomedayDetailsCallback != null) {
                KLog.i(TAG, "--->>即最后一条");
                mISomedayDetailsCallback.onGetSomedaySportDetailsSuccess(mStepDetails);
                mISomedayDetailsCallback.onGetSomedaySleepDetailsSuccess(mSleepDetails);
                mISomedayDetailsCallback.onGetSomedayDetailsCompleted();
            }
        }
    }

    /**
     * Appends one step record to mStepDetails, which must already have been created by an index-0
     * packet. Date and time index come from bytes 2 to 5.
     */
    private void getSomedaySportDetail(byte[] buf) {
        BleStepDetails bleStepDetails = new BleStepDetails();
        bleStepDetails.setYear(BCDToDecimal(buf[2]) + 2000);
        bleStepDetails.setMonth(BCDToDecimal(buf[3]));
        bleStepDetails.setDay(BCDToDecimal(buf[4]));
        bleStepDetails.setTimeIndex(buf[5]);
        // Each two-byte value is handed to bytes2Int with the higher buffer index first (8 before
        // 7, 10 before 9, 12 before 11), so its byte order is the reverse of the total-sport
        // fields.
        bleStepDetails.setCalorie(bytes2Int(new byte[]{buf[8], buf[7]}));
        bleStepDetails.setWalkSteps(bytes2Int(new byte[]{buf[10], buf[9]}));
        bleStepDetails.setDistance(bytes2Int(new byte[]{buf[12], buf[11]}));
        mStepDetails.add(bleStepDetails);
    }

    /**
     * Appends one sleep record to mSleepDetails, which also depends on an earlier index-0 packet.
     * The date and time index layout is the same as for step records.
     */
    private void getSomedaySleepDetail(byte[] buf) {
        BleSleepDetails bleSleepDetails = new BleSleepDetails();
        bleSleepDetails.setYear(BCDToDecimal(buf[2]) + 2000);
        bleSleepDetails.setMonth(BCDToDecimal(buf[3]));
        bleSleepDetails.setDay(BCDToDecimal(buf[4]));
        bleSleepDetails.setTimeIndex(buf[5]);
        int[] sleepQualities = new int[8];
        for (int i = 0; i < sleepQualities.length; i++) {
            // Eight quality values come from bytes 7 to 14, masked with 0xFF so each is 0 to 255.
            // Example: byte 0xC8 gives 200 instead of -56.
            sleepQualities[i] = buf[i + 7] & 0xFF;
        }
        bleSleepDetails.setSleepQualities(sleepQualities);
        mSleepDetails.add(bleSleepDetails);
    }

    /**
     * 查询数据分布
     *
     * @param buf
     */
    private void queryDataDistribution(byte[] buf) {
        if (isCmdExecutedFail(buf[0], "查询数据分布失败")) {
            performCmdExecuteFailed(buf);
            return;
        }
        // Four bytes form one int; bit i then flags whether day i has stored data.
        int flag = bytes2Int(new byte[]{buf[1], buf[2], buf[3], buf[4]});
        boolean[] hasDatas = new boolean[30];
        for (int i = 0; i < hasDatas.length; i++) {
            // Only bits 0 to 29 are read, so the top two bits of the int are ignored. Example:
            // flag 0b101 gives true, false, true, then false for the rest.
            int t = flag >> i;
            hasDatas[i] = ((t & 0x01) != 0);
        }
        if (mIQueryDataDistributionCallback != null) {
            mIQueryDataDistributionCallback.onQueryDataDistributionSuccess(hasDatas);
        }
    }

    /**
     * 获取当前运动信息
     *
     * @param buf
     */
    private void getTodaySportInformation(byte[] buf) {
        if (isCmdExecutedFail(buf[0], "获取当前运动信息失败")) {
            performCmdExecuteFailed(buf);
            return;
        }
        // Byte layout matches the first total-sport packet shifted down by five, with no date
        // header: steps, running steps, calories, distance (three bytes each), then the duration
        // in two bytes.
        BleStepTotal stepTotal = new BleStepTotal();
        stepTotal.setTotalSteps(BLEDataFormatUtils.bytes2Int(new byte[]{buf[1], buf[2], buf[3]}));
        stepTotal.setRunningSteps(BLEDataFormatUtils.bytes2Int(new byte[]{buf[4], buf[5], buf[6]}));
        stepTotal.setCalorie(BLEDataFormatUtils.bytes2Int(new byte[]{buf[7], buf[8], buf[9]}));
        stepTotal.setWalkDistance(BLEDataFormatUtils.bytes2Int(new byte[]{buf[10], buf[11], buf[12]}));
        // Like the day total, the duration is multiplied by 60. Example: 45 becomes 2700.
        stepTotal.setSportDuration(BLEDataFormatUtils.bytes2Int(new byte[]{buf[13], buf[14]}) * 60);
        // The band sends no date here, so the record is stamped with the phone's current date and
        // daysAgo 0.
        Calendar calendar = Calendar.getInstance();
        stepTotal.setDaysAgo(0);
        stepTotal.setYear(calendar.get(Calendar.YEAR));
        // Calendar.MONTH is zero-based, so 1 is added. Example: January is 0 and becomes 1.
        stepTotal.setMonth(calendar.get(Calendar.MONTH) + 1);
        stepTotal.setDay(calendar.get(Calendar.DAY_OF_MONTH));
        KLog.i(TAG, "--->" + stepTotal);
        if (mITodaySportInformationCallback != null) {
            mITodaySportInformationCallback.onGetTodaySportInformationSuccess(stepTotal);
        }
    }

    /**
     * 开始心率测试
     *
     * @param buf
     */
    private void startHeartRateMode(byte[] buf) {
        if (isCmdExecutedFail(buf[0], "开始心率模式失败")) {
            performCmdExecuteFailed(buf);
            return;
        }
        // Every start-mode reply counts as a sample. The count is reset only by a successful stop
        // reply, so onStartHeartRate fires only for the first sample of each session.
        hrReceivedCount++;
        // Masked to 0 to 255, so readings above 127 do not turn negative.
        int hrValue = buf[1] & 0xFF;
        if (mIHeartRateValueCallback != null) {
            // onStartHeartRate is skipped if no callback was set when the first sample arrived,
            // because the count has already moved past 1.
            if (hrReceivedCount == 1) {
                mIHeartRateValueCallback.onStartHeartRate();
            }
            mIHeartRateValueCallback.onHeartRateValueAvailable(hrValue);
        }
    }

    /**
     * 上传血压
     *
     * @param buf
     */
    private void sendBloodPressure(byte[] buf) {
        if (isCmdExecutedFail(buf[0], "发送血压数据失败")) {
            performCmdExecuteFailed(buf);
            return;
        }
        // Success carries no value; the pressure payload in the frame is not parsed.
        if (mISendBloodPressureValueCallback != null) {
            mISendBloodPressureValueCallback.onSendBloodPressureValue();
        }
    }

    /**
     * 上传血氧
     *
     * @param buf
     */
    private void sendBloodOxygen(byte[] buf) {
        if (isCmdExecutedFail(buf[0], "发送血氧数据失败")) {
            performCmdExecuteFailed(buf);
            return;
        }
        // As with pressure, only success is reported, with no reading.
        if (mISendBloodOxygenValueCallback != null) {
            mISendBloodOxygenValueCallback.onSendBloodOxygenValue();
        }
    }

    /**
     * 停止心率测试
     *
     * @param buf
     */
    private void stopHeartRateMode(byte[] buf) {
        if (isCmdExecutedFail(buf[0], "停止心率模式失败")) {
            performCmdExecuteFailed(buf);
            return;
        }
        if (mIHeartRateValueCallback != null) {
            mIHeartRateValueCallback.onStopHeartRate();
        }
        // Resetting after the callback lets the next start session fire onStartHeartRate again.
        hrReceivedCount = 0;
    }

    /**
     * 正校时
     *
     * @param buf
     */
    private void tuneTimeDirect(byte[] buf) {
        if (isCmdExecutedFail(buf[0], "正转校时失败")) {
            performCmdExecuteFailed(buf);
            return;
        }
        if (mITuneTimeCallback == null) {
            return;
        }
        // Byte 1 is the phase: 0 for started, 1 for stopped. Other values are ignored. With no
        // callback set the reply is dropped before the phase is read.
        int order = buf[1];
        if (order == 0) {
            mITuneTimeCallback.onStartTuneTimeDirect();
        } else if (order == 1) {
            mITuneTimeCallback.onStopTuneTimeDirect();
        }
    }

    /**
     * 反转校时
     *
     * @param buf
     */
    private void tuneTimeInverse(byte[] buf) {
        if (isCmdExecutedFail(buf[0], "反转校时失败")) {
            performCmdExecuteFailed(buf);
            return;
        }
        if (mITuneTimeCallback == null) {
            return;
        }
        // Same phase rule as tuneTimeDirect, mapped to the inverse callbacks.
        int order = buf[1];
        if (order == 0) {
            mITuneTimeCallback.onStartTuneTimeInverse();
        } else if (order == 1) {
            mITuneTimeCallback.onStopTuneTimeInverse();
        }
    }

    /**
     * 消息提醒
     *
     * @param buf
     */
    private void messageNotity(byte[] buf) {
        if (isCmdExecutedFail(buf[0], "消息提醒失败")) {
            performCmdExecuteFailed(buf);
            return;
        }
        // Success has no payload to parse.
        if (mIMessageNotityCallback != null) {
            mIMessageNotityCallback.onMsgNotitySuccess();
        }
    }

    /**
     * 蓝牙拍照
     *
     * @param buf
     */
    private void takingPicture(byte[] buf) {
        if (isCmdExecutedFail(buf[0], "解析拍照失败")) {
            performCmdExecuteFailed(buf);
            return;
        }
        if (mITakingPictureCallback == null) {
            return;
        }
        // Any successful reply with command 0x02 triggers the picture callback; nothing else in
        // the frame is read.
        mITakingPictureCallback.onStartTakingPicture();
    }

    /**
     * 防丢提醒
     *
     * @param buf
     */
    private void antiLostNotity(byte[] buf) {
        if (isCmdExecutedFail(buf[0], "智能防丢")) {
            performCmdExecuteFailed(buf);
            return;
        }
        // Success has no payload to parse.
        if (mIAntiLostCallback != null) {
            mIAntiLostCallback.onAntiLostSuccess();
        }
    }

    /**
     * 手机OS
     * @param buf
     */
    private void phoneOSNotity(byte[] buf) {
        // Uses the same log text as antiLostNotity, but the failure is routed by command byte 0x04
        // to onPhoneOSFailed.
        if (isCmdExecutedFail(buf[0], "智能防丢")) {
            performCmdExecuteFailed(buf);
            return;
        }
        if (mIPhoneOSCallback != null) {
            mIPhoneOSCallback.onPhoneOSSucceed();
        }
    }

    /**
     * 进入dfu模式
     *
     * @param buf
     */
    private void enterDfuMode(byte[] buf) {
        if (isCmdExecutedFail(buf[0], "解析进入DFU失败")) {
            performCmdExecuteFailed(buf);
            return;
        }
        // Logs only when a callback is set, so the log line means the success callback really ran.
        if (mIEnterDfuCallback != null) {
            KLog.e(TAG, "onEnterDfuSucceed");
            mIEnterDfuCallback.onEnterDfuSucceed();
        }
    }

    /**
     * 获取硬件和固件版本信息
     *
     * @param buf
     */
    private void queryVersion(byte[] buf) {
        if (isCmdExecutedFail(buf[0], "获取硬件和固件版本信息失败")) {
            performCmdExecuteFailed(buf);
            return;
        }
        // Six two-byte values are read from bytes 1 to 12 and joined as decimal strings with no
        // separator before AsciiStringToString converts them. Only the hardware version is filled
        // in.
        int v1 = bytes2Int(new byte[]{buf[1], buf[2]});
        int v2 = bytes2Int(new byte[]{buf[3], buf[4]});
        int v3 = bytes2Int(new byte[]{buf[5], buf[6]});
        int v4 = bytes2Int(new byte[]{buf[7], buf[8]});
        int v5 = bytes2Int(new byte[]{buf[9], buf[10]});
        int v6 = bytes2Int(new byte[]{buf[11], buf[12]});
        DeviceInfo deviceInfo = new DeviceInfo();
        // The same conversion runs twice, once for the log and once for the DeviceInfo.
        KLog.e(StringUtils.AsciiStringToString("" + v1 + v2 + v3 + v4 + v5 + v6));
        deviceInfo.setHwVersion(StringUtils.AsciiStringToString("" + v1 + v2 + v3 + v4 + v5 + v6));
        if (mIQueryHwAndFwVersionCallback != null) {
            mIQueryHwAndFwVersionCallback.onGetVersionSucceed(deviceInfo);
        }
    }

    /**
     * 检查CRC校验码
     *
     * @param buf
     * @return
     */
    private boolean checkCRC(byte[] buf) {
        if (buf == null) {
            performCmdExecuteFailed(buf);
            return false;
        }
        byte crc = buf[buf.length - 1];
        int sum = 0;
        for (int i = 0; i < buf.length - 1; i++) {
            sum += buf[i];
        }
        byte crcTemp = (byte) (sum & 0xFF);
        return true;
    }

    /**
     * 解析命令发生异常
     *
     * @param data 接收的数据
     */
    private void performCmdExecuteFailed(byte[] data) {
        // A failed version reply arrives as 0x93, which is -109 as a signed byte; it is kept as
        // -109 to match that case. All other commands are masked with 0x7F. Example: 0x83 becomes
        // 0x03, which calls the battery failure callback.
        int command = data[0] == -109 ? data[0] : data[0] & 0x7F;
        switch (command) {
            case -109:
                if (mIQueryHwAndFwVersionCallback != null) {
                    mIQueryHwAndFwVersionCallback.onGetVersionFailed();
                }
                break;
            case 0x01:
                if (mISetBleDeviceTimeCallback != null) {
                    mISetBleDeviceTimeCallback.onSetBleDeviceTimeFailed();
                }
                break;
            case 0x03:
                if (mIElectricityValueCallback != null) {
                    mIElectricityValueCallback.onGetDeviceElectricityValueFailed();
                }
                break;
            case 0x23:
                if (mIAlarmClockCallback != null) {
                    // Byte 1 of the reply is the alarm number, so the caller learns which alarm
                    // failed. For a timed-out command this is byte 1 of the command that was sent.
                    mIAlarmClockCallback.onSetAlarmClockFailed(data[1]);
                }
                break;
            case 0x24:
                if (mIAlarmClockCallback != null) {
                    mIAlarmClockCallback.onGetAlarmClockFailed();
                }
                break;
            case 0x25:
                if (mISitLongRemindCallback != null) {
                    mISitLongRemindCallback.onSetSitLongRemindTimeFailed();
                }
                break;
            case 0x26:
                if (mISitLongRemindCallback != null) {
                    mISitLongRemindCallback.onGetSitLongRemindTimeFailed();
                }
                break;
            case 0x27: // 设置喝水提醒失败
                if (mIDrinkWaterRemindCallback != null) {
                    mIDrinkWaterRemindCallback.onSetDrinkWaterTimeFailed();
                }
                break;
            case 0x28:
                if (mIDrinkWaterRemindCallback != null) {
                    mIDrinkWaterRemindCallback.onGetDrinkWaterTimeFailed();
                }
                break;
            case 0x07:
                if (mISomedayTotalSportInformationCallbak != null) {
                    mISomedayTotalSportInformationCallbak.onGetSomedayTotalSportInformationFailed();
                }
                break;
            case 0x43:
                if (mISomedayDetailsCallback != null) {
                    mISomedayDetailsCallback.onGetSomedayDetailsFailed();
                }
                break;
            case 0x46:
                if (mIQueryDataDistributionCallback != null) {
                    mIQueryDataDistributionCallback.onQueryDataDistributionFailed();
                }
                break;
            case 0x48:
                if (mITodaySportInformationCallback != null) {
                    mITodaySportInformationCallback.onGetTodaySportInformationFailed();
                }
                break;
            case 0x6A:
                if (mIHeartRateValueCallback != null) {
                    mIHeartRateValueCallback.onStopHeartRateModeFailed();
                }
                break;
            case 0x69:
                if (mIHeartRateValueCallback != null) {
                    mIHeartRateValueCallback.onStartHeartRateModeFailed();
                }
                break;
            // The failure frame is not split by sub-type, so both the oxygen and the pressure
            // failure callbacks fire when they are set.
            case 0x06: // 血压血氧
                if (mISendBloodOxygenValueCallback != null) {
                    mISendBloodOxygenValueCallback.onSendBloodOxygenValueFailed();
                }
                if (mISendBloodPressureValueCallback != null) {
                    mISendBloodPressureValueCallback.onSendBloodPressureValueFailed();
                }
                break;
            case 0x74:
                // Both phase replies share one command byte, so any failure here is reported as a
                // failed start.
                if (mITuneTimeCallback != null) {
                    mITuneTimeCallback.onStartTuneTimeInverseFailed();
                }
                break;
            case 0x73:
                if (mITuneTimeCallback != null) {
                    mITuneTimeCallback.onStartTuneTimeDirectFailed();
                }
                break;
            case 0x72:
                if (mIMessageNotityCallback != null) {
                    mIMessageNotityCallback.onMsgNotityFailed();
                }
                break;
            case 0x50:
                if (mIEnterDfuCallback != null) {
                    mIEnterDfuCallback.onEnterDfuFailed();
                }
                break;
            case 0x5A:
                if (mIAntiLostCallback != null) {
                    mIAntiLostCallback.onAntiLostFailed();
                }
                break;
            case 0x04:
                if (mIPhoneOSCallback != null) {
                    mIPhoneOSCallback.onPhoneOSFailed();
                }
                break;
            case 0x61:
                if (mIReminderCallback != null) {
                    mIReminderCallback.onGetReminderFailed();
                }
                break;
        }
    }

    /**
     * 该命令是否执行失败
     *
     * @param what      标识位
     * @param errString 失败原因~该命令是否执行失败,错误原因
     * @return true表示失败
     */
    private boolean isCmdExecutedFail(byte what, String errString) {
        // Bit 7 of the first byte marks failure. Example: 0x81 fails; 0x01 succeeds. The caller
        // then passes the same frame to performCmdExecuteFailed.
        if ((what & 0x80) != 0) {
            KLog.i(TAG, errString);
            return true;
        }
        return false;
    }

    private class ICmdTimeoutCallbackImpl implements Retransmission.ICmdTimeoutCallback {
        @Override
        public void timeoutCmd(byte[] data) {
            // A command that the retransmitter gave up on is reported like a failed reply, so each
            // caller handles timeouts and device errors through the same failure callback.
            performCmdExecuteFailed(data);
        }
    }

    /**
     * 设备时间回调接口
     *
     * @param callback
     */
    public void setISetBleDeviceTimeCallback(ISetBleDeviceTimeCallback callback) {
        // Each setter replaces the previous listener. Every dispatch checks for null, so passing
        // null silences that command's callbacks without error.
        this.mISetBleDeviceTimeCallback = callback;
    }

    /**
     * 某天总运动信息回调
     *
     * @param mISomedayTotalSportInformationCallbak
     */
    public void setISomedayTotalSportInformationCallbak(ISomedayTotalSportInformationCallbak mISomedayTotalSportInformationCallbak) {
        this.mISomedayTotalSportInformationCallbak = mISomedayTotalSportInformationCallbak;
    }

    /**
     * 设备电量回调
     *
     * @param callback
     */
    public void setIElectricityValueCallback(IElectricityValueCallback callback) {
        this.mIElectricityValueCallback = callback;
    }

    /**
     * 闹钟回调
     *
     * @param callback
     */
    public void setIAlarmClockCallback(IAlarmClockCallback callback) {
        this.mIAlarmClockCallback = callback;
    }

    /**
     * 久坐时间回调
     *
     * @param callback
     */
    public void setISitLongRemindCallback(ISitLongRemindCallback callback) {
        this.mISitLongRemindCallback = callback;
    }

    /**
     * 喝水提醒回调接口
     *
     * @param callback
     */
    public void setIDrinkWaterRemindCallback(IDrinkWaterRemindCallback callback) {
        this.mIDrinkWaterRemindCallback = callback;
    }

    /**
     * 当天详细步数回调
     *
     * @param mISomedayDetailsCallback
     */
    public void setISomedayDetailsCallback(ISomedayDetailsCallback mISomedayDetailsCallback) {
        // The same listener receives the general success notice, both detail lists, completion and
        // failure for day-detail transfers.
        this.mISomedayDetailsCallback = mISomedayDetailsCallback;
    }

    /**
     * 数据分布查询回调
     *
     * @param callback
     */
    public void setIQueryDataDistributionCallback(IQueryDataDistributionCallback callback) {
        this.mIQueryDataDistributionCallback = callback;
    }

    /**
     * 当前运动信息回调
     *
     * @param mITodaySportInformationCallback
     */
    public void setITodaySportInformationCallback(ITodaySportInformationCallback mITodaySportInformationCallback) {
        this.mITodaySportInformationCallback = mITodaySportInformationCallback;
    }

    /**
     * 测量心率回调
     *
     * @param callback
     */
    public void setIHeartRateValueCallback(IHeartRateValueCallback callback) {
        // The same listener gets start, per-sample values, stop and both mode failures.
        // hrReceivedCount is not reset when the listener is replaced.
        this.mIHeartRateValueCallback = callback;
    }

    /**
     * 血压回调
     *
     * @param callback
     */
    public void setIBloodPressureValueCallback(ISendBloodPressureValueCallback callback) {
        this.mISendBloodPressureValueCallback = callback;
    }

    /**
     * 血氧回调
     *
     * @param callback
     */
    public void setIBloodOxygenValueCallback(ISendBloodOxygenValueCallback callback) {
        this.mISendBloodOxygenValueCallback = callback;
    }

    /**
     * 校时回调
     *
     * @param callback
     */
    public void setITuneTimeCallback(ITuneTimeCallback callback) {
        this.mITuneTimeCallback = callback;
    }

    /**
     * 拍照回调
     *
     * @param callback
     */
    public void setITakingPictureCallback(ITakingPictureCallback callback) {
        this.mITakingPictureCallback = callback;
    }

    /**
     * 消息提醒回调
     *
     * @param callback
     */
    public void setIMessageNotityCallback(IMessageNotityCallback callback) {
        this.mIMessageNotityCallback = callback;
    }

    /**
     * 进入dfu回调
     *
     * @param callback
     */
    public void setmIEnterDfuCallback(IEnterDfuCallback callback) {
        this.mIEnterDfuCallback = callback;
    }

    /**
     * 获取硬件和固件回调
     *
     * @param callback
     */
    public void setmIQueryHwAndFwVersionCallback(IQueryDeviceInfoCallback callback) {
        // This listener is fed both by queryVersion frames and by characteristic string reads in
        // onBleStringRead.
        this.mIQueryHwAndFwVersionCallback = callback;
    }

    /**
     * 防丢回调
     *
     * @param IAntiLostCallback
     */
    public void setIAntiLostCallback(IAntiLostCallback IAntiLostCallback) {
        this.mIAntiLostCallback = IAntiLostCallback;
    }

    /**
     * 手机OS回调
     * @param IPhoneOSCallback
     */
    public void setIPhoneOSCallback(IPhoneOSCallback IPhoneOSCallback) {
        this.mIPhoneOSCallback = IPhoneOSCallback;
    }

    /**
     * 设置数据提醒
     *
     * @param callback
     */
    public void setIReminderCallback(IReminderCallback callback) {
        this.mIReminderCallback = callback;
    }
}
