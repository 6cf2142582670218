/*
 * A TextView that shrinks its font in 0.5 px steps, down to a floor, until the text fits within
 * maxLines at the measured width. It returns to the first size it saw when the text fits at that
 * size. Each onMeasure lays the text out with a StaticLayout at the original size. If the text
 * needs more lines than allowed, adjustTextSize searches for a smaller size and the view is
 * measured again.
 */
package com.xh.lkrdstu.weiget

import android.content.Context
import android.text.Layout
import android.text.StaticLayout
import android.text.TextPaint
import android.util.AttributeSet
import android.util.TypedValue
import androidx.appcompat.widget.AppCompatTextView

class AdaptiveTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.textViewStyle
) : AppCompatTextView(context, attrs, defStyleAttr) {
    /**
     * 0 means the size has not been captured yet; the first onMeasure fills it from textSize, in
     * pixels.
     */
    private var originalTextSize = 0F
    /**
     * Floor in pixels, since sizes are applied with COMPLEX_UNIT_PX.
     */
    private var minTextSize = 10F
    /**
     * Scratch paint for trial layouts, so the view's own paint is never changed while searching.
     */
    private val textPaint = TextPaint()

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        if (originalTextSize == 0F) {
            originalTextSize = textSize
        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec)

        if (text.isNullOrEmpty()) return

        // The check always uses the original size, so a view that is already shrunk is judged from
        // the start on every measure.
        if (isTextExceedMaxLines(widthMeasureSpec)) {
            adjustTextSize(widthMeasureSpec)
            // adjustTextSize方法被调用后，需要重新测量
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        } else {
            // 文本小于顶多行，则重置字体
            resetTextSize()
        }
    }

    private fun isTextExceedMaxLines(widthMeasureSpec: Int): Boolean {
        val availableWidth = MeasureSpec.getSize(widthMeasureSpec) - paddingLeft - paddingRight
        // A width of zero or less counts as fitting, which sends onMeasure to resetTextSize.
        if (availableWidth <= 0) return false
        // 从paint初始化，应用当前TextView的样式
        textPaint.set(paint)
        textPaint.textSize = originalTextSize

        val staticLayout = StaticLayout.Builder.obtain(
            text, 0, text.length, textPaint, availableWidth
        ).setLineSpacing(lineSpacingExtra, lineSpacingMultiplier).setAlignment(
            Layout.Alignment.ALIGN_NORMAL
        )
            .build()

        return staticLayout.lineCount > maxLines
    }

    private fun adjustTextSize(widthMeasureSpec: Int) {
        val availableWidth = MeasureSpec.getSize(widthMeasureSpec) - paddingLeft - paddingRight

        val text = text ?: return
        if (text.isEmpty() || availableWidth <= 0) return
        // 从paint初始化，应用当前TextView的样式
        textPaint.set(paint)

        var currentSize = originalTextSize
        // Example: original 20, floor 10 tries 20, 19.5, 19 and so on, stopping at the first size
        // that fits. If nothing above 10 fits, the loop ends at 10 even if the text still
        // overflows.
        while (currentSize > minTextSize) {
            textPaint.textSize = currentSize
            val staticLayout = StaticLayout.Builder.obtain(
                text, 0, text.length, textPaint, availableWidth
            ).setLineSpacing(lineSpacingExtra, lineSpacingMultiplier).setAlignment(
                Layout.Alignment.ALIGN_NORMAL
            )
                .build()

            if (staticLayout.lineCount <= maxLines) {
                break
            }
            currentSize -= 0.5F
        }

        // With a floor of 10.2 the steps go 10.5 then 10.0, and the loop exits; this raises the
        // result to 10.2. If the original size is below the floor, the loop never runs and the
        // size is raised to the floor.
        currentSize = currentSize.coerceAtLeast(minTextSize)
        // 只有字号发生改变时才设置
        if (currentSize != textSize) {
            setTextSize(TypedValue.COMPLEX_UNIT_PX, currentSize)
        }
    }

    // 设置文字，并从原始字号重新计算大小
    fun setTextWithResize(text: CharSequence) {
        // The reset comes first so the next measure starts from the original size, not a shrunk
        // one.
        resetTextSize()
        super.setText(text)
        requestLayout()
        invalidate()
    }

    // 设置最小字体大小
    fun setMinTextSize(minSize: Float) {
        // The relayout makes the next onMeasure apply the new floor.
        minTextSize = minSize
        requestLayout()
    }

    fun resetTextSize() {
        // Does nothing before the first measure or when already at the original size, which avoids
        // needless relayouts.
        if (originalTextSize != 0F && textSize != originalTextSize) {
            setTextSize(TypedValue.COMPLEX_UNIT_PX, originalTextSize)
        }
    }
}
