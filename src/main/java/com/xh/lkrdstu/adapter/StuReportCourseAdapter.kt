/*
 * Binds report rows with the creator's name and marks the row whose position equals selectPosition
 * by showing its selection view.
 */
package com.xh.lkrdstu.adapter

import android.view.View
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.xh.lkrdstu.R
import com.xh.lkrdstu.bean.StuStudyReportData

class StuReportCourseAdapter(data: MutableList<StuStudyReportData>?) : BaseQuickAdapter<StuStudyReportData, BaseViewHolder>(R.layout.item_stu_report_course_layout, data) {

    /**
     * Starts at 0, so the first row is selected; after changing it the caller must rebind the
     * affected rows, since convert only runs on bind.
     */
    var selectPosition = 0

    override fun convert(helper: BaseViewHolder, item: StuStudyReportData) {
        val tvReportName = helper.getView<TextView>(R.id.tvReportName)
        val viewSelected = helper.getView<View>(R.id.viewSelected)

        tvReportName.text = (item?.creatorName)

        if (selectPosition == helper.layoutPosition) {
            viewSelected.visibility = View.VISIBLE
        } else {
            viewSelected.visibility = View.GONE
        }
    }

}
