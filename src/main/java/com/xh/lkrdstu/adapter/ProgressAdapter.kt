/*
 * Shows lessons as grid cells five per row; a started lesson shows its number and a progress
 * image, and any other lesson shows "第N节". The cell of the most recent lesson is marked selected.
 * For several lessons, each cell's background is chosen from its position, so only the outer
 * corners of the block are rounded.
 */
package com.xh.lkrdstu.adapter

import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.xh.lkrdstu.R
import com.xh.lkrdstu.bean.LessonDetailDTO

/**
 * 描述: 学习情况 课时适配器
 */
class ProgressAdapter(private var isSingleLesson: Boolean? = false, data: MutableList<LessonDetailDTO>?) :
    BaseQuickAdapter<LessonDetailDTO, BaseViewHolder>(R.layout.item_course_detail_progress, data) {

    private var mRecentLessonId: Long? = null

    /**
     * Redraws every cell so the old recent cell loses its selected state.
     */
    fun setRecentLessonId(lessonId: Long?) {
        mRecentLessonId = lessonId
        notifyDataSetChanged()
    }

    override fun convert(holder: BaseViewHolder, item: LessonDetailDTO) {
        val contentView: ConstraintLayout = holder.getView(R.id.cl_content)
        val tvLectureIndex: AppCompatTextView = holder.getView(R.id.tv_lecture_index)
        val tvLectureIndexNoStart: AppCompatTextView = holder.getView(R.id.tv_lecture_index_center)
        val ivProgress: AppCompatImageView = holder.getView(R.id.iv_progress)

        // 状态
        contentView.isSelected = mRecentLessonId == item.lessonId
        // A null started counts as not started.
        if (item.started == true) {
            // 显示文本
            tvLectureIndex.visibility = View.VISIBLE
            tvLectureIndexNoStart.visibility = View.GONE
            ivProgress.visibility = View.VISIBLE
            // 文本赋值
            tvLectureIndex.text = (holder.bindingAdapterPosition + 1).toString()
        } else {
            // 显示文本
            tvLectureIndex.visibility = View.GONE
            tvLectureIndexNoStart.visibility = View.VISIBLE
            ivProgress.visibility = View.GONE
            // 文本赋值
            tvLectureIndexNoStart.text = "第${holder.bindingAdapterPosition + 1}节"
        }

        if (isSingleLesson == true) {
            // A single lesson uses one fully rounded shape.
            contentView.setBackgroundResource(R.drawable.shape_17dp_rounded)
        } else {
            // For 12 lessons, lastLineSize is 2 and attachLineCount is 2; for 10, lastLineSize is
            // 0 and attachLineCount is 1.
            val lastLineSize = data.size % 5
            // 首行之外的行数(每行5个)
            val attachLineCount = if (lastLineSize == 0) data.size / 5 - 1 else data.size / 5

            contentView.setBackgroundResource(
                when {
                    // 无附加行
                    attachLineCount == 0 -> {
                        // With no extra row, only positions 0 and 4 get rounded ends; every other
                        // position has no rounding.
                        when (holder.bindingAdapterPosition) {
                            0 -> R.drawable.shape_top_left_bottom_left_rounded
                            4 -> R.drawable.shape_top_right_bottom_right_rounded
                            else -> R.drawable.shape_no_rounded
                        }
                    }
                    // 有附加行
                    else -> {
                        // Branch order matters: for 12 lessons, cell 10 gets bottom-left and cell
                        // 11 gets none; for 10, cell 5 gets bottom-left and cell 9 gets
                        // bottom-right; for 6, cell 5 matches bottom-left before the last-item
                        // branch.
                        when {
                            // 第一行的首尾圆角
                            holder.bindingAdapterPosition == 0 -> R.drawable.shape_top_left_rounded
                            holder.bindingAdapterPosition == 4 -> R.drawable.shape_top_right_rounded
                            // 最后一行首个圆角
                            holder.bindingAdapterPosition == attachLineCount * 5 -> R.drawable.shape_bottom_left_rounded
                            // 最后一项(末行满5个时右下圆角)
                            holder.bindingAdapterPosition == data.size - 1 -> if (lastLineSize == 0) R.drawable.shape_bottom_right_rounded else R.drawable.shape_no_rounded
                            // 其余无圆角
                            else -> R.drawable.shape_no_rounded
                        }
                    }
                }
            )
        }
    }

}
