/*
 * Binds a flat list of CourseDetailBean as sections: header rows show a classify icon and a name
 * image chosen from item.name, and course rows show the name, lecture count, subtitle, a cover
 * badge and a recommend tag. A group is a run of consecutive items with the same groupId, and the
 * last row of each group gets a wider bottom gap. Whether a subtitle is present decides the row
 * height and the selected state of the content and gradient views. Every visibility is set on both
 * branches, because recycled holders keep whatever the previous bind left.
 */
package com.xh.lkrdstu.adapter

import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import com.chad.library.adapter.base.BaseSectionQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.xh.common.util.Utils
import com.xh.lkrdstu.R
import com.xh.lkrdstu.bean.CourseDetailBean
import com.xh.lkrdstu.manager.SubjectClassifyUtil
import com.xh.lkrdstu.manager.SubjectIconHelper

/**
 * 描述: 课程分类
 */
class CourseClassifyAdapter(data: MutableList<CourseDetailBean>) :
    BaseSectionQuickAdapter<CourseDetailBean, BaseViewHolder>(R.layout.item_course_header, R.layout.item_library_course, data) {

    /**
     * Pixel sizes are read once for the class and shared by all adapter instances.
     */
    companion object {
        private val NORMAL_ITEM_VIEW_BOTTOM_MARGIN = Utils.getDimension(R.dimen.dp_8)
        private val END_ITEM_VIEW_BOTTOM_MARGIN = Utils.getDimension(R.dimen.dp_48)
        private val ITEM_HEIGHT_VALUE_LARGE = Utils.getDimension(R.dimen.dp_92)
        private val ITEM_HEIGHT_VALUE_SMALL = Utils.getDimension(R.dimen.dp_64)
    }

    /**
     * 条目是否为每组的开始
     * @param position Int
     * @return Boolean
     */
    private fun isGroupStart(position: Int): Boolean {
        // A position outside the list returns false; for groupIds [1, 1, 2], positions 0 and 2
        // start a group.
        return position in 0 until data.size &&
                (position == 0 || data[position].groupId != data[position - 1].groupId)
    }

    /**
     * 条目是否为每组的结束
     * @param position Int
     * @return Boolean
     */
    private fun isGroupEnd(position: Int): Boolean {
        // A position outside the list returns false; for groupIds [1, 1, 2], positions 1 and 2 end
        // a group.
        return position in 0 until data.size &&
                (position == data.size - 1 || data[position].groupId != data[position + 1].groupId)
    }

    override fun convertHeader(holder: BaseViewHolder, item: CourseDetailBean) {
        // 分类图标与名称
        holder.setImageResource(
            R.id.iv_classify_icon,
            SubjectIconHelper.getClassifyImageByClassifyType(item.name, false)
        )
        holder.setImageResource(
            R.id.iv_classify_name,
            SubjectIconHelper.getClassifyImageByClassifyType(item.name, true)
        )
    }

    override fun convert(holder: BaseViewHolder, item: CourseDetailBean) {
        holder.setText(R.id.course_name, item.name)
        holder.setText(R.id.tv_lecture_count, item.lectureCount.toString() + "讲")
        //按是否为组末尾动态设置底部间距
        val layoutParams = holder.getView<View>(R.id.item_library_course).layoutParams
                as ViewGroup.MarginLayoutParams
        // With groupIds [1, 1, 2], rows 1 and 2 get the 48dp gap and row 0 gets 8dp.
        layoutParams.bottomMargin =
            if (isGroupEnd(holder.layoutPosition)) END_ITEM_VIEW_BOTTOM_MARGIN
            else NORMAL_ITEM_VIEW_BOTTOM_MARGIN
        //副标题
        val subtitle: String? = item.customProperties?.find {
            it.key == "subtitle"
        }?.value
        val isEmpty = TextUtils.isEmpty(subtitle)
        holder.getView<AppCompatTextView>(R.id.course_name_log)
            .apply {
                text = subtitle
                visibility = if (isEmpty) View.GONE else View.VISIBLE
            }
        //推荐课(强化练习展示)
        val courseTypeItems = item.propertyItemList?.filter {
            it.propertyCode == "courseType"
        }
        if (!courseTypeItems.isNullOrEmpty()) {
            //课程类型
            val courseType = courseTypeItems[0].propertyItemIds.orEmpty().toIntOrNull()?.let { SubjectClassifyUtil.getCourseTypeNameById(it) }
            holder.getView<AppCompatImageView>(R.id.iv_course_cover)
                .visibility = if (courseType == "强化练习") View.VISIBLE else View.GONE
        } else {
            holder.getView<AppCompatImageView>(R.id.iv_course_cover).visibility = View.GONE
        }
        //是否推荐
        val recommanded: String? = item.customProperties?.find {
            it.key == "recommanded"
        }?.value
        holder.setVisible(R.id.iv_like_tag, recommanded == "true")
        // 内容布局
        holder.getView<View>(R.id.cl_content).apply {
            /**
             * 副标题有无不同的UI展示,设置不同的高度
             */
            isSelected = !isEmpty
            // The layoutParams are assigned back so the new height reaches the view.
            this.layoutParams = this.layoutParams.apply {
                height = if (isEmpty) ITEM_HEIGHT_VALUE_SMALL else ITEM_HEIGHT_VALUE_LARGE
            }
        }
        // 底部渐变色
        holder.getView<View>(R.id.bottomGradient).apply {
            isSelected = !isEmpty
        }
    }
}
