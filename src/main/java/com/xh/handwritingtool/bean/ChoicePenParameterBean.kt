package com.xh.handwritingtool.bean

import com.zhitongyunle.xh_handwriting.DrawType

/**
 * 当前选择的笔线型与笔颜色
 */
data class ChoicePenParameterBean(val penDrawType: DrawType, val penColor: Int)
