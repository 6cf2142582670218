/*
 * getItemOffsets reserves heightPx below every row except the last, and onDraw fills that gap for
 * each attached child. The drawable, when given, takes the place of the colour.
 */
package com.xh.lkrdstu.weiget

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * A line under each row of a vertical list but the last: in the colour given, or the drawable
 * given, heightPx high.
 */
class RecyclerViewDividerDecoration @JvmOverloads constructor(
    color: Int,
    private val heightPx: Int = 1,
    private val drawable: Drawable? = null
) : RecyclerView.ItemDecoration() {

    /**
     * Used only when no drawable was passed.
     */
    private val paint = Paint().apply { this.color = color }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        // With itemCount 5, positions 0 to 3 get the gap and 4 does not. A row that is being
        // removed (NO_POSITION) gets none.
        if (position != RecyclerView.NO_POSITION && position < state.itemCount - 1) {
            outRect.set(0, 0, 0, heightPx)
        }
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            val position = parent.getChildAdapterPosition(child)
            if (position == RecyclerView.NO_POSITION || position >= state.itemCount - 1) continue
            // The line starts at the child's bottom edge, which is the top of its reserved gap,
            // and spans the parent's width inside its horizontal padding.
            val top = child.bottom
            val left = parent.paddingLeft
            val right = parent.width - parent.paddingRight
            if (drawable != null) {
                drawable.setBounds(left, top, right, top + heightPx)
                drawable.draw(c)
            } else {
                c.drawRect(left.toFloat(), top.toFloat(), right.toFloat(), (top + heightPx).toFloat(), paint)
            }
        }
    }
}
