/*
 * Binds schedule rows: a type tag whose text, visibility and selected state come from
 * scheduleType, the schedule name, a time line and a completion label. A RecommendationLayout
 * header is created on the first update that passes the change check and is reused afterwards. Its
 * clicks are forwarded to the two listener fields, which are read at click time.
 */
package com.xh.lkrdstu.adapter

import android.text.TextUtils
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.xh.lkrdstu.R
import com.xh.lkrdstu.bean.RecommendationBean
import com.xh.lkrdstu.bean.RecommendationList
import com.xh.lkrdstu.bean.ScheduleInfoDTO
import com.xh.lkrdstu.manager.ScheduleTypeHelper
import com.xh.lkrdstu.utils.DataCompareUtils
import com.xh.lkrdstu.weiget.RecommendationLayout

/**
 * 描述: 必上课表对应item adapter
 */
class MyScheduleContentAdapter(data: MutableList<ScheduleInfoDTO>?) :
    BaseQuickAdapter<ScheduleInfoDTO, BaseViewHolder>(R.layout.item_uncompleted_course, data) {

    override fun convert(helper: BaseViewHolder, item: ScheduleInfoDTO) {
        val textView: AppCompatTextView = helper.getView(R.id.tv_self_tag)
        // ScheduleTypeHelper decides whether the tag shows, and only "TEACHER" schedules get the
        // selected look.
        textView.visibility = if (ScheduleTypeHelper.getVisibilityByScheduleType(item.scheduleType)) View.VISIBLE else View.GONE
        textView.isSelected = item.scheduleType == "TEACHER"
        textView.text = ScheduleTypeHelper.getTextByScheduleType(item.scheduleType)
        helper.setText(R.id.tv_classify_name, item.scheduleName)

        // 时间
        val tvTime: AppCompatTextView = helper.getView(R.id.tv_time)
        // first holds the time text and second holds whether the time line shows.
        val timeTextAndVisibility = ScheduleTypeHelper.getTimeTextAndVisibility(item.startTime, item.endTime)
        tvTime.text = timeTextAndVisibility.first
        tvTime.visibility = if (timeTextAndVisibility.second) View.VISIBLE else View.GONE
        helper.setText(R.id.tv_time_tag, item.completionStatus)
        //没有完成状态时隐藏，有才显示
        helper.setGone(R.id.tv_time_tag, TextUtils.isEmpty(item.completionStatus))
    }

    /**
     * Either listener can be assigned or replaced after the header exists, because the header's
     * lambdas read these fields on each click.
     */
    var itemClickListener: ((RecommendationBean) -> Unit)? = null
    var moreClickListener: ((String) -> Unit)? = null

    private var mRecommendationList: RecommendationList? = null

    /**
     * The recommendation row above the courses, rebuilt only when the list changed; its item and
     * "more" clicks go to the two listeners above.
     */
    fun setRecommendationList(recommendationList: RecommendationList?) {
        // When the compare reports no change, the header is left as it is and the stored list is
        // not replaced.
        if (!DataCompareUtils.needRecommendationListUpdate(mRecommendationList, recommendationList)) return
        mRecommendationList = recommendationList
        // The first header child is reused; if there is none, a new layout is wired to the
        // listeners and added once.
        val layout = headerLayout?.getChildAt(0) as RecommendationLayout? ?: RecommendationLayout(context).also {
            it.moreClickListener = { title -> moreClickListener?.invoke(title) }
            it.itemClickListener = { bean -> itemClickListener?.invoke(bean) }
            addHeaderView(it)
        }
        layout.setRecommendationList(recommendationList)
    }
}
