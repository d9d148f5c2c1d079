/*
 * Keeps a process-wide list of open activities so they can be finished one at a time or all at
 * once. The lazily created singleton and all three methods synchronize on this one instance.
 */
package com.lanriren.band.api;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

/**
 * Activity栈管理
 */
public class AppManager {

    private static AppManager mInstance;

    /**
     * Used as a plain list. remove takes out only the first equal entry, and an activity added
     * twice needs two removals.
     */
    private final Stack<Activity> mActivityStack = new Stack<Activity>();

    private AppManager() {
    }

    public static synchronized AppManager getAppManager() {
        if (mInstance == null) {
            mInstance = new AppManager();
        }
        return mInstance;
    }

    /**
     * 添加Activity到栈
     */
    public synchronized void addActivity(Activity activity) {
        mActivityStack.add(activity);
    }

    /**
     * 移出并结束指定的Activity（在onDestroy中调用时只移出）
     */
    public synchronized void finishActivity(Activity activity) {
        if (activity != null) {
            mActivityStack.remove(activity);
            // Skips finish when the activity is already finishing or destroyed, so calling this
            // from onDestroy only removes the entry.
            if (!activity.isFinishing() && !activity.isDestroyed()) {
                activity.finish();
            }
        }
    }

    /**
     * 结束所有Activity
     */
    public void finishAllActivity() {
        List<Activity> activities;
        // The list is copied and cleared under the lock, then the activities are finished outside
        // it, so a call back into this manager cannot change the list being iterated.
        synchronized (this) {
            activities = new ArrayList<Activity>(mActivityStack);
            mActivityStack.clear();
        }
        for (Activity activity : activities) {
            if (!activity.isFinishing() && !activity.isDestroyed()) {
                activity.finish();
            }
        }
    }
}
