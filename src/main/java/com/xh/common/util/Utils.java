/*
 * Keeps the Application passed to init in a static field and resolves resources through it. Every
 * getter reads that field, so calls before init return null or fail. Also exposes a main-thread
 * Handler and a shared cached thread pool that creates threads on demand and reuses idle ones.
 */
package com.xh.common.util;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import androidx.core.content.ContextCompat;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * 全局 Context 与资源读取；init 在 Application.attachBaseContext 中调用
 */
public class Utils {
    public static final Handler sHandler = new Handler(Looper.getMainLooper());
    public static final Executor mostExecutor = Executors.newCachedThreadPool();
    private static Application sApplication;

    public static void init(Application application) {
        sApplication = application;
    }

    public static Context getContext() {
        return sApplication;
    }

    public static int getDimension(int resId) {
        return (int) sApplication.getResources().getDimension(resId);
    }

    public static int getColor(int resId) {
        return ContextCompat.getColor(sApplication, resId);
    }

    public static String getString(int resId) {
        return sApplication.getString(resId);
    }

    public static int getPixelsFromDp(int dp) {
        // Adds 0.5 before truncating, which rounds to the nearest pixel: 3 dp at density 1.5 gives
        // 4.5, then 5.
        return (int) (dp * sApplication.getResources().getDisplayMetrics().density + 0.5f);
    }
}
