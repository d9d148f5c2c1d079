/*
 * Stand-in for ShareSDK's OnekeyShare (cn.sharesdk.onekeyshare), the one-key share sheet. No platform can be
 * reached from here: show() builds each platform's ShareParams, hands them to the customize callback and logs
 * what would be shared.
 */
package cn.sharesdk.onekeyshare;

import android.content.Context;

import com.socks.library.KLog;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;

public class OnekeyShare {

    private static final String TAG = "OnekeyShare";

    /** 分享面板列出的平台 */
    private static final String[] PLATFORMS = {"Wechat", "QQ", "LinkedIn", "Twitter", "Facebook", "WhatsApp"};

    private String mTitle;
    private String mTitleUrl;
    private String mImagePath;
    private String mUrl;
    private String mSite;
    private String mSiteUrl;
    private ShareContentCustomizeCallback mCallback;

    /**
     * 关闭 SSO 授权；这里本就没有客户端授权
     */
    public void disableSSOWhenAuthorize() {
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public void setTitleUrl(String titleUrl) {
        mTitleUrl = titleUrl;
    }

    public void setImagePath(String imagePath) {
        mImagePath = imagePath;
    }

    public void setUrl(String url) {
        mUrl = url;
    }

    public void setSite(String site) {
        mSite = site;
    }

    public void setSiteUrl(String siteUrl) {
        mSiteUrl = siteUrl;
    }

    public void setShareContentCustomizeCallback(ShareContentCustomizeCallback callback) {
        mCallback = callback;
    }

    /**
     * ShareSDK's OnekeyShare opens a platform grid and shares to the one picked; this stub shows
     * nothing and only logs the content for each listed platform.
     */
    public void show(Context context) {
        ShareSDK.initSDK(context);
        for (String name : PLATFORMS) {
            Platform platform = ShareSDK.getPlatform(name);
            Platform.ShareParams params = new Platform.ShareParams();
            params.setTitleUrl(mTitleUrl);
            if (mCallback != null) {
                mCallback.onShare(platform, params);
            }
            KLog.i(TAG, "share to " + name + ": title=" + mTitle + ", " + params + ", imagePath=" + mImagePath
                    + ", url=" + mUrl + ", site=" + mSite + ", siteUrl=" + mSiteUrl);
        }
    }
}
