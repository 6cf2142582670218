/*
 * Returns the current page, found by scanning the activities from ContextMessage from the last
 * entry backwards and taking the first BaseActivity that is not finishing.
 */
package com.xh.common.base;

import android.app.Activity;

import com.xh.common.util.ContextMessage;

import java.util.List;

/**
 * 当前页面：ContextMessage 记录的存活 Activity 中最近的 BaseActivity
 */
public class AppManager {
    private static final AppManager sInstance = new AppManager();

    public static AppManager getAppManager() {
        return sInstance;
    }

    /**
     * @return 当前的 BaseActivity，没有时为 null
     */
    public BaseActivity currentActivity() {
        List<Activity> activities = ContextMessage.getActivities();
        // Non-BaseActivity and finishing activities are skipped; null is returned when none
        // qualifies, including for an empty list.
        for (int i = activities.size() - 1; i >= 0; i--) {
            Activity activity = activities.get(i);
            if (activity instanceof BaseActivity && !activity.isFinishing()) {
                return (BaseActivity) activity;
            }
        }
        return null;
    }
}
