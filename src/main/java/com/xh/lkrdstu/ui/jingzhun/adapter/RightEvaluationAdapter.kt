/*
 * Lists evaluation papers in layout_item_evaluation2 rows, showing a 1-based index, the paper
 * name, and controls that depend on whether the paper already has a lastScore. A scored paper
 * shows its score, the preview-report button and the retake label. An unscored paper hides both
 * views and shows the start label. mLastPaperId marks a matching paper with the new-report tag.
 * setScore draws the score text with everything before the trailing unit character at 20dp and
 * that character at 16dp.
 */
package com.xh.lkrdstu.ui.jingzhun.adapter

import android.text.Spannable
import android.text.SpannableString
import android.text.style.AbsoluteSizeSpan
import android.util.TypedValue
import android.view.View

import androidx.appcompat.widget.AppCompatTextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.xh.lkrdstu.R
import com.xh.lkrdstu.ui.jingzhun.req.JingzhunCourseLibraryReqManger

class RightEvaluationAdapter(data: MutableList<JingzhunCourseLibraryReqManger.EvaluationPaper>? = null) :
    BaseQuickAdapter<JingzhunCourseLibraryReqManger.EvaluationPaper, BaseViewHolder>(
        R.layout.layout_item_evaluation2, data
    ) {

    /**
     * Compared with each item's paperId inside convert, so changing it only affects rows when they
     * are bound again.
     */
    var mLastPaperId: String? = null

    override fun convert(
        holder: BaseViewHolder,
        item: JingzhunCourseLibraryReqManger.EvaluationPaper
    ) {
        holder.setVisible(R.id.iv_new_report_tag, mLastPaperId == item.paperId)
        // The adapter position is zero-based, so the third row shows "3".
        holder.setText(R.id.tv_index, (holder.bindingAdapterPosition + 1).toString())
        holder.setText(R.id.tv_sectionName, item.paperName)
        val tvScore = holder.getView<AppCompatTextView>(R.id.tv_score)
        val btnPreview = holder.getView<AppCompatTextView>(R.id.btn_preview_report)
        val btnEvaluation = holder.getView<AppCompatTextView>(R.id.btn_evaluation)
        // Both branches set visibility and text on every bind, so recycled rows do not carry over
        // the previous paper's state.
        if (item.lastScore != null) {
            btnPreview.visibility = View.VISIBLE
            btnEvaluation.text = "重新评测"
        } else {
            btnPreview.visibility = View.GONE
            btnEvaluation.text = "去评测"
        }
        if (item.lastScore == null) {
            tvScore.visibility = View.GONE
        } else {
            setScore(tvScore, item.lastScore)
            tvScore.visibility = View.VISIBLE
        }
    }

    private fun setScore(tvScore: AppCompatTextView, score: Double?) {
        // A null score would become "0分", but convert only calls this when lastScore is not null.
        val tempScore = "${score ?: 0}分"
        val ss = SpannableString(tempScore)
        // Converts dp to pixels for the current display; at density 2.0, 20dp gives 40px and 16dp
        // gives 32px.
        val primarySize =
            TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                20f,
                context.resources.displayMetrics
            )
                .toInt()
        val decimalSize =
            TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                16f,
                context.resources.displayMetrics
            )
                .toInt()
        // For a score of 85.5, the text "85.5分" has length 5, so characters 0 to 4 get the larger
        // size and the last character gets the smaller one.
        ss.setSpan(
            AbsoluteSizeSpan(primarySize),
            0,
            tempScore.length - 1,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        ss.setSpan(
            AbsoluteSizeSpan(decimalSize),
            tempScore.length - 1,
            tempScore.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        tvScore.text = ss
    }
}
