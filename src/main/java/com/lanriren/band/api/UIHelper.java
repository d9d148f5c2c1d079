/*
 * Starts app screens through static helpers. Each helper builds an explicit Intent for one
 * activity class, optionally adds one extra, and calls the given Context's startActivity. Extras
 * use fixed keys: "flag" for an int, "friend" for a Friend and "heart" for a HeartRate, the last
 * two as Serializable inside a Bundle, so each receiving activity must read the same key. The
 * class keeps no state and needs no call order. The one exception builds share content for the
 * OnekeyShare panel from string resources, a fixed image file and a caller-supplied link.
 */
package com.lanriren.band.api;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;
import cn.sharesdk.whatsapp.WhatsApp;

import com.lanriren.band.R;
import com.lanriren.band.bean.Friend;
import com.lanriren.band.bean.HeartRate;
import com.lanriren.band.ui.activity.AboutActivity;
import com.lanriren.band.ui.activity.AddFriendActivity;
import com.lanriren.band.ui.activity.AlarmClockActivity;
import com.lanriren.band.ui.activity.AntiLostActivity;
import com.lanriren.band.ui.activity.BindingDeviceActivity;
import com.lanriren.band.ui.activity.BrandNewActivity;
import com.lanriren.band.ui.activity.CameraActivity;
import com.lanriren.band.ui.activity.CurrentEmailActivity;
import com.lanriren.band.ui.activity.CurrentPhoneActivity;
import com.lanriren.band.ui.activity.DeviceManagementActivity;
import com.lanriren.band.ui.activity.FindPhoneActivity;
import com.lanriren.band.ui.activity.FriendInfoActivity;
import com.lanriren.band.ui.activity.HanderFriendDialog;
import com.lanriren.band.ui.activity.HanderRequestDialog;
import com.lanriren.band.ui.activity.HealthBloodOxygenListActivity;
import com.lanriren.band.ui.activity.HealthBloodPressureListActivity;
import com.lanriren.band.ui.activity.HealthFatigueListActivity;
import com.lanriren.band.ui.activity.HealthInfoActivity;
import com.lanriren.band.ui.activity.HealthMainActivity;
import com.lanriren.band.ui.activity.HeartRateListActivity;
import com.lanriren.band.ui.activity.HeartReportActivity;
import com.lanriren.band.ui.activity.HelpActivity;
import com.lanriren.band.ui.activity.IntelligentActivity;
import com.lanriren.band.ui.activity.LoginActivity;
import com.lanriren.band.ui.activity.MainActivity;
import com.lanriren.band.ui.activity.MetricActivity;
import com.lanriren.band.ui.activity.OptionActivity;
import com.lanriren.band.ui.activity.QueryFriendDialog;
import com.lanriren.band.ui.activity.RankingActivity;
import com.lanriren.band.ui.activity.SetBirthdayActivity;
import com.lanriren.band.ui.activity.SetGenderActivity;
import com.lanriren.band.ui.activity.SetHeightActivity;
import com.lanriren.band.ui.activity.SetTargetActivity;
import com.lanriren.band.ui.activity.SetWeightActivity;
import com.lanriren.band.ui.activity.TargetHomeActivity;
import com.lanriren.band.ui.activity.UpdateEmailActivity;
import com.lanriren.band.ui.activity.UpdateEmailDialog;
import com.lanriren.band.ui.activity.UpdatePhoneActivity;
import com.lanriren.band.ui.activity.UpdatePhoneDialog;
import com.lanriren.band.ui.activity.UserInfoActivity;
import com.lanriren.band.utils.ImageUtil;

/**
 * 统一页面跳转帮助类
 */
public class UIHelper {

    /**
     * 分享功能
     *
     * @param mContext
     * @param url      分享链接
     */
    @Deprecated
    public static void showShareActivity(final Context mContext, String url) {
        // The SDK is initialised on every call, before the share is built, so this method does not
        // depend on setup done elsewhere in the app.
        ShareSDK.initSDK(mContext);
        // 一键分享
        OnekeyShare oks = new OnekeyShare();
        // 关闭sso授权
        oks.disableSSOWhenAuthorize();
        // The app name from resources becomes the share title and the caller's url the link behind
        // it; the same url is also set as the content link and the site link below, so all three
        // point to one address.
        oks.setTitle(mContext.getString(R.string.app_name));
        oks.setTitleUrl(url);
        // The attached image is a fixed file name inside the folder ImageUtil.getImgPath()
        // returns; nothing here creates or checks that file.
        String path = ImageUtil.getImgPath() + "/lanriren_img.jpg";
        oks.setImagePath(path);// 确保SDcard下面存在此张图片
        oks.setUrl(url);
        // site是分享此内容的网站名称，仅在QQ空间使用
        oks.setSite(mContext.getString(R.string.app_name));
        // siteUrl是分享此内容的网站地址，仅在QQ空间使用
        oks.setSiteUrl(url);
        // The callback runs for the platform the user picks, before the content is sent, and
        // changes only that platform's parameters.
        oks.setShareContentCustomizeCallback(new ShareContentCustomizeCallback() {

            @Override
            public void onShare(Platform platform, Platform.ShareParams paramsToShare) {
                // Platforms are matched by their name string: every platform except the one named
                // WhatsApp.NAME gets the share_text resource as its body text, and that one is
                // sent without text set here.
                if (!platform.getName().equals(WhatsApp.NAME)) {
                    paramsToShare.setText(mContext.getString(R.string.share_text));
                }
            }
        });
        // 启动分享GUI
        oks.show(mContext);
    }

    /**
     * Uses no intent flags; without FLAG_ACTIVITY_NEW_TASK, Android needs an Activity context for
     * startActivity, so callers of this and most helpers here should pass one.
     */
    public static void showLogin(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, LoginActivity.class);
        context.startActivity(intent);
    }

    /**
     * No flags clear the back stack, so the calling screen stays behind MainActivity unless the
     * caller finishes itself.
     */
    public static void showMain(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, MainActivity.class);
        context.startActivity(intent);
    }

    /**
     * Passes the caller's int unchanged under the key "flag"; SetGenderActivity must read that
     * exact key, and this method gives the value no range or meaning of its own.
     */
    public static void showSetGender(Context context, int flag) {
        Intent intent = new Intent();
        intent.putExtra("flag", flag);
        intent.setClass(context, SetGenderActivity.class);
        context.startActivity(intent);
    }

    /**
     * Same "flag" handoff as the gender helper, aimed at SetHeightActivity.
     */
    public static void showSetHeight(Context context, int flag) {
        Intent intent = new Intent();
        intent.putExtra("flag", flag);
        intent.setClass(context, SetHeightActivity.class);
        context.startActivity(intent);
    }

    /**
     * Same "flag" handoff, aimed at SetWeightActivity.
     */
    public static void showSetWeight(Context context, int flag) {
        Intent intent = new Intent();
        intent.putExtra("flag", flag);
        intent.setClass(context, SetWeightActivity.class);
        context.startActivity(intent);
    }

    /**
     * Same "flag" handoff, aimed at SetBirthdayActivity.
     */
    public static void showSetBirthday(Context context, int flag) {
        Intent intent = new Intent();
        intent.putExtra("flag", flag);
        intent.setClass(context, SetBirthdayActivity.class);
        context.startActivity(intent);
    }

    /**
     * The target is SetTargetActivity, and the int travels under "flag" like the other setup
     * helpers.
     */
    public static void showSportTarget(Context context, int flag) {
        Intent intent = new Intent();
        intent.putExtra("flag", flag);
        intent.setClass(context, SetTargetActivity.class);
        context.startActivity(intent);
    }

    public static void showTargetHome(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, TargetHomeActivity.class);
        context.startActivity(intent);
    }

    public static void showUserInfo(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, UserInfoActivity.class);
        context.startActivity(intent);
    }

    public static void showAbout(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, AboutActivity.class);
        context.startActivity(intent);
    }

    /**
     * HelpActivity receives the int under "flag", the key shared by every int-taking helper in
     * this class.
     */
    public static void showHelp(Context context, int flag) {
        Intent intent = new Intent();
        intent.putExtra("flag", flag);
        intent.setClass(context, HelpActivity.class);
        context.startActivity(intent);
    }

    /**
     * The screen started is BindingDeviceActivity, carrying the int under "flag".
     */
    public static void showDeviceList(Context context, int flag) {
        Intent intent = new Intent();
        intent.putExtra("flag", flag);
        intent.setClass(context, BindingDeviceActivity.class);
        context.startActivity(intent);
    }

    public static void showRanking(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, RankingActivity.class);
        context.startActivity(intent);
    }

    public static void showAddFriend(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, AddFriendActivity.class);
        context.startActivity(intent);
    }

    /**
     * Opens BrandNewActivity with no extras.
     */
    public static void showBrand(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, BrandNewActivity.class);
        context.startActivity(intent);
    }

    public static void showOption(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, OptionActivity.class);
        context.startActivity(intent);
    }

    /**
     * The Friend is put into a Bundle under "friend" with putSerializable, so Friend must
     * implement Serializable; HanderRequestDialog is started like any activity and must read that
     * key back.
     */
    public static void showHanderRequest(Context context, Friend friend) {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putSerializable("friend", friend);
        intent.putExtras(bundle);
        intent.setClass(context, HanderRequestDialog.class);
        context.startActivity(intent);
    }

    /**
     * Same "friend" Bundle handoff, aimed at HanderFriendDialog.
     */
    public static void showHanderFriend(Context context, Friend friend) {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putSerializable("friend", friend);
        intent.putExtras(bundle);
        intent.setClass(context, HanderFriendDialog.class);
        context.startActivity(intent);
    }

    /**
     * Same "friend" Bundle handoff, aimed at QueryFriendDialog.
     */
    public static void showQueryFriend(Context context, Friend friend) {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putSerializable("friend", friend);
        intent.putExtras(bundle);
        intent.setClass(context, QueryFriendDialog.class);
        context.startActivity(intent);
    }

    /**
     * Same "friend" Bundle handoff, so FriendInfoActivity reads the Friend from the key "friend".
     */
    public static void showFriendInfo(Context context, Friend friend) {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putSerializable("friend", friend);
        intent.putExtras(bundle);
        intent.setClass(context, FriendInfoActivity.class);
        context.startActivity(intent);
    }

    public static void showAlarmClock(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, AlarmClockActivity.class);
        context.startActivity(intent);
    }

    public static void showHealthInfo(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, HealthInfoActivity.class);
        context.startActivity(intent);
    }

    /**
     * This is the only helper here that sets FLAG_ACTIVITY_NEW_TASK, which lets the camera screen
     * be started from a Context that is not an Activity.
     */
    public static void showCamera(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, CameraActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void showDeviceManager(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, DeviceManagementActivity.class);
        context.startActivity(intent);
    }

    public static void showAntiLost(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, AntiLostActivity.class);
        context.startActivity(intent);
    }

    public static void showFindPhone(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, FindPhoneActivity.class);
        context.startActivity(intent);
    }

    public static void showIntelligent(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, IntelligentActivity.class);
        context.startActivity(intent);
    }

    /**
     * Opens HeartRateListActivity with no extras; the three health list helpers below follow the
     * same pattern.
     */
    public static void showHeartList(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, HeartRateListActivity.class);
        context.startActivity(intent);
    }

    public static void showHealthBloodPressureList(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, HealthBloodPressureListActivity.class);
        context.startActivity(intent);
    }

    public static void showHealthBloodOxygenList(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, HealthBloodOxygenListActivity.class);
        context.startActivity(intent);
    }

    public static void showHealthFatigueList(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, HealthFatigueListActivity.class);
        context.startActivity(intent);
    }

    /**
     * The HeartRate goes under "heart", not "friend", so HeartReportActivity must read that key;
     * it is stored with putSerializable like the Friend extras.
     */
    public static void showHeartReport(Context context, HeartRate hr) {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putSerializable("heart", hr);
        intent.putExtras(bundle);
        intent.setClass(context, HeartReportActivity.class);
        context.startActivity(intent);
    }

    public static void showUpdatePhone(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, UpdatePhoneActivity.class);
        context.startActivity(intent);
    }

    /**
     * Starting UpdatePhoneDialog through an Intent requires it to be an activity class registered
     * in the manifest, not a Dialog shown in the caller's window.
     */
    public static void showUpdatePhoneDialog(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, UpdatePhoneDialog.class);
        context.startActivity(intent);
    }

    /**
     * Opens UpdateEmailActivity; the helper below opens its dialog-style counterpart the same way.
     */
    public static void showUpdateEmial(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, UpdateEmailActivity.class);
        context.startActivity(intent);
    }

    public static void showUpdateEmailDialog(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, UpdateEmailDialog.class);
        context.startActivity(intent);
    }

    /**
     * The current-phone and current-email helpers take no extras, so those screens must load their
     * data themselves.
     */
    public static void showCurrentPhone(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, CurrentPhoneActivity.class);
        context.startActivity(intent);
    }

    public static void showCurrentEmail(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, CurrentEmailActivity.class);
        context.startActivity(intent);
    }

    /**
     * HealthMainActivity receives the int under "flag".
     */
    public static void showHealthMain(Context context, int flag) {
        Intent intent = new Intent();
        intent.putExtra("flag", flag);
        intent.setClass(context, HealthMainActivity.class);
        context.startActivity(intent);
    }

    /**
     * Opens MetricActivity with no extras and no flags.
     */
    public static void showMetric(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, MetricActivity.class);
        context.startActivity(intent);
    }
}
