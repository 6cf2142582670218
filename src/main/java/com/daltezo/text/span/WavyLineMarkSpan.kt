package com.daltezo.text.span

import android.graphics.Canvas
import android.graphics.Paint
import android.text.style.ReplacementSpan

/**
 * Zero-width mark where a wavy underline begins: records the line top, x and baseline it is drawn
 * at, which WavyLineDrawSpan reads back.
 */
class WavyLineMarkSpan : ReplacementSpan() {
    var top: Int = 0
    var x: Float = 0f
    var y: Int = 0

    override fun getSize(paint: Paint, text: CharSequence?, start: Int, end: Int, fm: Paint.FontMetricsInt?): Int {
        return 0
    }

    override fun draw(canvas: Canvas, text: CharSequence?, start: Int, end: Int, x: Float, top: Int, y: Int, bottom: Int,
                      paint: Paint) {
        this.top = top
        this.x = x
        this.y = y
    }
}
