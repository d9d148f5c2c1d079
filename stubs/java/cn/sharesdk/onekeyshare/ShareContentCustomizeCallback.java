/*
 * Stand-in for ShareSDK OnekeyShare's ShareContentCustomizeCallback (cn.sharesdk.onekeyshare):
 * lets the app adjust each platform's share parameters before sharing.
 */
package cn.sharesdk.onekeyshare;

import cn.sharesdk.framework.Platform;

public interface ShareContentCustomizeCallback {

    void onShare(Platform platform, Platform.ShareParams paramsToShare);
}
