/*
 * Visits descendants depth-first in pre-order: each child goes to the callback before its own
 * children, and the parent passed to loopChildren is not visited itself.
 */
package com.xh.common.util;

import android.view.View;
import android.view.ViewGroup;

/**
 * 遍历 ViewGroup 下的所有子 View
 */
public class ViewLooper {
    public interface ViewChildLooper {
        void looperChild(View child);
    }

    public static void loopChildren(ViewGroup parent, ViewChildLooper looper) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            looper.looperChild(child);
            if (child instanceof ViewGroup) {
                loopChildren((ViewGroup) child, looper);
            }
        }
    }
}
