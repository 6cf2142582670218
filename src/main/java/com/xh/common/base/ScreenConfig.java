/*
 * Sorts the display into wide or square by the ratio of its long side to its short side. The
 * result is cached in a static field, and getPlateType returns PLATE_TYPE_WIDE until init has run.
 */
package com.xh.common.base;

import android.util.DisplayMetrics;

import com.xh.common.util.Utils;

/**
 * 屏幕类型：宽高比不小于 1.5（16:10、16:9）为 PLATE_TYPE_WIDE，更方的（4:3）为 PLATE_TYPE_SQUARE
 */
public class ScreenConfig {
    public static final int PLATE_TYPE_WIDE = 2;
    public static final int PLATE_TYPE_SQUARE = 4;
    private static int sPlateType = PLATE_TYPE_WIDE;

    public static void init() {
        DisplayMetrics metrics = Utils.getContext().getResources().getDisplayMetrics();
        // Dividing the longer side by the shorter makes the ratio the same in both orientations.
        // Example: 1920x1200 gives 1.6, which is wide; 2048x1536 gives about 1.33, which is
        // square.
        float ratio = (float) Math.max(metrics.widthPixels, metrics.heightPixels)
                / Math.min(metrics.widthPixels, metrics.heightPixels);
        sPlateType = ratio >= 1.5f ? PLATE_TYPE_WIDE : PLATE_TYPE_SQUARE;
    }

    public static int getPlateType() {
        return sPlateType;
    }

    /**
     * 自定义 density，-1 表示不使用
     */
    public static float getUseDensity() {
        return -1;
    }
}
