/*
 * The enum order sets the order of the pen colour choices, and HandWritingToolView uses the first
 * entry, BLACK, as the default colour.
 */
package com.xh.handwritingtool.uils

import com.xh.handtoolview.R

/**
 * 系统初始的笔颜色，code 为颜色资源
 */
enum class InitialPenColor(val code: Int) {
    BLACK(R.color.hand_writing_pen_black),
    WHITE(R.color.hand_writing_pen_white),
    RED(R.color.hand_writing_pen_red),
    BLUE(R.color.hand_writing_pen_blue),
    GREEN(R.color.hand_writing_pen_green),
    YELLOW(R.color.hand_writing_pen_yellow)
}
