/*
 * Stores and reads one string in a private SharedPreferences file through static methods that take
 * the Context each time.
 */
package com.lanriren.band.view.pulltorefresh;

import android.content.Context;

/**
 * 下拉刷新的“上次刷新时间”，保存在 SharedPreferences 中（调用方已格式化为 "MM-dd HH:mm"）。
 */
public class RefreshTime {
    private static final String PREF_NAME = "refresh_time";
    private static final String KEY_TIME = "refresh_time";

    public static void setRefreshTime(Context context, String time) {
        // commit writes synchronously, so the value is stored when this returns.
        context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).edit().putString(KEY_TIME, time).commit();
    }

    public static String getRefreshTime(Context context) {
        // Returns the default given here when nothing was saved.
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).getString(KEY_TIME, "");
    }
}
