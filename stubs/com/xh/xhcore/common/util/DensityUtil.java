/* Stand-in for the maker's core SDK (com.xh.xhcore), which no registry serves: written from its callers in this project. */
package com.xh.xhcore.common.util;

import android.util.DisplayMetrics;

/** dp and sp to pixels on the application's display. */
public class DensityUtil {
    private static DisplayMetrics metrics() {
        return XHAppUtil.getApplication().getResources().getDisplayMetrics();
    }

    public static int dp2px(float dp) {
        return (int) (dp * metrics().density + 0.5f);
    }

    public static float sp2px(float sp) {
        return sp * metrics().scaledDensity;
    }
}
