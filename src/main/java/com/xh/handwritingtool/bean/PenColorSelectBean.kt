package com.xh.handwritingtool.bean

/**
 * 笔颜色选项：颜色值与其颜色资源
 */
data class PenColorSelectBean(val penColor: Int, val penColorResId: Int)
