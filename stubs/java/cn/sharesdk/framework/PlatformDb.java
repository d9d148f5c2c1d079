/*
 * Stand-in for ShareSDK's PlatformDb (cn.sharesdk.framework): the stored sign-in of one platform.
 * The platform's local account (user id, token, token secret) is made once and kept in SharedPreferences,
 * so it is found again after a restart; removeAccount() drops the sign-in, a new sign-in restores it.
 */
package cn.sharesdk.framework;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class PlatformDb {

    private static final String KEY_USER_ID = "userId";
    private static final String KEY_TOKEN = "token";
    private static final String KEY_TOKEN_SECRET = "tokenSecret";
    private static final String KEY_AUTHORIZED = "authorized";

    private final SharedPreferences mPrefs;

    PlatformDb(Context context, String platformName) {
        mPrefs = context.getSharedPreferences("sharesdk_" + platformName, Context.MODE_PRIVATE);
    }

    public String getUserId() {
        return get(KEY_USER_ID);
    }

    public String getToken() {
        return get(KEY_TOKEN);
    }

    public String getTokenSecret() {
        return get(KEY_TOKEN_SECRET);
    }

    public void removeAccount() {
        mPrefs.edit().putBoolean(KEY_AUTHORIZED, false).commit();
    }

    /**
     * 登录：第一次时创建本地账号，之后沿用同一个账号
     */
    void authorize() {
        SharedPreferences.Editor editor = mPrefs.edit();
        if (!mPrefs.contains(KEY_USER_ID)) {
            editor.putString(KEY_USER_ID, UUID.randomUUID().toString().replace("-", ""));
            editor.putString(KEY_TOKEN, UUID.randomUUID().toString().replace("-", ""));
            editor.putString(KEY_TOKEN_SECRET, UUID.randomUUID().toString().replace("-", ""));
        }
        editor.putBoolean(KEY_AUTHORIZED, true).commit();
    }

    boolean isAuthorized() {
        return mPrefs.getBoolean(KEY_AUTHORIZED, false);
    }

    /** 未登录时没有账号信息 */
    private String get(String key) {
        return isAuthorized() ? mPrefs.getString(key, null) : null;
    }
}
