/*
 * Turns an HTML color string into an int, trying the fixed name table first and then
 * Color.parseColor, with -1 meaning failure.
 */
package com.daltezo.text.utils

import android.graphics.Color

object ColorUtils {
    private val COLORS = buildColorMap()

    private fun buildColorMap(): HashMap<String, Int> {
        val map = HashMap<String, Int>()
        map["aqua"] = 65535
        map["black"] = 0
        map["blue"] = 255
        map["fuchsia"] = 16711935
        map["green"] = 32768
        map["grey"] = 8421504
        map["lime"] = 65280
        map["maroon"] = 8388608
        map["navy"] = 128
        map["olive"] = 8421376
        map["purple"] = 8388736
        map["red"] = 16711680
        map["silver"] = 12632256
        map["teal"] = 32896
        map["white"] = 16777215
        map["yellow"] = 16776960
        return map
    }

    /**
     * 支持颜色名以及 Color.parseColor 能解析的格式，失败返回 -1。
     */
    fun getHtmlColor(color: String): Int {
        // Names match case-insensitively and ignoring surrounding spaces, but the fallback parser
        // gets the string unchanged.
        val result = COLORS[color.lowercase().trim()]
        if (result != null) {
            return result
        }
        var parsedColor: Int
        try {
            parsedColor = Color.parseColor(color)
        } catch (e: Exception) {
            e.printStackTrace()
            parsedColor = -1
        }

        return parsedColor
    }
}
