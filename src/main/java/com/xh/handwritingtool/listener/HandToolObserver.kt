/*
 * Groups the toolbar's observer interfaces. HandWritingToolView calls onClearAll from its clear
 * action.
 */
package com.xh.handwritingtool.listener

/**
 * 工具栏的观察者
 */
interface HandToolObserver {
    // 清空笔迹
    interface IClearStrokesObserver {
        fun onClearAll()
    }
}
