/*
 * Reads the full display size, including system bars, through WindowManager and the application
 * context from Utils. Each getter fetches fresh DisplayMetrics, so width and height come from
 * separate calls.
 */
package com.xh.common.util;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

/**
 * 屏幕真实尺寸（含系统栏）
 */
public class SimpleCommonUtils {
    public static int getRealWidth() {
        return getRealMetrics().widthPixels;
    }

    public static int getRealHeight() {
        return getRealMetrics().heightPixels;
    }

    private static DisplayMetrics getRealMetrics() {
        WindowManager wm = (WindowManager) Utils.getContext().getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        wm.getDefaultDisplay().getRealMetrics(metrics);
        return metrics;
    }
}
