/*
 * Builds fixed-length command frames for a BLE band and sends them one at a time on a background
 * thread. Each public request method fills a zeroed frame from createDataBytes with a command code
 * in byte 0 and its arguments in the following bytes, seals it with addCRC, and queues it on
 * SendQueue. The sender thread takes frames in FIFO order, passes each to the shared
 * BluetoothLeManager and pauses between writes. Bytes the manager reports as written come back
 * through onBleDataWrite and are rebroadcast to the app as ACTION_DATA_WRITE. close stops the
 * sender and drops any frames still queued.
 */
package com.lanriren.band.protocol;

import android.content.Context;
import android.content.Intent;

import com.lanriren.band.AppContext;
import com.lanriren.band.bean.AlarmClock;
import com.lanriren.band.bean.AlarmClockNew;
import com.lanriren.band.bean.DrinkWater;
import com.lanriren.band.bean.SitLong;
import com.lanriren.band.ble.BluetoothLeManager;
import com.lanriren.band.sqlite.AlarmDBHelper;
import com.lanriren.band.utils.BLEDataFormatUtils;
import com.socks.library.KLog;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;

public class CmdCoder implements BluetoothLeManager.OnBleDataWriteCallback {

    private final String TAG = CmdCoder.class.getSimpleName();

    private Context mContext;

    private BluetoothLeManager mBluetoothLeManager;

    private SendQueue mSendQueue;

    private final int SENT_DURATION = 300;

    private int dataLength = ProtocolManager.CMD_DATA_LENGTH;

    /**
     * Registers this object as the BLE manager's write callback and starts the sender thread, so
     * frames can be queued as soon as construction returns.
     */
    public CmdCoder(Context context, ProtocolManager protocolManager) {
        this.mContext = context;
        AppContext app = (AppContext) context.getApplicationContext();
        mBluetoothLeManager = app.getBluetoothLeManager();
        mBluetoothLeManager.setOnBleDataWriteCallback(this);
        mSendQueue = new SendQueue();
    }

    @Override
    public void onBleDataWrite(byte[] data) {
        // Rebroadcasts each written frame so other components can see outgoing traffic without
        // holding a reference to this coder.
        Intent intent = new Intent(ProtocolManager.ACTION_DATA_WRITE);
        intent.putExtra(ProtocolManager.EXTRA_DATA, data);
        mContext.sendBroadcast(intent);
    }

    /**
     * 设置设备时间 Set Device Time
     */
    public void setBleDeviceTime(int year, int month, int day, int hh, int mm, int ss) {
        byte[] data = createDataBytes();
        data[0] = 1;
        // Only the last two digits of the year are sent, so 2024 becomes 24 before it goes through
        // decimalToBCD.
        data[1] = (byte) BLEDataFormatUtils.decimalToBCD(year % 2000);
        data[2] = (byte) BLEDataFormatUtils.decimalToBCD(month);
        data[3] = (byte) BLEDataFormatUtils.decimalToBCD(day);
        data[4] = (byte) BLEDataFormatUtils.decimalToBCD(hh);
        data[5] = (byte) BLEDataFormatUtils.decimalToBCD(mm);
        data[6] = (byte) BLEDataFormatUtils.decimalToBCD(ss);
        addCRC(data);
        mSendQueue.add(data);
    }

    /**
     * 获取设备电量 Get Device Electricity
     */
    public void getDeviceElectricityValue() {
        byte[] data = createDataBytes();
        data[0] = 3;
        addCRC(data);
        mSendQueue.add(data);
    }

    /**
     * 设置闹钟 Set Alarm Clock
     */
    public void setAlarmClock(AlarmClockNew model) {
        byte[] data = createDataBytes();
        data[0] = 35;
        // The slot number, enabled flag and time fill bytes 1 to 4. Bytes 5 to 11 then hold one
        // 0/1 flag per weekday, starting with Sunday, unlike the bitmask used by
        // setSitLongRemindTime.
        data[1] = (byte) model.getNumber();
        data[2] = (byte) (model.isEnabled() ? 1 : 0);
        data[3] = (byte) BLEDataFormatUtils.decimalToBCD(model.getHour());
        data[4] = (byte) BLEDataFormatUtils.decimalToBCD(model.getMinute());
        data[5] = (byte) (model.isSunRepeating()?1:0);
        data[6] = (byte) (model.isMonRepeating()?1:0);
        data[7] = (byte) (model.isTueRepeating()?1:0);
        data[8] = (byte) (model.isWedRepeating()?1:0);
        data[9] = (byte) (model.isThuRepeating()?1:0);
        data[10] = (byte) (model.isFriRepeating()?1:0);
        data[11] = (byte) (model.isSatRepeating()?1:0);
        addCRC(data);
        mSendQueue.add(data);
    }

    public void setAlarmClockOld(AlarmClock alarmClock) {
        byte[] data = createDataBytes();
        data[0] = 35;
        data[1] = (byte) alarmClock.id;
        data[2] = (byte) (alarmClock.isEnabled ? 1 : 0);
        data[3] = (byte) BLEDataFormatUtils.decimalToBCD(alarmClock.hour);
        data[4] = (byte) BLEDataFormatUtils.decimalToBCD(alarmClock.minute);
        // Weekday indexes 0 to 6 go to bytes 5 to 11 in order, giving the same layout as
        // setAlarmClock under the same command code 35.
        data[5] = (byte) (alarmClock.getRepeatingDay(0)?1:0);
        data[6] = (byte) (alarmClock.getRepeatingDay(1)?1:0);
        data[7] = (byte) (alarmClock.getRepeatingDay(2)?1:0);
        data[8] = (byte) (alarmClock.getRepeatingDay(3)?1:0);
        data[9] = (byte) (alarmClock.getRepeatingDay(4)?1:0);
        data[10] = (byte) (alarmClock.getRepeatingDay(5)?1:0);
        data[11] = (byte) (alarmClock.getRepeatingDay(6)?1:0);
        addCRC(data);
        mSendQueue.add(data);
    }

    /**
     * 获取闹钟 Get Alarm Clock
     */
    public void getAlarmClock(int num) {
        byte[] data = createDataBytes();
        data[0] = 36;
        data[1] = (byte) num;
        addCRC(data);
        mSendQueue.add(data);
    }

    /**
     * 久坐提醒 Sit Long Remind
     */
    public void setSitLongRemindTime(SitLong model) {
        // Only the first true option is used, checked as 30, then 60, then 90 minutes. If none is
        // set, the interval byte is sent as 0.
        int interval = 0;
        if (model.isThirtyMin()) {
            interval = 30;
        } else if (model.isSixtyMin()) {
            interval = 60;
        } else if (model.isNineMin()) {
            interval = 90;
        }
        // Packs the weekdays into one byte, with Sunday as bit 0 and Saturday as bit 6. For
        // example, Monday plus Friday gives 2 | 32 = 34.
        byte repeat = 0;
        if (model.isSunRepeating()) {
            repeat = (byte) (repeat | 1);
        }
        if (model.isMonRepeating()) {
            repeat = (byte) (repeat | 2);
        }
        if (model.isTueRepeating()) {
            repeat = (byte) (repeat | 4);
        }
        if (model.isWedRepeating()) {
            repeat = (byte) (repeat | 8);
        }
        if (model.isThuRepeating()) {
            repeat = (byte) (repeat | 16);
        }
        if (model.isFriRepeating()) {
            repeat = (byte) (repeat | 32);
        }
        if (model.isSatRepeating()) {
            repeat = (byte) (repeat | 64);
        }

        byte[] data = createDataBytes();
        data[0] = 37;
        data[1] = (byte)BLEDataFormatUtils.decimalToBCD(model.getStartHour());
        data[2] = (byte)BLEDataFormatUtils.decimalToBCD(model.getStartMin());
        data[3] = (byte)BLEDataFormatUtils.decimalToBCD(model.getEndHour());
        data[4] = (byte)BLEDataFormatUtils.decimalToBCD(model.getEndMin());
        data[5] = repeat;
        data[6] = (byte) interval;
        addCRC(data);
        mSendQueue.add(data);
    }

    /**
     * 获取久坐提醒 Get Sit Long Remind
     */
    public void getSitLongRemindTime() {
        byte[] data = createDataBytes();
        data[0] = 38;
        addCRC(data);
        mSendQueue.add(data);
    }

    /**
     * 喝水提醒 Drink Water Remind
     */
    public void setDrinkWaterTime(DrinkWater model) {
        byte[] data = createDataBytes();
        data[0] = 39;
        // Same byte layout as the alarm frame, but sent under command code 39.
        data[1] = (byte) model.getNumber();
        data[2] = (byte) (model.isEnabled() ? 1 : 0);
        data[3] = (byte) BLEDataFormatUtils.decimalToBCD(model.getHour());
        data[4] = (byte) BLEDataFormatUtils.decimalToBCD(model.getMinute());
        data[5] = (byte) (model.isSunRepeating()?1:0);
        data[6] = (byte) (model.isMonRepeating()?1:0);
        data[7] = (byte) (model.isTueRepeating()?1:0);
        data[8] = (byte) (model.isWedRepeating()?1:0);
        data[9] = (byte) (model.isThuRepeating()?1:0);
        data[10] = (byte) (model.isFriRepeating()?1:0);
        data[11] = (byte) (model.isSatRepeating()?1:0);
        addCRC(data);
        mSendQueue.add(data);
    }

    public void setDrinkWaterTime() {
        AlarmDBHelper mAlarmDBHelper = new AlarmDBHelper(mContext);
        List<AlarmClock> model = mAlarmDBHelper.getDrinkWaters();

        // A null list sends nothing. An empty list also sends nothing, because the loop never
        // runs.
        if (model == null) {
            return;
        }
        for (int k = 0; k < model.size(); k++) {
            byte[] data = createDataBytes();
            data[0] = 39;
            // The list position becomes the slot number, so the first stored reminder is always
            // written to slot 0, whatever id it has in the database.
            data[1] = (byte) k;
            data[2] = (byte) (model.get(k).isEnabled ? 1 : 0);
            // Reads the decimal digits as hex, so hour 23 becomes 0x23 (35) and minute 5 becomes
            // 0x05.
            data[3] = (byte) Integer.parseInt("" + model.get(k).hour, 16);
            data[4] = (byte) Integer.parseInt("" + model.get(k).minute, 16);
            data[5] = (byte) (model.get(k).getRepeatingDay(0)?1:0);
            data[6] = (byte) (model.get(k).getRepeatingDay(1)?1:0);
            data[7] = (byte) (model.get(k).getRepeatingDay(2)?1:0);
            data[8] = (byte) (model.get(k).getRepeatingDay(3)?1:0);
            data[9] = (byte) (model.get(k).getRepeatingDay(4)?1:0);
            data[10] = (byte) (model.get(k).getRepeatingDay(5)?1:0);
            data[11] = (byte) (model.get(k).getRepeatingDay(6)?1:0);
            addCRC(data);
            mSendQueue.add(data);
        }
        // Clears the list after the loop has queued a separate frame for each entry.
        model.clear();
    }

    /**
     * 获取喝水提醒 Get Drink Water Remind
     */
    public void getDrinkWaterTime(int num) {
        byte[] data = createDataBytes();
        data[0] = 40;
        data[1] = (byte) num;
        addCRC(data);
        mSendQueue.add(data);
    }

    /**
     * 获取某天的运动信息 Get Someday Total Sport Information
     */
    public void getSomedayTotalSportInformation(int day) {
        byte[] data = createDataBytes();
        data[0] = 7;
        // The day argument is truncated to one byte.
        data[1] = (byte) day;
        addCRC(data);
        mSendQueue.add(data);
    }

    /**
     * 获取某天详细运动信息 Get Someday Detail
     */
    public void getSomedayDetail(int day) {
        byte[] data = createDataBytes();
        data[0] = 67;
        data[1] = (byte) day;
        addCRC(data);
        mSendQueue.add(data);
    }

    /**
     * 查询数据分布信息 Query Data Distribution
     */
    public void queryDataDistribution() {
        byte[] data = createDataBytes();
        data[0] = 70;
        addCRC(data);
        mSendQueue.add(data);
    }

    /**
     * 获取当天运动信息 Get Today Sport Information
     */
    public void getTodaySportInformation() {
        byte[] data = createDataBytes();
        data[0] = 72;
        addCRC(data);
        mSendQueue.add(data);
    }

    /**
     * 测量心率开启 Start Heart Rate Mode
     */
    public void startHeartRateMode() {
        byte[] data = createDataBytes();
        data[0] = 105;
        addCRC(data);
        mSendQueue.add(data);
    }

    /**
     * 测量心率停止 Stop Heart Rate Mode
     */
    public void stopHeartRateMode() {
        byte[] data = createDataBytes();
        data[0] = 106;
        addCRC(data);
        mSendQueue.add(data);
    }

    /**
     * 血压测量开启关闭
     */
    public void sendBloodPressureMode(int flag, int dbp, int sbp) {
        byte[] data = createDataBytes();
        data[0] = 6;
        // Blood pressure and blood oxygen share command code 6 and differ only in the payload
        // bytes after the flag.
        data[1] = (byte) BLEDataFormatUtils.decimalToBCD(flag);
        data[2] = (byte) dbp;
        data[3] = (byte) sbp;
        addCRC(data);
        mSendQueue.add(data);
    }

    /**
     * 血氧测量开启关闭
     */
    public void sendBloodOxygenMode(int flag, int oxy) {
        byte[] data = createDataBytes();
        data[0] = 6;
        data[1] = (byte) BLEDataFormatUtils.decimalToBCD(flag);
        data[2] = (byte) oxy;
        data[3] = (byte) BLEDataFormatUtils.decimalToBCD(0);
        addCRC(data);
        mSendQueue.add(data);
    }

    /**
     * 距离调优正向
     */
    public void tuneTimeDirect(int dayTime) {
        byte[] data = createDataBytes();
        data[0] = 115;
        // Splits the value big-endian across bytes 1 and 2. For example, 300 becomes 0x01 then
        // 0x2C. Only the low 16 bits are sent.
        data[1] = (byte) ((dayTime >> 8) & 0xff);
        data[2] = (byte) (dayTime & 0xff);
        addCRC(data);
        mSendQueue.add(data);
    }

    /**
     * 距离调优反向
     */
    public void tuneTimeInverse(int dayTime) {
        byte[] data = createDataBytes();
        data[0] = 116;
        data[1] = (byte) ((dayTime >> 8) & 0xff);
        data[2] = (byte) (dayTime & 0xff);
        addCRC(data);
        mSendQueue.add(data);
    }

    /**
     * 设置ANCS消息开关
     */
    public void setANCSMessageState(int[] state, boolean ancsState) {
        byte[] data = createDataBytes();
        data[0] = 96;
        KLog.e(ancsState ? 1 : 0);
        // Builds a bitmask from the first four entries, so state must have at least four elements.
        // Entries 0 to 3 map to bits 1, 2, 4 and 8, and any value other than 1 leaves that bit
        // clear.
        if (1 == state[0]) {
            data[1] = 1;
        }
        if (1 == state[1]) {
            data[1] = (byte) (data[1] + 2);
        }
        if (1 == state[2]) {
            data[1] = (byte) (data[1] + 4);
        }
        if (1 == state[3]) {
            data[1] = (byte) (data[1] + 8);
        }
        addCRC(data);
        mSendQueue.add(data);
    }

    /**
     * 获取ANCS消息开关
     */
    public void getANCSMessageState() {
        byte[] data = createDataBytes();
        data[0] = 97;
        addCRC(data);
        mSendQueue.add(data);
    }

    /**
     * 新信息提醒开关与类型
     */
    public void notifyNewMessage(int type, boolean enable) {
        // When enable is false, no frame is queued at all.
        if (enable) {
            byte[] data = createDataBytes();
            data[0] = 114;
            data[1] = (byte) (type & 0xff);
            addCRC(data);
            mSendQueue.add(data);
        }
    }

    /**
     * 查询硬件和固件版本
     */
    public void getHwandFwVersion() {
        byte[] data = createDataBytes();
        // The cast is needed because 0x93 is above Java's signed byte range. It is stored as -109.
        data[0] = (byte) 0x93;
        addCRC(data);
        mSendQueue.add(data);
    }

    /**
     * 反丢失开关设置
     */
    public void setAntiLost() {
        byte[] data = createDataBytes();
        data[0] = 0x5A;
        data[1] = (byte) 0x55;
        data[2] = (byte) 0xAA;
        addCRC(data);
        mSendQueue.add(data);
    }

    /**
     * Phone OS
     */
    public void setPhoneOS(int phoneType) {
        byte[] data = createDataBytes();
        data[0] = 4;
        data[1] = (byte) phoneType;
        addCRC(data);
        mSendQueue.add(data);
    }

    public void close() {
        mSendQueue.close();
    }

    /**
     * Returns a zeroed frame of CMD_DATA_LENGTH bytes. Any byte a command does not set therefore
     * goes out as 0, and the last byte is reserved for the checksum.
     */
    private byte[] createDataBytes() {
        byte[] data = new byte[dataLength];
        Arrays.fill(data, (byte) 0x00);
        return data;
    }

    private void addCRC(byte[] bytes) {
        int checkNumber = 0;
        // Sums every byte except the last as a signed value. For example, a frame holding only
        // command 3 gives a sum of 3.
        for (int i = 0; i < bytes.length - 1; i++) {
            checkNumber += bytes[i];
        }
        // Keeps the low 8 bits of the sum. This also maps negative sums from bytes above 0x7F back
        // into 0 to 255; for example, -109 & 0xFF is 0x93.
        bytes[bytes.length - 1] = (byte) (checkNumber & 0xFF);
    }

    public void writeToBluetoothLe(byte[] data) {
        mBluetoothLeManager.write(data);
    }

    /**
     * Decouples callers from the BLE write. add returns immediately, and a single thread performs
     * the writes in the order frames were added.
     */
    private class SendQueue {

        private LinkedBlockingQueue<byte[]> queue;
        private Thread sendThread;
        /**
         * Checked by the sender loop before each take, so clearing it ends the loop once the
         * current wait is interrupted.
         */
        private boolean isRunning = true;

        public SendQueue() {
            queue = new LinkedBlockingQueue<>();
            sendThread = new Thread(new SendRunnable());
            sendThread.start();
        }

        public void add(byte[] data) {
            try {
                queue.put(data);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        /**
         * The flag is cleared before the interrupt, so the interrupted take falls into the catch
         * and the loop then exits instead of waiting again. Frames still queued are discarded and
         * never written.
         */
        public void close() {
            isRunning = false;
            sendThread.interrupt();
            queue.clear();
        }

        private class SendRunnable implements Runnable {
            @Override
            public void run() {
                while (isRunning) {
                    try {
                        byte[] data = queue.take();
                        writeToBluetoothLe(data);
                        // Waits SENT_DURATION milliseconds after each write, which spaces
                        // consecutive frames to the device at least 300 ms apart.
                        Thread.sleep(SENT_DURATION);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

}
