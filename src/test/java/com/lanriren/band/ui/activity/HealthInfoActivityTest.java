/*
 * Starts a local BandServer for each test and points OkHttpUtils at it. The test logs in, seeds
 * the saved gender, height, weight and unit choice, and checks how the health screen displays
 * them. It then follows the gender row into SetGenderActivity in edit mode, picks female, waits
 * for the server to accept, refreshes the health screen and logs in again to confirm the server
 * stored the change.
 */
package com.lanriren.band.ui.activity;

import android.content.Intent;
import android.widget.TextView;

import com.lanriren.band.R;
import com.lanriren.band.api.AppConfig;
import com.lanriren.band.host.BandServer;
import com.lanriren.band.utils.OkHttpUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * 健康资料：显示保存的值（单位换算），在编辑模式的设置页中修改后保存、上传并显示
 */
@RunWith(RobolectricTestRunner.class)
public class HealthInfoActivityTest {
    private BandServer mServer;

    @Before
    public void setUp() throws Exception {
        mServer = new BandServer();
        // The port returned by start is placed in the base URL, so every OkHttpUtils request in
        // the test reaches this local server.
        OkHttpUtils.setServerUrl("http://127.0.0.1:" + mServer.start(0));
    }

    @After
    public void tearDown() {
        mServer.stop();
    }

    @Test
    public void genderEditedIsSavedSentAndShown() throws Exception {
        // Logging in first gives the later upload a session and an account on the server.
        UserInfoActivityTest.login();
        AppConfig.setGender(0);
        AppConfig.setHeight("175.0");
        // The weight is stored as 65000.0 and shown as 65 kg, a factor of 1000. With unit choice 0
        // the screen uses cm and kg.
        AppConfig.setWeight("65000.0");
        AppConfig.setMetricChecked(0);
        ActivityController<HealthInfoActivity> controller = Robolectric.buildActivity(HealthInfoActivity.class).setup();
        HealthInfoActivity activity = controller.get();
        TextView gender = (TextView) activity.findViewById(R.id.tv_health_gender);
        assertEquals(activity.getString(R.string.screens_male), gender.getText().toString());
        assertEquals("175" + activity.getString(R.string.unit_cm),
                ((TextView) activity.findViewById(R.id.tv_health_height)).getText().toString());
        assertEquals("65" + activity.getString(R.string.weight_unit_kg),
                ((TextView) activity.findViewById(R.id.tv_health_weight)).getText().toString());

        activity.findViewById(R.id.rel_health_gender).performClick();
        Intent edit = shadowOf(activity).getNextStartedActivity();
        assertEquals(SetGenderActivity.class.getName(), edit.getComponent().getClassName());
        // Flag 1 opens the gender screen in edit mode; the registration flow uses 0.
        assertEquals(1, edit.getIntExtra("flag", 0));

        final SetGenderActivity setGender = Robolectric.buildActivity(SetGenderActivity.class, edit).setup().get();
        setGender.findViewById(R.id.iv_gender_woan).performClick();
        setGender.findViewById(R.id.tv_target_next).performClick();
        // The choice is saved locally at once, before the upload's answer arrives.
        assertEquals(1, AppConfig.getGender());
        // 服务器接受后设置页结束
        UserInfoActivityTest.waitFor(setGender::isFinishing);
        // Pausing and resuming makes the health screen reread the saved values into its views.
        controller.pause().resume();
        assertEquals(activity.getString(R.string.screens_female), gender.getText().toString());
        // A fresh login returns the server's copy of the account, where sex 1 confirms the upload.
        assertEquals(1, UserInfoActivityTest.login().getJSONObject("info").getInt("sex"));
    }
}
