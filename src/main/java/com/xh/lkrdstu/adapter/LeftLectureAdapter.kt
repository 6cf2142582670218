/*
 * Shows a lecture list with one selected row; changing the selection or the expired flag redraws
 * every row, while the trial number is only stored and takes effect on the next bind. When the
 * course is expired, each lecture except type 2 gets a lock icon, or a trial icon if its number is
 * part of the trial number.
 */
package com.xh.lkrdstu.adapter

import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.xh.common.util.Utils
import com.xh.lkrdstu.R
import com.xh.lkrdstu.bean.LectureBean

/**
 * 描述: 左侧课时列表Adapter
 */
class LeftLectureAdapter(data: MutableList<LectureBean>?) :
    BaseQuickAdapter<LectureBean, BaseViewHolder>(R.layout.item_course_content, data) {

    /**
     * This is an index into data and defaults to the first lecture.
     */
    private var selectPosition: Int = 0 //选中的课时
    private var trialLectureNo: String? = null //试听课程编号
    private var isExpired: Boolean? = false //是否过期

    fun setSelectPosition(position: Int) {
        selectPosition = position
        notifyDataSetChanged()
    }

    /**
     * This does not refresh the list, so it must be set before the rows are bound or be followed
     * by a refresh.
     */
    fun setTrialLectureNo(no: String?) {
        trialLectureNo = no
    }

    fun setExpired(isExpired: Boolean?) {
        this.isExpired = isExpired
        notifyDataSetChanged()
    }

    override fun convert(helper: BaseViewHolder, item: LectureBean) {
        helper.getView<TextView>(R.id.tv_item_course_title).apply {
            // Types 0 and 2 show the bare name; any other type gets a "● " prefix.
            val lectureName = if (item.lectureType == 0 || item.lectureType == 2) {
                item.name
            } else {
                "● ${item.name}"
            }
            text = lectureName
            isSelected = helper.adapterPosition == selectPosition // 选中状态UI变更
            // 课时权限判断（类型+是否过期）
            if (isExpired == true && item.lectureType != 2) {
                // A lecture counts as trial when its no appears anywhere within trialLectureNo; a
                // null trialLectureNo gives false.
                val isTrial = trialLectureNo?.contains(item.no!!) == true
                setCompoundDrawablesWithIntrinsicBounds(
                    if (isTrial) R.drawable.ic_trial_listening else R.drawable.ic_lock, 0,
                    0, 0
                )
                compoundDrawablePadding = Utils.getDimension(R.dimen.dp_4)
            } else {
                // The icon is cleared explicitly because recycled views may still carry a lock.
                setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
            }
        }
    }

    /**
     * 获取当前选中的课时数据
     * @return LectureBean
     */
    fun getCurrLecture(): LectureBean {
        // Returns the item at selectPosition, so the list must hold that position.
        return getItem(selectPosition)
    }

}
