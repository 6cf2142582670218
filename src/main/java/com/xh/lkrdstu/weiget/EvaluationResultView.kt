/*
 * Compound view that shows a score, a knowledge-point count and three buttons. Setting
 * currentState re-runs updateUIForState: DEFAULT shows only the start button, and RESULT shows the
 * report and re-evaluate buttons. The init block applies the default state once, after inflating,
 * so the buttons are correct before any setter runs. setScore and setKnowledgePointsCount build
 * SpannableStrings in which the number and the surrounding text get different sizes. They never
 * change currentState, so the caller sets the state separately.
 */
package com.xh.lkrdstu.weiget

import android.content.Context
import android.graphics.Color
import android.text.SpannableString
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.xh.lkrdstu.R

/**
 * 测评视图
 */
class EvaluationResultView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    enum class State {
        DEFAULT, RESULT
    }

    /**
     * The setter refreshes visibility on every assignment, even when the value is unchanged.
     */
    var currentState = State.DEFAULT
        set(value) {
            field = value
            updateUIForState(value)
        }

    private val tvScore: TextView
    private val tvKnowledgePoints: TextView
    private val btnViewReport: TextView
    private val btnReevaluate: TextView
    private val btnStartEvaluation: TextView

    /**
     * The layout is inflated into this FrameLayout first, because the findViewById calls and the
     * final updateUIForState need its views to exist.
     */
    init {
        // 加载布局
        LayoutInflater.from(context).inflate(R.layout.view_evaluation_result, this, true)
        // 初始化视图
        tvScore = findViewById(R.id.tv_score)
        tvKnowledgePoints = findViewById(R.id.tv_knowledge_points)
        btnViewReport = findViewById(R.id.btn_view_report)
        btnReevaluate = findViewById(R.id.btn_reevaluate)
        btnStartEvaluation = findViewById(R.id.btn_start_evaluation)
        // 默认状态
        updateUIForState(currentState)
    }


    /**
     * 更新状态
     */
    private fun updateUIForState(state: State) {
        // GONE is used rather than INVISIBLE, so hidden buttons take no space and the visible ones
        // reflow.
        when (state) {
            State.DEFAULT -> {
                btnStartEvaluation.visibility = View.VISIBLE
                btnViewReport.visibility = View.GONE
                btnReevaluate.visibility = View.GONE
            }

            State.RESULT -> {
                btnStartEvaluation.visibility = View.GONE
                btnViewReport.visibility = View.VISIBLE
                btnReevaluate.visibility = View.VISIBLE
            }
        }
    }

    /**
     * 设置分数
     */
    fun setScore(finished: Boolean?, score: Double?) {
        // Only finished == true shows a score; false and null both fall to the placeholder text. A
        // null score becomes the Int 0, giving "0分", while a Double prints with a decimal: 85.5
        // gives "85.5分", length 5.
        if (finished == true) {
            val spannableString = SpannableString("${score ?: 0}分")
            // applyDimension converts dip to pixels for this screen, and toInt truncates the
            // result.
            val scoreTextSize =
                TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 26f, resources.displayMetrics)
                    .toInt()
            // The range 0 to length-1 covers the number: for "85.5分" that is characters 0–4, drawn
            // at 26dp.
            spannableString.setSpan(
                AbsoluteSizeSpan(scoreTextSize), 0, spannableString.length - 1,
                SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            val unitTextSize =
                TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20f, resources.displayMetrics)
                    .toInt()
            // The last character, the unit (index 4 to 5 in the example), is drawn smaller, at
            // 20dp.
            spannableString.setSpan(
                AbsoluteSizeSpan(unitTextSize), spannableString.length - 1, spannableString.length,
                SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            tvScore.text = spannableString
        } else {
            tvScore.text = "未测评"
        }
    }

    /**
     * 设置知识点数量
     */
    fun setKnowledgePointsCount(count: Int?) {
        // A null count shows as 0. For count 12 the text is "涉及知识点 12": the prefix spans 0–6 and
        // the number spans 6–8.
        val text = "涉及知识点 ${count ?: 0}"
        val spannableString = SpannableString(text)
        // The prefix must match the start of text exactly, since its length is the boundary
        // between the two styled ranges; editing one string without the other misplaces the spans.
        val prefix = "涉及知识点 "
        val prefixTextSize =
            TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14f, resources.displayMetrics)
                .toInt()
        spannableString.setSpan(
            AbsoluteSizeSpan(prefixTextSize),
            0,
            prefix.length,
            SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        // The prefix and the number each get their own colour span, covering the same ranges as
        // the size spans.
        spannableString.setSpan(
            ForegroundColorSpan(Color.parseColor("#4d000000")),
            0,
            prefix.length,
            SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        val countTextSize =
            TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 22f, resources.displayMetrics)
                .toInt()
        spannableString.setSpan(
            AbsoluteSizeSpan(countTextSize),
            prefix.length,
            text.length,
            SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        spannableString.setSpan(
            ForegroundColorSpan(Color.parseColor("#b2090909")),
            prefix.length,
            text.length,
            SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        tvKnowledgePoints.text = spannableString
    }

    /**
     * 设置'查看报告'按钮点击事件
     */
    fun setOnViewReportClickListener(listener: OnClickListener) {
        // Each setter replaces that button's previous listener. A listener on a button hidden by
        // the current state gets no taps until the state shows that button.
        btnViewReport.setOnClickListener(listener)
    }

    /**
     * 设置'重新测评'按钮点击事件
     */
    fun setOnReevaluateClickListener(listener: OnClickListener) {
        btnReevaluate.setOnClickListener(listener)
    }

    /**
     * 设置'进入测评'按钮点击事件
     */
    fun setOnStartEvaluationClickListener(listener: OnClickListener) {
        btnStartEvaluation.setOnClickListener(listener)
    }

}
