/*
 * Draws a row of star icons for a 0–100 score, with an optional text label after it, in one
 * horizontal LinearLayout. The init block reads the XML attributes, then configureTextView and
 * updateStars build the children. Each public setter changes a field and reruns one of those two
 * methods. The label TextView is added first and stays the last child, because star ImageViews are
 * always inserted at indexes before it; updateStars relies on this when it clears old stars. Sizes
 * are kept in pixels and converted from dp or sp on the way in.
 */
package com.xh.lkrdstu.weiget

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.ColorInt
import com.xh.lkrdstu.R

class ScoreRatingView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    private val textView: TextView by lazy {
        TextView(context).apply {
            gravity = Gravity.CENTER_VERTICAL
            visibility = GONE  // 默认隐藏
        }
    }

    /**
     * When attrs is null, these initial values are used as they stand, in pixels.
     */
    private var starSize = 20
    private var fullStarResId = R.drawable.ic_star_full
    private var halfStarResId = R.drawable.ic_star_half
    private var score = 0f // 成绩

    private var textContent: String? = null
    private var textSize = 14f // 默认字体大小(px)
    private var textColor = 0xFF333333.toInt() // 默认颜色
    private var textMarginStart = 8 // 默认与星星的间距(px)




    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        addView(textView)

        attrs?.let {
            context.obtainStyledAttributes(it, R.styleable.ScoreRatingView).apply {
                starSize =
                    getDimensionPixelSize(R.styleable.ScoreRatingView_starSize, dpToPx(20))
                fullStarResId =
                    getResourceId(R.styleable.ScoreRatingView_fullStarRes, R.drawable.ic_star_full)
                halfStarResId =
                    getResourceId(R.styleable.ScoreRatingView_halfStarRes, R.drawable.ic_star_half)

                // 成绩属性获取
                score = getFloat(R.styleable.ScoreRatingView_score, 0f).coerceIn(0f, 100f)

                // 文本相关属性
                textContent = getString(R.styleable.ScoreRatingView_starText)
                textSize = getDimension(R.styleable.ScoreRatingView_starTextSize, spToPx(14))
                textColor = getColor(R.styleable.ScoreRatingView_starTextColor, 0xFF333333.toInt())
                textMarginStart = getDimensionPixelSize(R.styleable.ScoreRatingView_starTextMarginStart, dpToPx(8))

                // Returns the TypedArray once every attribute has been read; nothing reads from it
                // after this.
                recycle()
            }
        }
        // 初始化时配置TextView
        configureTextView()
        // 显示星星
        updateStars()
    }

    // 配置文本显示
    private fun configureTextView() {
        textView.apply {
            text = textContent
            // textSize is held in pixels, but the one-argument setTextSize takes sp, so it is
            // divided back: 14sp at scaledDensity 2 is stored as 28 and passed as 14.
            setTextSize(this@ScoreRatingView.textSize / resources.displayMetrics.scaledDensity)
            setTextColor(textColor)
            layoutParams = LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT
            ).apply {
                marginStart = textMarginStart
            }
            visibility = if (textContent.isNullOrEmpty()) GONE else VISIBLE
        }
    }

    // 设置成绩（0-100）
    fun setScore(score: Double?) {
        // Null becomes 0, which still shows half a star.
        this.score = score?.coerceIn(0.0, 100.0)?.toFloat() ?: 0f
        updateStars()
    }

    private fun updateStars() {
        // 移除所有星星视图（保留TextView）
        while (childCount > 1) { // 注意：剩下的 1 个是 textView，星星都插在它前面
            // Always removes index 0, so each pass takes the oldest star and the label slides
            // forward until it is the only child.
            removeViewAt(0)
        }

        // 计算需要显示的星星数量
        val stars = calculateStarsForScore(score)
        val fullStars = stars.toInt()
        // Star counts are multiples of 0.5, so the fraction is 0 or 0.5: a score of 45 gives 2.5,
        // which is 2 full stars at indexes 0–1 and a half star at index 2.
        val hasHalf = stars % 1 >= 0.5

        // 添加全星
        for (i in 0 until fullStars) {
            addStarView(fullStarResId, i)
        }

        // 添加半星
        if (hasHalf) {
            addStarView(halfStarResId, fullStars)
        }
    }

    private fun addStarView(starResId: Int, index: Int) {
        ImageView(context).apply {
            setImageResource(starResId)
            // CENTER draws the drawable unscaled in the middle of the starSize square.
            scaleType = ImageView.ScaleType.CENTER
            layoutParams = LayoutParams(
                starSize,
                starSize
            ).apply {
                marginEnd = dpToPx(2)
            }
            addView(this, index)
        }
    }

    /**
     * Adds 0.5 before truncating, which rounds to the nearest pixel: 20dp at density 2.625 is
     * 52.5, plus 0.5 gives 53.
     */
    private fun dpToPx(dp: Int) =
        (dp * context.resources.displayMetrics.density + 0.5f).toInt()

    // sp转px方法
    private fun spToPx(sp: Int) = sp * context.resources.displayMetrics.scaledDensity

    /**
     * 动态设置星星大小（单位：dp）
     */
    fun setStarSize(sizeDp: Int) {
        starSize = dpToPx(sizeDp) // 转换dp到px
        updateStars() // 重新布局星星
    }

    /**
     * 动态设置星星图标资源
     * @param fullRes 全星图标资源ID
     * @param halfRes 半星图标资源ID
     */
    fun setStarResources(fullRes: Int, halfRes: Int) {
        fullStarResId = fullRes
        halfStarResId = halfRes
        updateStars() // 刷新显示
    }

    /**
     * 动态设置文本样式
     * @param sizeSp 字体大小（单位：sp）
     * @param color 文字颜色（ARGB格式）
     * @param marginStartDp 左侧间距（单位：dp）
     */
    fun setTextStyle(sizeSp: Float, @ColorInt color: Int, marginStartDp: Int) {
        // 字体大小按像素保存
        textSize = sizeSp * context.resources.displayMetrics.scaledDensity // 转换sp到px
        textColor = color
        textMarginStart = dpToPx(marginStartDp)

        configureTextView() // 重新配置文本视图
    }

    // 成绩分星规则计算
    private fun calculateStarsForScore(score: Float): Float {
        // Each 10-point band adds half a star, and each band includes its upper bound: 10 gives
        // 0.5, 10.5 gives 1, and anything above 90 gives 5. Even 0 yields half a star.
        return when {
            score <= 10 -> 0.5f
            score <= 20 -> 1f
            score <= 30 -> 1.5f
            score <= 40 -> 2f
            score <= 50 -> 2.5f
            score <= 60 -> 3f
            score <= 70 -> 3.5f
            score <= 80 -> 4f
            score <= 90 -> 4.5f
            else -> 5f
        }
    }
}
