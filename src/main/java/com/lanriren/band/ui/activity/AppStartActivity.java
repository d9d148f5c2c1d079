/*
 * Shows the start screen with a two-second fade-in, then routes the user onward. When the
 * animation starts, it asks the server for its time and stores the offset from the device clock.
 * When the animation ends, redirectTo picks a path: offline, or with no saved login, it opens
 * login or main directly; otherwise initLogin signs in. A successful sign-in chains into a goals
 * request whose handler stores the step and weight targets before main opens. For Facebook,
 * Twitter and LinkedIn, a server lookup of the platform token comes before the sign-in itself.
 */
package com.lanriren.band.ui.activity;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;

import com.lanriren.band.R;
import com.lanriren.band.api.AppConfig;
import com.lanriren.band.api.UIHelper;
import com.lanriren.band.base.BaseActivity;
import com.lanriren.band.bean.Goals;
import com.lanriren.band.http.ParamJson;
import com.lanriren.band.utils.Constants;
import com.lanriren.band.utils.NetworkUtil;
import com.lanriren.band.utils.OkHttpUtils;
import com.socks.library.KLog;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 启动界面，控制程序启动后跳转到登录界面或主界面
 */
public class AppStartActivity extends BaseActivity {
    /**
     * Set in initData and read by every callback below, so initData must run before the animation
     * triggers any request.
     */
    private Context mContext;
    /**
     * Handles the server-time reply. It logs failures and never navigates, so routing does not
     * wait for this request.
     */
    com.squareup.okhttp.Callback mHandler = new com.squareup.okhttp.Callback() {
        public void onFailure(final com.squareup.okhttp.Request request, IOException e) {
            String str = request.body().toString();
            KLog.e("error", "数据异常 ----------  " + str);

        }

        public void onResponse(final com.squareup.okhttp.Response response) throws IOException {
            final int response_code = response.code();
            final String response_body = response.body().string();
            if (response_code == 200) {
                try {
                    JSONObject jb = new JSONObject(response_body);
                    long serviceTime = jb.optLong("time");
                    long time = System.currentTimeMillis();
                    // Stores server minus local time. For example, a server time of 1,000,500
                    // against a local 1,000,000 stores 500. A zero difference leaves the earlier
                    // stored value unchanged.
                    if (time - serviceTime != 0) {
                        AppConfig.setTimeDiff(serviceTime - time);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

        }
    };
    
    /**
     * 有网络且已登录时自动登录，否则跳转到登录界面或主界面
     */
    private void redirectTo() {
        // Offline, no sign-in is tried. A saved login goes straight to main and anything else goes
        // to login. Online with a saved login, initLogin is called and this activity stays open
        // until a callback finishes it.
        if (NetworkUtil.isNetworkConnected(mContext)) {
            if (AppConfig.isLogin()) {
                initLogin();
            } else {
                UIHelper.showLogin(mContext);
                finish();

            }
        } else {
        	if (AppConfig.isLogin()) {
                UIHelper.showMain(mContext);
            } else {
                UIHelper.showLogin(mContext);
            }
            finish();

        }

    }

    // 自动登录
    com.squareup.okhttp.Callback mLoginHandler = new com.squareup.okhttp.Callback() {

        // A failed sign-in request still opens main after a timeout toast. OkHttp callbacks run
        // off the UI thread, so the toast and navigation are posted with runOnUiThread.
        public void onFailure(com.squareup.okhttp.Request request, IOException e) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showToast(mContext, mContext.getString(R.string.network_time_out));
                    UIHelper.showMain(mContext);
                    finish();

                }
            });

        }

        // Only a 200 reply continues, by fetching goals. This activity stays open until
        // mGoalsHandler finishes it.
        public void onResponse(final com.squareup.okhttp.Response response) throws IOException {
            final int response_code = response.code();
            final String response_body = response.body().string();
            if (response_code == 200) {
                KLog.json("" + response_body);
                OkHttpUtils.getGoals(mGoalsHandler);
            } else {
                // A non-200 reply is expected to carry a JSON "message", which is toasted. If the
                // body is not JSON, the toast is skipped but login still opens.
                try {
                    final JSONObject json = new JSONObject(response_body);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showToast(mContext, json.optString("message"));
                        }
                    });

                } catch (JSONException e1) {
                    e1.printStackTrace();

                }
                UIHelper.showLogin(mContext);
                finish();
            }

        }
    };
    

    /**
     * Final step of an online sign-in. A network failure opens main, a non-200 reply sends the
     * user back to login, and a 200 reply stores the parsed targets first.
     */
    com.squareup.okhttp.Callback mGoalsHandler = new com.squareup.okhttp.Callback() {

        public void onFailure(Request request, IOException e) {
            e.printStackTrace();
            UIHelper.showMain(mContext);
            finish();

        }

        public void onResponse(Response response) throws IOException {
            final int response_code = response.code();
            final String response_body = response.body().string();
            if (response_code != 200) {
                KLog.json("" + response_body);
                UIHelper.showLogin(mContext);
                finish();
            } else {
            	KLog.json("" + response_body);
                Goals g = ParamJson.paramJsonGoals(response_body);

                // Steps are stored as given and the weight is stored as its string form, so later
                // screens start from the server's goals.
                AppConfig.setTarget(g.getSteps());
                AppConfig.setWeightTarget(String.valueOf(g.getWeight()));
                UIHelper.showMain(mContext);
                finish();
            }
        }
    };

    @Override
    public void initUI() {

        View view = View.inflate(this, R.layout.activity_start, null);
        setContentView(view);
        // Screen size is kept in static fields of Constants, so other screens can read it once
        // this activity has started.
        Constants.PHONE_SCREEN_WIDTH = getWindowManager().getDefaultDisplay().getWidth();
        Constants.PHONE_SCREEN_HEIGHT = getWindowManager().getDefaultDisplay().getHeight();
        // Fades from 30% to full opacity over 2000 ms. This delay is also how long the server-time
        // request has before routing starts.
        AlphaAnimation startAnimat3 = new AlphaAnimation(0.3f, 1.0f);
        startAnimat3.setDuration(2000);
        view.startAnimation(startAnimat3);
        startAnimat3.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation arg0) {
               // Started here rather than at the end, so the time reply can arrive during the
               // fade.
               OkHttpUtils.getServiceTime(mHandler);
            }

            @Override
            public void onAnimationRepeat(Animation arg0) {

            }

            @Override
            public void onAnimationEnd(Animation arg0) {
                // Routing waits for the fade to finish, whatever the state of the server-time
                // request.
                redirectTo();

            }
        });

    }

    @Override
    public void initData() {
        // Only the context is set up here. The width and height below are just logged.
        mContext = this;

        WindowManager wm = this.getWindowManager();
        int width = wm.getDefaultDisplay().getWidth();

        int height = wm.getDefaultDisplay().getHeight();
        KLog.e("宽度+" + width + " ---  高度  " + height);

    }

    @Override
    public void initListener() {

    }

    @Override
    protected void processClick(View view) {
    }
    /**
     * 根据保存的账号或第三方平台 openid 自动登录
     */
    public void initLogin() {
        String openId = "";
        // An empty openid means an account login. A missing or empty email sends the mobile number
        // with an empty email; otherwise the email is sent with an empty mobile. The saved
        // password goes with either.
        if (TextUtils.isEmpty(AppConfig.getopenid())) {
            if(AppConfig.getUserInfo().getEmail()==null || AppConfig.getUserInfo().getEmail().equals("")){
            	OkHttpUtils.login(AppConfig.getUserInfo().getMobile(), "", AppConfig.getUserInfo().getPassword(), mLoginHandler);
            }else{
            	OkHttpUtils.login("", AppConfig.getUserInfo().getEmail(), AppConfig.getUserInfo().getPassword(), mLoginHandler);
            }
            

        } else {
            openId = AppConfig.getopenid();

            // The stored openid is read as "platform:id". For example, "QQ:12345" gives the flag
            // QQ and the id 12345. The text before the first colon selects the case below.
            String flag = openId.split(":")[0];
            openId = openId.split(":")[1];

            switch (flag) {
            case "QQ":
                // QQ and Wechat sign in directly with the stored id. The other platforms first
                // check the token.
                OkHttpUtils.loginThridPlatform(openId, "QQ", mLoginHandler);

                break;
            case "Wechat":
                OkHttpUtils.loginThridPlatform(openId, "Wechat", mLoginHandler);

                break;
            case "Facebook":
                final String FacebookId = openId;
                // The platform's stored access token, not the saved id, is sent to the user
                // lookup. The saved id is kept in FacebookId for the later sign-in.
                Platform plat = ShareSDK.getPlatform("Facebook");
                openId = plat.getDb().getToken();
                OkHttpUtils.isHasUserFromThridPlatfrom(openId, null, "Facebook", new com.squareup.okhttp.Callback() {
                    @Override
                    public void onFailure(Request request, IOException exception) {
                        UIHelper.showMain(mContext);
                        finish();
                    }

                    @Override
                    public void onResponse(Response response) throws IOException {
                        String resultJson = response.body().string();
                        // Any non-empty body counts as an existing user and leads to a sign-in
                        // with the saved id. An empty body sends the user to login. The status
                        // code is not checked.
                        if (!"".equals(resultJson)) {
                            OkHttpUtils.loginThridPlatform(FacebookId, "Facebook", mLoginHandler);
                        } else {
                            UIHelper.showLogin(mContext);
                            finish();
                        }
                    }
                });

                break;
            case "Twitter":
                final String TwitterId = openId;
                Platform plat2 = ShareSDK.getPlatform("Twitter");
                openId = plat2.getDb().getToken();
                // Same check-then-sign-in sequence as Facebook, using Twitter's stored token for
                // the lookup and TwitterId for the sign-in.
                OkHttpUtils.isHasUserFromThridPlatfrom(openId, null, "Twitter", new com.squareup.okhttp.Callback() {
                    @Override
                    public void onFailure(Request request, IOException exception) {
                        UIHelper.showMain(mContext);
                        finish();
                    }

                    @Override
                    public void onResponse(Response response) throws IOException {
                        String resultJson = response.body().string();
                        if (!"".equals(resultJson)) {
                            OkHttpUtils.loginThridPlatform(TwitterId, "Twitter", mLoginHandler);
                        } else {
                            UIHelper.showLogin(mContext);
                            finish();
                        }
                    }
                });

                break;

            case "LinkedIn":
                final String LinkInId = openId;
                Platform plat3 = ShareSDK.getPlatform("LinkedIn");
                openId = plat3.getDb().getToken();
                // Same sequence for LinkedIn. The lookup uses the token, and LinkInId carries the
                // saved id into the sign-in.
                OkHttpUtils.isHasUserFromThridPlatfrom(openId, null, "LinkedIn", new com.squareup.okhttp.Callback() {
                    @Override
                    public void onFailure(Request request, IOException exception) {
                        UIHelper.showMain(mContext);
                        finish();
                    }

                    @Override
                    public void onResponse(Response response) throws IOException {
                        String resultJson = response.body().string();
                        if (!"".equals(resultJson)) {
                            OkHttpUtils.loginThridPlatform(LinkInId, "LinkedIn", mLoginHandler);
                        } else {
                            UIHelper.showLogin(mContext);
                            finish();
                        }
                    }
                });
                break;
            // An unrecognised platform flag sends no request and opens no screen, so the start
            // screen stays open.
            default:
                break;
            }
            

        }
    }

}
