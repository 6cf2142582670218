package com.xh.lkrdstu.studesktop.adapter

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * Space of spacePx before each item of a LinearLayoutManager list, along its orientation; the first
 * item gets it too unless setNeedFirstSpace(false).
 */
class LinearManagerSpaceItem(private val spacePx: Int) : RecyclerView.ItemDecoration() {

    private var needFirstSpace = true

    fun setNeedFirstSpace(needFirstSpace: Boolean) {
        this.needFirstSpace = needFirstSpace
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        val space = if (position == 0 && !needFirstSpace) 0 else spacePx
        val horizontal = (parent.layoutManager as? LinearLayoutManager)?.orientation == RecyclerView.HORIZONTAL
        if (horizontal) outRect.left = space else outRect.top = space
    }
}
