/*
 * Binds RecommendationBean items into layout_item_recommendation rows, showing a type-based icon,
 * a name and a view count.
 */
package com.xh.lkrdstu.weiget

import androidx.appcompat.widget.AppCompatImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.xh.lkrdstu.R
import com.xh.lkrdstu.bean.RecommendationBean
import com.xh.lkrdstu.manager.TaskIconHelper

/**
 * 推荐列表适配器 使用 layout_item_recommendation 布局
 */
class RecommendationAdapter(data: List<RecommendationBean>?) :
    BaseQuickAdapter<RecommendationBean, BaseViewHolder>(
        R.layout.layout_item_recommendation,
        data?.toMutableList()
    ) {

    /**
     * The adapter works on a copy made by toMutableList, so later edits to the caller's list do
     * not reach it.
     */
    override fun convert(helper: BaseViewHolder, item: RecommendationBean) {
        // 设置任务图标
        TaskIconHelper.getTaskIconByTaskType(item.type)?.let {
            // When no icon maps to the type, the image view is left as it was, and a recycled row
            // then keeps its previous image; a viewTime of 128 is shown as "128浏览".
            helper.getView<AppCompatImageView>(R.id.iv_lecture_thumb).setImageResource(
                it
            )
        }

        // 设置任务名称
        helper.setText(R.id.tv_lecture_name, item.name.toString())

        // 设置浏览量
        helper.setText(R.id.tv_lecture_view_count, "${item.viewTime}浏览")
    }
}
