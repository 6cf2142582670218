/*
 * Creates one main-looper Handler lazily on first use and posts runnables to it. initViewHandler
 * can also be called ahead of time to create it early.
 */
package com.xh.common.util;

import android.os.Handler;
import android.os.Looper;

/**
 * 主线程执行
 */
public class ViewHandler {
    private static Handler sHandler;

    public static void initViewHandler() {
        sHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * 投递到主线程消息队列，在当前消息之后执行
     */
    public static void runOnMain(Runnable runnable) {
        if (sHandler == null) {
            initViewHandler();
        }
        sHandler.post(runnable);
    }
}
