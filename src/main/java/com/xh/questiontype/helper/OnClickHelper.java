/*
 * Wraps each listener registered through setOnClickListener in its own anonymous listener that
 * remembers when it last passed a click on. A click passes only if at least 500 ms of uptime have
 * gone by since the last passed click.
 */
package com.xh.questiontype.helper;

import android.os.SystemClock;
import android.view.View;

/**
 * 防重复点击：同一控件两次点击间隔小于 {@link #INTERVAL} 毫秒时忽略后一次
 */
public final class OnClickHelper {

    private static final long INTERVAL = 500;

    private OnClickHelper() {
    }

    public static void setOnClickListener(View view, View.OnClickListener listener) {
        view.setOnClickListener(new View.OnClickListener() {
            // Starts at 0, so the first click passes once uptime has reached 500 ms. Dropped
            // clicks leave it unchanged: with clicks at 1000, 1300 and 1600, only the one at 1300
            // is dropped.
            private long mLastClickTime;

            @Override
            public void onClick(View v) {
                // Uptime does not jump when the wall clock is changed, so setting the clock
                // neither blocks nor releases clicks.
                long now = SystemClock.uptimeMillis();
                if (now - mLastClickTime < INTERVAL) {
                    return;
                }
                mLastClickTime = now;
                listener.onClick(v);
            }
        });
    }
}
