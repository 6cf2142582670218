/*
 * Binds MaterialBean exercise rows into a fixed layout, showing each item's name and a done marker
 * when the item is completed. Both button rows in the layout are hidden on every bind, so a row
 * only acts through its own click. Tapping a row hands the item to previewClickListener, which the
 * caller sets after construction.
 */
package com.xh.lkrdstu.adapter

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.xh.lkrdstu.R
import com.xh.lkrdstu.bean.MaterialBean
import com.xh.lkrdstu.studesktop.weiget.onNetAndQuickCheckClick

class RightTestAdapter(data: List<MaterialBean>?) :
    BaseQuickAdapter<MaterialBean, BaseViewHolder>(R.layout.item_right_course_test_layout, data?.toMutableList()) {

    /**
     * While null, row clicks are ignored.
     */
    var previewClickListener: ((MaterialBean) -> Unit)? = null

    override fun convert(helper: BaseViewHolder, item: MaterialBean) {
        //习题
        val mTitles = helper.getView<TextView>(R.id.tvItemTestName)
        val mImage = helper.getView<ImageView>(R.id.tvItemTestDoneImage)
        val mDoExerciseBtn = helper.getView<TextView>(R.id.tvItemDoTest)
        val mReportBtn = helper.getView<TextView>(R.id.tvItemReport)
        val mReTry = helper.getView<TextView>(R.id.tvItemReDoTest)
        val mDoPre = helper.getView<TextView>(R.id.tvItemDoPreView)
        val mDoPre1 = helper.getView<TextView>(R.id.tvItemDoPreView1)
        val llExercise = helper.getView<LinearLayout>(R.id.llFirstDo)
        val llDone = helper.getView<LinearLayout>(R.id.llDone)

        //控制按钮显示
        llExercise?.visibility = View.GONE
        llDone?.visibility = View.GONE

        mTitles.text = (item?.name)
        // Only an explicit true shows the marker; null or false hides it.
        mImage.visibility = if (item.completed == true) View.VISIBLE else View.GONE
        helper.itemView.onNetAndQuickCheckClick { previewClickListener?.invoke(item) }
    }
}
