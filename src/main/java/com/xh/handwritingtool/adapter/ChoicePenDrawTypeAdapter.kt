/*
 * Lists pen drawing types for selection, tinting the row equal to mSelectedPenType and showing an
 * icon picked by row position from a fixed five-drawable array. setSelectedPenType swaps the
 * selection and rebinds every row.
 */
package com.xh.handwritingtool.adapter

import android.widget.FrameLayout
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.xh.handtoolview.R
import com.xh.handwritingtool.uils.HandToolUtils
import com.xh.handwritingtool.weiget.base.SelectorImageView
import com.zhitongyunle.xh_handwriting.DrawType

/**
 * 选择画笔之类型adapter
 */
class ChoicePenDrawTypeAdapter(penDrawTypeList: MutableList<DrawType>, selectPenDrawType : DrawType, layoutResId: Int = R.layout.layout_item_hand_writing_tool_pen_draw_type_view)
    : BaseQuickAdapter<DrawType, BaseViewHolder>(layoutResId, penDrawTypeList) {

    private var mSelectedPenType: DrawType = selectPenDrawType
    /**
     * Indexed by adapter position, so the list must hold at most five types in the same order as
     * these drawables; a sixth row would read past the array end.
     */
    private val mPopupPenDrawTypeDrawableArray = intArrayOf(
        R.drawable.hand_writing_tool_pen_line_shuxie,
        R.drawable.hand_writing_tool_pen_line_zhixian,
        R.drawable.hand_writing_tool_pen_line_xuxian,
        R.drawable.hand_writing_tool_pen_line_xuzhixian,
        R.drawable.hand_writing_tool_pen_mark
    )

    override fun convert(helper: BaseViewHolder, penDrawType: DrawType) {
        val position = helper.adapterPosition
        val flView = helper.getView<FrameLayout>(R.id.fl_pen_draw_type_hand_writing_tool_view)
        flView.setBackgroundColor(
            HandToolUtils.getColor(
                context, if (mSelectedPenType == penDrawType) R.color.color_1AFFFFFF else R.color.color_00000000))
        helper.getView<SelectorImageView>(R.id.iv_pen_draw_type_hand_writing_tool_view)
            .setImageResource(mPopupPenDrawTypeDrawableArray[position])
    }

    /**
     * Rebinds all rows so only the new type shows the tint.
     */
    fun setSelectedPenType(selectedPenType: DrawType) {
        mSelectedPenType = selectedPenType
        notifyDataSetChanged()
    }

}
