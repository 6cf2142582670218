/*
 * Each listener instance keeps its own timestamp and shares only the interval constant with
 * QuickClickCheckHelper. A too-early ACTION_DOWN is consumed, so the view's own touch handling
 * never sees the press. Blocked downs do not move the timestamp.
 */
package com.xh.common.widget;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.xh.common.util.QuickClickCheckHelper;

/**
 * 连续高频点击时，丢弃距上一次按下不足 QUICK_CLICK_INTERVAL 的按下（及其整次手势的点击）
 */
public class DelayContinuousTouchListener implements View.OnTouchListener {
    private long mLastDownTime = -QuickClickCheckHelper.QUICK_CLICK_INTERVAL;

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            long now = SystemClock.uptimeMillis();
            if (now - mLastDownTime < QuickClickCheckHelper.QUICK_CLICK_INTERVAL) {
                return true;
            }
            mLastDownTime = now;
        }
        return false;
    }
}
