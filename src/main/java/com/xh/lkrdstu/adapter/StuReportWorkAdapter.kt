/*
 * Binds report work rows with their names and styles the row at selectPosition as selected, with a
 * darker text colour than the other rows.
 */
package com.xh.lkrdstu.adapter

import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.xh.lkrdstu.R
import com.xh.lkrdstu.bean.ReportInfoBean

class StuReportWorkAdapter(data: MutableList<ReportInfoBean>?) : BaseQuickAdapter<ReportInfoBean, BaseViewHolder>(R.layout.item_stu_report_work_layout, data) {

    /**
     * Starts at 0, so the first row is selected until the caller changes it and rebinds the list.
     */
    var selectPosition = 0

    override fun convert(helper: BaseViewHolder, item: ReportInfoBean) {
        val tvReportWorkName = helper.getView<TextView>(R.id.tvReportWorkName)

        tvReportWorkName.text = (item.workName)

        // Both branches set the selected state and colour, so a recycled row never keeps the
        // previous row's styling.
        if (selectPosition == helper.layoutPosition) {
            tvReportWorkName.isSelected = true
            tvReportWorkName.setTextColor(context.resources.getColor(R.color.color_e5000000))
        } else {
            tvReportWorkName.setSelected(false)
            tvReportWorkName.setTextColor(context.resources.getColor(R.color.color_b2090909))
        }

    }

}
