/* Stand-in for the maker's core SDK (com.xh.xhcore), which no registry serves: written from its callers in this project. */
package com.xh.xhcore.common.util;

/** The application's display size in pixels. */
public class XHScreenUtil {
    public static int getScreenWidth() {
        return XHAppUtil.getApplication().getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight() {
        return XHAppUtil.getApplication().getResources().getDisplayMetrics().heightPixels;
    }
}
