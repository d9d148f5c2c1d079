/*
 * Reads the current and latest firmware versions from AppConfig and decides whether an update is
 * needed and whether the update notice should still be shown. isNoticeNeedShow calls
 * isNeedUpdated. That call refreshes both cached version fields through the two getters and passes
 * the values to compareVersion.
 */
package com.lanriren.band.dfu;

import android.content.Context;

import com.lanriren.band.api.AppConfig;
import com.socks.library.KLog;

public class DeviceInfoHelper {
    private static final String TAG = "DeviceInfoHelper";

    /**
     * These are overwritten on every getter call and only hold the last value read from AppConfig.
     */
    private static String mCurrentVersion;
    private static String mLatestVersion;

    private Context mContext;

    /**
     * Checks whether the remote firmware version (format "major.minor-bBuild")
     * is newer than the local one.
     * @param currentVersion current firmware version, local
     * @param remoteVersion the latest firmware version, remote
     * @return true if an update is needed, false otherwise or on parse errors
     */
    public static boolean compareVersion(String currentVersion, String remoteVersion) {
        // Starts as true so that the branch for a newer major number can return it unchanged.
        boolean result = true;

        // Both arguments must be non-null because trim runs outside the try block.
        currentVersion = currentVersion.trim();
        remoteVersion = remoteVersion.trim();
        KLog.e(TAG, "currentVersion = " + currentVersion + " remoteVersion = " + remoteVersion);
        // If either version is blank after trimming, no update is reported.
        if ("".equals(currentVersion) || "".equals(remoteVersion)) {
            return false;
        }
        try {
            String[] tmpCurrInts = currentVersion.split("\\.");
            String[] tmpRecentInts = remoteVersion.split("\\.");
            // Compares the major numbers first, and the minor and build numbers decide only when
            // they are equal. For example, "2.3-b10" against "2.4-b1" gives equal majors 2, then
            // minors 3 and 4, so the result is true. "2.3-b10" against "2.3-b9" gives equal minors
            // and builds 10 and 9, so the result is false.
            if (Integer.parseInt(tmpRecentInts[0]) > Integer.parseInt(tmpCurrInts[0])) {
                return result;
            }
            if (Integer.parseInt(tmpRecentInts[0]) < Integer.parseInt(tmpCurrInts[0])) {
                return false;
            }
            String[] CurrInts = tmpCurrInts[1].split("-b");
            String[] RecentInts = tmpRecentInts[1].split("-b");

            if (Integer.parseInt(RecentInts[0]) > Integer.parseInt(CurrInts[0])
                    || (Integer.parseInt(RecentInts[0]) == Integer.parseInt(CurrInts[0])
                    && Integer.parseInt(RecentInts[1]) > Integer.parseInt(CurrInts[1]))) {
                result = true;
            } else {
                result = false;
            }
            return result;
        }catch(Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Any part that is not numeric throws NumberFormatException to the caller. For example,
     * "1.2.3" split with "\\." gives {1, 2, 3}.
     */
    public static int[] convert2IntArray(String string, String regex) {
        String[] levels = string.split(regex);
        int[] levelInts = new int[levels.length];
        for(int i = 0; i < levels.length; i++)
            levelInts[i] = Integer.parseInt(levels[i]);
        return levelInts;
    }

    /**
     * Keeps the text before the first dash, so "2.3-b10" becomes "2.3". Input without a dash is
     * returned unchanged.
     */
    public static String subFwVersion(String rawVersion) {
        String version = rawVersion;
        int index = rawVersion.indexOf("-");
        if (index >= 0)
            version = rawVersion.substring(0, index);
        return version;
    }

    public static String getCurrentVersion() {
        mCurrentVersion = AppConfig.getCurrentFirmwareVersion();
        KLog.e(TAG,"getCurrentVersion mCurrentVersion = " + mCurrentVersion);
        return mCurrentVersion;
    }

    public static String getLatestVersion() {
        mLatestVersion = AppConfig.getLatestFirmwareVersion();
        KLog.e(TAG,"getLatestVersion mLatestVersion = " + mLatestVersion);
        return mLatestVersion;
    }

    public static boolean isNeedUpdated() {
        // True only when the stored latest version is strictly newer. Equal versions give false.
        boolean isNeedUpdated = compareVersion(getCurrentVersion(), getLatestVersion())?true:false;
        KLog.e(TAG, "isNeedUpdated = " + isNeedUpdated);
        return isNeedUpdated;
    }

    public static boolean isNoticeNeedShow() {
        boolean isNoticeNeedShow;
        // Because of short-circuit evaluation, the two clicked flags are read only when an update
        // is needed.
        isNoticeNeedShow = (isNeedUpdated() 
                && !AppConfig.getLatestDescClicked()
                && !AppConfig.getUpgradeButtonClicked());
        KLog.e(TAG, "isNoticeNeedShow ===> " + isNoticeNeedShow);
        return isNoticeNeedShow;
    }
}
