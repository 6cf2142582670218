/*
 * Binds course entries into a sectioned list: header entries show a classify name looked up from
 * their name, and ordinary entries show a course card. Each card's background follows the subject,
 * its status icons follow the expired flag and account type, and its series icon comes from a
 * classify value whose source depends on the isPersonal flag.
 */
package com.xh.lkrdstu.ui.xueyou3

import com.chad.library.adapter.base.BaseSectionQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.xh.lkrdstu.R
import com.xh.lkrdstu.bean.CourseDetailBean
import com.xh.lkrdstu.manager.SubjectIconHelper

class CourseClassifyAdapter3(
    private var isPersonal: Boolean?,
    data: List<CourseDetailBean>,
) : BaseSectionQuickAdapter<CourseDetailBean, BaseViewHolder>(
    R.layout.item_course_header3,
    R.layout.layout_item_course_library3,
    data.toMutableList()
) {

    var mEditingCourseNo: String? = null

    override fun convertHeader(holder: BaseViewHolder, item: CourseDetailBean) {
        holder.setText(R.id.iv_classify_name, SubjectIconHelper.getClassifyNameByClassifyType(item.name))
    }

    override fun convert(holder: BaseViewHolder, item: CourseDetailBean) {
        //布局中的背景
        holder.setBackgroundResource(R.id.cl_item_content, SubjectIconHelper.getSubjectIconBySubjectType(item.subject))
        //学优无编辑
        holder.setVisible(R.id.iv_tag, false)
        // The expired icon shows only when expired is exactly true, so false and null both hide
        // it.
        holder.setGone(R.id.iv_expired, item.expired != true)
        // The audition badge needs both conditions: not expired and accountType equal to 1. For
        // example, expired null with accountType 1 shows it.
        holder.setVisible(R.id.iv_audition, item.expired != true && item.accountType != null && item.accountType == 1)
        //课程名称
        holder.setText(R.id.tv_course_name, item.name)
        //教材图标
        val classifyType = if (isPersonal == true) {
            item.classifyId
        } else {
            item.propertyItemList?.firstOrNull {
                it.propertyCode == "classify"
            }?.propertyItemIds
        }
        holder.setImageResource(R.id.iv_series, SubjectIconHelper.getClassifyIconTextImageByClassifyType(classifyType))
    }
}
