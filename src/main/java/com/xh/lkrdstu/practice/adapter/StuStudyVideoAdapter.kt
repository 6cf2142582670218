/*
 * Binds each VideoInfoBean row by showing its lectureName, or empty text when that is null. A
 * click on the row layout, through onNetAndQuickCheckClick, passes the row's item to
 * doPlayVideoClickListener.
 */
package com.xh.lkrdstu.practice.adapter

import android.widget.LinearLayout
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.xh.lkrdstu.R
import com.xh.lkrdstu.practice.bean.VideoInfoBean
import com.xh.lkrdstu.studesktop.weiget.onNetAndQuickCheckClick

class StuStudyVideoAdapter(data: MutableList<VideoInfoBean>?, layoutResId: Int): BaseQuickAdapter<VideoInfoBean, BaseViewHolder>(layoutResId, data){

    var doPlayVideoClickListener: ((VideoInfoBean) -> Unit)? = null

    override fun convert(holder: BaseViewHolder, item: VideoInfoBean) {
        val llItemTest: LinearLayout = holder.getView(R.id.llItemTest)
        holder.setText(R.id.tvItemTestName, item.lectureName ?: "")

        // The whole llItemTest container is the click target, and a null listener leaves the click
        // without effect.
        llItemTest.onNetAndQuickCheckClick() {
            doPlayVideoClickListener?.invoke(item)
        }
    }

}
