/*
 * Launches NotificationActivity with a DFU device-address extra and checks that it starts
 * AppStartActivity carrying the same extra, then finishes itself.
 */
package com.lanriren.band.dfu;

import android.content.Intent;

import com.lanriren.band.ui.activity.AppStartActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * DFU 通知的目标：应用不在运行时（本页是任务的根）带着通知参数启动应用，然后结束
 */
@RunWith(RobolectricTestRunner.class)
public class NotificationActivityTest {

    @Test
    public void startsTheAppWithTheNotificationExtrasAndFinishes() {
        Intent intent = new Intent().putExtra("no.nordicsemi.android.dfu.extra.EXTRA_DEVICE_ADDRESS", "00:11:22:33:44:55");
        // Only create() is driven, so the launch and finish must happen in onCreate; Robolectric
        // records started intents instead of running them.
        NotificationActivity activity = Robolectric.buildActivity(NotificationActivity.class, intent).create().get();
        Intent app = shadowOf(activity).getNextStartedActivity();
        assertEquals(AppStartActivity.class.getName(), app.getComponent().getClassName());
        assertEquals("00:11:22:33:44:55", app.getStringExtra("no.nordicsemi.android.dfu.extra.EXTRA_DEVICE_ADDRESS"));
        // isFinishing is true once finish() has been called on the activity.
        assertTrue(activity.isFinishing());
    }
}
