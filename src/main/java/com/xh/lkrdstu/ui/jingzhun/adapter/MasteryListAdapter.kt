/*
 * Fills layout_item_mastery rows from a list of MasteryStatusCombinedView.MasteryState values. For
 * each row, convert picks a matching oval drawable for view_mastery and a fixed label for
 * tv_mastery. Rows appear in list order, and duplicates are shown as given.
 */
package com.xh.lkrdstu.ui.jingzhun.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.xh.lkrdstu.R
import com.xh.lkrdstu.weiget.MasteryStatusCombinedView

/**
 * The list passed in becomes the adapter's data.
 */
class MasteryListAdapter(data: MutableList<MasteryStatusCombinedView.MasteryState>) :
    BaseQuickAdapter<MasteryStatusCombinedView.MasteryState, BaseViewHolder>(
        R.layout.layout_item_mastery,
        data
    ) {
    override fun convert(
        holder: BaseViewHolder,
        item: MasteryStatusCombinedView.MasteryState
    ) {
        // Each branch sets both the background and the label, so a recycled row never keeps the
        // previous state's look.
        when (item) {
            MasteryStatusCombinedView.MasteryState.MASTERED -> {
                holder.setBackgroundResource(
                    R.id.view_mastery,
                    R.drawable.shape_oval_background_mastered
                )
                holder.setText(R.id.tv_mastery, "掌握良好")
            }

            MasteryStatusCombinedView.MasteryState.WEAK -> {
                holder.setBackgroundResource(
                    R.id.view_mastery,
                    R.drawable.shape_oval_background_weak
                )
                holder.setText(R.id.tv_mastery, "存在弱项")
            }

            MasteryStatusCombinedView.MasteryState.SERIOUS_WEAK -> {
                holder.setBackgroundResource(
                    R.id.view_mastery,
                    R.drawable.shape_oval_background_serious_weak
                )
                holder.setText(R.id.tv_mastery, "严重薄弱")
            }

            MasteryStatusCombinedView.MasteryState.UN_EVALUATED -> {
                holder.setBackgroundResource(
                    R.id.view_mastery,
                    R.drawable.shape_oval_background_un_evaluated
                )
                holder.setText(R.id.tv_mastery, "未测评")
            }
        }
    }
}
