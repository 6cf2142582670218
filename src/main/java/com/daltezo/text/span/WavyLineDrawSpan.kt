/*
 * Draws a wavy underline in wavyLineColor from the position stored in the last WavyLineMarkSpan up
 * to where this span sits, while taking no width itself. draw looks up that mark span and compares
 * line tops. If the mark is on the same line, it draws one segment. If not, drawToLineEnd walks
 * the lines of targetView's layout and draws one segment per line. Each segment goes through
 * drawWavyLine. The mark span's x, y and top must already hold values, and targetView must have a
 * layout by the time a multi-line wave is drawn.
 */
package com.daltezo.text.span

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.text.Spanned
import android.text.style.ReplacementSpan
import android.widget.TextView
import com.daltezo.text.utils.SizeUtils
import kotlin.math.roundToInt

/**
 * 波浪线绘制
 */
class WavyLineDrawSpan(
    private val targetView: TextView,
    private val wavyLineColor: Int
) : ReplacementSpan() {

    private val mOffsetY = SizeUtils.dp2px(10f)
    private val mWavyWidth = SizeUtils.dp2px(8f)
    private val mWavyStrokeWidth = SizeUtils.dp2px(2f)

    private val mWavyPath = Path()

    override fun getSize(
        paint: Paint,
        text: CharSequence,
        start: Int,
        end: Int,
        fm: Paint.FontMetricsInt?
    ): Int {
        // Zero width means the span adds no horizontal space; it only paints over the text around
        // it.
        return 0
    }

    /**
     * 查找最后一个波浪线标记
     */
    private fun getWavyLineMarkSpan(text: Spanned, end: Int): WavyLineMarkSpan? {
        // Takes the last element of the array getSpans returns for the range 0..end, or null when
        // there is none. draw passes its own start as end here.
        val spanList: Array<WavyLineMarkSpan> =
            text.getSpans(0, end, WavyLineMarkSpan::class.java)
        return if (spanList.isEmpty()) {
            null
        } else spanList[spanList.size - 1]
    }

    override fun draw(
        canvas: Canvas,
        text: CharSequence,
        start: Int,
        end: Int,
        x: Float,
        top: Int,
        y: Int,
        bottom: Int,
        paint: Paint
    ) {
        // The cast requires text to be a Spanned; any other CharSequence throws here.
        val span = getWavyLineMarkSpan(text as Spanned, start)
        if (span != null) {
            // A different top means the mark sits on an earlier line, so the wave has to cross
            // line breaks.
            if (span.top != top) {
                drawToLineEnd(canvas, paint, x, top, span)
            } else {
                // On the same line, the wave runs from the mark's x to this span's x, on this
                // line's baseline.
                drawWavyLine(canvas, paint, span.x, x, y.toFloat())
            }
        }
    }

    private fun drawToLineEnd(canvas: Canvas, paint: Paint, x: Float, top: Int, span: WavyLineMarkSpan) {
        val layout = targetView.layout

        var markLineTop = span.top
        var wavyLineStartX = span.x
        var wavyLineY = span.y.toFloat()

        var line = layout.getLineForVertical(markLineTop)
        //从标记所在行逐行绘制到当前行
        while (top >= markLineTop) {
            val wavyLineEndX = if (top == markLineTop) {
                //当前行的绘制
                x
            } else {
                //已经换过行了
                layout.getLineRight(line)
            }
            drawWavyLine(canvas, paint, wavyLineStartX, wavyLineEndX, wavyLineY)
            if (top == markLineTop) {
                //已经绘制完当前行的波浪线了
                break
            } else {
                line++
                markLineTop = layout.getLineTop(line)
                //下次换行重置
                wavyLineStartX = 0f
                wavyLineY = layout.getLineBaseline(line).toFloat()
            }
        }
    }

    /**
     * 绘制一个行指定区域的波浪线
     */
    private fun drawWavyLine(
        canvas: Canvas,
        paint: Paint,
        wavyLineStartX: Float,
        wavyLineEndX: Float,
        wavyLineY: Float
    ) {
        // The width is divided into whole arcs, so the wave can end up to half an arc short or
        // long. For example, 100px over 16px arcs gives 6.25, which rounds to 6. A zero or
        // negative width draws nothing.
        val mWavyNum = ((wavyLineEndX - wavyLineStartX) / mWavyWidth).roundToInt()

        //绘制波浪线
        canvas.save()
        // Path coordinates are relative to the segment start and the baseline.
        canvas.translate(wavyLineStartX, wavyLineY)
        mWavyPath.reset()
        paint.color = wavyLineColor
        // Each arc starts and ends at the font's bottom depth below the baseline.
        val bottom = paint.fontMetricsInt.bottom
        var wl = 0f
        for (i in 0 until mWavyNum) {
            mWavyPath.moveTo(wl, bottom.toFloat())
            val wr = wl + mWavyWidth
            // Even arcs pull toward the baseline and odd arcs pull below bottom by mOffsetY/2. The
            // alternation produces the wave.
            if ((i and 1) == 0) {
                mWavyPath.quadTo((wl + wr) / 2, 0f, wr, bottom.toFloat())
            } else {
                mWavyPath.quadTo((wl + wr) / 2, bottom + mOffsetY / 2, wr, bottom.toFloat())
            }
            wl += mWavyWidth
        }
        // canvas.restore does not undo these changes, so the shared paint keeps this color, stroke
        // style and width after the call returns.
        paint.style = Paint.Style.STROKE
        paint.strokeWidth = mWavyStrokeWidth
        canvas.drawPath(mWavyPath, paint)
        canvas.restore()
    }
}
