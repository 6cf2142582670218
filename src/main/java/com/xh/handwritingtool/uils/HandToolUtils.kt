/*
 * Resolves colour and dimension resources. getDimension returns the size converted and rounded to
 * whole pixels.
 */
package com.xh.handwritingtool.uils

import android.content.Context
import androidx.core.content.ContextCompat

object HandToolUtils {
    @JvmStatic
    fun getColor(context: Context, colorRes: Int): Int = ContextCompat.getColor(context, colorRes)

    @JvmStatic
    fun getDimension(context: Context, dimenRes: Int): Int = context.resources.getDimensionPixelSize(dimenRes)
}
