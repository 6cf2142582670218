/*
 * Renders one line of a knowledge flow: the inflated layout supplies a background image and an
 * inner row that holds the line's items. setData picks the background drawable, row gravity and
 * top padding from the line's position among all lines, clears the row, then hands each item to
 * addItemImageView. That method turns an item into a start icon, a tappable middle entry or an end
 * icon according to its masteryLevel. Taps on middle entries reach callers only through
 * onFlowItemClickListener, which must be set to receive them.
 */
package com.xh.lkrdstu.practice.weiget

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import com.xh.common.log.HLog
import com.xh.common.util.Utils
import com.xh.common.widget.alpha.AlphaImageView
import com.xh.lkrdstu.R
import com.xh.lkrdstu.practice.bean.KnowledgeFlowItemBean
import com.xh.lkrdstu.studesktop.weiget.onNetAndQuickCheckClick

class KnowledgeFlowLinearLayout : LinearLayout {

    /**
     * Both views are assigned in the constructor right after inflation, so they exist before any
     * other method runs.
     */
    private lateinit var ivFlowBg: ImageView
    private lateinit var llCurrentItemLinearLayout: LinearLayout
    /**
     * Receives the item whose middle entry was tapped; while null, taps do nothing.
     */
    var onFlowItemClickListener:((KnowledgeFlowItemBean) -> Unit)? =null

    constructor(context: Context) : this(context, null, 0)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int = 0) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        gravity = Gravity.CENTER
        // With this as the root, the layout's children attach to this view, so the lookups below
        // search this view's own children.
        val view = LayoutInflater.from(context)
            .inflate(R.layout.flow_knowledge_layout, this)
        ivFlowBg = view.findViewById(R.id.ivFlowBg)
        llCurrentItemLinearLayout = view.findViewById<LinearLayout>(R.id.llCurrentItemLinearLayout)
    }

    /**
     * Converts by multiplying by the display density and truncating; for example, 3.dp at density
     * 2.75 is 8.25, which becomes 8.
     */
    val Int.dp: Int
        get() = (this * resources.displayMetrics.density).toInt()

    private fun setLinearLayoutVerticalGravity(gravity: Int) {
        // The cast requires the row's parent in the inflated layout to be a FrameLayout; any other
        // parent throws ClassCastException.
        val params = llCurrentItemLinearLayout.layoutParams as FrameLayout.LayoutParams
        params.gravity = gravity
        llCurrentItemLinearLayout.layoutParams = params
    }

    fun setData(
        currentLineIndex: Int,
        totalLine: Int,
        data: MutableList<KnowledgeFlowItemBean>
    ) {
        HLog.d("KnowledgeFlow", "Device density: ${resources.displayMetrics.density}")
        HLog.d("KnowledgeFlow", "Resource density: ${resources.displayMetrics.densityDpi}")
        // Clearing first keeps repeated calls from piling old children onto the new ones.
        llCurrentItemLinearLayout.removeAllViews()
        if (currentLineIndex == 1 && totalLine == 1) {
            llCurrentItemLinearLayout.gravity = Gravity.TOP
            llCurrentItemLinearLayout.setPadding(0, Utils.getDimension(R.dimen.dp_3), 0, 0)
            ivFlowBg.setImageResource(R.drawable.icon_flow_one)
        } else if (currentLineIndex == 1) {
            llCurrentItemLinearLayout.gravity = Gravity.TOP
            llCurrentItemLinearLayout.setPadding(0, Utils.getDimension(R.dimen.dp_3), 0, 0)
            ivFlowBg.setImageResource(R.drawable.icon_flow_two)
        } else if (currentLineIndex == totalLine) {
            llCurrentItemLinearLayout.gravity = Gravity.CENTER_VERTICAL
            llCurrentItemLinearLayout.setPadding(0, Utils.getDimension(R.dimen.dp_16), 0, 0)
            // Line parity selects between two otherwise identical backgrounds.
            if (currentLineIndex % 2 == 0) {
                ivFlowBg.setImageResource(R.drawable.icon_flow_three)
            } else {
                ivFlowBg.setImageResource(R.drawable.icon_flow_five)
            }
        } else {
            llCurrentItemLinearLayout.gravity = Gravity.CENTER_VERTICAL
            llCurrentItemLinearLayout.setPadding(0, Utils.getDimension(R.dimen.dp_16), 0, 0)
            if (currentLineIndex % 2 == 0) {
                ivFlowBg.setImageResource(R.drawable.icon_flow_four)
            } else {
                ivFlowBg.setImageResource(R.drawable.icon_flow_six)
            }
        }
        // Children are added in list order, and an empty list leaves the row empty.
        data.forEach {
            addItemImageView(currentLineIndex, it)
        }
    }

    /**
     * Any masteryLevel outside -1 to 4 adds nothing. INVISIBLE, unlike GONE, keeps a hidden item's
     * space, so the other items stay where they are.
     */
    private fun addItemImageView(currentLineIndex: Int, item: KnowledgeFlowItemBean) {
        if (item.masteryLevel == -1) {
            val knowledgeDesktopFlowStartImageView = AlphaImageView(context)
            knowledgeDesktopFlowStartImageView.visibility =
                if (item.visibility) View.VISIBLE else View.INVISIBLE
            knowledgeDesktopFlowStartImageView.setImageResource(R.drawable.ic_flow_start)
            llCurrentItemLinearLayout.addView(
                knowledgeDesktopFlowStartImageView,
                LayoutParams(
                    LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT
                )
            )
        } else if (item.masteryLevel in 0..3) {
            // Only middle entries carry weight 1.0f, so they share the row's leftover space while
            // the start and end icons keep their natural size.
            val knowledgeDesktopFlowSingleLineIconLinearLayout =
                KnowledgeFlowSingleItemLinearLayout(context)
            knowledgeDesktopFlowSingleLineIconLinearLayout.setData(currentLineIndex, item)
            knowledgeDesktopFlowSingleLineIconLinearLayout.visibility =
                if (item.visibility) View.VISIBLE else View.INVISIBLE
            knowledgeDesktopFlowSingleLineIconLinearLayout.onNetAndQuickCheckClick{
                onFlowItemClickListener?.invoke(item)
            }
            llCurrentItemLinearLayout.addView(
                knowledgeDesktopFlowSingleLineIconLinearLayout,
                LayoutParams(
                    LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT,
                    1.0f
                )
            )
        } else if (item.masteryLevel == 4) {
            val knowledgeDesktopFlowEndImageView = AlphaImageView(context)
            knowledgeDesktopFlowEndImageView.visibility =
                if (item.visibility) View.VISIBLE else View.INVISIBLE
            // When done is 0, the end icon ignores mastery.
            if (item.done==0){
                knowledgeDesktopFlowEndImageView.setImageResource(R.drawable.icon_flow_end_two)
            }else{
                // The end icon depends on the mastery percentage
                val scale = (item.mastery * 100).toInt()
                // The value is truncated, so a mastery of 0.855 becomes 85 and gets
                // icon_flow_end_one. Values below 0 or above 100 set no image, yet the empty view
                // is still added.
                if (scale in 0..59) {
                    knowledgeDesktopFlowEndImageView.setImageResource(R.drawable.icon_flow_end_three)
                } else if (scale in 60..79) {
                    knowledgeDesktopFlowEndImageView.setImageResource(R.drawable.icon_flow_end_four)
                } else if (scale in 80..100) {
                    knowledgeDesktopFlowEndImageView.setImageResource(R.drawable.icon_flow_end_one)
                }
            }
            llCurrentItemLinearLayout.addView(
                knowledgeDesktopFlowEndImageView,
                LayoutParams(
                    LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT
                )
            )
        }
    }
}
