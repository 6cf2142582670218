/*
 * Replaces its text range with a box mWidth wide that draws mContent in mTextColor with a wavy
 * line under it. getSize reserves the box. draw sets the bounds, outlines them when debug drawing
 * is on, clips to them, and then paints the text and the wave. The arc count is fixed at
 * construction from mWidth.
 */
package com.daltezo.text.span

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.text.TextUtils
import android.text.style.ReplacementSpan
import com.daltezo.text.PowerTextCore
import com.daltezo.text.utils.SizeUtils
import com.daltezo.text.utils.TextSpanUtils
import kotlin.math.roundToInt

/**
 * 波浪线
 */
class WavyLineSpan(
    private val mContent: String,
    private val mWidth: Float,
    private val mTextColor: Int
) : ReplacementSpan() {

    private var mBounds = RectF()

    private val mOffsetY = SizeUtils.dp2px(10f)
    private val mWavyWidth = SizeUtils.dp2px(8f)
    private val mWavyStrokeWidth = SizeUtils.dp2px(2f)

    private val mWavyPath = Path()
    /**
     * Computed once, e.g. a width of 100 over 16px arcs gives 6 arcs.
     */
    private val mWavyNum = (mWidth / mWavyWidth).roundToInt()

    override fun getSize(
        paint: Paint,
        text: CharSequence,
        start: Int,
        end: Int,
        fm: Paint.FontMetricsInt?
    ): Int {
        // The width is truncated to an int, and the characters in the range play no part in
        // sizing.
        return mWidth.toInt()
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
        val targetLeft = x
        val targetRight = targetLeft + mWidth
        mBounds.set(targetLeft, top + 0f, targetRight, bottom + 0f)
        //显示边界
        if (PowerTextCore.IS_DEBUG_DRAW) {
            TextSpanUtils.drawRange(canvas, paint, mBounds, x, top, y, bottom)
        }

        //绘制波浪线
        paint.color = mTextColor
        canvas.save()
        // The clip cuts off any text or wave that extends past the box or outside the line's top
        // and bottom.
        canvas.clipRect(mBounds)
        // Only x is shifted; path y values stay absolute, based on the baseline y.
        canvas.translate(x, 0f)
        // Empty content draws neither text nor wave.
        if (!TextUtils.isEmpty(mContent)) {
            canvas.drawText(mContent, 0f, y + 0f, paint)
            mWavyPath.reset()
            // The wave's endpoints sit at the baseline plus the font's bottom metric.
            val yy = y + paint.fontMetricsInt.bottom
            var wl = 0f
            for (i in 0 until mWavyNum) {
                mWavyPath.moveTo(wl, yy + 0f)
                val wr = wl + mWavyWidth
                if ((i and 1) == 0) {
                    // Even arcs pull up to the baseline and odd arcs dip mOffsetY/2 below yy.
                    mWavyPath.quadTo((wl + wr) / 2, y + 0f, wr, yy + 0f)
                } else {
                    mWavyPath.quadTo((wl + wr) / 2, yy + mOffsetY / 2, wr, yy + 0f)
                }
                wl += mWavyWidth
            }
            paint.style = Paint.Style.STROKE
            paint.strokeWidth = mWavyStrokeWidth
            canvas.drawPath(mWavyPath, paint)
        }
        canvas.restore()
    }
}
