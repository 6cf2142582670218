/*
 * Lists graph drawing types for selection, tinting the background of the row whose type equals the
 * selected one and taking each row's icon from GraphResConfig.popupGraphDrawableArray by position.
 */
package com.xh.handwritingtool.adapter

import android.widget.FrameLayout
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.xh.handtoolview.R
import com.xh.handwritingtool.uils.GraphResConfig
import com.xh.handwritingtool.uils.HandToolUtils
import com.xh.handwritingtool.weiget.base.SelectorImageView
import com.zhitongyunle.xh_handwriting.DrawType

/**
 * 选择画图形类型adapter
 */
class ChoiceGraphDrawTypeAdapter(graphDrawTypeList : MutableList<DrawType>,private var selectedGraphDrawType : DrawType?, layoutResId : Int = R.layout.layout_item_hand_writing_tool_graph_draw_type_view) :
    BaseQuickAdapter<DrawType, BaseViewHolder>(layoutResId, graphDrawTypeList) {

    override fun convert(helper: BaseViewHolder, graphDrawType: DrawType) {
        val position = helper.adapterPosition
        val viewById = helper.getView<FrameLayout>(R.id.fl_graph_draw_type_hand_writing_tool_view)
        // A null selection matches no row, so every row stays transparent.
        viewById.setBackgroundColor(HandToolUtils.getColor(context, if(selectedGraphDrawType == graphDrawType)
                R.color.color_1AFFFFFF else R.color.color_00000000))
        // The icon is picked by adapter position, not by type, so the list must follow the array's
        // order and be no longer than it.
        helper.getView<SelectorImageView>(R.id.iv_graph_draw_type_hand_writing_tool_view)
            .setImageResource(GraphResConfig.popupGraphDrawableArray[position])
    }

    /**
     * Rebinds every row so the old highlight clears and the new one shows.
     */
    fun setSelectedGraphType(selectedGraphType: DrawType){
        selectedGraphDrawType = selectedGraphType
        notifyDataSetChanged()
    }

}
