/*
 * Binds each StuTagVideoInfo row by showing its tag name and two entries: the knowledge-point
 * video entry and the example-question entry. Each entry is shown only when its count is non-null
 * and non-zero. Both entries report clicks to the single doPlayVideoClickListener, whose Boolean
 * tells the host which entry was clicked.
 */
package com.xh.lkrdstu.practice.adapter

import android.view.View
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.xh.lkrdstu.R
import com.xh.lkrdstu.practice.bean.StuTagVideoInfo
import com.xh.lkrdstu.studesktop.weiget.onNetAndQuickCheckClick

class StuStudyTagVideoAdapter(data: MutableList<StuTagVideoInfo>?, layoutResId: Int): BaseQuickAdapter<StuTagVideoInfo, BaseViewHolder>(layoutResId, data){

    /**
     * 播放视频点击回调 true知识点视频，false例题视频
     */
    var doPlayVideoClickListener: ((Boolean, StuTagVideoInfo) -> Unit)? = null

    override fun convert(holder: BaseViewHolder, item: StuTagVideoInfo) {
        val tvKnowledgeName: TextView = holder.getView(R.id.tvKnowledgeName)
        val tvKnowledgeVideo: TextView = holder.getView(R.id.tvKnowledgeVideo)
        val tvLiti: TextView = holder.getView(R.id.tvLiti)
        val line: View = holder.getView(R.id.line)
        tvKnowledgeName.text = item.tagName ?: ""

        // the divider is only shown when both entries are visible
        var isVis = false

        if (null != item.tagVideoCount && item.tagVideoCount != 0) {
            tvKnowledgeVideo.visibility = View.VISIBLE
            isVis = true
        } else {
            tvKnowledgeVideo.visibility = View.GONE
        }

        if (null != item.questionVideoCount && item.questionVideoCount != 0) {
            tvLiti.visibility = View.VISIBLE
        } else {
            tvLiti.visibility = View.GONE
            // Clearing the flag here undoes the first check. For example, tagVideoCount 3 with
            // questionVideoCount 0 shows only tvKnowledgeVideo and hides the line.
            isVis = false
        }

        line.visibility = if (isVis) View.VISIBLE else View.GONE

        // The listener is read when the click fires, so a host may assign it after binding; while
        // it is null, clicks do nothing.
        tvKnowledgeVideo.onNetAndQuickCheckClick() {
            doPlayVideoClickListener?.invoke(true, item)
        }

        tvLiti.onNetAndQuickCheckClick() {
            doPlayVideoClickListener?.invoke(false, item)
        }
    }
}
