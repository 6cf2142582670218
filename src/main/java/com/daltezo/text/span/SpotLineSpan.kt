/*
 * Replaces its text range with a fixed-width box that shows its own string, drawing each character
 * with a dot under it at the font's bottom line. Content wider than the box is clipped at its
 * edges.
 */
package com.daltezo.text.span

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.text.TextUtils
import android.text.style.ReplacementSpan
import com.daltezo.text.PowerTextCore
import com.daltezo.text.utils.SizeUtils
import com.daltezo.text.utils.TextSpanUtils

class SpotLineSpan(private val mContent: String, private val mWidth: Float, private val mTextColor: Int) :
        ReplacementSpan() {
    /**
     * Reused by each draw to hold the box from x to x plus width and from top to bottom.
     */
    private var mBounds: RectF? = RectF()
    private val mSpotRadius = SizeUtils.dp2px(2f)

    override fun getSize(paint: Paint, text: CharSequence, start: Int, end: Int,
                         fm: Paint.FontMetricsInt?): Int {
        return mWidth.toInt()
    }

    override fun draw(canvas: Canvas, text: CharSequence, start: Int, end: Int, x: Float, top: Int, y: Int, bottom: Int,
                      paint: Paint) {
        mBounds!!.set(x, top.toFloat(), x + mWidth, bottom.toFloat())

        if (PowerTextCore.IS_DEBUG_DRAW) {
            TextSpanUtils.drawRange(canvas, paint, mBounds!!, x, top, y, bottom)
        }

        paint.color = mTextColor
        canvas.save()
        canvas.clipRect(mBounds!!)
        // Each character is drawn at 0 and the canvas then shifts by its measured width, so the
        // glyphs sit side by side.
        canvas.translate(x, 0f)
        if (!TextUtils.isEmpty(mContent)) {
            for (i in mContent.indices) {
                val offset = i + 1
                val tm = paint.measureText(mContent, i, offset)
                canvas.drawText(mContent, i, offset, 0f, y.toFloat(), paint)
                canvas.drawCircle(tm / 2, (y + paint.fontMetricsInt.bottom).toFloat(), mSpotRadius, paint)
                canvas.translate(tm, 0f)
            }
        }

        canvas.restore()

    }
}
