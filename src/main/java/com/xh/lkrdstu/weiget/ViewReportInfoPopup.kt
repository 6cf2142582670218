/*
 * Popup menu that lists report entries, each row showing the work name and its creation time
 * formatted from epoch milliseconds. A tap on a row sends the ReportInfoBean and its position to
 * mOnItemSelected and then dismisses the popup. No network or quick-click check runs before the
 * callback.
 */
package com.xh.lkrdstu.weiget

import android.content.Context
import android.view.View
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.xh.common.dialog.BaseMenuPopup
import com.xh.common.util.TimeUtil
import com.xh.lkrdstu.R
import com.xh.lkrdstu.bean.ReportInfoBean
import java.util.Date

class ViewReportInfoPopup(context: Context, view: View) : BaseMenuPopup<ReportInfoBean>(context, view) {
    override fun initAdapterLayout(): Int {
        return R.layout.layout_view_report_info_pop
    }

    override fun onAdapterConvert(helper: BaseViewHolder, item: ReportInfoBean) {
        helper.getView<TextView>(R.id.tv_item_name).text = item.workName
        val tvTime: TextView = helper.getView(R.id.iv_item_time)
        // createTime is passed to Date as epoch milliseconds. When it is null, the time view is
        // cleared.
        tvTime.text = item.createTime?.let { TimeUtil.getYear2MinuteHengFromDate(Date(it)) } ?: ""

    }

    override fun setAdapterClick() {
        mMoreAdapter?.setOnItemChildClickListener { adapter: BaseQuickAdapter<*, *>, view: View, position ->
            when (view.id) {
                R.id.item_view -> {
                    // If the adapter is null, the safe calls skip both the callback and dismiss.
                    val data = mMoreAdapter?.getItem(position)
                    data?.let {
                        // 处理点击事件
                        mOnItemSelected?.invoke(it, position)
                        // The callback runs before dismiss, so it sees the popup still open.
                        dismiss()
                    }
                }
            }
        }
        mMoreAdapter?.addChildClickViewIds(R.id.item_view)
    }

    // 成员变量存储 lambda
    var mOnItemSelected: ((ReportInfoBean, Int) -> Unit)? = null
}
