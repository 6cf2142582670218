/*
 * Screen measurements taken from an activity: the display width in pixels and the usable content
 * height.
 */
package com.xh.basecommon.utils;

import android.app.Activity;
import android.graphics.Rect;
import android.util.DisplayMetrics;

/**
 * 屏幕尺寸工具
 */
public class ScreenUtil {

    public static int getScreenWidth(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return metrics.widthPixels;
    }

    /**
     * 内容区高度: 窗口可见区域去掉状态栏后的高度
     */
    public static int getContentHeight(Activity activity) {
        Rect rect = new Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
        // The visible frame leaves out the status bar and also shrinks while the soft keyboard is
        // up. It can be empty before the window is laid out; in that case the full display height
        // is returned, with nothing subtracted.
        if (rect.height() > 0) {
            return rect.height();
        }
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return metrics.heightPixels;
    }
}
