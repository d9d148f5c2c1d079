/*
 * Sets up the app-wide singletons when the process starts and turns dial time-tuning broadcasts
 * into band commands. onCreate stores the instance, initializes config, database and image
 * loading, creates the Bluetooth manager before the protocol manager, wires time tuning, then
 * starts the notification service. The static getters return null until onCreate has run. Time
 * tuning works as a relay: each rotate broadcast sends a one-step forward or backward command, and
 * when the decoder reports that the step finished, a response broadcast tells the sender it may
 * issue the next step.
 */
package com.lanriren.band;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.lanriren.band.api.AppConfig;
import com.lanriren.band.ble.BluetoothLeManager;
import com.lanriren.band.db.BaseSQLiteDAL;
import com.lanriren.band.protocol.ProtocolManager;
import com.lanriren.band.protocol.callback.ITuneTimeCallback;
import com.lanriren.band.service.NotificationService;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.socks.library.KLog;

/**
 * 全局应用程序类：初始化配置、数据库、图片加载，持有蓝牙管理和协议管理
 */
public class AppContext extends Application {

    private static final String TAG = AppContext.class.getSimpleName();

    /**
     * 表盘校时：顺时针拨动一步（TimeAdjustWaitingActivity、TimeFineTuningActivity发出）
     */
    private static final String ACTION_ROTATE_FORWARD = "rotate_forward_broacast";

    /**
     * 表盘校时：逆时针拨动一步
     */
    private static final String ACTION_ROTATE_BACKWARD = "rotate_backward_broacast";

    /**
     * 表盘校时：手环走完一步后的响应（上面两个Activity等待它再发下一步）
     */
    private static final String ACTION_TIME_TUNE_RESPONSE = "broadcast_time_tune_response";

    /**
     * 每个校时广播让指针走的步数
     */
    private static final int TUNE_STEPS = 1;

    /**
     * 微信登录标志
     */
    public static boolean is_wx_login = false;

    /**
     * Set at the start of onCreate; null before the Application object has been created.
     */
    private static AppContext mInstance;

    /**
     * Created in onCreate and shared by every caller for the life of the process; like the
     * instance, null before onCreate runs.
     */
    private static BluetoothLeManager mBluetoothLeManager;

    private static ProtocolManager mProtocolManager;

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;
        AppConfig.initConfig(this);
        BaseSQLiteDAL.initDatabase(this);
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        // 先创建蓝牙管理，协议管理的构造中要用到它
        mBluetoothLeManager = new BluetoothLeManager(this);
        mProtocolManager = new ProtocolManager(this);
        // Must come after the protocol manager is created, because it uses mProtocolManager
        // immediately.
        initTimeTune();
        startService(new Intent(this, NotificationService.class));
    }

    public static AppContext getInstance() {
        return mInstance;
    }

    public static BluetoothLeManager getBluetoothLeManager() {
        return mBluetoothLeManager;
    }

    public static ProtocolManager getProtocolManager() {
        return mProtocolManager;
    }

    /**
     * 表盘校时：把拨动广播转为手环的正转/反转校时命令，手环走完一步后发出响应广播
     */
    private void initTimeTune() {
        // Only the two stop callbacks send the response broadcast. The start and failure callbacks
        // only log, so after a failure the waiting screen receives no response.
        mProtocolManager.getCmdDecoder().setITuneTimeCallback(new ITuneTimeCallback() {
            @Override
            public void onStartTuneTimeDirect() {
                KLog.i(TAG, "tune time direct started");
            }

            @Override
            public void onStartTuneTimeDirectFailed() {
                KLog.e(TAG, "tune time direct failed");
            }

            @Override
            public void onStopTuneTimeDirect() {
                sendBroadcast(new Intent(ACTION_TIME_TUNE_RESPONSE));
            }

            @Override
            public void onStartTuneTimeInverse() {
                KLog.i(TAG, "tune time inverse started");
            }

            @Override
            public void onStartTuneTimeInverseFailed() {
                KLog.e(TAG, "tune time inverse failed");
            }

            @Override
            public void onStopTuneTimeInverse() {
                sendBroadcast(new Intent(ACTION_TIME_TUNE_RESPONSE));
            }
        });

        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_ROTATE_FORWARD);
        filter.addAction(ACTION_ROTATE_BACKWARD);
        // The receiver is not kept in any field, so it stays registered for the life of the
        // process.
        registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // The filter admits only the two rotate actions, so any action that is not forward
                // is handled as a backward step. Each broadcast moves the hands TUNE_STEPS, which
                // is one step.
                if (ACTION_ROTATE_FORWARD.equals(intent.getAction())) {
                    mProtocolManager.getCmdCoder().tuneTimeDirect(TUNE_STEPS);
                } else {
                    mProtocolManager.getCmdCoder().tuneTimeInverse(TUNE_STEPS);
                }
            }
        }, filter);
    }
}
