/*
 * Binds each tool entry into a framed icon cell for a BaseQuickAdapter list. The constructor picks
 * the item layout from layoutType. convert then sets four things from the bean's select, enable
 * and checked flags and from the item's position: the frame background, the cell width, the icon
 * image and the visibility of the two divider lines. The last item can get a drawable background
 * and a wider cell unless backgroundIsTransparent is set, while the first item decides which
 * divider lines are hidden.
 */
package com.xh.handwritingtool.adapter

import android.util.Log
import android.widget.FrameLayout
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.xh.handtoolview.R
import com.xh.handwritingtool.bean.OtherToolViewParameterBean
import com.xh.handwritingtool.uils.HandToolUtils
import com.xh.handwritingtool.weiget.base.SelectorImageView

class OtherToolViewAdapter(
    private val backgroundIsTransparent: Boolean,
    private val layoutType: Int,
    data: MutableList<OtherToolViewParameterBean>
) :
    BaseQuickAdapter<OtherToolViewParameterBean, BaseViewHolder>(
        // Layout types 0 and 2 use the horizontal item layout, all others the vertical one
        if (layoutType != 0 && layoutType != 2) {
            R.layout.layout_item_hand_writing_tool_other_tool_view_v
        } else {
            R.layout.layout_item_hand_writing_tool_other_tool_view_h
        }, data
    ) {
    companion object {
        private const val TAG = "OtherToolViewAdapter"
    }

    override fun convert(helper: BaseViewHolder, otherToolType: OtherToolViewParameterBean) {

        val position = helper.adapterPosition
        val itemCount = getItemCount()
        val toolType = otherToolType.toolType
        val select = otherToolType.isSelect
        val clickEnable = otherToolType.isClickEnable

        Log.d(TAG, "convert: toolType=$toolType clickEnable=$clickEnable")

        val frameLayout: FrameLayout = helper.getView(R.id.fl_item_other_tool_view)
        val imageView: SelectorImageView = helper.getView(R.id.iv_item_other_tool_view)

        // Enabled state follows isClickEnable on every bind, so a recycled view never keeps an
        // earlier item's state.
        imageView.isEnabled = clickEnable

        if (select) {
            // A selected last item gets a drawable background instead of a color, and tool type 5
            // gets no special handling here. Only layout type 0 with an opaque background uses the
            // right-side drawable; every other case uses the centre one.
            if (position == itemCount - 1) {
                frameLayout.setBackgroundResource(
                    if (layoutType == 0 && !backgroundIsTransparent) {
                        R.drawable.shape_hand_writing_tool_view_tool_view_background_select_right
                    } else {
                        R.drawable.shape_hand_writing_tool_view_tool_view_background_select_center
                    }
                )
            } else {
                // Tool type 5 shows its state through the image selection instead of the background
                if (toolType == 5) {
                    imageView.isSelected = true
                } else {
                    // Selected items that are not last get the selected fill color.
                    frameLayout.setBackgroundColor(
                        HandToolUtils.getColor(
                            context,
                            R.color.color_1A000000
                        )
                    )
                }
            }
        } else {
            // Unselected items reset their background or image selection. Views are recycled, so
            // without this reset a previously selected frame would keep its fill or drawable.
            if (toolType == 5) {
                imageView.isSelected = false
            } else {
                frameLayout.setBackgroundColor(
                    HandToolUtils.getColor(
                        context,
                        R.color.color_00000000
                    )
                )
            }
        }

        // Width is adjusted only for layout types 0 and 2; other types keep the width from their
        // layout file.
        when (layoutType) {
            0, 2 -> {
                val layoutParams = frameLayout.layoutParams
                if (position == itemCount - 1 && !backgroundIsTransparent) {
                    // The last cell of an opaque bar is widened, for example dp_56 instead of
                    // dp_48.
                    layoutParams.width = HandToolUtils.getDimension(context, R.dimen.dp_56)
                } else {
                    layoutParams.width = HandToolUtils.getDimension(context, R.dimen.dp_48)
                }
                frameLayout.layoutParams = layoutParams
            }
        }

        // This final assignment leaves the icon's selected state equal to isSelect for every tool
        // type, whatever the branches above set.
        imageView.isSelected = select

        // The checked image is used only when a checked resource exists (non-zero) and the item is
        // not selected. A selected item always shows drawableRes, even if isChecked is true.
        if (otherToolType.checkedDrawableRes != 0 && !select) {
            if (otherToolType.isChecked) {
                imageView.setImageResource(otherToolType.checkedDrawableRes)
            } else {
                imageView.setImageResource(otherToolType.drawableRes)
            }
        } else {
            imageView.setImageResource(otherToolType.drawableRes)
        }

        // Only position 0 can hide a divider line. A first item of any type other than 1 hides its
        // left line. A first item of type 1 keeps its left line and hides its right line when the
        // list has more than one item, so a three-item list starting with type 1 shows left and
        // hides right.
        val leftLineGone = if (position == 0) {
            toolType != 1
        } else {
            false
        }
        val rightLineGone = if (position == 0) {
            toolType == 1 && itemCount > 1
        } else {
            false
        }

        helper.setGone(R.id.left_line_item_other_tool_view, leftLineGone)
        helper.setGone(R.id.right_line_item_other_tool_view, rightLineGone)
    }
}
