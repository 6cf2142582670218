/*
 * Draws a horizontal bar split into coloured segments, one for each progress entry, with each
 * segment as wide as its share of the summed counts. setProgressData drops entries whose count is
 * not positive, stores the list and requests a redraw. onDraw then lays the segments left to right
 * inside the padding and colours each one by its status code through the companion colour map.
 */
package com.xh.lkrdstu.studyplan

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View

import com.xh.common.util.Utils
import com.xh.lkrdstu.R

class ProgressStausView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : View(context, attrs, defStyleAttr) {

    companion object {

        /**
         * Keys are Status.value codes, matched against each entry's progressStatus in onDraw; a
         * code with no entry here is drawn in Color.GRAY.
         */
        val statusColors = mapOf(
            Status.AHEAD.value to Utils.getColor(R.color.color_oval_mastered),
            Status.DONE.value to Utils.getColor(R.color.colorPrimary),
            Status.LAGGING.value to Utils.getColor(R.color.color_oval_serious_weak),
            Status.PENDING.value to Utils.getColor(R.color.gray)
        )

        val statusBackgroundColors = mapOf(
            Status.AHEAD.value to Utils.getColor(R.color.color_1a06ae57),
            Status.DONE.value to Utils.getColor(R.color.color_1a1485ee),
            Status.LAGGING.value to Utils.getColor(R.color.color_1afb7474),
            Status.PENDING.value to Utils.getColor(R.color.color_1a576b95)
        )

        val statusIconResId = mapOf(
            Status.AHEAD.value to R.drawable.icon_progress_staus_green,
            Status.DONE.value to R.drawable.icon_progress_staus_blue,
            Status.LAGGING.value to R.drawable.icon_progress_staus_red,
            Status.PENDING.value to R.drawable.icon_progress_staus_grey
        )
    }

    /**
     * When this is null or empty, onDraw draws nothing.
     */
    private var progressData: List<CalendarReqManager.ProgressStatu>? = null
    private var cornerRadius = 0f

    /**
     * A single paint is reused for every segment, with its colour reset before each rectangle.
     */
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.FILL
    }
    private val path = Path()

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        val data = progressData?.takeIf { it.isNotEmpty() } ?: return
        val total = data.sumOf { it.count }
        // Guards the division below; because setProgressData keeps only positive counts, this
        // fires only if the sum is not positive.
        if (total <= 0) return

        // Holds the whole content width between the paddings, not a width per unit. Example:
        // counts 3 and 1 with a content width of 400 give segments of 300 and 100, and the second
        // starts at paddingLeft + 300.
        val widthPerUnit = (width - paddingLeft - paddingRight).toFloat()
        var startX = paddingLeft.toFloat()

        // Each segment's width is proportional to its share of the total count
        data.forEach { status ->
            val segmentWidth = (status.count / total.toFloat()) * widthPerUnit
            paint.color = statusColors[status.progressStatus] ?: Color.GRAY

            val rect = RectF(startX, paddingTop.toFloat(), startX + segmentWidth, (height - paddingBottom).toFloat())
            canvas.drawRoundRect(rect, cornerRadius, cornerRadius, paint)

            // Each segment starts where the previous one ended, so together they tile the content
            // width with no gaps.
            startX += segmentWidth
        }
    }

    fun setProgressData(data: List<CalendarReqManager.ProgressStatu>?) {
        // Removing zero and negative counts here keeps empty slivers out of the bar.
        progressData = data?.filter { it.count > 0 }
        invalidate()
    }
}
