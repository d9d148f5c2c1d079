/*
 * Drives sign-in for the app, either with a phone number or email plus password, or through a
 * third-party platform chosen from a bottom popup. A password login runs as a chain of OkHttp
 * callbacks: mLoginHandler stores the user and logged-in flag in AppConfig and then requests
 * goals, and mGoalsHandler saves the step and weight targets, closes this screen and opens either
 * the help screen or the main screen. Pressing login also fetches server time in parallel so that
 * AppConfig keeps a clock offset. A third-party login hands the platform's user id or token to a
 * ThridPlatformHandler, which checks whether the server already knows that account. Server errors
 * appear in an inline panel that fades out.
 */
package com.lanriren.band.ui.activity;

import android.content.Context;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;

import com.lanriren.band.R;
import com.lanriren.band.api.AppConfig;
import com.lanriren.band.api.UIHelper;
import com.lanriren.band.base.BaseActivity;
import com.lanriren.band.bean.Goals;
import com.lanriren.band.bean.UserInfo;
import com.lanriren.band.http.ParamJson;
import com.lanriren.band.ui.thridLogin.ThridPlatformHandler;
import com.lanriren.band.utils.MD5Util;
import com.lanriren.band.utils.NetworkUtil;
import com.lanriren.band.utils.OkHttpUtils;
import com.lanriren.band.utils.OnLoginListener;
import com.lanriren.band.utils.StringUtils;
import com.lanriren.band.utils.ThridPlatformLoginTools;
import com.lanriren.band.view.LoadingDialog;
import com.socks.library.KLog;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.tencent.mm.sdk.openapi.IWXAPI;

import java.io.IOException;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录Activity
 */
public class LoginActivity extends BaseActivity {

    private static final String TAG = "LoginActivity";

    private EditText mPhone;
    /**
     * Public, and read again by mLoginHandler when the response arrives, so the stored hash
     * follows whatever the field holds at that moment.
     */
    public EditText mPassWord;
    private TextView mLogin;
    private TextView mRegister;
    private LinearLayout mLinearLayoutError;
    private TextView mErrorMsg;
    private TextView mFindPass;



    private Context mContext;

    private TextView mFpLogin;

    /**
     * Built lazily by initPopuptWindow and set back to null by its touch listener, so the next
     * time the panel opens it is inflated again.
     */
    private PopupWindow popupWindow;
    private LinearLayout ll_login_text_pass_tv;


    @Override

    public void initUI() {
        setContentView(R.layout.activity_login);

        mPhone = (EditText) findViewById(R.id.et_phone_or_email);
        mPassWord = (EditText) findViewById(R.id.et_password);
        mLogin = (TextView) findViewById(R.id.tv_login);
        mRegister = (TextView) findViewById(R.id.tv_register);
        mLinearLayoutError = (LinearLayout) findViewById(R.id.linearLayout_error);
        mErrorMsg = (TextView) findViewById(R.id.tv_error_msg);

        mFindPass = (TextView) findViewById(R.id.tv_text_pass);

        mFpLogin = (TextView) findViewById(R.id.tv_fp_login);
        ll_login_text_pass_tv = (LinearLayout) findViewById(R.id.ll_login_text_pass_tv);
    }

    @Override
    public void initData() {
        mContext = this;
        // Every login path shows and dismisses this dialog, so initData must have run before any
        // click is handled.
        mLoadingDialog = new LoadingDialog(mContext, R.style.loading_dialog);
    }

    @Override
    public void initListener() {
        mRegister.setOnClickListener(this);
        mLogin.setOnClickListener(this);
        mFindPass.setOnClickListener(this);
        ll_login_text_pass_tv.setOnClickListener(this);
        mFpLogin.setOnClickListener(this);
    }

    @Override
    protected void processClick(View v) {
        switch (v.getId()) {
            case R.id.tv_text_pass:
            case R.id.ll_login_text_pass_tv:
                openActivity(ForgetPassActivity.class);
                break;

            case R.id.tv_login:
                // Runs alongside the login attempt; its answer goes only to mHandler, which
                // updates the clock offset and does not wait for the login result.
                OkHttpUtils.getServiceTime(mHandler);
                if (NetworkUtil.isNetworkConnected(mContext)) {

                    // checkLogin checks connectivity again, so the branch below only decides which
                    // message appears when offline.
                    checkLogin(mPhone.getText().toString(), mPassWord.getText().toString());

                } else {
                    showToast(mContext, mContext.getString(R.string.network_not_connected));
                }
                break;
            case R.id.tv_register:
                openActivity(RegisterActivity.class);
                break;

            case R.id.tv_fp_login:
                PupLoginPanel();
                break;

        }
    }

    /**
     * 弹出第三方登录面板
     */
    public void PupLoginPanel() {
        // If a panel already exists it is dismissed here and then shown again below, so the click
        // listeners are attached afresh on every open.
        getPopupWindow();
        View.OnClickListener popupWindowListener = new PupWindowListener();
        popupWindow.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        View rootView = popupWindow.getContentView();
        rootView.findViewById(R.id.login_wechat).setOnClickListener(popupWindowListener);
        rootView.findViewById(R.id.login_qq).setOnClickListener(popupWindowListener);
        rootView.findViewById(R.id.login_linkin).setOnClickListener(popupWindowListener);
        rootView.findViewById(R.id.login_whatsapp).setOnClickListener(popupWindowListener);
        rootView.findViewById(R.id.login_facebook).setOnClickListener(popupWindowListener);
        rootView.findViewById(R.id.login_twitter).setOnClickListener(popupWindowListener);
    }

    private String currentType = "";

    public void checkLogin(String str_phone, String str_pass) {
        if (!"".equals(str_phone)) {
            if (StringUtils.isMobileNum(str_phone) || StringUtils.isEmail(str_phone)) {
                if (!"".equals(str_pass)) {
                    if (NetworkUtil.isNetworkConnected(mContext)) {
                        // Stays up until mLoginHandler fails or returns non-200, or until
                        // mGoalsHandler answers.
                        mLoadingDialog.show();
                        if (str_phone.contains("@")) {
                            OkHttpUtils.login("", str_phone, MD5Util.MD5(str_pass), mLoginHandler);
                        } else {
                            OkHttpUtils.login(str_phone, "", MD5Util.MD5(str_pass), mLoginHandler);
                        }

                    } else {
                        showToast(mContext, getString(R.string.network_not_connected));
                    }

                } else {
                    showMsg(mContext.getString(R.string.login_prompt_pass_null));
                }
            } else {
                showMsg(mContext.getString(R.string.register_prompt_phone_format));
            }
        } else {
            showMsg(mContext.getString(R.string.login_prompt_phone_null));
        }
    }

    /**
     * Stores the gap between server and device clocks; with server time 1000500 ms and local time
     * 1000000 ms it saves 500. optLong yields 0 when "time" is missing, which would store minus
     * the local time.
     */
    com.squareup.okhttp.Callback mHandler = new com.squareup.okhttp.Callback() {

        @Override
        public void onFailure(Request request, IOException e) {
            String mes  = request.body().toString();
            KLog.e("error","数据异常 ----------  " + mes);
        }

        @Override
        public void onResponse(Response response) throws IOException {
            int code = response.code();
            // The body can be read only once, so it is kept as a string before being parsed.
            String data = response.body().string();
            if (code == 200) {
                try {
                    JSONObject obj = new JSONObject(data);
                    long lastTime = obj.optLong("time");
                    long last_Time = System.currentTimeMillis();
                    if (last_Time - lastTime != 0) {
                        AppConfig.setTimeDiff(lastTime - last_Time);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    };


    /**
     * OkHttp 2 calls this on a background thread, so messages go through showMsg, which switches
     * to the UI thread.
     */
    public com.squareup.okhttp.Callback mLoginHandler = new com.squareup.okhttp.Callback() {
        @Override
        public void onFailure(Request request, IOException e) {
            showToast(mContext.getString(R.string.network_time_out));
            mLoadingDialog.dismiss();
        }

        @Override
        public void onResponse(Response response) throws IOException {
            int resultCode = response.code();
            String data = response.body().string();
            // For a non-200 reply the dialog closes here and the server's "message" field is
            // shown; a body that is not JSON is only logged.
            if (resultCode != 200) {
                mLoadingDialog.dismiss();
                try {
                    JSONObject obj = new JSONObject(data);
                    String message = obj.optString("message");
                    showMsg(message);
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
            } else {
                KLog.json("" + data);
                UserInfo userInfo = ParamJson.paramJsonUserInfo(data);
                // The hash of the typed password is kept with the user record, matching what
                // checkLogin sent.
                userInfo.setPassword(MD5Util.MD5(mPassWord.getText().toString()));


                AppConfig.setLogin(true);
                AppConfig.setUserInfo(userInfo);

                // Goals are fetched only after the login state is saved, and the loading dialog
                // stays open until mGoalsHandler answers.
                OkHttpUtils.getGoals(mGoalsHandler);
            }
        }
    };

    public com.squareup.okhttp.Callback mGoalsHandler = new com.squareup.okhttp.Callback() {
        @Override
        public void onFailure(Request request, IOException e) {
            mLoadingDialog.dismiss();
        }

        @Override
        public void onResponse(Response response) throws IOException {
            // Dismissed before the code check so that both outcomes close it.
            mLoadingDialog.dismiss();
            int resultCode = response.code();
            String data = response.body().string();
            if (resultCode != 200) {
                try {
                    JSONObject obj = new JSONObject(data);
                    String message = obj.optString("message");
                    showMsg(message);
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
            } else {
                KLog.json("" + data);
                Goals goals = ParamJson.paramJsonGoals(data);
                AppConfig.setTarget(goals.getSteps());
                AppConfig.setWeightTarget(String.valueOf(goals.getWeight()));

                // The login screen is finished before the next screen opens, so Back does not
                // return here.
                finish();
                // On the first login, before the help flow has been marked done in AppConfig, the
                // help screen opens at page 0; otherwise the main screen opens.
                if (!AppConfig.getInitHelp()) {
                    UIHelper.showHelp(mContext, 0);
                } else {
                    UIHelper.showMain(mContext);
                }

            }
        }
    };

    /**
     * Safe to call from network callbacks because the view changes are posted to the UI thread.
     */
    public void showMsg(final String msg) {
        runOnUiThread(new Runnable() {
            public void run() {
                mLinearLayoutError.setVisibility(View.VISIBLE);
                mErrorMsg.setText(msg);
                showAnimation(mLinearLayoutError);
            }
        });
    }

    /**
     * Fades the panel from full opacity to 0.3 over two seconds and then hides it, so each error
     * stays visible for about that long.
     */
    public void showAnimation(View view) {
        AlphaAnimation aa = new AlphaAnimation(1, 0.3f);
        aa.setDuration(2000);
        view.startAnimation(aa);

        aa.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationEnd(Animation arg0) {
                // Hides the error panel field whatever view was animated, because only that panel
                // is ever passed in.
                mLinearLayoutError.setVisibility(View.GONE);
            }

            public void onAnimationRepeat(Animation animation) {
            }

            public void onAnimationStart(Animation animation) {
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    public LoadingDialog mLoadingDialog;
    public String openId;

    public IWXAPI wxApi;

    /**
     * These names are passed to ThridPlatformLoginTools, matched against the platform string that
     * onLogin receives, and sent to the server as the account type.
     */
    public final static String WEIXIN = "Wechat";
    public final static String QQ = "QQ";
    public final static String LINKIN = "LinkedIn";
    public final static String WHATSAPP = "WhatsApp";
    public final static String TWITTER = "Twitter";
    public final static String FACEBOOK = "Facebook";


    /**
     * 第三方登录
     *
     */
    private void ThridLogin(String thrid) {
        // Dismissed by onError here, or later by the handler that receives the server's answer.
        mLoadingDialog.show();

        ThridPlatformLoginTools api = new ThridPlatformLoginTools();
        // A new handler is made for each attempt and kept in a field, since the onLogin callback
        // below needs its mGetIsHasUser callback.
        mThridPlatformHandler = new ThridPlatformHandler(this, thrid);
        api.setPlatform(thrid);
        api.setOnLoginListener(new OnLoginListener() {
            @Override
            public boolean onLogin(String platform, HashMap<String, Object> res) {
                // Each platform sends a different credential to the server: WeChat and QQ send the
                // stored user id, LinkedIn and Facebook send the access token, and Twitter sends
                // both token and token secret. Only the WeChat, QQ and Facebook values are also
                // kept in openId.
                ShareSDK.initSDK(mContext);
                switch (platform) {
                    case WEIXIN:
                        Platform weChat = ShareSDK.getPlatform(platform);
                        openId = weChat.getDb().getUserId();
                        OkHttpUtils.isHasUserFromThridPlatfrom(openId, null, WEIXIN, mThridPlatformHandler.mGetIsHasUser);
                        break;
                    case QQ:
                        Platform qq = ShareSDK.getPlatform(platform);
                        openId = qq.getDb().getUserId();//这个是qq唯一标志符
                        OkHttpUtils.isHasUserFromThridPlatfrom(openId, null, QQ, mThridPlatformHandler.mGetIsHasUser);
                        break;
                    case LINKIN:
                        Platform linkin = ShareSDK.getPlatform(platform);
                        OkHttpUtils.isHasUserFromThridPlatfrom(linkin.getDb().getToken(), null, LINKIN, mThridPlatformHandler.mGetIsHasUser);
                        break;
                    case WHATSAPP:
                        break;
                    case TWITTER:
                        Platform twitter = ShareSDK.getPlatform(platform);
                        OkHttpUtils.isHasUserFromThridPlatfrom(twitter.getDb().getToken(), twitter.getDb().getTokenSecret(), TWITTER, mThridPlatformHandler.mGetIsHasUser);
                        break;
                    case FACEBOOK:
                        Platform facebook = ShareSDK.getPlatform(platform);
                        openId = facebook.getDb().getToken();//这个是fb唯一标志符
                        OkHttpUtils.isHasUserFromThridPlatfrom(openId, null, FACEBOOK, mThridPlatformHandler.mGetIsHasUser);
                        break;
                    default:
                        break;
                }

                // Returns false for every platform once the server lookup has been started.
                return false;
            }

            @Override
            public boolean onError(String error) {
                mLoadingDialog.dismiss();
                Toast.makeText(LoginActivity.this, error, Toast.LENGTH_SHORT).show();
                return false;
            }
        });
        api.login(this);
    }


    /**
     * 第三方登录结果处理
     */
    private ThridPlatformHandler mThridPlatformHandler;

    /**
     * Inflated with a null parent, so the width and height come from the PopupWindow parameters;
     * the final true makes the window focusable.
     */
    protected void initPopuptWindow() { // 创建第三方登录弹出窗口
        View popupWindow_view = getLayoutInflater().inflate(
                R.layout.popup_thrid_login, null, false);
        popupWindow = new PopupWindow(popupWindow_view, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // 触摸弹出窗口时将其关闭
        popupWindow_view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Any touch on the panel content dismisses it and clears the field; returning
                // false lets the touch still reach child views, so a platform button receives its
                // click as well.
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                    popupWindow = null;
                }
                return false;
            }
        });
    }

    private void getPopupWindow() {
        if (popupWindow != null) {
            popupWindow.dismiss();
        } else {
            initPopuptWindow();
        }
    }

    /**
     * Each platform button starts its login first and then closes the panel; the null check
     * matters because a touch on the panel may already have cleared popupWindow.
     */
    class PupWindowListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.login_wechat:
                    ThridLogin(WEIXIN);
                    if (popupWindow != null) {
                        popupWindow.dismiss();
                    }

                    break;

                case R.id.login_qq:
                    ThridLogin(QQ);
                    if (popupWindow != null) {
                        popupWindow.dismiss();
                    }
                    break;
                case R.id.login_linkin:
                    ThridLogin(LINKIN);
                    if (popupWindow != null) {
                        popupWindow.dismiss();
                    }
                    break;
                case R.id.login_facebook:
                    ThridLogin(FACEBOOK);
                    if (popupWindow != null) {
                        popupWindow.dismiss();
                    }
                    break;
                case R.id.login_twitter:
                    ThridLogin(TWITTER);
                    if (popupWindow != null) {
                        popupWindow.dismiss();
                    }
                    break;
                default:
                    break;
            }
        }
    }
}
