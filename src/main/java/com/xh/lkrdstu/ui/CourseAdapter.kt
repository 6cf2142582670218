/*
 * Fills each item_library_course row of a BaseQuickAdapter list from a CourseDetailBean, showing
 * the course name and the lecture count with "讲" appended, so a count of 12 shows as "12讲".
 */
package com.xh.lkrdstu.ui

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.xh.lkrdstu.R
import com.xh.lkrdstu.bean.CourseDetailBean

class CourseAdapter(data: MutableList<CourseDetailBean>?) : BaseQuickAdapter<CourseDetailBean, BaseViewHolder>(R.layout.item_library_course, data) {

    override fun convert(holder: BaseViewHolder, courseDetailBean: CourseDetailBean) {
        holder.setText(R.id.course_name, courseDetailBean.name)
        holder.setText(R.id.tv_lecture_count, "${courseDetailBean.lectureCount}讲")
    }
}
