/*
 * Draws debug guides for a span. The bounds are filled light gray, then five horizontal lines are
 * drawn at the paint's font-metric offsets from baseline y.
 */
package com.daltezo.text.utils

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF

internal object TextSpanUtils {

    /**
     * Draws the bounds and the font metric lines (top, ascent, baseline, descent, bottom) for debugging.
     */
    fun drawRange(canvas: Canvas,
        paint: Paint,
        bounds: RectF, x: Float, top: Int, y: Int, bottom: Int) {
        // Each line runs from x across the width of bounds, not from bounds.left.
        val end = x + bounds.width()
        val fm = paint.fontMetricsInt
        paint.color = Color.LTGRAY
        canvas.drawRect(bounds, paint)

        var startY = (y + fm.top).toFloat()
        paint.color = Color.RED
        canvas.drawLine(x, startY, end, startY, paint)

        startY = (y + fm.ascent).toFloat()
        paint.color = Color.CYAN
        canvas.drawLine(x, startY, end, startY, paint)

        paint.color = Color.GREEN
        canvas.drawLine(x, y.toFloat(), end, y.toFloat(), paint)

        startY = (y + fm.descent).toFloat()
        paint.color = Color.BLUE
        canvas.drawLine(x, startY, end, startY, paint)

        startY = (y + fm.bottom).toFloat()
        // The passed paint is left with its color set to magenta after the call.
        paint.color = Color.MAGENTA
        canvas.drawLine(x, startY, end, startY, paint)
    }
}
