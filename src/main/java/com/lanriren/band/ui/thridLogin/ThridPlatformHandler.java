/*
 * Chains two server calls for one third-party account, and both report back into the owning
 * LoginActivity. mGetIsHasUser handles the registration check and then sends the login request,
 * whose reply goes to mLoginHandler. The two callbacks share mIsNewUser and mThridId, which the
 * first sets before it starts the second, so mLoginHandler gives correct results only when reached
 * through mGetIsHasUser. Dismissing the loading dialog and showing messages both go through the
 * activity's members.
 */
package com.lanriren.band.ui.thridLogin;

import com.lanriren.band.AppContext;
import com.lanriren.band.R;
import com.lanriren.band.api.AppConfig;
import com.lanriren.band.api.UIHelper;
import com.lanriren.band.bean.UserInfo;
import com.lanriren.band.http.ParamJson;
import com.lanriren.band.ui.activity.LoginActivity;
import com.lanriren.band.utils.OkHttpUtils;
import com.socks.library.KLog;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 第三方登录的服务器部分（ShareSDK 授权由 ThridPlatformLoginTools 完成）：
 * 查询该平台账号是否已注册，然后用 loginThridPlatform 登录；
 * 已有账号按 LoginActivity 的登录流程保存用户、获取目标；
 * 未注册的账号由服务器为该平台注册，保存用户后进入个人资料设置（同注册）。
 * 登录成功后把 openid 保存为 "平台:id"，供 AppStartActivity 自动登录。
 */
public class ThridPlatformHandler {
    private static final String TAG = "ThridPlatformHandler";

    private LoginActivity mActivity;
    /**
     * Passed to loginThridPlatform and used as the prefix of the saved openid.
     */
    private String mPlatform;
    /**
     * 服务器返回的第三方账号 id
     */
    private String mThridId;
    /**
     * 该平台账号在服务器上尚未注册
     */
    private boolean mIsNewUser;

    public ThridPlatformHandler(LoginActivity activity, String platform) {
        mActivity = activity;
        mPlatform = platform;
    }

    /**
     * isHasUserFromThridPlatfrom 的结果：{result: 是否已注册, thirdpart-user-info: {id}}
     */
    public Callback mGetIsHasUser = new Callback() {
        @Override
        public void onFailure(Request request, IOException e) {
            KLog.e(TAG, "isHasUser failed: " + e);
            mActivity.mLoadingDialog.dismiss();
            mActivity.showMsg(mActivity.getString(R.string.network_time_out));
        }

        @Override
        public void onResponse(Response response) throws IOException {
            int code = response.code();
            String body = response.body().string();
            try {
                JSONObject json = new JSONObject(body);
                // A non-200 reply ends the chain here with the server's message, and the login
                // request is never sent.
                if (code != 200) {
                    mActivity.mLoadingDialog.dismiss();
                    mActivity.showMsg(json.optString("message"));
                    return;
                }
                KLog.json("" + body);
                // A missing result flag reads as false, so the account is then treated as new.
                mIsNewUser = !json.optBoolean("result");
                JSONObject info = json.optJSONObject("thirdpart-user-info");
                // Falls back to the activity's openId when the info object or its id field is
                // absent.
                mThridId = info == null ? mActivity.openId : info.optString("id", mActivity.openId);
                OkHttpUtils.loginThridPlatform(mThridId, mPlatform, mLoginHandler);
            } catch (JSONException e) {
                KLog.e(TAG, e.toString());
                mActivity.mLoadingDialog.dismiss();
            }
        }
    };

    /**
     * loginThridPlatform 的结果：已有账号交给 LoginActivity 的登录处理，新账号进入资料设置；
     * 之后保存 "平台:id"（登录处理会用服务器的原始 open-id 覆盖 openid，所以放在它之后）
     */
    private Callback mLoginHandler = new Callback() {
        @Override
        public void onFailure(Request request, IOException e) {
            // Network failures take the same path as an ordinary password login.
            mActivity.mLoginHandler.onFailure(request, e);
        }

        @Override
        public void onResponse(Response response) throws IOException {
            boolean success = response.code() == 200;
            // Errors and existing accounts go to the activity's handler with the body still
            // unread, since an OkHttp response body can be consumed only once; only the new-user
            // branch reads it here.
            if (!success || !mIsNewUser) {
                mActivity.mLoginHandler.onResponse(response);
            } else {
                String body = response.body().string();
                KLog.json("" + body);
                UserInfo userInfo = ParamJson.paramJsonUserInfo(body);
                AppConfig.setLogin(true);
                AppConfig.setUserInfo(userInfo);
                mActivity.mLoadingDialog.dismiss();
                // New accounts continue to profile setup, starting with gender, just as after
                // registration.
                UIHelper.showSetGender(mActivity, 0);
            }
            if (success) {
                // Example: platform qq with id 123 is saved as qq:123.
                AppConfig.setopenid(mPlatform + ":" + mThridId);
                // The flag is set only when the platform equals LoginActivity.WEIXIN.
                if (LoginActivity.WEIXIN.equals(mPlatform)) {
                    AppContext.is_wx_login = true;
                }
            }
        }
    };
}
