/*
 * Holds the pen line types and the dp sizes offered in popup order, and builds colour swatches.
 * The first size is the toolbar's default.
 */
package com.xh.handwritingtool.uils

import android.content.Context
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import com.zhitongyunle.xh_handwriting.DrawType

object PenResConfig {
    // 笔线型，顺序同弹窗图标：书写、直线、虚线、虚直线、马克笔
    val penDrawTypeList: MutableList<DrawType> =
        mutableListOf(DrawType.CURVE, DrawType.LINE, DrawType.DASH_CURVE, DrawType.DASH_LINE, DrawType.MARKER_CURVE)

    // 笔粗细(dp)，第5个为毛笔
    val penSizeArray = floatArrayOf(2f, 3f, 5f, 8f, 12f)

    /**
     * Each call builds a new oval drawable filled with the resolved colour and sized to half of
     * the dp_48 dimension on each side, which makes a circle.
     */
    fun penColorDrawable(context: Context, penColorResId: Int): Drawable = GradientDrawable().apply {
        shape = GradientDrawable.OVAL
        setColor(HandToolUtils.getColor(context, penColorResId))
        setSize(HandToolUtils.getDimension(context, com.xh.handtoolview.R.dimen.dp_48) / 2,
            HandToolUtils.getDimension(context, com.xh.handtoolview.R.dimen.dp_48) / 2)
    }
}
