/*
 * Keeps the app's saved settings and account state in several Android SharedPreferences files,
 * behind static getters and setters, so any screen can read or write them without holding a
 * reference. initConfig opens every file once and stores the handles in static fields. It must run
 * before any other method here, because each accessor dereferences those fields directly. Each
 * setter commits synchronously, so the next getter reads the new value. logout ties the
 * preferences to the local databases: it wipes the account, sync, find-phone and device entries,
 * and deletes the stored step, sleep and heart rate rows.
 */
package com.lanriren.band.api;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.lanriren.band.AppContext;
import com.lanriren.band.bean.StepDisplay;
import com.lanriren.band.bean.UserInfo;
import com.lanriren.band.db.sqlitedal.HeartRateDAL;
import com.lanriren.band.db.sqlitedal.SleepDetailsDAL;
import com.lanriren.band.db.sqlitedal.StepDetailsDAL;
import com.lanriren.band.db.sqlitedal.StepTotalDAL;
import com.lanriren.band.utils.StringUtils;
import com.socks.library.KLog;

/**
 * app config
 */
public class AppConfig {
    private static final String TAG = "AppConfig";

    /**
     * These name the preference files and the login key; the device, today-step and metric files
     * use literal names inside initConfig instead.
     */
    private static final String SP_IS_LOGIN = "is_login";
    private static final String SP_USRT_INFO = "user_info";
    private static final String SP_SYNC = "sync_id";
    private static final String FIND_PHONE = "find_phone";
    private static final String KEY_IS_LOGIN = "key_login";
    private static final String SP_IS_HELP = "is_help";
    private static final String TIME_DIFF = "time_diff";

    /**
     * Every handle stays null until initConfig assigns it, so calling any accessor before that
     * throws NullPointerException.
     */
    private static SharedPreferences mIsLoginSpf;
    private static SharedPreferences mUserInfoSpf;
    private static SharedPreferences mTimeDiff;
    private static SharedPreferences mSyncSpf;
    private static SharedPreferences mFindPhoneSpf;
    private static SharedPreferences mIsHelpSpf;
    private static SharedPreferences mBandMacSpf;
    private static SharedPreferences mTodayStepSpf;
    private static SharedPreferences mMetricSpf;

    /**
     * Language code captured once in initConfig; it does not follow a later locale change, unlike
     * getCurrentLang, which reads the configuration on every call.
     */
    public static String sLanguage = "";
    public static boolean isBindingAct = false;

    public static boolean sIsAntiLost = false;

    /**
     * 初始化SharePreference
     *
     * @param mContext
     */
    public static void initConfig(Context mContext) {
        // Locale.getLanguage returns a lowercase ISO code such as "zh" or "en", not a display
        // name.
        sLanguage = mContext.getResources().getConfiguration().locale.getLanguage();
        KLog.e("语言：" + sLanguage);
        mIsLoginSpf = mContext.getSharedPreferences(SP_IS_LOGIN,
                Context.MODE_PRIVATE);
        mUserInfoSpf = mContext.getSharedPreferences(SP_USRT_INFO,
                Context.MODE_PRIVATE);
        //时间戳对比
        mTimeDiff = mContext.getSharedPreferences(TIME_DIFF,
                Context.MODE_PRIVATE);
        mIsHelpSpf = mContext.getSharedPreferences(SP_IS_HELP, Context.MODE_PRIVATE);
        mSyncSpf = mContext.getSharedPreferences(SP_SYNC, Context.MODE_APPEND);
        mFindPhoneSpf = mContext.getSharedPreferences(FIND_PHONE, Context.MODE_APPEND);
        // Device name, connecting MAC and DFU MAC share this one file, which logout clears as a
        // whole.
        mBandMacSpf = mContext.getSharedPreferences("share_file_name", Context.MODE_PRIVATE);
        mTodayStepSpf = mContext.getSharedPreferences("today_step_data", Context.MODE_PRIVATE);
        // Holds the unit choice plus the firmware version strings and upgrade-prompt flags; logout
        // leaves this file untouched.
        mMetricSpf = mContext.getSharedPreferences("metric_unit", Context.MODE_PRIVATE);
    }


    /**
     * Rebuilds a UserInfo from the stored fields on each call, so edits to the returned object are
     * not saved until it is passed to setUserInfo. Missing keys fall back to defaults: height
     * "175" and weight "50000" here, whereas getHeight and getWeight fall back to "0.0", so the
     * two paths return different values for a profile that was never saved.
     */
    public static UserInfo getUserInfo() {
        UserInfo userInfo = new UserInfo();
        userInfo.setMobile(mUserInfoSpf.getString("phone", ""));
        userInfo.setEmail(mUserInfoSpf.getString("email", ""));
        userInfo.setNickname(mUserInfoSpf.getString("nickname", ""));
        userInfo.setGender(mUserInfoSpf.getInt("gender", 0));
        userInfo.setAvatar(mUserInfoSpf.getString("avatar", ""));
        userInfo.setHeight(mUserInfoSpf.getString("height", "175"));
        userInfo.setWeight(mUserInfoSpf.getString("weight", "50000"));
        userInfo.setUserid(mUserInfoSpf.getInt("userid", 0));
        userInfo.setBirthday(mUserInfoSpf.getString("birthday", ""));
        userInfo.setPassword(mUserInfoSpf.getString("password", ""));
        userInfo.setOpenId(mUserInfoSpf.getString("openid", ""));
        return userInfo;
    }

    /**
     * Writes all eleven profile fields through one editor and one commit, so they land together. A
     * null string field removes that key, and the next read then returns the getter's default.
     * target and weight_target are not part of UserInfo and are left as they are.
     */
    public static void setUserInfo(UserInfo userinfo) {
        mUserInfoSpf.edit()
                .putInt("userid", userinfo.getUserid())
                .putInt("gender", userinfo.getGender())
                .putString("phone", userinfo.getMobile())
                .putString("email", userinfo.getEmail())
                .putString("avatar", userinfo.getAvatar())
                .putString("weight", userinfo.getWeight())
                .putString("height", userinfo.getHeight())
                .putString("birthday", userinfo.getBirthday())
                .putString("password", userinfo.getPassword())
                .putString("nickname", userinfo.getNickname())
                .putString("openid", userinfo.getOpenId())
                .commit();
    }

    /**
     * 退出登录
     *
     * @param mContext
     */
    public static void logout(Context mContext) {
        // 微信登录标志
        AppContext.is_wx_login = false;
        // Preference files are cleared first, then the four DAL tables are emptied, and last an
        // empty StepDisplay overwrites today's cache instead of clearing it. The time-diff, help
        // and metric files are not touched, so their values survive logout.
        mIsLoginSpf.edit().clear().commit();
        mUserInfoSpf.edit().clear().commit();
        mSyncSpf.edit().clear().commit();
        mFindPhoneSpf.edit().clear().commit();
        mBandMacSpf.edit().clear().commit();
        new StepDetailsDAL().deleteAll();
        new StepTotalDAL().deleteAll();
        new SleepDetailsDAL().deleteAll();
        new HeartRateDAL().deleteAll();
        // The user-info file was already cleared, so saveTodayStep stores goal_step as getTarget's
        // default, 0.
        saveTodayStep(new StepDisplay());
    }


    /**
     * All find-phone switches live in one file. Bell and vibration default to on, while find-phone
     * itself and each intelligent option default to off.
     */
    public static void setIsFindPhone(boolean isFindPhone) {
        mFindPhoneSpf.edit().putBoolean("is_find_phone", isFindPhone).commit();
    }

    public static boolean isFindPhone() {
        return mFindPhoneSpf.getBoolean("is_find_phone", false);
    }

    public static void setIsBell(boolean isFindPhone) {
        mFindPhoneSpf.edit().putBoolean("is_bell", isFindPhone).commit();
    }

    public static boolean isBell() {
        return mFindPhoneSpf.getBoolean("is_bell", true);
    }

    public static void setIsVibration(boolean isFindPhone) {
        mFindPhoneSpf.edit().putBoolean("is_vibration", isFindPhone).commit();
    }


    public static boolean isVibration() {
        return mFindPhoneSpf.getBoolean("is_vibration", true);
    }

    public static void setIsIntelligent(boolean isIntelligent) {
        mFindPhoneSpf.edit().putBoolean("is_intelligent", isIntelligent).commit();
    }

    public static boolean isIntelligent() {
        return mFindPhoneSpf.getBoolean("is_intelligent", false);
    }

    public static void setIsIntelligentBell(boolean isIntelligent) {
        mFindPhoneSpf.edit().putBoolean("is_intelligent_bell", isIntelligent).commit();
    }

    public static boolean isIntelligentBell() {
        return mFindPhoneSpf.getBoolean("is_intelligent_bell", false);
    }

    public static void setIsIntelligentVibration(boolean isIntelligent) {
        mFindPhoneSpf.edit().putBoolean("is_intelligent_vibration", isIntelligent).commit();
    }

    public static boolean isIntelligentVibration() {
        return mFindPhoneSpf.getBoolean("is_intelligent_vibration", false);
    }

    public static void setIsIntelligentNotif(boolean isIntelligent) {
        mFindPhoneSpf.edit().putBoolean("is_intelligent_notif", isIntelligent).commit();
    }

    public static boolean isIntelligentNotif() {
        return mFindPhoneSpf.getBoolean("is_intelligent_notif", false);
    }

    /**
     * Defaults to 5 when never set; logout clears the find-phone file, so the value goes back to
     * 5.
     */
    public static void setIntelligentNUmber(int number) {
        mFindPhoneSpf.edit().putInt("intelligent_number", number).commit();
    }

    public static int getIntelligentNUmber() {
        return mFindPhoneSpf.getInt("intelligent_number", 5);
    }

    /**
     * Each of the four sync ids is its own int key in the sync file and reads 0 until set; logout
     * clears that file, so all four return to 0.
     */
    public static void setSyncBloodPressId(int syncId) {
        mSyncSpf.edit().putInt("syncBloodPressid", syncId).commit();
    }

    public static int getSyncBloodPressId() {
        return mSyncSpf.getInt("syncBloodPressid", 0);
    }

    public static void setSyncBloodOxygenId(int syncId) {
        mSyncSpf.edit().putInt("syncBloodOxygenid", syncId).commit();
    }

    public static int getSyncBloodOxygenId() {
        return mSyncSpf.getInt("syncBloodOxygenid", 0);
    }

    public static void setSyncFatigueId(int syncId) {
        mSyncSpf.edit().putInt("syncFatigueid", syncId).commit();
    }

    public static int getSyncFatigueId() {
        return mSyncSpf.getInt("syncFatigueid", 0);
    }

    public static void setSyncId(int syncId) {
        mSyncSpf.edit().putInt("syncid", syncId).commit();
    }

    public static int getSyncId() {
        return mSyncSpf.getInt("syncid", 0);
    }

    /**
     * The login flag is the only key written to its file, so logout's clear is what makes this
     * return false.
     */
    public static boolean isLogin() {
        return mIsLoginSpf.getBoolean(KEY_IS_LOGIN, false);
    }

    public static void setLogin(boolean isLogin) {
        mIsLoginSpf.edit().putBoolean(KEY_IS_LOGIN, isLogin).commit();
    }

    /**
     * Writes the same "phone" key as setPhone, and getUserInfo returns that key as the mobile
     * field.
     */
    public static void setLoginName(String loginName) {
        mUserInfoSpf.edit().putString("phone", loginName).commit();
    }

    /**
     * The help flag has its own file, which logout does not clear, so it keeps its value across
     * accounts.
     */
    public static void setInitHelp(boolean is_init_help) {
        mIsHelpSpf.edit().putBoolean("is_init_help", is_init_help).commit();
    }

    public static boolean getInitHelp() {
        return mIsHelpSpf.getBoolean("is_init_help", false);
    }

    public static void setPhone(String phone) {
        mUserInfoSpf.edit().putString("phone", phone).commit();
    }

    public static String getPhone() {
        return mUserInfoSpf.getString("phone", "");
    }

    public static void setEmial(String email) {
        mUserInfoSpf.edit().putString("email", email).commit();
    }

    public static String getEmail() {
        return mUserInfoSpf.getString("email", "");
    }

    /**
     * Defaults to 0, the same default getUserInfo uses for userid.
     */
    public static void setUserid(int userid) {
        mUserInfoSpf.edit().putInt("userid", userid).commit();
    }

    public static int getUserid() {
        return mUserInfoSpf.getInt("userid", 0);
    }
    public static void setopenid(String openid) {
        mUserInfoSpf.edit().putString("openid", openid).commit();
    }

    public static String getopenid() {
        return mUserInfoSpf.getString("openid", "");
    }

    public static void setAvatar(String avatar) {
        mUserInfoSpf.edit().putString("avatar", avatar).commit();
    }

    public static String getAvatar() {
        return mUserInfoSpf.getString("avatar", "");
    }

    public static void setNickName(String userName) {
        mUserInfoSpf.edit().putString("nickname", userName).commit();
    }

    public static String getNickName() {
        return mUserInfoSpf.getString("nickname", "");
    }

    public static void setGender(int gender) {
        mUserInfoSpf.edit().putInt("gender", gender).commit();
    }

    public static int getGender() {
        return mUserInfoSpf.getInt("gender", 0);
    }

    /**
     * Height and weight are kept as strings and written unchanged, with no parsing or range check;
     * only the log line shows the value.
     */
    public static void setHeight(String height) {
        KLog.e(TAG, "setHeight height = " + height);
        mUserInfoSpf.edit().putString("height", height).commit();
    }

    public static String getHeight() {
        return mUserInfoSpf.getString("height", "0.0");
    }

    public static void setWeight(String weight) {
        KLog.e(TAG, "setWeight weight = " + weight);
        mUserInfoSpf.edit().putString("weight", weight).commit();
    }

    public static String getWeight() {
        return mUserInfoSpf.getString("weight", "0.0");
    }

    public static void setBirthday(String birthday) {
        mUserInfoSpf.edit().putString("birthday", birthday).commit();
    }

    public static String getBirthday() {
        return mUserInfoSpf.getString("birthday", "");
    }

    /**
     * target sits in the user-info file but is not part of UserInfo; saveTodayStep and
     * loadTodayStep read it for goal_step.
     */
    public static void setTarget(int target) {
        mUserInfoSpf.edit().putInt("target", target).commit();
    }

    public static int getTarget() {
        return mUserInfoSpf.getInt("target", 0);
    }

    public static void setWeightTarget(String weightTarget) {
        KLog.e(TAG, "setWeightTarget weightTarget = " + weightTarget);
        mUserInfoSpf.edit().putString("weight_target", weightTarget).commit();
    }

    /**
     * Defaults to "0.0" like getHeight and getWeight; logout clears it with the rest of the
     * user-info file.
     */
    public static String getWeightTarget() {
        return mUserInfoSpf.getString("weight_target", "0.0");
    }

    public static String getDeviceName() {
        return mBandMacSpf.getString("connecting_names", "");
    }

    /**
     * A null name is ignored rather than written, so the earlier value stays; an empty string is
     * stored as given.
     */
    public static void setDeviceName(String name) {
        if (name != null) {
            mBandMacSpf.edit().putString("connecting_names", name).commit();
        }
    }

    public static String getDeviceMacAddress() {
        return mBandMacSpf.getString("connecting_macs", "");
    }

    public static void setDeviceMacAddress(String name) {
        if (name != null) {
            mBandMacSpf.edit().putString("connecting_macs", name).commit();
        }
    }


    /**
     * The DFU-mode MAC is kept under its own key, separate from the connecting MAC, so setting one
     * never overwrites the other.
     */
    public static String getDfuMacAddress() {
        return mBandMacSpf.getString("dfu_mode_mac", "");
    }

    public static void setDfuMacAddress(String name) {
        if (name != null) {
            mBandMacSpf.edit().putString("dfu_mode_mac", name).commit();
        }
    }


    /**
     * Version strings default to "" when unset, and null is skipped the same way as in the device
     * setters.
     */
    public static void setCurrentFirmwareVersion(String version) {
        if (version != null) {
            mMetricSpf.edit().putString("current_firmware_version", version).commit();
        }
    }

    public static String getCurrentFirmwareVersion() {
        return mMetricSpf.getString("current_firmware_version", "");
    }

    public static void setLatestFirmwareVersion(String version) {
        if (version != null) {
            mMetricSpf.edit().putString("latest_firmware_version", version).commit();
        }
    }

    public static String getLatestFirmwareVersion() {
        return mMetricSpf.getString("latest_firmware_version", "");
    }

    /**
     * Both upgrade flags default to false, and every read and write of them is logged.
     */
    public static void setUpgradeButtonClicked(boolean isClicked) {
        KLog.e(TAG, "setUpgradeButtonClicked isClicked = " + isClicked);
        mMetricSpf.edit().putBoolean("button_upgrade_clicked", isClicked).commit();
    }

    public static boolean getUpgradeButtonClicked() {
        boolean isUpgradeButtonClicked = mMetricSpf.getBoolean("button_upgrade_clicked", false);
        KLog.e(TAG, "getUpgradeButtonClicked isUpgradeButtonClicked = " + isUpgradeButtonClicked);
        return isUpgradeButtonClicked;
    }

    public static void setLatestDescClicked(boolean isClicked) {
        KLog.e(TAG, "setLatestDescClicked isClicked = " + isClicked);
        mMetricSpf.edit().putBoolean("button_latest_version_desc_clicked", isClicked).commit();
    }

    public static boolean getLatestDescClicked() {
        boolean isLatestDescClicked = mMetricSpf.getBoolean("button_latest_version_desc_clicked", false);
        KLog.e(TAG, "getLatestDescClicked isLatestDescClicked = " + isLatestDescClicked);
        return isLatestDescClicked;
    }

    /**
     * Stored under the key "metric_unit" inside the file of the same name; it reads 0 until a
     * choice is saved, and nothing here gives meaning to the values.
     */
    public static void setMetricChecked(int metricChecked) {
        KLog.e(TAG, "setMetricChecked metricChecked = " + metricChecked);
        mMetricSpf.edit().putInt("metric_unit", metricChecked).commit();
    }

    public static int getMetricCheck() {
        int metricChecked = mMetricSpf.getInt("metric_unit", 0);
        KLog.e(TAG, "getMetricCheck isMetricChecked ===> " + metricChecked);
        return metricChecked;
    }

    /**
     * goal_step comes from getTarget, not from stepDisplay, so a goal set on the argument is not
     * saved. SharedPreferences has no array type, so the step details are flattened into one
     * string by StringUtils.intArrayToString; loadTodayStep reverses this with stringToIntArray.
     */
    public static void saveTodayStep(StepDisplay stepDisplay) {
        mTodayStepSpf.edit()
                .putInt("today_step", stepDisplay.getTodayStep())
                .putInt("goal_step", getTarget())
                .putFloat("distance", stepDisplay.getDistance())
                .putFloat("calorie", stepDisplay.getCalorie())
                .putInt("sport_duration", stepDisplay.getSportDuration())
                .putString("step_details", StringUtils.intArrayToString(stepDisplay.getStepDetails()))
                .commit();
    }

    /**
     * Missing keys give 0 for the counts and floats, the current getTarget for goal_step, and an
     * empty string passed to StringUtils.stringToIntArray for the details. For example, right
     * after logout the cache holds today_step 0 and goal_step 0.
     */
    public static StepDisplay loadTodayStep() {
        StepDisplay stepDisplay = new StepDisplay();
        stepDisplay.setTodayStep(mTodayStepSpf.getInt("today_step", 0));
        stepDisplay.setGoalStep(mTodayStepSpf.getInt("goal_step", getTarget()));
        stepDisplay.setDistance(mTodayStepSpf.getFloat("distance", 0));
        stepDisplay.setCalorie(mTodayStepSpf.getFloat("calorie", 0));
        stepDisplay.setSportDuration(mTodayStepSpf.getInt("sport_duration", 0));
        stepDisplay.setStepDetails(StringUtils.stringToIntArray(mTodayStepSpf.getString("step_details", "")));
        return stepDisplay;
    }


    //当前是否使用中文语言
    public static boolean isChinese(Context c) {
        // A null context counts as Chinese and returns true without touching resources. Otherwise
        // only the language code is compared with "zh", so the country part of the locale plays no
        // role.
        return c == null || TextUtils.equals(getCurrentLang(c), "zh");
    }

    /**
     * Reads the live configuration locale on each call; a null context throws NullPointerException
     * here, which isChinese checks for first.
     */
    public static String getCurrentLang(Context c) {
        String lang = c.getResources().getConfiguration().locale.getLanguage();
        return lang;
    }

    //判断时间戳对比
    public static void setTimeDiff(Long timediff) {
        // The parameter is a boxed Long; passing null throws NullPointerException on unboxing
        // before anything is written.
        mTimeDiff.edit().putLong("timediff", timediff).commit();
    }

    /**
     * Returns 0 when nothing was ever saved, boxed into a Long.
     */
    public static Long getTimeDiff() {
        return mTimeDiff.getLong("timediff", 0);
    }
}
