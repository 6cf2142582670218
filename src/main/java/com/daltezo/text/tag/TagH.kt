/*
 * Renders h1 through h6 as bold text whose size depends on the level. start calls handleP and
 * places a Header object. end calls handleP again, finds that Header with getLast and removes it,
 * using its span start as the start of the heading. It then styles the rest of the heading, minus
 * trailing newlines, with RelativeSizeSpan and StyleSpan.
 */
package com.daltezo.text.tag

import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.RelativeSizeSpan
import android.text.style.StyleSpan

import com.daltezo.text.listener.ITagHandlerConfig

import org.jsoup.nodes.Node

/**
 * <h1>/<h2>/<h3>/<h4>/<h5>/<h6>
 */
open class TagH<Config : ITagHandlerConfig>(level: Int) : TagHandler<Config>("h$level") {
    /**
     * Size factors indexed by level minus one, so h1 gets 1.5 and h6 gets 1.0; the init check uses
     * this array's length as the highest valid level.
     */
    protected val mHeaderSizes: FloatArray = floatArrayOf(1.5f, 1.4f, 1.3f, 1.2f, 1.1f, 1f)
    protected val mLevelIndex: Int

    init {
        if (level < 1 || level > mHeaderSizes.size) {
            throw IllegalArgumentException("错误的h标签!!!")
        }
        // For example, level 3 gives index 2 and size 1.3, while level 0 or 7 throws before any
        // span is made.
        mLevelIndex = level - 1
    }

    private class Header

    override fun start(text: SpannableStringBuilder, node: Node) {
        handleP(text)
        start(text, Header())
    }

    override fun end(text: SpannableStringBuilder, node: Node) {
        handleP(text)

        var len = text.length
        val obj = getLast<Header>(text, Header::class.java)
        val where = text.getSpanStart(obj)

        text.removeSpan(obj)
        //去除多余的换行
        while (len > where && text[len - 1] == '\n') {
            --len
        }

        //判断h标签的内容是否为空
        if (where != len) {
            text.setSpan(
                RelativeSizeSpan(mHeaderSizes[mLevelIndex]),
                where,
                len,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            text.setSpan(StyleSpan(Typeface.BOLD), where, len, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
    }
}
