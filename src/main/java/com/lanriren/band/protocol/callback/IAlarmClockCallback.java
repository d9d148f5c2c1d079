/*
 * Reports alarm clock set and get results; set outcomes pass an int, a successful get an
 * AlarmClock.
 */
package com.lanriren.band.protocol.callback;

import com.lanriren.band.bean.AlarmClock;

public interface IAlarmClockCallback {
    void onSetAlarmClockSuccess(int num);

    void onSetAlarmClockFailed(int num);

    void onGetAlarmClockSuccess(AlarmClock alarmClock);

    void onGetAlarmClockFailed();
}
