/*
 * Detects the soft keyboard by checking the decor view's visible window frame on each global
 * layout pass. The first pass records a baseline height, and later passes compare against it. A
 * drop of more than 200 pixels reports a show, with the drop as the keyboard height. A rise of
 * more than 200 reports a hide. In both cases the new height becomes the baseline.
 */
package com.xh.common.util;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * 监听软键盘弹出/收起：根布局可见高度变小即为弹出，差值为键盘高度
 */
public class KeyBoardListenerUtil {
    public interface OnSoftKeyBoardChangeListener {
        void keyBoardShow(int height);

        void keyBoardHide(int height);
    }

    private final View mRootView;
    private int mRootViewVisibleHeight;
    public int mKeyBoardHeight;
    private OnSoftKeyBoardChangeListener onSoftKeyBoardChangeListener;

    public KeyBoardListenerUtil(Activity activity) {
        mRootView = activity.getWindow().getDecorView();
        mRootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                mRootView.getWindowVisibleDisplayFrame(r);
                int visibleHeight = r.height();
                // Zero means there is no baseline yet, so this pass only records the height.
                // Calling setRootViewVisibleHeight(0) makes the next pass record it afresh.
                if (mRootViewVisibleHeight == 0) {
                    mRootViewVisibleHeight = visibleHeight;
                    return;
                }
                if (mRootViewVisibleHeight == visibleHeight) {
                    return;
                }
                // Example: a baseline of 1920 and a visible height of 1200 give 720, so
                // keyBoardShow(720) fires. Changes of 200 pixels or less leave the baseline as it
                // was.
                if (mRootViewVisibleHeight - visibleHeight > 200) {
                    mKeyBoardHeight = mRootViewVisibleHeight - visibleHeight;
                    if (onSoftKeyBoardChangeListener != null) {
                        onSoftKeyBoardChangeListener.keyBoardShow(mKeyBoardHeight);
                    }
                    mRootViewVisibleHeight = visibleHeight;
                } else if (visibleHeight - mRootViewVisibleHeight > 200) {
                    if (onSoftKeyBoardChangeListener != null) {
                        onSoftKeyBoardChangeListener.keyBoardHide(visibleHeight - mRootViewVisibleHeight);
                    }
                    mKeyBoardHeight = 0;
                    mRootViewVisibleHeight = visibleHeight;
                }
            }
        });
    }

    public void setRootViewVisibleHeight(int rootViewVisibleHeight) {
        mRootViewVisibleHeight = rootViewVisibleHeight;
    }

    public OnSoftKeyBoardChangeListener getOnSoftKeyBoardChangeListener() {
        return onSoftKeyBoardChangeListener;
    }

    public void setOnSoftKeyBoardChangeListener(OnSoftKeyBoardChangeListener listener) {
        onSoftKeyBoardChangeListener = listener;
    }
}
