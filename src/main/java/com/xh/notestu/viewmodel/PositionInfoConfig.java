/*
 * Holds the notebook page to show on open as one static index, which starts at 0 and is set back
 * to 0 by reset.
 */
package com.xh.notestu.viewmodel;

/**
 * 笔记本打开时显示的页：关闭后再打开回到上次的页，重新初始化时回到第一页
 */
public class PositionInfoConfig {
    private static int sPageIndex;

    public static int getPageIndex() {
        return sPageIndex;
    }

    public static void setPageIndex(int pageIndex) {
        sPageIndex = pageIndex;
    }

    public static void reset() {
        sPageIndex = 0;
    }
}
