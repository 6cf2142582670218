/*
 * Returns width and height from the resources' display metrics, not the real display size that
 * SimpleCommonUtils reads.
 */
package com.xh.handwritingtool.uils

import android.content.Context

object ScreenUtil {
    @JvmStatic
    fun getScreenWidth(context: Context): Int = context.resources.displayMetrics.widthPixels

    @JvmStatic
    fun getScreenHeight(context: Context): Int = context.resources.displayMetrics.heightPixels
}
