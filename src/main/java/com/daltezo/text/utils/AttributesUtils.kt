/*
 * Reads width and height from jsoup attributes into a caller-supplied two-element array, leaving
 * -1 for any size not found.
 */
package com.daltezo.text.utils

import android.text.TextUtils
import org.jsoup.nodes.Attributes

object AttributesUtils {

    /**
     * 解析属性里面的宽和高
     *
     * @param attributes jsoup 属性
     * @param dimens     浮点数组，长度必须为 2
     */
    fun analysisWidthHeight(attributes: Attributes, dimens: FloatArray?) {
        // A null array, or one of any other length, is left untouched.
        if (dimens == null || dimens.size != 2) {
            return
        }

        var width = -1f
        var height = -1f
        val style = attributes.get("style")
        // A non-empty style attribute takes over completely; the plain width and height attributes
        // are then ignored.
        if (TextUtils.isEmpty(style)) {
            val w = attributes.get("width")
            val h = attributes.get("height")
            if (!TextUtils.isEmpty(w)) {
                width = SizeUtils.sizeToFloat(w)
            }
            if (!TextUtils.isEmpty(h)) {
                height = SizeUtils.sizeToFloat(h)
            }
        } else {
            val list = style.split(";".toRegex()).dropLastWhile(String::isEmpty).toTypedArray()
            for (font in list) {
                val items = font.split(":".toRegex()).toTypedArray()
                // Entries with no colon or with extra colons are skipped. Keys must match in
                // lowercase after trimming, but values go to sizeToFloat untrimmed: for example,
                // "width: 100px" passes " 100px".
                if (items.size != 2) {
                    continue
                }

                when (items[0].trim()) {
                    "width" -> width = SizeUtils.sizeToFloat(items[1])
                    "height" -> height = SizeUtils.sizeToFloat(items[1])
                    else -> {}
                }
            }
        }

        dimens[0] = width
        dimens[1] = height
    }
}
