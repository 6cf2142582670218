/*
 * Shows BookLibraryClassify entries in a popup list and draws the row matching
 * mSelectBookLibraryClassify as selected. Tapping a row reports the item and its position through
 * mOnItemSelected, then closes the popup. BaseMenuPopup receives the row layout, click wiring and
 * row binding through the overrides.
 */
package com.xh.lkrdstu.weiget

import android.content.Context
import android.view.View
import android.widget.TextView
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.xh.common.dialog.BaseMenuPopup
import com.xh.lkrdstu.R
import com.xh.lkrdstu.bean.BookLibraryClassify

class BookMenuPopup(context: Context, view: View) : BaseMenuPopup<BookLibraryClassify>(context, view) {

    /**
     * Rows are matched to this by grade and textbookVersion, not by identity; it must be set
     * before rows are bound for the highlight to show.
     */
    var mSelectBookLibraryClassify: BookLibraryClassify? = null

    var mOnItemSelected: ((BookLibraryClassify, Int) -> Unit)? = null

    override fun initAdapterLayout(): Int {
        return R.layout.layout_item_book_menu
    }

    override fun setAdapterClick() {
        mMoreAdapter?.setOnItemChildClickListener { adapter, view, position ->
            if (view.id == R.id.item_view) {
                // The popup closes only when an item is found at the tapped position.
                mMoreAdapter?.getItem(position)?.let {
                    mOnItemSelected?.invoke(it, position)
                    dismiss()
                }
            }
        }
        // Clicks on item_view reach the listener above only because this id is registered.
        mMoreAdapter?.addChildClickViewIds(R.id.item_view)
    }

    override fun onAdapterConvert(helper: BaseViewHolder, item: BookLibraryClassify) {
        val tvName = helper.getView<TextView>(R.id.tv_item_more_course)
        tvName.text = item.textbookName
        // With no selection set, the item's values are compared with null, so a row is selected
        // only if its grade and textbookVersion are both null.
        val isSelect = mSelectBookLibraryClassify?.grade == item.grade && mSelectBookLibraryClassify?.textbookVersion == item.textbookVersion
        tvName.isSelected = isSelect
    }

}
