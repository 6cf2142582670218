/*
 * Renders a study mastery summary card by inflating view_mastery_status into this LinearLayout and
 * keeping references to its child views. Three public properties (currentState, examPointsCount,
 * knowledgePointsCount) push each change straight to those views through their setters. Each
 * MasteryState picks its icon, card background, button text, button background and button text
 * color from five maps keyed by state. Clicks on the action button are forwarded to whatever
 * onActionButtonClickListener holds at that moment.
 */
package com.xh.lkrdstu.weiget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.xh.common.util.Utils
import com.xh.lkrdstu.R

/**
 * 学习效果综合显示控件
 * 根据不同状态显示不同的图标、背景和按钮
 */
class MasteryStatusCombinedView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    // 状态枚举
    enum class MasteryState {
        /**
         * Every lookup map below has an entry for each of these four values, so a value added here
         * needs an entry in each map or updateUI skips that setting or uses its fallback.
         */
        MASTERED,          // 已掌握
        WEAK,              // 部分薄弱
        SERIOUS_WEAK,      // 严重薄弱
        UN_EVALUATED       // 未测评
    }

    // 布局容器
    private lateinit var mMasteryStatusLayout: ConstraintLayout

    // 标题文本
    private lateinit var mTitleTextView: AppCompatTextView

    // 状态图标
    private lateinit var mStateImageView: AppCompatImageView

    // 考点文本
    private lateinit var mExamPointsNumTextView: AppCompatTextView

    private lateinit var mExamPointsInfoTextView: AppCompatTextView

    // 知识点文本
    private lateinit var mKnowledgePointsNumTextView: AppCompatTextView

    private lateinit var mKnowledgePointsInfoTextView: AppCompatTextView

    // 操作按钮
    private lateinit var mActionButton: AppCompatTextView

    // 按钮点击监听器
    var onActionButtonClickListener: (() -> Unit)? = null

    // 布局背景映射
    private val layoutBackgroundRes = mapOf(
        MasteryState.MASTERED to R.drawable.shape_item_mastery_status_mastered_background,
        MasteryState.WEAK to R.drawable.shape_item_mastery_status_weak_background,
        MasteryState.SERIOUS_WEAK to R.drawable.shape_item_mastery_status_serious_weak_background,
        MasteryState.UN_EVALUATED to R.drawable.shape_item_mastery_status_un_evaluated_background
    )

    // 图标资源映射
    private val stateIcon = mapOf(
        MasteryState.MASTERED to R.drawable.icon_mastery_level_well_mastered,
        MasteryState.WEAK to R.drawable.icon_mastery_level_weak_in_some_aspects,
        MasteryState.SERIOUS_WEAK to R.drawable.icon_mastery_level_seriously_weak,
        MasteryState.UN_EVALUATED to R.drawable.icon_mastery_level_not_evaluated
    )

    // 按钮文本映射
    private val buttonTexts = mapOf(
        MasteryState.MASTERED to "重新测评",
        MasteryState.WEAK to "重新测评",
        MasteryState.SERIOUS_WEAK to "重新测评",
        MasteryState.UN_EVALUATED to "去测评"
    )

    // 按钮背景映射
    private val buttonBackgroundRes = mapOf(
        MasteryState.MASTERED to R.drawable.shape_rectangle_solid_0d000000_radius_dp8,
        MasteryState.WEAK to R.drawable.shape_rectangle_solid_0d000000_radius_dp8,
        MasteryState.SERIOUS_WEAK to R.drawable.shape_rectangle_solid_0d000000_radius_dp8,
        MasteryState.UN_EVALUATED to R.drawable.shape_rectangle_solid_1485ee_radius_dp8
    )

    // 按钮文字颜色映射
    private val buttonTextColors = mapOf(
        MasteryState.MASTERED to R.color.color_b2090909,
        MasteryState.WEAK to R.color.color_b2090909,
        MasteryState.SERIOUS_WEAK to R.color.color_b2090909,
        MasteryState.UN_EVALUATED to R.color.color_FFFFFF    // 白色文字
    )

    /**
     * Defaults to UN_EVALUATED, so a freshly built view shows "去测评" on the blue button background
     * with white text until a caller sets another state.
     */
    var currentState: MasteryState = MasteryState.UN_EVALUATED
        set(value) {
            // The field is stored before updateUI runs because updateUI reads currentState;
            // assigning the same state again still repaints.
            field = value
            updateUI()
        }

    // 考点数量
    var examPointsCount: Int = 0
        set(value) {
            // A count of 12 is shown as "12"; negative values are shown with their minus sign, as
            // nothing limits the range.
            field = value
            updateExamPointsText()
        }

    // 知识点数量
    var knowledgePointsCount: Int = 0
        set(value) {
            field = value
            updateKnowledgePointsText()
        }

    /**
     * Property initializers and init blocks run in declaration order, so the maps and currentState
     * above are ready before initViews calls updateUI; moving this block above them would make
     * updateUI read maps that are not yet set.
     */
    init {
        // Orientation applies to the children of this LinearLayout, the root of the inflated
        // layout included.
        orientation = VERTICAL
        initViews()
    }

    /**
     * 初始化视图
     */
    private fun initViews() {
        // 加载布局
        LayoutInflater.from(context).inflate(R.layout.view_mastery_status, this, true)

        // 查找所有子视图
        mMasteryStatusLayout = findViewById(R.id.masteryStatusLayout)
        // Inflating with attachToRoot true adds the layout's views as children of this view, so
        // findViewById here reaches them and the lateinit fields are set before any setter can
        // run.
        mTitleTextView = findViewById(R.id.titleTextView)
        mStateImageView = findViewById(R.id.stateImageView)
        mExamPointsNumTextView = findViewById(R.id.examPointsNumTextView)
        mExamPointsInfoTextView = findViewById(R.id.examPointsInfoTextView)
        mKnowledgePointsNumTextView = findViewById(R.id.knowledgePointsNumTextView)
        mKnowledgePointsInfoTextView = findViewById(R.id.knowledgePointsInfoTextView)
        mActionButton = findViewById(R.id.actionButton)

        // 设置按钮点击事件
        mActionButton.setOnClickListener {
            // The listener is read at click time, so it may be assigned or replaced after
            // construction; with no listener a click does nothing.
            onActionButtonClickListener?.invoke()
        }

        // 初始化UI
        updateUI()
        // Property initializers assign backing fields without calling the custom setters, so the
        // default state and counts must be pushed to the views explicitly here.
        updateExamPointsText()
        updateKnowledgePointsText()
    }

    /**
     * 更新UI
     */
    private fun updateUI() {
        // 更新图标（使用状态图标映射）
        stateIcon[currentState]?.let { iconRes ->
            mStateImageView.setImageResource(iconRes)
        }

        // 更新按钮文本
        mActionButton.text = buttonTexts[currentState]

        // 更新按钮背景
        buttonBackgroundRes[currentState]?.let { backgroundRes ->
            mActionButton.setBackgroundResource(backgroundRes)
        }

        // 更新按钮文字颜色
        val textColorRes =
            buttonTextColors[currentState] ?: android.R.color.darker_gray
        // 转换为实际颜色值
        val actualColor = Utils.getColor(textColorRes)
        // The map holds color resource ids, which are converted to a color value through
        // Utils.getColor before setTextColor; the darker_gray fallback is used only for a state
        // missing from buttonTextColors, and none of the four is missing.
        mActionButton.setTextColor(actualColor)

        // 更新整体背景
        layoutBackgroundRes[currentState]?.let { backgroundRes ->
            mMasteryStatusLayout.setBackgroundResource(backgroundRes)
        }
    }

    /**
     * 更新考点文本
     */
    private fun updateExamPointsText() {
        mExamPointsNumTextView.text = examPointsCount.toString()
    }

    /**
     * 更新知识点文本
     */
    private fun updateKnowledgePointsText() {
        mKnowledgePointsNumTextView.text = knowledgePointsCount.toString()
    }

    /**
     * 更新操作按钮状态
     */
    fun updateActionButtonStatus(isVisible: Boolean?) {

    }
}
