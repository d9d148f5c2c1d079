/*
 * Runs UserInfoActivity against a local BandServer: a nickname edit must be trimmed, saved and
 * uploaded, the phone and email rows must open binding or current-value screens, and logout must
 * clear the account. The class also holds the package-private helpers waitFor and login, which
 * HealthInfoActivityTest and UpdateAppActivityTest use for asynchronous work. waitFor polls a
 * condition while draining the Robolectric main looper, and login signs in the seed account and
 * returns the server's reply.
 */
package com.lanriren.band.ui.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.ViewGroup;
import android.widget.EditText;

import com.lanriren.band.R;
import com.lanriren.band.api.AppConfig;
import com.lanriren.band.host.BandServer;
import com.lanriren.band.utils.MD5Util;
import com.lanriren.band.utils.OkHttpUtils;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * 我的资料：昵称修改后保存并上传；手机/邮箱未绑定时去绑定，否则显示当前的；退出登录清除账号
 */
@RunWith(RobolectricTestRunner.class)
public class UserInfoActivityTest {
    private BandServer mServer;

    @Before
    public void setUp() throws Exception {
        mServer = new BandServer();
        // The port returned by start is placed in the base URL, so this test's requests reach the
        // local server.
        OkHttpUtils.setServerUrl("http://127.0.0.1:" + mServer.start(0));
    }

    @After
    public void tearDown() {
        // The server is stopped after each test, so the next test starts its own.
        mServer.stop();
    }

    /**
     * Checks the condition before each sleep, so a condition that is already true returns at once.
     * Idling the main looper on each round runs callbacks that background work has posted to the
     * main thread. Fails with "timed out" after 10 seconds.
     */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * 以种子账号登录，返回服务器给的用户
     */
    static JSONObject login() throws Exception {
        // A one-element array lets the anonymous callback hand back the body; null means no answer
        // yet.
        final String[] body = new String[1];
        // Signs in with the seed phone number, an empty second argument and the MD5 hash of the
        // password.
        OkHttpUtils.login("13800000000", "", MD5Util.MD5("123456"), new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                // On failure an empty object is stored, so waitFor ends and a caller's
                // getJSONObject("info") fails instead of hanging.
                body[0] = "{}";
            }

            @Override
            public void onResponse(Response response) throws IOException {
                body[0] = response.body().string();
            }
        });
        waitFor(() -> body[0] != null);
        return new JSONObject(body[0]);
    }

    @Test
    public void nicknameEditedIsSavedAndSent() throws Exception {
        login();
        UserInfoActivity activity = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
        activity.findViewById(R.id.rel_user_nickname).performClick();
        // The nickname editor is the most recent dialog, and its EditText is the first child of
        // the AppCompat custom panel.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ViewGroup custom = (ViewGroup) dialog.findViewById(android.support.v7.appcompat.R.id.custom);
        ((EditText) custom.getChildAt(0)).setText(" Runner ");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the save work posted by the positive button before the stored nickname is read.
        shadowOf(Looper.getMainLooper()).idle();
        // Spaces around the input are trimmed: " Runner " is saved as "Runner".
        assertEquals("Runner", AppConfig.getNickName());

        // Read after the idle, the latest dialog is the loading dialog shown while the upload
        // runs; its closing marks the end of the request.
        final Dialog loading = ShadowDialog.getLatestDialog();
        waitFor(() -> !loading.isShowing());
        // A new login reads the nickname back from the server, proving it was uploaded.
        assertEquals("Runner", login().getJSONObject("info").getString("nickname"));
    }

    @Test
    public void phoneOrEmailOpensBindingWhenEmptyElseCurrentAndLogoutClearsTheAccount() {
        // This test makes no server calls; it sets the login flag and account fields directly.
        AppConfig.setLogin(true);
        AppConfig.setPhone("");
        AppConfig.setEmial("user@band.example");
        AppConfig.setopenid("QQ:12345");
        UserInfoActivity activity = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
        // With an empty phone, the phone row opens the binding screen.
        activity.findViewById(R.id.rel_user_phone).performClick();
        assertEquals(UpdatePhoneDialog.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // A stored email makes the email row open the current-email screen instead.
        activity.findViewById(R.id.rel_user_email).performClick();
        assertEquals(CurrentEmailActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        activity.findViewById(R.id.tv_logout).performClick();
        // Logout clears the login flag, the email and the open-id, opens the login screen and
        // finishes this activity.
        assertFalse(AppConfig.isLogin());
        assertEquals("", AppConfig.getEmail());
        assertEquals("", AppConfig.getopenid());
        assertEquals(LoginActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
