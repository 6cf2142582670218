/*
 * Ends the app by finishing each Activity that ContextMessage.getActivities returns, then killing
 * the current process.
 */
package com.xh.common.util;

import android.app.Activity;
import android.os.Process;

/**
 * 退出应用：关闭所有 Activity 并结束进程
 */
public class ExitApp {
    public static void exitApp() {
        for (Activity activity : ContextMessage.getActivities()) {
            activity.finish();
        }
        Process.killProcess(Process.myPid());
    }
}
