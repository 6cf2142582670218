/*
 * Adjusts a Window's system bars by reading the decor view's current system UI flags, adding or
 * clearing bits, and writing them back, so flags already set elsewhere are kept. The dark option
 * sets or clears only the light-status-bar bit.
 */
package com.xh.common.util;

import android.app.Dialog;
import android.graphics.Color;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * 状态栏/导航栏样式
 */
public class StatusBarHelper {
    private final Window mWindow;
    private final boolean mIsActivity;

    public StatusBarHelper(Window window, boolean isActivity) {
        mWindow = window;
        mIsActivity = isActivity;
    }

    /**
     * @param fullScreenWithStatusBar 内容延伸到透明状态栏之下
     * @param dark                    状态栏文字为深色
     */
    public void initActivitySystemUi(boolean fullScreenWithStatusBar, boolean dark) {
        int flags = mWindow.getDecorView().getSystemUiVisibility();
        // The translucent-status flag must be cleared and bar-background drawing enabled for the
        // transparent status colour to show. The layout flags let content draw under the status
        // bar with stable insets.
        if (fullScreenWithStatusBar) {
            mWindow.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            mWindow.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            mWindow.setStatusBarColor(Color.TRANSPARENT);
            flags |= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        }
        mWindow.getDecorView().setSystemUiVisibility(darkFlags(flags, dark));
    }

    public void initFragmentSystemUi(boolean dark) {
        if (mWindow == null) {
            return;
        }
        int flags = mWindow.getDecorView().getSystemUiVisibility();
        mWindow.getDecorView().setSystemUiVisibility(darkFlags(flags, dark));
    }

    /**
     * 弹框显示时隐藏底部导航栏
     */
    public void hideDialogBottomNav(Dialog dialog) {
        if (dialog == null || dialog.getWindow() == null) {
            return;
        }
        // Replaces the dialog's flags outright instead of merging them. Immersive sticky lets the
        // navigation bar appear briefly on a swipe and then hide again.
        dialog.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);
    }

    private int darkFlags(int flags, boolean dark) {
        if (dark) {
            return flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        return flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
    }
}
