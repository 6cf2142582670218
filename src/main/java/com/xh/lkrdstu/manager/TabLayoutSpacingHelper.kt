/*
 * Sets horizontal gaps between a TabLayout's tabs by editing the LinearLayout.LayoutParams of each
 * view in the tab strip, which is taken to be the layout's first child. setTabSpacing does this
 * once, with hard casts, putting a left margin on every tab but the first. setTabSpacing1 splits
 * the gap into half margins on both sides, applies it right away and applies it again on the next
 * layout change through a listener that removes itself.
 */
package com.xh.lkrdstu.manager

import android.view.View
import android.widget.LinearLayout
import com.google.android.material.tabs.TabLayout
import com.xh.common.util.Utils
import com.xh.lkrdstu.R

object TabLayoutSpacingHelper {

    /**
     * 设置 TabLayout 的 Tab 之间的间距 (使用 LayoutParams.leftMargin 实现)
     *
     * @param tabLayout TabLayout 实例
     * @param spacingDimensionResId 间距对应的 dimen 资源 ID
     */
    fun setTabSpacing(tabLayout: TabLayout, spacingDimensionResId: Int = R.dimen.dp_30) {
        // These are hard casts: a first child that is not a LinearLayout, or tab params of another
        // type, throws ClassCastException. The first tab's existing left margin is left unchanged.
        val tabContainer = tabLayout.getChildAt(0) as LinearLayout
        val tabCount = tabContainer.childCount
        for (i in 0 until tabCount) {
            val tabView = tabContainer.getChildAt(i)
            val layoutParams = tabView.layoutParams as LinearLayout.LayoutParams
            if (i > 0) { // 第一个 Tab 不需要左边距
                layoutParams.leftMargin = Utils.getDimension(spacingDimensionResId)
            }
            tabView.layoutParams = layoutParams
        }
    }

    /**
     * 设置 TabLayout 的 Tab 之间的间距
     *
     * @param tabLayout TabLayout 实例
     * @param spacingDimensionResId 间距对应的 dimen 资源 ID (默认 R.dimen.dp_30)
     */
    fun setTabSpacing1(
        tabLayout: TabLayout,
        spacingDimensionResId: Int = R.dimen.dp_30
    ) {
        val spacingPx = Utils.getDimension(spacingDimensionResId)
        tabLayout.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
            override fun onLayoutChange(
                v: View?,
                left: Int,
                top: Int,
                right: Int,
                bottom: Int,
                oldLeft: Int,
                oldTop: Int,
                oldRight: Int,
                oldBottom: Int
            ) {
                applySpacing(tabLayout, spacingPx)
                // Removing the listener makes it run only once, so the requestLayout in
                // applySpacing does not re-run the spacing on every later layout pass.
                tabLayout.removeOnLayoutChangeListener(this) // 只在首次布局变化时应用
            }
        })
        // Applies the spacing now to whatever tabs exist; the listener repeats it once at the next
        // layout change.
        applySpacing(tabLayout, spacingPx) // 立即尝试应用一次
    }

    private fun applySpacing(tabLayout: TabLayout, spacingPx: Int) {
        // as? ends the call without changes if the first child is not a LinearLayout.
        val tabStrip = tabLayout.getChildAt(0) as? LinearLayout ?: return
        val tabCount = tabStrip.childCount
        for (i in 0 until tabCount) {
            val tabView = tabStrip.getChildAt(i)
            val layoutParams = tabView.layoutParams as LinearLayout.LayoutParams
            // Adjacent tabs end up spacingPx apart: the left tab's end half plus the right tab's
            // start half. Integer division drops a pixel for odd values, so 31 gives 15 + 15 = 30.
            // The last tab also keeps a trailing half margin.
            layoutParams.marginStart = if (i == 0) 0 else spacingPx / 2
            layoutParams.marginEnd = spacingPx / 2
            // Forcing WRAP_CONTENT makes each tab's width follow its content rather than any width
            // set earlier.
            layoutParams.width = LinearLayout.LayoutParams.WRAP_CONTENT
            tabView.layoutParams = layoutParams
        }
        tabStrip.requestLayout()
    }
}
