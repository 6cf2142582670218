/*
 * Binds each MaterialInfoDTO to a task row showing a type-based icon, the name, a finished label,
 * a report label and a video progress bar. convert resets every view's visibility on each bind,
 * since rows are reused. The two helpers handle the report label and the progress bar. Report
 * clicks reach the owner only through onStuReportClick.
 */
package com.xh.lkrdstu.studesktop.adapter

import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.xh.lkrdstu.R
import com.xh.lkrdstu.base.ITaskType
import com.xh.lkrdstu.studesktop.bean.MaterialInfoDTO
import com.xh.lkrdstu.studesktop.weiget.onNetAndQuickCheckClick
import com.xh.lkrdstu.utils.JSONUtil

import org.json.JSONException
import org.json.JSONObject

class StudentDeskTopTaskAdapter(data: MutableList<MaterialInfoDTO>?) :
    BaseQuickAdapter<MaterialInfoDTO, BaseViewHolder>(R.layout.ai_student_task_item_layout, data) {

    /**
     * Assigned by the owner to receive the bound item on a report click; while null, those clicks
     * do nothing.
     */
    var onStuReportClick: ((MaterialInfoDTO) -> Unit)? = null
    override fun convert(helper: BaseViewHolder, item: MaterialInfoDTO) {
        val ivTaskImg = helper.getView<ImageView>(R.id.ivTaskImg)
        val tvTaskName = helper.getView<TextView>(R.id.tvTaskName)
        val tvTaskViewStatus = helper.getView<TextView>(R.id.tvTaskViewStatus)
        val tvStuReport = helper.getView<TextView>(R.id.tvStuReport)
        val sbPlayProgress = helper.getView<SeekBar>(R.id.sbPlayProgress)
        ivTaskImg.setImageResource(getLocalTaskRes(item.type))
        tvTaskName.text = item.materialName ?: ""
        // Shown only when isFinish is true and the type is neither cloud homework nor knowledge
        // tree node; a null isFinish hides it.
        tvTaskViewStatus.visibility = if (item.type == ITaskType.TYPE_YUN_ZUO_YE ||
            item.type == ITaskType.TYPE_KNOWLEDGE_TREE_NODE ||
            item.isFinish != true
        ) View.GONE else View.VISIBLE

        setYzyStatus(item, tvStuReport)
        setVideoPlayProgress(item, sbPlayProgress)
    }

    private fun setYzyStatus(
        item: MaterialInfoDTO,
        tvStuReport: TextView
    ) {
        tvStuReport.visibility = if (item.type != ITaskType.TYPE_YUN_ZUO_YE) View.GONE else View.VISIBLE
        // The listener is set again on each bind so it captures the item this reused row now
        // shows.
        tvStuReport.onNetAndQuickCheckClick {
            onStuReportClick?.invoke(item)
        }
    }

    private fun setVideoPlayProgress(
        item: MaterialInfoDTO,
        sbPlayProgress: SeekBar
    ) {
        val viewedPoint = item.viewedPoint ?: ""
        sbPlayProgress.visibility =
            if (item.type == ITaskType.TYPE_MP4 && !TextUtils.isEmpty(viewedPoint)) View.VISIBLE else View.GONE
        // Parsing runs for any type with a non-empty viewedPoint, so a hidden bar still gets its
        // values set.
        if (TextUtils.isEmpty(viewedPoint)) {
            return
        }
        try {
            var jsonObject = JSONObject(viewedPoint)
            val duration = JSONUtil.getInt(jsonObject, "duration")
            val currProgress = JSONUtil.getInt(jsonObject, "currProgress")
            // For example, {"duration":600,"currProgress":150} gives max 600 and progress 150, a
            // quarter-filled bar.
            sbPlayProgress.max = duration
            sbPlayProgress.progress = currProgress
        } catch (e: JSONException) {
            // Malformed JSON is only logged, leaving the bar's max and progress unchanged.
            e.printStackTrace()
        }
    }

    /**
     * Null or unmatched types fall back to the PDF icon, the same as PDF and core notes.
     */
    private fun getLocalTaskRes(type: String?): Int {
        return if (type == ITaskType.TYPE_PDF || type == ITaskType.TYPE_CORE_NOTES) {
            R.mipmap.ic_pdf
        } else if (type == ITaskType.TYPE_MP4) {
            R.mipmap.ic_video
        } else if (type == ITaskType.TYPE_KNOWLEDGE_TREE_NODE) {
            R.mipmap.ic_zhishidian
        } else if (type == ITaskType.TYPE_YUN_ZUO_YE) {
            R.mipmap.icon_yunzuoye
        } else if (type == ITaskType.TYPE_IMAGE) {
            R.drawable.ic_image
        } else {
            R.mipmap.ic_pdf
        }
    }

}
