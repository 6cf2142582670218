/*
 * Draws a dot beneath each character from the end of the latest preceding SpotLineMarkSpan up to
 * this span's position. It uses the TextView's layout to find each character's line and x. The
 * span takes no width, so it only decorates text that is laid out normally. Each draw repeats both
 * the search and the walk over the characters.
 */
package com.daltezo.text.span

import android.graphics.Canvas
import android.graphics.Paint
import android.text.Spanned
import android.text.style.ReplacementSpan
import android.widget.TextView
import com.daltezo.text.utils.SizeUtils

class SpotLineDrawSpan(private val targetView: TextView, private val spotLineColor: Int) : ReplacementSpan() {
    private val mSpotRadius = SizeUtils.dp2px(2f)

    /**
     * Picks the span with the largest end among those found up to end; on ties the last one
     * returned wins.
     */
    private fun getSpotLineMarkSpan(text: Spanned, end: Int): SpotLineMarkSpan? {
        val spotLineMarkSpans = text.getSpans(0, end, SpotLineMarkSpan::class.java)
        if (spotLineMarkSpans.size == 0) {
            return null
        }
        var result: SpotLineMarkSpan = spotLineMarkSpans[spotLineMarkSpans.size - 1]
        var maxEnd = result.end
        for (span in spotLineMarkSpans) {
            if (span.end > maxEnd) {
                maxEnd = span.end
                result = span
            }
        }
        return result
    }

    override fun getSize(paint: Paint, text: CharSequence?, start: Int, end: Int, fm: Paint.FontMetricsInt?): Int {
        return 0
    }

    override fun draw(canvas: Canvas, text: CharSequence?, start: Int, end: Int, x: Float, top: Int, y: Int, bottom: Int,
                      paint: Paint) {
        // The text must be Spanned, or this cast throws.
        text as Spanned

        val spotLineMarkSpan = getSpotLineMarkSpan(text, start)
        // Only marks that end before this span yield dots: a mark ending at 5 with start 8 dots
        // characters 5, 6 and 7.
        if (spotLineMarkSpan != null && spotLineMarkSpan.end < start) {
            paint.color = spotLineColor

            val layout = targetView.layout
            val textOffset = spotLineMarkSpan.end

            var offsetLine = layout.getLineForOffset(textOffset)
            var offsetX = layout.getPrimaryHorizontal(textOffset)
            var baseLine = layout.getLineBaseline(offsetLine)

            var cv = textOffset
            while (cv < start) {
                val offset = cv + 1
                val tm = paint.measureText(text, cv, offset)

                canvas.save()
                canvas.translate(offsetX, baseLine.toFloat())
                canvas.drawCircle(tm / 2, paint.fontMetricsInt.bottom.toFloat(), mSpotRadius, paint)
                canvas.restore()


                val newOffsetLine = layout.getLineForOffset(offset)
                // When the next character lands on a new line, x restarts at 0 on that line's
                // baseline; otherwise it advances by the measured width.
                if (offsetLine != newOffsetLine) {
                    offsetLine = newOffsetLine
                    baseLine = layout.getLineBaseline(offsetLine)
                    offsetX = 0F
                } else {
                    offsetX += tm
                }

                cv = offset
            }
        }
    }

}
