/*
 * Binds one course row: a top-control panel appears only on the row whose course number matches
 * mEditingCourseNo, pin text and tag follow a weight of 100, the background comes from the
 * subject, and expired and audition badges follow the expiry flag and account type. The series
 * icon's classify id comes from a different source depending on which tab the adapter serves.
 */
package com.xh.lkrdstu.ui.xueyou2

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.xh.lkrdstu.R
import com.xh.lkrdstu.bean.CourseDetailBean
import com.xh.lkrdstu.bean.PropertyItem
import com.xh.lkrdstu.manager.SubjectIconHelper

/**
 * description: 学有课程适配类
 */
class CourseLibraryAdapter(private val fragmentPosition: Int?, data: MutableList<CourseDetailBean>? = null) : BaseQuickAdapter<CourseDetailBean, BaseViewHolder>(R.layout.layout_item_course_library, data) {

    /**
     * Chooses the single row that shows the top-control panel. It is a plain field, so callers
     * must notify the adapter after changing it.
     */
    var mEditingCourseNo: String? = null

    override fun convert(holder: BaseViewHolder, item: CourseDetailBean) {
        holder.setVisible(R.id.cl_top_control, mEditingCourseNo == item.courseNo)
        // A weight of 100 marks a pinned course, so the button offers to unpin it; any other
        // weight, null included, offers to pin.
        holder.setText(R.id.btn_top_control, if (item.weight?.toInt() == 100) "取消置顶" else "置顶")
        holder.setBackgroundResource(R.id.cl_item_content, SubjectIconHelper.getSubjectIconBySubjectType(item.subject))
        holder.setVisible(R.id.iv_tag, item.weight != null && item.weight == 100)

        // Only an explicit true counts as expired; a null flag hides the expired badge.
        holder.setGone(R.id.iv_expired, item.expired != true)
        // The audition badge needs both a non-expired course and accountType 1.
        holder.setVisible(R.id.iv_audition, (item.expired != true && item.accountType == 1))

        holder.setText(R.id.tv_course_name, item.name)
        //0是我的课程，1是课程库
        val classifyId = if (fragmentPosition == 0) {
            item.classifyId
        } else {
            // Any position other than 0, null included, reads the first property whose code is
            // "classify"; with no such property the id is null.
            item.propertyItemList?.firstOrNull { it: PropertyItem ->
                it.propertyCode == "classify"
            }?.propertyItemIds
        }
        holder.setImageResource(R.id.iv_series, SubjectIconHelper.getClassifyIconTextImageByClassifyType(classifyId))
    }
}
