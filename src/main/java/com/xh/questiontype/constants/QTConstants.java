/*
 * Shared color values, each parsed once from a hex string when its nested class is first loaded.
 */
package com.xh.questiontype.constants;

import android.graphics.Color;

public final class QTConstants {

    private QTConstants() {
    }

    /**
     * 笔色
     */
    public static final class PenColor {
        public static final int BLUE = Color.parseColor("#1E6FFF");
    }

    /**
     * 题型控件用色
     */
    public static final class QTColor {
        public static final int GRAY = Color.parseColor("#999999");
    }
}
