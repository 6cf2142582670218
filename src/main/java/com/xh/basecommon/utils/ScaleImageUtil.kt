/*
 * Computes a display scale for an image file from its pixel width. It decodes only the bounds, so
 * no bitmap is allocated, and it returns the scale together with four times that value as a
 * maximum.
 */
package com.xh.basecommon.utils

import android.graphics.BitmapFactory

object ScaleImageUtil {

    /**
     * 获取图片的缩放比例
     *
     * @param path 图片本地路径
     * @return [缩放比例, 缩放比例的4倍]
     */
    fun getScaleArray(path: String, parentWidth: Int, isForceWidth: Boolean = false): FloatArray {
        val options = BitmapFactory.Options()
        options.inJustDecodeBounds = true
        // Returns null, sizes are in the options variable
        BitmapFactory.decodeFile(path, options)
        val imgWidth = options.outWidth
        // With parentWidth 600 and image width 1200 the result is [0.5, 2.0]. With image width 300
        // it is [1.0, 4.0], or [2.0, 8.0] when isForceWidth is set. An unreadable file reports
        // width <= 0 and falls back to 1.0.
        val floatScale = if (imgWidth <= 0) {
            1.0f
        } else if (isForceWidth) {
            parentWidth*1.0f / imgWidth
        } else {
            (parentWidth * 1.0f / imgWidth).coerceAtMost(1.0f)
        }

        val maxScale: Float = floatScale * 4
        return floatArrayOf(floatScale, maxScale)
    }

}
