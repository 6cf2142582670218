/*
 * Paints a coloured background behind each run of adjacent rows that share a groupId in a vertical
 * list backed by CourseClassifyAdapter and LinearLayoutManager. On every draw pass it walks the
 * visible positions and, for each group not yet painted in that pass, scans the adapter outward to
 * find where the group starts and ends. It turns those positions into pixel tops and bottoms,
 * estimating rows that are off screen from the height of a visible row. It then paints a
 * horizontally centred strip with one of two drawables, chosen by groupId. The horizontal inset is
 * cached on the instance and reused across passes.
 */
package com.xh.lkrdstu.weiget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.xh.common.util.Utils
import com.xh.lkrdstu.R
import com.xh.lkrdstu.adapter.CourseClassifyAdapter

/**
 * 分类分组背景
 */
class GroupBackgroundDecoration(private val context: Context) : RecyclerView.ItemDecoration() {

    /**
     * 两种颜色循环切换
     */
    private val drawables = mutableListOf<Drawable>()
    /**
     * Inset on each side that centres a strip ITEM_VIEW_WIDTH wide inside the parent. It is
     * computed on the first draw and then kept, so later width changes do not update it. Example:
     * a 720 px parent and a 552 px strip give (720 - 552) / 2 = 84.
     */
    private var mLeftMargin = 0

    init {
        // A missing resource falls back to plain white, so the list always holds two entries for
        // the modulo below.
        drawables.add(ContextCompat.getDrawable(context, R.drawable.shape_item_classify_background_color_name1) ?: ColorDrawable(Color.WHITE))
        drawables.add(ContextCompat.getDrawable(context, R.drawable.shape_item_classify_background_color_name2) ?: ColorDrawable(Color.WHITE))
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        super.onDraw(c, parent, state)

        // 获取适配器和布局管理器
        val adapter = parent.adapter as? CourseClassifyAdapter ?: return
        val layoutManager = parent.layoutManager as? LinearLayoutManager ?: return

        // Holds the groups already painted in this pass, so a group covering several visible rows
        // is drawn once.
        val drawnGroups = mutableSetOf<Int>()

        // 获取当前可见的item位置范围
        val firstVisibleItemPos = layoutManager.findFirstVisibleItemPosition()
        val lastVisibleItemPos = layoutManager.findLastVisibleItemPosition()

        // 处理无效位置
        if (firstVisibleItemPos == RecyclerView.NO_POSITION || lastVisibleItemPos == RecyclerView.NO_POSITION) {
            return
        }

        // 计算左右margin（只计算一次）
        if (mLeftMargin == 0) {
            mLeftMargin = (parent.width - ITEM_VIEW_WIDTH) / 2;
        }

        // 遍历可见的item
        for (i in firstVisibleItemPos..lastVisibleItemPos) {
            // 1. 获取当前组ID
            val currentGroupId = adapter.getItem(i)?.groupId ?: continue

            // 跳过已绘制的组
            if (drawnGroups.contains(currentGroupId)) {
                continue
            }

            // 2. 查找完整组的位置范围
            val groupStartPos = findGroupStartPosition(adapter, i)
            val groupEndPos = findGroupEndPosition(adapter, i)

            // 无效位置检查
            if (groupStartPos == RecyclerView.NO_POSITION || groupEndPos == RecyclerView.NO_POSITION) {
                continue
            }

            // 3. 计算组的显示坐标
            val visibleGroupStart = calculateGroupTop(parent, layoutManager, groupStartPos)
            // The bottom is raised by END_ITEM_VIEW_BOTTOM_MARGIN, so the background stops that
            // far above the group's last row.
            val visibleGroupEnd = calculateGroupBottom(parent, layoutManager, groupEndPos) - END_ITEM_VIEW_BOTTOM_MARGIN

            // 跳过完全不可见的组
            if (visibleGroupStart >= parent.height || visibleGroupEnd <= 0) {
                continue
            }

            // 4. 设置绘制区域并绘制
            val drawableIndex = currentGroupId.rem(drawables.size)
            val drawable = drawables[drawableIndex]
            drawable.setBounds(
                parent.paddingLeft + mLeftMargin,
                visibleGroupStart,
                parent.width - parent.paddingRight - mLeftMargin,
                visibleGroupEnd
            )

            drawable.draw(c)

            // 标记已绘制
            drawnGroups.add(currentGroupId)
        }
    }

    /**
     * 查找组的起始位置
     */
    private fun findGroupStartPosition(adapter: CourseClassifyAdapter, startPosition: Int): Int {
        var position = startPosition
        val groupId = adapter.getItem(position)?.groupId ?: return RecyclerView.NO_POSITION

        // Steps back while rows keep the same groupId and stops at -1 or at the first differing or
        // null row. With groupIds [0,0,1,1,1], starting at 3 it stops at 1 and returns 2.
        while (position >= 0 && adapter.getItem(position)?.groupId == groupId) {
            position--
        }
        return position + 1
    }

    /**
     * 查找组的结束位置
     */
    private fun findGroupEndPosition(adapter: CourseClassifyAdapter, startPosition: Int): Int {
        var position = startPosition
        val groupId = adapter.getItem(position)?.groupId ?: return RecyclerView.NO_POSITION
        val totalCount = adapter.itemCount

        // This mirrors the start scan. With groupIds [0,0,1,1,1], starting at 3 it runs off the
        // end at 5 and returns 4.
        while (position < totalCount && adapter.getItem(position)?.groupId == groupId) {
            position++
        }
        return position - 1
    }

    /**
     * 计算组的顶部坐标
     */
    private fun calculateGroupTop(
        parent: RecyclerView,
        layoutManager: LinearLayoutManager,
        groupStartPos: Int
    ): Int {
        // 如果组的起始位置可见，直接使用其顶部坐标
        if (groupStartPos >= layoutManager.findFirstVisibleItemPosition() &&
            groupStartPos <= layoutManager.findLastVisibleItemPosition()) {
            return parent.findViewHolderForAdapterPosition(groupStartPos)?.itemView?.top ?: 0
        }

        // 否则使用第一个可见item的顶部坐标
        val firstVisiblePos = layoutManager.findFirstVisibleItemPosition()
        val firstVisibleView = parent.findViewHolderForAdapterPosition(firstVisiblePos)?.itemView
        // For a group that starts above the screen, the top is extrapolated by assuming every
        // hidden row has the first visible row's height. With top -10, height 100 and 3 hidden
        // rows, the result is -310. If no view holder is found, it returns 0.
        return firstVisibleView?.top?.minus((firstVisiblePos - groupStartPos) * (firstVisibleView.height)) ?: 0
    }

    /**
     * 计算组的底部坐标
     */
    private fun calculateGroupBottom(
        parent: RecyclerView,
        layoutManager: LinearLayoutManager,
        groupEndPos: Int
    ): Int {
        // 如果组的结束位置可见，直接使用其底部坐标
        if (groupEndPos >= layoutManager.findFirstVisibleItemPosition() &&
            groupEndPos <= layoutManager.findLastVisibleItemPosition()) {
            return parent.findViewHolderForAdapterPosition(groupEndPos)?.itemView?.bottom ?: 0
        }

        // 否则使用最后一个可见item的底部坐标
        val lastVisiblePos = layoutManager.findLastVisibleItemPosition()
        val lastVisibleView = parent.findViewHolderForAdapterPosition(lastVisiblePos)?.itemView
        // For a group that ends below the screen, the bottom is extrapolated the same way using
        // the last visible row's height. If no view holder is found, it returns 0.
        return lastVisibleView?.bottom?.plus((groupEndPos - lastVisiblePos) * (lastVisibleView.height)) ?: 0
    }

    companion object {
        /**
         * Both sizes are resolved to pixels once, when the companion object is first initialised.
         */
        private val END_ITEM_VIEW_BOTTOM_MARGIN = Utils.getDimension(R.dimen.dp_24)
        private val ITEM_VIEW_WIDTH = Utils.getDimension(R.dimen.dp_552)
    }
}
