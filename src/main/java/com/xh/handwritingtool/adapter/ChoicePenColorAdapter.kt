/*
 * Lists pen color choices and gives the row whose penColor equals the current selection a selected
 * background drawable, leaving other rows transparent. setSelectPenColor replaces the selection
 * and rebinds all rows, and each row's swatch comes from PenResConfig using the bean's
 * penColorResId.
 */
package com.xh.handwritingtool.adapter

import android.annotation.SuppressLint
import android.widget.FrameLayout
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.xh.handtoolview.R
import com.xh.handwritingtool.bean.PenColorSelectBean
import com.xh.handwritingtool.uils.HandToolUtils
import com.xh.handwritingtool.uils.PenResConfig
import com.xh.handwritingtool.weiget.base.SelectorImageView

class ChoicePenColorAdapter(penColorSelectBeanList : MutableList<PenColorSelectBean>,
                            selectPenColor : Int,
                            layoutResId: Int = R.layout.layout_item_hand_writing_tool_pen_color_view)
    : BaseQuickAdapter<PenColorSelectBean, BaseViewHolder>(layoutResId, penColorSelectBeanList)  {

    /**
     * Nullable, though both the constructor and setSelectPenColor store an Int; the null check in
     * convert covers it.
     */
    private var mSelectPenColor: Int? = selectPenColor

    @SuppressLint("NotifyDataSetChanged")
    fun setSelectPenColor(selectPenColor: Int) {
        mSelectPenColor = selectPenColor
        notifyDataSetChanged()
    }
    override fun convert(helper: BaseViewHolder, penColorSelectBean: PenColorSelectBean) {
        val viewById = helper.getView<FrameLayout>(R.id.fl_pen_color_hand_writing_tool_view)
        // Matching is by color value, so two beans with the same penColor would both be
        // highlighted.
        if (mSelectPenColor != null && mSelectPenColor == penColorSelectBean.penColor){
            viewById.setBackgroundResource(R.drawable.shape_hand_writing_item_pen_select_background)
        }else{
            viewById.setBackgroundColor(HandToolUtils.getColor(context,R.color.color_00000000))
        }
        // Unlike the draw-type adapters, the icon comes from the bean, not the row position.
        helper.getView<SelectorImageView>(R.id.iv_pen_color_hand_writing_tool_view).setImageDrawable(PenResConfig.penColorDrawable(context,penColorSelectBean.penColorResId))
    }
}
