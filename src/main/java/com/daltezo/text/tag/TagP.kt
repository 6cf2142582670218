/*
 * Handles p elements by calling handleP on both sides and applying an optional alignment. start
 * reads text-align from the inline style and records where the aligned text begins. end wraps
 * everything from that offset to the current end in an AlignmentSpan.
 */
package com.daltezo.text.tag

import android.text.Layout
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.style.AlignmentSpan

import com.daltezo.text.listener.ITagHandlerConfig

import org.jsoup.nodes.Node

/**
 * <p></p>
 */
open class TagP<Config : ITagHandlerConfig> : TagHandler<Config>("p") {

    /**
     * These hold state for one open paragraph between start and end; a second start before the
     * matching end overwrites both.
     */
    private var mAlignment: Layout.Alignment? = null
    private var mAlignmentStart = 0

    override fun start(text: SpannableStringBuilder, node: Node) {
        handleP(text)
        // The reset keeps a paragraph without text-align from inheriting the previous paragraph's
        // alignment.
        mAlignment = null
        val style = node.attr("style")
        if (!TextUtils.isEmpty(style)) {
            // Declarations are split on semicolons and empty pieces dropped, so style="text-align:
            // center;" gives one declaration whose key trims to text-align and whose value trims
            // to center.
            style.split(";".toRegex()).filterNot { it.isEmpty() }.forEach {
                val i = it.indexOf(":")
                if (i != -1) {
                    val key = it.substring(0, i)
                    if ("text-align".equals(key.trim(), ignoreCase = true)) {
                        val value = it.substring(i + 1).trim()
                        if ("center".equals(value, ignoreCase = true)) {
                            mAlignment = Layout.Alignment.ALIGN_CENTER
                        } else if ("right".equals(value, ignoreCase = true)) {
                            // ALIGN_OPPOSITE is the trailing side, which is the right in
                            // left-to-right text.
                            mAlignment = Layout.Alignment.ALIGN_OPPOSITE
                        } else if ("left".equals(value, ignoreCase = true)) {
                            mAlignment = Layout.Alignment.ALIGN_NORMAL
                        }
                        if (text.isEmpty() && mAlignment != null) {
                            //文字开头的<p></p>头上空一行
                            handleBr(text)
                        }
                        // The offset is taken after any leading break and is recorded even when
                        // the value is none of center, right or left.
                        mAlignmentStart = text.length
                    }
                }
            }
        }
    }

    override fun end(text: SpannableStringBuilder, node: Node) {
        // handleP runs before the span is set, so its output falls inside the aligned range;
        // nothing is applied when no recognised value was seen.
        handleP(text)
        mAlignment?.let {
            text.setSpan(
                AlignmentSpan.Standard(it),
                mAlignmentStart,
                text.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
    }
}
