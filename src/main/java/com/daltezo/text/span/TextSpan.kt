/*
 * Sets a fixed text size and color on the paint whenever the spanned text is drawn.
 */
package com.daltezo.text.span

import android.text.TextPaint
import android.text.style.CharacterStyle

open class TextSpan(var textSize: Float, var color: Int) : CharacterStyle() {

    override fun updateDrawState(tp: TextPaint) {
        tp.textSize = textSize
        tp.color = color
    }
}
