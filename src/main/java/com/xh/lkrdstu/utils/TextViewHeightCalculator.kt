/*
 * Estimates the pixel height of a vertical stack of text items. Each string is laid out with
 * StaticLayout at a fixed width and text size taken from dimension resources, padded, raised to a
 * minimum height, and the per-item heights are summed.
 */
package com.xh.lkrdstu.utils

import android.graphics.Paint
import android.text.Layout
import android.text.StaticLayout
import android.text.TextPaint
import com.xh.common.util.Utils
import com.xh.lkrdstu.R

object TextViewHeightCalculator {

    /**
     * 计算任意内容组合的总高度
     * @return 所有元素总高度（像素）
     */
    fun calculateTotalHeight(contentList: List<String>?): Int {
        val defaultHeight = Utils.getDimension(R.dimen.dp_51)
        // A null list yields one default height, while an empty list falls through to the fold and
        // yields 0.
        if(contentList == null) return defaultHeight
        val maxWidth = Utils.getDimension(R.dimen.dp_240)
        val counterHeight = Utils.getDimension(R.dimen.dp_12)
        val textSize = Utils.getDimension(R.dimen.dp_18)

        return contentList.fold(0) { acc, content ->
            val paint = TextPaint(Paint.ANTI_ALIAS_FLAG).apply {
                this.textSize = textSize.toFloat()
            }

            val layout = StaticLayout.Builder.obtain(
                content,
                0,
                content.length,
                paint,
                maxWidth
            ).apply {
                setLineSpacing(0f, 1f)
                setAlignment(Layout.Alignment.ALIGN_NORMAL)
            }.build()

            // The 12dp dimension is added twice to each item's text height.
            val contentHeight = layout.height + counterHeight + counterHeight

            // 收集每个元素的最终高度
           val currentHeight =  contentHeight.coerceAtLeast(defaultHeight)

            acc + currentHeight
        }
    }
}
