/*
 * Popup menu that lists string options and marks the one matching mSelectString as selected, with
 * its tag icon shown. A row tap passes that string and its position to mOnItemSelected, then
 * closes the popup.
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
class SwitchChapterSectionConceptMenuPopup(context: Context, view: View) :
    BaseMenuPopup<String>(context, view) {
    override fun initAdapterLayout(): Int {
        return R.layout.layout_item_switch_chapter_section_concept_menu
    }

    override fun onAdapterConvert(helper: BaseViewHolder, item: String) {
        val tv: TextView = helper.getView(R.id.tv_item_more_course)
        tv.text = item
        // The comparison is by text, so every row whose label equals mSelectString is marked,
        // duplicates included.
        tv.isSelected = TextUtils.equals(mSelectString, item)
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
        mMoreAdapter?.addChildClickViewIds(R.id.item_view)
    }

    /**
     * Read during binding, so set it before the list is shown or rebound.
     */
    var mSelectString = ""

    // 成员变量存储 lambda
    var mOnItemSelected: ((String, Int) -> Unit)? = null
}
