package com.xh.lkrdstu.weiget

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * A divider of [height] pixels below every row but the last, filled with [color], or drawn with
 * [drawable] when one is given.
 */
class RecyclerViewDividerDecoration @JvmOverloads constructor(
    color: Int,
    private val height: Int = 1,
    private val drawable: Drawable? = null
) : RecyclerView.ItemDecoration() {

    private val paint = Paint().apply { this.color = color }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        if (position != RecyclerView.NO_POSITION && position < state.itemCount - 1) {
            outRect.bottom = height
        }
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            val position = parent.getChildAdapterPosition(child)
            if (position == RecyclerView.NO_POSITION || position >= state.itemCount - 1) continue
            val top = child.bottom
            if (drawable != null) {
                drawable.setBounds(parent.paddingLeft, top, parent.width - parent.paddingRight, top + height)
                drawable.draw(c)
            } else {
                c.drawRect(
                    parent.paddingLeft.toFloat(), top.toFloat(),
                    (parent.width - parent.paddingRight).toFloat(), (top + height).toFloat(), paint
                )
            }
        }
    }
}
