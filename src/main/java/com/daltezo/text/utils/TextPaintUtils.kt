/*
 * Hands out one shared anti-aliased TextPaint with hinting off and kerning disabled on API 21 and
 * up. getPaint changes only the text size and typeface, so every caller receives the same mutable
 * instance.
 */
package com.daltezo.text.utils

import android.graphics.Paint
import android.graphics.Typeface
import android.os.Build
import android.text.TextPaint

internal object TextPaintUtils {

  private const val ADAPTATION_FONT_FEATURE_SETTINGS = "kern=0"

  // Shared paint, reconfigured on each getPaint call
  private val sPaint = TextPaint(Paint.ANTI_ALIAS_FLAG or Paint.LINEAR_TEXT_FLAG or Paint.SUBPIXEL_TEXT_FLAG)

  init {
    sPaint.hinting = Paint.HINTING_OFF
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      sPaint.fontFeatureSettings = ADAPTATION_FONT_FEATURE_SETTINGS
    }
  }

  fun getPaint(textSize: Float, typeface: Typeface): TextPaint {
    if (sPaint.textSize != textSize) {
      sPaint.textSize = textSize
    }
    // Typeface is compared by identity, and a field is assigned only when it differs.
    if (sPaint.typeface !== typeface) {
      sPaint.typeface = typeface
    }
    return sPaint
  }

}
