/*
 * Splits a string into two lines, where the first line holds as many leading characters as fit
 * within a pixel width and the rest goes to the second. Width, text size and typeface live in
 * shared singleton fields: the TextView overload overwrites them, and the String overload reads
 * them. If no positive width has been stored, the whole text comes back as the first line.
 */
package com.xh.lkrdstu.studyplan

import android.graphics.Paint
import android.graphics.Typeface
import android.text.TextUtils
import android.widget.TextView

/**
 * 文本拆分工具类
 *
 * 功能：
 * - 根据View宽度动态计算每行可显示的字符数
 * - 将长文本拆分成两行显示
 */
object TextSplitter {

    /**
     * Pixel width with padding removed; it stays 0 until the TextView overload runs, and the
     * latest call wins.
     */
    private var mAvailableWidth: Int = 0
    private var mTextSize: Float = 0f
    private var mTypeface: Typeface? = null

    fun isInitialized(): Boolean {
        return mAvailableWidth > 0 && mTextSize > 0f
    }

    /**
     * 将文本拆分成两行
     * 优先从TextView获取实际宽度进行初始化
     */
    fun splitIntoTwoLines(text: String?, textView: TextView): Pair<String, String> {
        // Null or empty text returns early, leaving the stored measurements unchanged.
        if (TextUtils.isEmpty(text)) {
            return Pair("", "")
        }
        // A view that is not laid out yet has width 0, making this value zero or negative, so the
        // String overload returns the text unsplit.
        mAvailableWidth = textView.width - textView.paddingLeft - textView.paddingRight
        mTextSize = textView.textSize
        mTypeface = textView.typeface
        return splitIntoTwoLines(text)
    }

    /**
     * 将文本拆分成两行
     *
     * @param text 要拆分的文本
     * @return 第一行文本和第二行文本的Pair
     */
    fun splitIntoTwoLines(text: String?): Pair<String, String> {
        if (text == null) {
            return Pair("", "")
        }

        if (mAvailableWidth <= 0) {
            return Pair(text, "")
        }

        val paint = Paint()
        paint.textSize = mTextSize
        paint.typeface = mTypeface
        paint.flags = Paint.ANTI_ALIAS_FLAG

        // With a width of 100 and every character measuring 30, three characters fit (90) and a
        // fourth would reach 120, so "ABCDE" becomes ("ABC", "DE"); the second line is not
        // limited.
        val maxCharsPerLine = calculateMaxChars(paint, mAvailableWidth, text)

        return if (text.length <= maxCharsPerLine) {
            Pair(text, "")
        } else {
            val firstLine = text.substring(0, maxCharsPerLine)
            val secondLine = text.substring(maxCharsPerLine)
            Pair(firstLine, secondLine)
        }
    }

    /**
     * 计算给定宽度下最多能显示的字符数
     */
    private fun calculateMaxChars(paint: Paint, maxWidth: Int, text: String): Int {
        var count = 0
        var currentWidth = 0f

        for (char in text.toCharArray()) {
            // Each character is measured on its own and the widths are summed.
            currentWidth += paint.measureText(char.toString())
            if (currentWidth > maxWidth) {
                break
            }
            count++
        }

        // Returning at least 1 keeps the first line non-empty when even the first character is
        // wider than maxWidth.
        return if (count == 0) 1 else count
    }
}
