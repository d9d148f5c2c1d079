/*
 * Boots the application under Robolectric and checks that its creation leaves the singleton, the
 * Bluetooth manager, the protocol coder, the config, the database and the notification service
 * ready. It then feeds raw 16-byte frames to the shared command decoder and counts broadcasts of
 * the time-tune response action. The decoder's handling of commands 0x73 and 0x74 is therefore
 * observed only through those broadcasts.
 */
package com.lanriren.band;

import android.content.Intent;
import android.os.Looper;

import com.lanriren.band.api.AppConfig;
import com.lanriren.band.db.sqlitedal.HeartRateDAL;
import com.lanriren.band.protocol.CmdDecoder;
import com.lanriren.band.service.NotificationService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * 应用启动时完成的初始化，以及表盘校时：手环每走完一步（0x73/0x74 的结束应答）放行校时界面的下一步
 */
@RunWith(RobolectricTestRunner.class)
public class AppContextTest {

    /**
     * This must equal the action string the app broadcasts, or responses counts nothing.
     */
    private static final String RESPONSE = "broadcast_time_tune_response";

    @Test
    public void onCreatePreparesWhatEveryScreenUses() {
        AppContext app = (AppContext) RuntimeEnvironment.getApplication();
        assertSame(app, AppContext.getInstance());
        assertNotNull(AppContext.getBluetoothLeManager());
        assertNotNull(AppContext.getProtocolManager().getCmdCoder());
        // 配置和数据库已初始化：读配置、建DAL不会出错
        assertEquals("", AppConfig.getBirthday());
        assertEquals(0, new HeartRateDAL().query(0, Long.MAX_VALUE).size());
        boolean notificationServiceStarted = false;
        // Every queued service start is drained, so the check does not depend on the notification
        // service being the first one started.
        for (Intent started = shadowOf(app).getNextStartedService(); started != null;
             started = shadowOf(app).getNextStartedService()) {
            notificationServiceStarted |= NotificationService.class.getName().equals(started.getComponent().getClassName());
        }
        assertTrue(notificationServiceStarted);
    }

    @Test
    public void onlyTheBandsStopReplyReleasesTheNextTuneStep() {
        AppContext app = (AppContext) RuntimeEnvironment.getApplication();
        CmdDecoder decoder = AppContext.getProtocolManager().getCmdDecoder();

        // For each command an order byte of 0 adds no response broadcast and an order byte of 1
        // adds one, so the running count goes 0, 1, then 2.
        decoder.onBleDataRead(frame(0x73, 0));
        assertEquals(0, responses(app));
        decoder.onBleDataRead(frame(0x73, 1));
        assertEquals(1, responses(app));
        decoder.onBleDataRead(frame(0x74, 0));
        decoder.onBleDataRead(frame(0x74, 1));
        assertEquals(2, responses(app));
    }

    private static int responses(AppContext app) {
        // Pending main-looper work runs first so broadcasts posted by the decoder are recorded.
        // The recorded list keeps earlier broadcasts, so the count is cumulative across calls.
        shadowOf(Looper.getMainLooper()).idle();
        int count = 0;
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            if (RESPONSE.equals(intent.getAction())) {
                count++;
            }
        }
        return count;
    }

    private static byte[] frame(int cmd, int order) {
        byte[] data = new byte[16];
        data[0] = (byte) cmd;
        data[1] = (byte) order;
        // With the other bytes zero, this byte equals the byte sum of bytes 0 to 14; for example
        // 0x73 + 1 gives 0x74.
        data[15] = (byte) (cmd + order);
        return data;
    }
}
