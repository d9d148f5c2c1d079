/*
 * Runs as a notification listener that forwards chat notifications to the band and keeps the
 * band's clock in step. On creation it loads private preferences and the shared protocol manager,
 * then starts a timer that pushes the phone's current date and time to the device, first at once
 * and then periodically. Each posted notification whose string form contains one of two package
 * names sends a new-message alert, type 3 or type 2, with a stored on/off switch that defaults to
 * false. Starting the service promotes it to the foreground with an ongoing notification that
 * opens the main activity.
 */
package com.lanriren.band.service;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;
import android.text.TextUtils;
import android.util.Log;

import com.lanriren.band.AppContext;
import com.lanriren.band.R;
import com.lanriren.band.protocol.ProtocolManager;
import com.lanriren.band.ui.activity.MainActivity;
import com.socks.library.KLog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class NotificationService extends NotificationListenerService {
    private static final String TAG = "NotificationService";
    /**
     * 前台服务nofication id
     **/
    private static final int NOTIFICATION_ID = 1;
    private SharedPreferences sp;
    private ProtocolManager protocolManager;
    private Context mContext=this;


    @Override
    public void onNotificationPosted(StatusBarNotification sbn) {
        KLog.i(TAG, "onNotificationPosted" + sbn.toString());
        // The match is a substring test on the whole toString of the notification, so the package
        // name may match anywhere in that text, not only in the package field.
        if (sbn.toString().contains("com.tencent.mm")) {
            Notification notification = sbn.getNotification();
            if (notification != null) {
                Bundle extras = notification.extras;
                if (extras != null) {
                    List<String> textSlices = new ArrayList<>();
                    String title = extras.getString(Notification.EXTRA_TITLE);
                    if (!TextUtils.isEmpty(title))
                        textSlices.add(title);
                    String text = extras.getString(Notification.EXTRA_TEXT);
                    KLog.i(TAG, "onNotificationPosted mm = " + text);


                    // Only an exactly empty text is rejected; a missing text makes getString
                    // return null, which is not equal to "", so the alert is still sent.
                    if (!"".equals(text)){

                        protocolManager.getCmdCoder().notifyNewMessage(3,sp.getBoolean("wetchat_reminder",false));
                    }




                }
            }

            // 根据包名判断发送给哪一个应用程序
        } else if (sbn.toString().contains("com.tencent.mobileqq")) {// qq



            Notification notification = sbn.getNotification();
            if (notification != null) {
                Bundle extras = notification.extras;
                if (extras != null) {
                    List<String> textSlices = new ArrayList<>();
                    String title = extras.getString(Notification.EXTRA_TITLE);
                    if (!TextUtils.isEmpty(title))
                        textSlices.add(title);
                    String text = extras.getString(Notification.EXTRA_TEXT);
                    KLog.i(TAG, "onNotificationPosted qq = " + text);

                    // Same test as the branch above, but this branch sends alert type 2 with its
                    // own preference switch.
                    if (!"".equals(text)){

                        protocolManager.getCmdCoder().notifyNewMessage(2,sp.getBoolean("qq_switch",false));
                    }

                }
            }
        }
    }

    @Override
    public void onNotificationRemoved(StatusBarNotification sbn) {
        KLog.i(TAG, "onNotificationRemoved" + sbn.toString());
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Both fields are set before createTimer because the timer task runs immediately (delay 0)
        // on the Timer's own thread and dereferences protocolManager.
        sp=getSharedPreferences("share_file_name", Context.MODE_PRIVATE);
        protocolManager = AppContext.getProtocolManager();

        // A failure while starting the timer is printed and swallowed, so onCreate still finishes
        // and the service keeps listening.
        try {
            createTimer();
        }catch (Exception e){
            e.printStackTrace();
        }
        
        KLog.i(TAG, "onCreate sp = "+sp+"\t protocolManager = "+protocolManager);



    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        KLog.i(TAG, "onStartCommand");
        // 设置service为前台服务，提高优先级
        Intent innerIntent = new Intent(this, MainActivity.class);
        // Request code 0 and no flags; tapping the foreground notification opens MainActivity.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, innerIntent, 0);

        Notification notification = new Notification.Builder(this)

                .setSmallIcon(R.drawable.app_logo_band)  // the status icon
                .setContentTitle(getResources().getString(R.string.app_name))
                .setContentText(getResources().getString(R.string.bt_notification_text))
                .setContentIntent(pendingIntent)  // The intent to send when the entry is clicked
                .build();
        //设置为常驻Notification
        notification.flags = Notification.FLAG_ONGOING_EVENT;
        // The assignment above replaced the builder's flags with FLAG_ONGOING_EVENT alone; from
        // here bits are OR-ed in, so all three stay set.
        notification.flags |= Notification.FLAG_NO_CLEAR;// 表明在点击了通知栏中的"清除通知"后，此通知不清除
        notification.flags |= Notification.FLAG_FOREGROUND_SERVICE;
        KLog.i(TAG, "notification.flags = " + notification.flags);

        startForeground(NOTIFICATION_ID, notification);

        // START_STICKY asks the system to recreate the service after it is killed and call
        // onStartCommand again, possibly with a null intent.
        return Service.START_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Passing true also removes the foreground notification posted in onStartCommand.
        stopForeground(true);
        KLog.i(TAG, "onDestroy");
    }


    /**
     * 定时校准一下手环时间
     * @throws Exception
     */
    public void createTimer() throws Exception {


        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {

                Calendar rightNow = Calendar.getInstance();
             // Calendar.MONTH is zero-based, so March reads as 2 and is sent as 3; the other
             // fields go through as read, with the hour in 24-hour form.
             protocolManager.getCmdCoder().setBleDeviceTime(rightNow.get(Calendar.YEAR), (rightNow.get(Calendar.MONTH) + 1), rightNow.get(Calendar.DAY_OF_MONTH), rightNow.get(Calendar.HOUR_OF_DAY), rightNow.get(Calendar.MINUTE), rightNow.get(Calendar.SECOND));

                Log.e("----time---------", "changge");
            }
        };
        //delay 间隔毫秒
        long delay = 0;
        //表示间隔
        long intevalPeriod = 36060000L;
        Timer timer = new Timer();
        // With a period argument, Timer.schedule uses fixed-delay execution: the first run happens
        // at once, and each later run is timed from when the previous run actually started, so
        // late runs push the following ones back.
        timer.schedule(timerTask, delay, intevalPeriod );

    }
}
