/*
 * There is one process-wide instance with one timestamp, so a click on any view is measured
 * against the last click accepted anywhere.
 */
package com.xh.common.util;

import android.os.SystemClock;

/**
 * 快速点击拦截：距上一次放行的点击不足 QUICK_CLICK_INTERVAL 毫秒的点击被拦截
 */
public class QuickClickCheckHelper {
    public static final long QUICK_CLICK_INTERVAL = 500;
    private static final QuickClickCheckHelper sInstance = new QuickClickCheckHelper();
    /**
     * Starting at minus the interval lets the first click through even when uptime is under 500
     * ms. Blocked clicks do not move the timestamp: accepting at 1000 blocks 1300 and accepts
     * 1600.
     */
    private long mLastClickTime = -QUICK_CLICK_INTERVAL;

    public static QuickClickCheckHelper getInstance() {
        return sInstance;
    }

    /**
     * @return true 表示本次点击过快，应丢弃
     */
    public synchronized boolean interceptQuickClickEvent() {
        long now = SystemClock.uptimeMillis();
        if (now - mLastClickTime < QUICK_CLICK_INTERVAL) {
            return true;
        }
        mLastClickTime = now;
        return false;
    }
}
