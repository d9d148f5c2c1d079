package com.lanriren.band.jobs;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dpizarro.uipicker.library.picker.PickerUI;
import com.lanriren.band.R;
import com.lanriren.band.api.AppConfig;
import com.lanriren.band.bean.UserInfo;
import com.lanriren.band.host.Host;
import com.lanriren.band.ui.activity.AppStartActivity;
import com.lanriren.band.ui.activity.ForgetPassActivity;
import com.lanriren.band.ui.activity.HelpActivity;
import com.lanriren.band.ui.activity.LoginActivity;
import com.lanriren.band.ui.activity.MainActivity;
import com.lanriren.band.ui.activity.RegisterActivity;
import com.lanriren.band.ui.activity.SetBirthdayActivity;
import com.lanriren.band.ui.activity.SetGenderActivity;
import com.lanriren.band.ui.activity.SetHeightActivity;
import com.lanriren.band.ui.activity.SetTargetActivity;
import com.lanriren.band.ui.activity.SetWeightActivity;
import com.lanriren.band.utils.MD5Util;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.sharesdk.framework.ShareSDK;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The account jobs (J1-J5, J7, J8 of jobs-server-band.md part A), each from the screen where the user starts it,
 * through the app's own classes against the server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {
    private static final String PHONE = "13800000000";
    private static final String EMAIL = "user@band.example";
    private Host mHost;

    @Before
    public void setUp() throws Exception {
        // A new Host for each test, closed in tearDown. Every test expects PHONE and EMAIL to name
        // one account there with password "123456".
        mHost = new Host(1L);
    }

    @After
    public void tearDown() {
        mHost.close();
    }

    /** J1: a fresh start goes to Login; once signed in, the next start signs in again and reaches Main with the goals. */
    @Test
    public void launchGoesToLoginWhenFreshAndAutoLoginsToMainWithGoals() {
        Activity first = follow(mHost.open(AppStartActivity.class, null));
        assertTrue(first.toString(), first instanceof LoginActivity);

        signIn(PHONE, "123456");
        // The goals are zeroed before the second start. That way the 8000 and 55000 checked below
        // can only come from this start's auto-login, not from the first sign-in, which already
        // stored 8000.
        AppConfig.setTarget(0);
        AppConfig.setWeightTarget("0");
        Activity next = follow(mHost.open(AppStartActivity.class, null));
        assertTrue(next.toString(), next instanceof MainActivity);
        assertEquals(8000, AppConfig.getTarget());
        // The weight goal is stored as a decimal string. Rounding lets "55000" and "55000.0" both
        // pass.
        assertEquals(55000, Math.round(Double.parseDouble(AppConfig.getWeightTarget())));
    }

    /** J1: signed in, a start whose auto-login can't reach the server goes on to Main instead of staying on the splash. */
    @Test
    public void launchReachesMainWhenTheServerIsDown() {
        signIn(PHONE, "123456");
        // The server is stopped only after sign-in, so the credentials are stored but the start's
        // auto-login request fails.
        mHost.server.stop();
        Activity next = follow(mHost.open(AppStartActivity.class, null));
        assertTrue(next.toString(), next instanceof MainActivity);
    }

    /** J2: a wrong password stays on Login with the server's message; email + password signs in and stores the user. */
    @Test
    public void signInShowsServerMessageOnWrongPasswordAndStoresTheAccount() {
        Activity login = signIn(PHONE, "000000");
        assertTrue(login instanceof LoginActivity);
        TextView error = (TextView) login.findViewById(R.id.tv_error_msg);
        // The server's message arrives after the tap returns, so this polls for up to 10 s instead
        // of reading once.
        assertTrue(mHost.runUntil(10000, () -> "密码错误".contentEquals(error.getText())));
        assertFalse(AppConfig.isLogin());
        // A refused sign-in must start nothing and stay on Login.
        assertNull(shadowOf(mHost.app).peekNextStartedActivity());

        Activity next = signIn(EMAIL, "123456");
        // This account's first sign-in in this test goes to the help pages (J8), not to Main.
        assertTrue(next.toString(), next instanceof HelpActivity);
        assertTrue(AppConfig.isLogin());
        UserInfo user = AppConfig.getUserInfo();
        assertEquals(10001, user.getUserid());
        assertEquals(PHONE, user.getMobile());
        assertEquals(EMAIL, user.getEmail());
        // Only the MD5 of the password is stored.
        assertEquals(MD5Util.MD5("123456"), user.getPassword());
        assertEquals(8000, AppConfig.getTarget());
    }

    /**
     * J3 from the login popup (the ShareSDK sign-in and LoginActivity's reading of the platform id; the handler's
     * own branches are in ThridPlatformHandlerTest): a new QQ account goes to the wizard, and the stored
     * "QQ:id" signs in again at the next start.
     */
    @Test
    public void thirdPartySignInFromPopupReachesWizardAndNextStartSignsIn() {
        Activity login = mHost.open(LoginActivity.class, null);
        login.findViewById(R.id.tv_fp_login).performClick();
        // tv_fp_login opens a popup window, not an activity, so its buttons are found through the
        // window's content view.
        View popup = shadowOf(mHost.app).getLatestPopupWindow().getContentView();
        // The login screen is passed so tap watches Login's error message while the popup button's
        // sign-in runs.
        Activity next = tap(login, popup.findViewById(R.id.login_qq));
        assertTrue(next.toString(), next instanceof SetGenderActivity);
        // A default of -1 makes a missing "flag" extra fail instead of reading as 0.
        assertEquals(0, next.getIntent().getIntExtra("flag", -1));
        assertTrue(AppConfig.isLogin());
        String qqId = ShareSDK.getPlatform("QQ").getDb().getUserId();
        assertNotNull(qqId);
        // The stored openid is the platform name, a colon, then the id ShareSDK saved. The next
        // start signs in with it.
        assertEquals("QQ:" + qqId, AppConfig.getopenid());

        Activity start = follow(mHost.open(AppStartActivity.class, null));
        assertTrue(start.toString(), start instanceof MainActivity);
    }

    /**
     * J4: a wrong code is refused with the server's message, an empty second password on the screen; the sent code
     * registers the account and opens the wizard.
     */
    @Test
    public void registerWithTheVerificationCodeOpensProfileWizard() throws Exception {
        String phone = "13912345678";
        // register() first waits until the server has sent a code, so this failure comes from the
        // wrong code, not from a missing one.
        Activity register = register(phone, "0");
        assertTrue(register instanceof RegisterActivity);
        TextView error = (TextView) register.findViewById(R.id.tv_error_msg);
        assertTrue(mHost.runUntil(10000, () -> "验证码错误".contentEquals(error.getText())));
        assertFalse(AppConfig.isLogin());
        assertNull(mHost.server.getAccount(phone));
        // refused() waits only 100 ms and starts nothing: the empty second password is rejected on
        // the screen before any request.
        type(register, R.id.et_pass_again, "");
        assertEquals("Please enter the password again", refused(register, R.id.tv_register));

        type(register, R.id.et_pass_again, "abc123");
        // The code the server recorded for this phone when it was asked for.
        type(register, R.id.et_ver_code, mHost.server.getCode(phone));
        Activity next = tap(register, register.findViewById(R.id.tv_register));
        assertTrue(next.toString(), next instanceof SetGenderActivity);
        assertEquals(0, next.getIntent().getIntExtra("flag", -1));
        JSONObject account = mHost.server.getAccount(phone);
        assertNotNull(account);
        assertTrue(AppConfig.isLogin());
        assertEquals(account.getInt("id"), AppConfig.getUserid());
        assertEquals(phone, AppConfig.getPhone());
        assertEquals(MD5Util.MD5("abc123"), AppConfig.getUserInfo().getPassword());
    }

    /** J5: the wizard's choices are stored, sent to the server as profile and goals at the last step, then Main. */
    @Test
    public void profileWizardSendsProfileAndGoalsThenMain() throws Exception {
        String phone = "13955555555";
        // A null code makes register() type the code the server sent.
        Activity screen = register(phone, null);
        assertTrue(screen.toString(), screen instanceof SetGenderActivity);
        screen.findViewById(R.id.iv_gender_woan).performClick();
        screen = tap(screen, screen.findViewById(R.id.iv_gender_next));
        assertTrue(screen.toString(), screen instanceof SetHeightActivity);
        // Picker rows are taken as the value minus the first value of the list. 165 - 50 is row
        // 115, checked below as height 165.
        pick(screen, R.id.picker_view, 165 - 50);
        screen = tap(screen, screen.findViewById(R.id.tv_height_next));
        assertTrue(screen.toString(), screen instanceof SetWeightActivity);
        // 52 chosen here reaches the server as 52000.
        pick(screen, R.id.picker_view, 52 - 1);
        screen = tap(screen, screen.findViewById(R.id.iv_weight_next));
        assertTrue(screen.toString(), screen instanceof SetBirthdayActivity);
        pick(screen, R.id.picker_year, 1995 - 1950);
        pick(screen, R.id.picker_month, 6 - 1);
        screen = tap(screen, screen.findViewById(R.id.tv_birthday_next));
        assertTrue(screen.toString(), screen instanceof SetTargetActivity);
        // Row 9 gives the 10000 step goal checked below.
        pick(screen, R.id.picker_view, 10 - 1);
        // The goal screen's next button uses the id iv_gender_next.
        screen = tap(screen, screen.findViewById(R.id.iv_gender_next));
        assertTrue(screen.toString(), screen instanceof MainActivity);

        assertEquals(1, AppConfig.getGender());
        // The month is zero-padded and the day is not. No day is picked, so it is 1.
        assertEquals("1995-06-1", AppConfig.getBirthday());
        assertEquals(10000, AppConfig.getTarget());
        // Set at the end of the wizard, as after the last help page in J8.
        assertTrue(AppConfig.getInitHelp());
        JSONObject account = mHost.server.getAccount(phone);
        JSONObject info = account.getJSONObject("info");
        assertEquals(1, info.getInt("sex"));
        assertEquals(165, info.getInt("height"));
        assertEquals(52000, info.getInt("weight"));
        assertEquals("1995-06-1", info.getString("birthday"));
        assertEquals(10000, account.getJSONObject("goals").getInt("steps"));
    }

    /**
     * J7: two different passwords are refused; the reset code and a new password replace the old one: the new signs
     * in, the old is refused.
     */
    @Test
    public void forgotPasswordResetsSoTheNewPasswordSignsIn() {
        Activity login = mHost.open(LoginActivity.class, null);
        Activity forget = tap(login, login.findViewById(R.id.tv_text_pass));
        assertTrue(forget.toString(), forget instanceof ForgetPassActivity);
        type(forget, R.id.et_phone_or_email, PHONE);
        forget.findViewById(R.id.tv_get_code).performClick();
        // Asking for the code is answered later, so this waits until the server holds one before
        // typing it.
        assertTrue(mHost.runUntil(10000, () -> mHost.server.getCode(PHONE) != null));
        type(forget, R.id.et_ver_code, mHost.server.getCode(PHONE));
        type(forget, R.id.et_password, "654321");
        type(forget, R.id.et_pass_again, "654322");
        // The mismatch is refused on the screen before any request.
        assertEquals("The two passwords do not match", refused(forget, R.id.tv_forgetpass));
        type(forget, R.id.et_pass_again, "654321");
        Activity next = tap(forget, forget.findViewById(R.id.tv_forgetpass));
        assertTrue(next.toString(), next instanceof LoginActivity);

        // After the reset, the old password gets the same server message as J2's wrong password.
        Activity old = signIn(PHONE, "123456");
        TextView error = (TextView) old.findViewById(R.id.tv_error_msg);
        assertTrue(mHost.runUntil(10000, () -> "密码错误".contentEquals(error.getText())));
        assertTrue(signIn(PHONE, "654321") instanceof HelpActivity);
        assertTrue(AppConfig.isLogin());
    }

    /** J7: an email address in the field gets its reset code by email. */
    @Test
    public void forgotPasswordSendsTheCodeToAnEmail() {
        Activity login = mHost.open(LoginActivity.class, null);
        Activity forget = tap(login, login.findViewById(R.id.tv_text_pass));
        type(forget, R.id.et_phone_or_email, EMAIL);
        forget.findViewById(R.id.tv_get_code).performClick();
        // Codes are kept per phone or email, so a code under EMAIL shows it was sent to the
        // address.
        assertTrue(mHost.runUntil(10000, () -> mHost.server.getCode(EMAIL) != null));
    }

    /** J8: the first sign-in shows the five help pages, then Main; a later sign-in goes straight to Main. */
    @Test
    public void helpPagesAfterFirstSignInThenMain() {
        Activity help = signIn(PHONE, "123456");
        assertTrue(help.toString(), help instanceof HelpActivity);
        // Taps on pages 1 to 4 only turn the page and start nothing. The fifth tap, below, opens
        // Main.
        for (int page = 1; page < 5; page++) {
            help.findViewById(R.id.iv_help).performClick();
            assertNull(shadowOf(mHost.app).peekNextStartedActivity());
        }
        // The flag stays false until the last page is passed.
        assertFalse(AppConfig.getInitHelp());
        Activity next = tap(help, help.findViewById(R.id.iv_help));
        assertTrue(next.toString(), next instanceof MainActivity);
        assertTrue(AppConfig.getInitHelp());
        assertTrue(help.isFinishing());

        // After logout the next sign-in still goes straight to Main, so the state that the help
        // was shown survives logout.
        AppConfig.logout(mHost.app);
        Activity again = signIn(PHONE, "123456");
        assertTrue(again.toString(), again instanceof MainActivity);
    }

    /** Opens Login, types the account and password, taps sign in; returns the screen the app is on after. */
    private Activity signIn(String account, String password) {
        Activity login = mHost.open(LoginActivity.class, null);
        type(login, R.id.et_phone_or_email, account);
        type(login, R.id.et_password, password);
        return tap(login, login.findViewById(R.id.tv_login));
    }

    /**
     * Login → Register: asks the code for the phone, types the given code (the one sent if null) and a password
     * twice, taps register; returns the screen the app is on after.
     */
    private Activity register(String phone, String code) {
        Activity login = mHost.open(LoginActivity.class, null);
        Activity register = tap(login, login.findViewById(R.id.tv_register));
        assertTrue(register.toString(), register instanceof RegisterActivity);
        type(register, R.id.et_phone_or_email, phone);
        register.findViewById(R.id.tv_get_code).performClick();
        // Reading the code before it exists would type null into the field.
        assertTrue(mHost.runUntil(10000, () -> mHost.server.getCode(phone) != null));
        type(register, R.id.et_ver_code, code == null ? mHost.server.getCode(phone) : code);
        type(register, R.id.et_password, "abc123");
        type(register, R.id.et_pass_again, "abc123");
        return tap(register, register.findViewById(R.id.tv_register));
    }

    /** Taps the screen's button that the screen itself refuses; returns the message it shows. */
    private String refused(Activity screen, int button) {
        screen.findViewById(button).performClick();
        // A short run is enough because the check is local to the screen and needs no server
        // reply.
        mHost.run(100);
        return ((TextView) screen.findViewById(R.id.tv_error_msg)).getText().toString();
    }

    private static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /** Taps the item at position of a picker, as a user choosing a value. */
    private static void pick(Activity screen, int pickerId, int position) {
        // Relies on the ListView being PickerUI's first child; clicking its item is what chooses
        // the value.
        ListView list = (ListView) ((PickerUI) screen.findViewById(pickerId)).getChildAt(0);
        list.performItemClick(list, position, position);
    }

    /**
     * Taps the view and waits (up to 10 s) for the app to answer: a screen started (opened; the last one opened is
     * returned) or a new error message on this screen (the same screen is returned).
     */
    private Activity tap(Activity screen, View view) {
        TextView error = (TextView) screen.findViewById(R.id.tv_error_msg);
        // The text before the tap is kept so that only a changed message ends the wait; an old
        // message from an earlier try does not.
        String before = error == null ? null : error.getText().toString();
        view.performClick();
        // peek, not get: the started intent is left for follow to open. The result is ignored; a
        // timeout falls through to follow.
        mHost.runUntil(10000, () -> shadowOf(mHost.app).peekNextStartedActivity() != null
                || (error != null && !error.getText().toString().equals(before)));
        return follow(screen);
    }

    /** Waits (up to 10 s) for a screen to be started, opens it and what it starts; returns the last (or screen). */
    private Activity follow(Activity screen) {
        mHost.runUntil(10000, () -> shadowOf(mHost.app).peekNextStartedActivity() != null);
        // null when nothing was started; the caller's screen is then returned.
        Activity next = mHost.follow(500);
        return next == null ? screen : next;
    }
}
