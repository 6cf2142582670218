package com.daltezo.text.span

import android.graphics.Canvas
import android.graphics.Paint
import android.text.style.ReplacementSpan

/**
 * Zero-width mark where an emphasis-dot run begins. [end] is the text offset right after the
 * mark, recorded when the layout measures it; SpotLineDrawSpan dots from there.
 */
class SpotLineMarkSpan : ReplacementSpan() {
    var end: Int = 0

    override fun getSize(paint: Paint, text: CharSequence?, start: Int, end: Int, fm: Paint.FontMetricsInt?): Int {
        this.end = end
        return 0
    }

    override fun draw(canvas: Canvas, text: CharSequence?, start: Int, end: Int, x: Float, top: Int, y: Int, bottom: Int,
                      paint: Paint) {
        this.end = end
    }
}
