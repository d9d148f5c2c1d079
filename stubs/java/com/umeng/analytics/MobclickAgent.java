/*
 * Stand-in for Umeng analytics' MobclickAgent (com.umeng.analytics): page sessions are not reported anywhere here,
 * so both calls do nothing.
 */
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }
}
