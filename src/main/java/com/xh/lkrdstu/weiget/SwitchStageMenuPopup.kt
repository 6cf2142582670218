/*
 * Popup menu of string options. Each row's text is compared with mSelectString to set its selected
 * state and to show or hide the tag icon. A row tap hands the string and its position to
 * mOnItemSelected, then dismisses the popup.
 */
package com.xh.lkrdstu.weiget

import android.content.Context
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.xh.common.dialog.BaseMenuPopup
import com.xh.lkrdstu.R

/**
 * 更多弹窗
 */
class SwitchStageMenuPopup(context: Context, view: View) :
    BaseMenuPopup<String>(context, view) {
    override fun initAdapterLayout(): Int {
        return R.layout.layout_item_switch_stage_menu
    }

    override fun onAdapterConvert(helper: BaseViewHolder, item: String) {
        val tv: TextView = helper.getView(R.id.tv_item_more_course)
        tv.text = item
        tv.isSelected = TextUtils.equals(mSelectString, item)
        // The tag icon is hidden on every row that does not match, so only rows whose label
        // matches show it.
        helper.setGone(R.id.iv_select_tag, !TextUtils.equals(mSelectString, item))
    }

    override fun setAdapterClick() {
        mMoreAdapter?.setOnItemChildClickListener { _: BaseQuickAdapter<*, *>, view: View, position ->
            when (view.id) {
                R.id.item_view -> {
                    val course = mMoreAdapter?.getItem(position)
                    course?.let {
                        // 处理点击事件
                        mOnItemSelected?.invoke(it, position)
                        dismiss()
                    }
                }
            }
        }
        // Without registering item_view, the child click listener above is never called.
        mMoreAdapter?.addChildClickViewIds(R.id.item_view)
    }

    var mSelectString = ""

    // 成员变量存储 lambda
    var mOnItemSelected: ((String, Int) -> Unit)? = null
}
