/*
 * Turns incoming broadcasts into band alerts through the shared protocol manager's command coder.
 * Each broadcast first makes sure one process-wide call-state listener exists, which sends alert
 * type 0 when the phone starts ringing. If the intent carries SMS PDUs, it then sends alert type 1
 * for each decoded part. Both alerts pass an on/off switch read from private preferences,
 * defaulting to false.
 */
package com.lanriren.band.receiver;

import android.app.admin.DevicePolicyManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.telephony.PhoneStateListener;
import android.telephony.SmsMessage;
import android.telephony.TelephonyManager;

import com.lanriren.band.AppContext;
import com.lanriren.band.protocol.ProtocolManager;
import com.socks.library.KLog;

/**
 * 监听来电广播
 */

public class IncomingBroadcastReceiver extends BroadcastReceiver {
    private static final String TAG = "IncomingBroadcastReceiver";

    private ProtocolManager protocolManager;
    private SharedPreferences sp;
    private DevicePolicyManager manager;
    /**
     * Static so the listener is registered only once per process; it keeps using the protocol
     * manager and preferences of the receiver instance that created it.
     */
    private static PhoneStateListener phoneStateListener;

    @Override
    public void onReceive(Context context, Intent intent) {
        protocolManager = AppContext.getProtocolManager();
        sp=context.getSharedPreferences("share_file_name", Context.MODE_PRIVATE);


        Context applicationContext = context.getApplicationContext();
        //获取电话管理器-设置监听
        TelephonyManager systemService = (TelephonyManager) applicationContext.getSystemService(Context.TELEPHONY_SERVICE);
        //监听，实现监听类
        if (phoneStateListener == null) systemService.listen(phoneStateListener = new PhoneStateListener() {

            @Override
            public void onCallStateChanged(int state, String incomingNumber) {
                super.onCallStateChanged(state, incomingNumber);
                KLog.e(TAG,"电话号码："+incomingNumber);


                // Only the ringing state sends an alert; idle and off-hook changes are just
                // logged.
                if (state == TelephonyManager.CALL_STATE_RINGING)
                    protocolManager.getCmdCoder().notifyNewMessage(0,sp.getBoolean("connecting_call_switch",false));
            }
        }, PhoneStateListener.LISTEN_CALL_STATE);

        Bundle bundle = intent.getExtras();
        if (null != bundle) {
            Object[] pdus = (Object[]) bundle.get("pdus");
            if (null != pdus) {
                SmsMessage[] sms = new SmsMessage[pdus.length];
                // Each PDU with a non-null sender sends its own alert, so a text split into three
                // PDUs sends alert type 1 three times.
                for (int i = 0; i < pdus.length; i++) {
                    sms[i] = SmsMessage.createFromPdu((byte[]) pdus[i]);
                    String address = sms[i].getOriginatingAddress();
                    if (null != address) {
                        KLog.e(TAG,"短信推送");
                        protocolManager.getCmdCoder().notifyNewMessage(1,sp.getBoolean("connecting_message_switch",false));
                    }
                }
            }
        }
    }
}
