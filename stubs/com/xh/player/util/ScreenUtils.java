// Stand-in for the maker's courseware player SDK (com.xh.player), which no registry serves: screen
// measures in pixels.
package com.xh.player.util;

import android.content.Context;

public class ScreenUtils {
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
