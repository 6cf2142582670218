/*
 * Popup menu that lists knowledge items, each row showing the item name and a status label colored
 * by progress. BaseMenuPopup supplies the adapter, which calls onAdapterConvert for each row,
 * while setAdapterClick wires row taps to mOnItemSelected. A tap is dropped when it follows
 * another too quickly or when the network check reports no connection. Otherwise the callback runs
 * and the popup closes.
 */
package com.xh.lkrdstu.weiget

import android.content.Context
import android.graphics.Color
import android.view.View
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.xh.common.dialog.BaseMenuPopup
import com.xh.common.util.NetWorkCheckHelper
import com.xh.common.util.QuickClickCheckHelper
import com.xh.lkrdstu.R
import com.xh.lkrdstu.practice.bean.KnowledgeFlowItemBean

class StuStudyKnowledgePopup(context: Context, view: View) :
    BaseMenuPopup<KnowledgeFlowItemBean>(context, view) {
    override fun initAdapterLayout(): Int {
        return R.layout.layout_stu_study_knowledge_pop
    }

    override fun onAdapterConvert(helper: BaseViewHolder, item: KnowledgeFlowItemBean) {
        val tvItem: TextView = helper.getView(R.id.iv_item_name_knowledge)
        val tvTips: TextView = helper.getView(R.id.tv_item_status)
        tvItem.isSelected = item.isSelected
        tvItem.text = item.name
        // A done value of 0 gets one fixed color, whatever the mastery is.
        if (item.done == 0) {
            tvTips.setTextColor(Color.parseColor("#576b95"))
        } else {
            // Mastery is scaled to a whole percentage by truncation: 0.795 gives 79, which lands
            // in the orange band rather than 80. Results outside 0..100 set no color.
            val master = (item.mastery * 100).toInt()
            if (master in 0..59) {
                tvTips.setTextColor(Color.parseColor("#fffb7474"))
            } else if (master in 60..79) {
                tvTips.setTextColor(Color.parseColor("#fffa9d3b"))
            } else if (master in 80..100) {
                tvTips.setTextColor(Color.parseColor("#ff07c160"))
            }
        }
    }

    override fun setAdapterClick() {
        mMoreAdapter?.setOnItemChildClickListener { _: BaseQuickAdapter<*, *>, view: View, position ->
            when (view.id) {
                R.id.item_view -> {
                    if (QuickClickCheckHelper.getInstance().interceptQuickClickEvent()) return@setOnItemChildClickListener
                    if (NetWorkCheckHelper.getInstance().noNetWorkCheck()) return@setOnItemChildClickListener
                    val course = mMoreAdapter?.getItem(position)
                    course?.let {
                        // 处理点击事件
                        mOnItemSelected?.invoke(it, position)
                        dismiss()
                    }
                }
            }
        }
        // Only child views registered here trigger the listener set above.
        mMoreAdapter?.addChildClickViewIds(R.id.item_view)
    }

    var mOnItemSelected: ((KnowledgeFlowItemBean, Int) -> Unit)? = null
}
