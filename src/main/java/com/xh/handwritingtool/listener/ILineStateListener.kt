/*
 * Callbacks from the pen popup. HandWritingToolView implements them and passes itself to the
 * popup, storing each selection and reapplying its config.
 */
package com.xh.handwritingtool.listener

import com.zhitongyunle.xh_handwriting.DrawType

/**
 * 笔属性弹窗的回调
 */
interface ILineStateListener {
    fun onPenPopupWindowShowStateChange(isShow: Boolean)

    fun onPenDrawTypeSelected(drawType: DrawType)

    fun onPenColorSelected(penColor: Int)

    fun onPenSizeSelected(penSize: Float, isBrush: Boolean)
}
