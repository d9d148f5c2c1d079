/*
 * Drives ThridPlatformHandler the way LoginActivity does: it asks the local BandServer whether a
 * WeChat open-id has an account and waits for the screen the handler opens. The first sign-in
 * registers the id and goes to profile setup in registration mode. After a logout, a second
 * sign-in with the same id logs into the same user and goes to help or main. Both paths store the
 * id as "platform:id".
 */
package com.lanriren.band.ui.thridLogin;

import android.content.Intent;
import android.os.Looper;

import com.lanriren.band.AppContext;
import com.lanriren.band.api.AppConfig;
import com.lanriren.band.host.BandServer;
import com.lanriren.band.ui.activity.HelpActivity;
import com.lanriren.band.ui.activity.LoginActivity;
import com.lanriren.band.ui.activity.MainActivity;
import com.lanriren.band.ui.activity.SetGenderActivity;
import com.lanriren.band.utils.OkHttpUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * 第三方登录的服务器部分：未注册的账号被注册并进入资料设置，已注册的账号登录；两者都保存 "平台:id"
 */
@RunWith(RobolectricTestRunner.class)
public class ThridPlatformHandlerTest {
    private BandServer mServer;

    @Before
    public void setUp() throws Exception {
        mServer = new BandServer();
        // The port returned by start is placed in the base URL, so the account lookup reaches this
        // local server.
        OkHttpUtils.setServerUrl("http://127.0.0.1:" + mServer.start(0));
    }

    @After
    public void tearDown() {
        mServer.stop();
    }

    /**
     * 与 LoginActivity 一样把 isHasUser 的结果交给处理器，返回随后打开的页面
     */
    private Intent signIn(String openId) throws InterruptedException {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The handler reads the open-id from the activity, so it is set before the lookup starts.
        activity.openId = openId;
        ThridPlatformHandler handler = new ThridPlatformHandler(activity, LoginActivity.WEIXIN);
        // The handler's mGetIsHasUser is the callback for the lookup, so the server's answer
        // drives which screen opens.
        OkHttpUtils.isHasUserFromThridPlatfrom(openId, null, LoginActivity.WEIXIN, handler.mGetIsHasUser);
        ShadowActivity shadow = shadowOf(activity);
        long end = System.currentTimeMillis() + 10000;
        Intent next;
        // Polls like waitFor but returns the intent, since getNextStartedActivity removes it from
        // the queue.
        while ((next = shadow.getNextStartedActivity()) == null) {
            assertTrue("no screen opened", System.currentTimeMillis() < end);
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return next;
    }

    @Test
    public void unknownAccountIsRegisteredKnownOneSignsInBothStoringPlatformId() throws Exception {
        AppContext.is_wx_login = false;
        Intent next = signIn("wx-open-1");
        // 新账号：服务器为微信注册，然后同注册一样设置资料
        assertEquals(SetGenderActivity.class.getName(), next.getComponent().getClassName());
        // Flag 0 marks the registration flow, unlike edit-mode flag 1.
        assertEquals(0, next.getIntExtra("flag", -1));
        assertTrue(AppConfig.isLogin());
        assertEquals("Wechat:wx-open-1", AppConfig.getopenid());
        assertTrue(AppContext.is_wx_login);
        // The new user id is kept to show that the second sign-in reaches the same account.
        int userId = AppConfig.getUserid();
        assertTrue(userId > 0);

        // Logout clears the session, so the second sign-in goes through the server again.
        AppConfig.logout(RuntimeEnvironment.getApplication());
        next = signIn("wx-open-1");
        // 已有账号：登录、取目标后进入帮助页或主页，是同一个账号
        String screen = next.getComponent().getClassName();
        // Either screen is accepted; the message shows which one actually opened.
        assertTrue(screen, screen.equals(HelpActivity.class.getName()) || screen.equals(MainActivity.class.getName()));
        assertTrue(AppConfig.isLogin());
        assertEquals(userId, AppConfig.getUserid());
        // After the second sign-in the saved step target reads 8000.
        assertEquals(8000, AppConfig.getTarget());
        // 登录处理保存的原始 open-id 已被 "平台:id" 覆盖，AppStartActivity 可以拆分
        assertEquals("Wechat:wx-open-1", AppConfig.getopenid());
        // Splitting at the colon gives back the raw id. This works only while the id itself has no
        // colon.
        assertEquals("wx-open-1", AppConfig.getopenid().split(":")[1]);
    }
}
