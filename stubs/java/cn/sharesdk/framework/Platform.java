/*
 * Stand-in for ShareSDK's Platform (cn.sharesdk.framework): one sign-in/share platform ("Wechat", "QQ", ...).
 * showUser(null) signs in to the platform's local account and reports its user info with ACTION_USER_INFOR.
 */
package cn.sharesdk.framework;

import java.util.HashMap;

public class Platform {

    /** showUser 的动作码 */
    public static final int ACTION_USER_INFOR = 8;

    private final String mName;
    private final PlatformDb mDb;
    private PlatformActionListener mListener;

    Platform(String name, PlatformDb db) {
        mName = name;
        mDb = db;
    }

    public String getName() {
        return mName;
    }

    public PlatformDb getDb() {
        return mDb;
    }

    public void removeAccount(boolean removeCookie) {
        mDb.removeAccount();
    }

    /**
     * 是否关闭客户端 SSO 登录；这里没有客户端可用，登录总在本地完成
     */
    public void SSOSetting(boolean disable) {
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        mListener = listener;
    }

    /**
     * 取用户信息；account 为 null 时取自己的：未登录先登录，再以 ACTION_USER_INFOR 回调
     */
    public void showUser(String account) {
        if (!mDb.isAuthorized()) {
            mDb.authorize();
        }
        HashMap<String, Object> res = new HashMap<>();
        res.put("id", mDb.getUserId());
        res.put("nickname", mName + "_" + mDb.getUserId().substring(0, 6));
        if (mListener != null) {
            mListener.onComplete(this, ACTION_USER_INFOR, res);
        }
    }

    /**
     * 分享内容；OnekeyShare 为每个平台生成一份交给自定义回调
     */
    public static class ShareParams {

        private String mText;
        private String mTitleUrl;

        public void setText(String text) {
            mText = text;
        }

        public void setTitleUrl(String titleUrl) {
            mTitleUrl = titleUrl;
        }

        @Override
        public String toString() {
            return "text=" + mText + ", titleUrl=" + mTitleUrl;
        }
    }
}
