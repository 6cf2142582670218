/*
 * Turns an a element into a URLSpan. start leaves a zero-length Href marker holding href at the
 * current end of text, and end removes the last such marker and links the text added since. start
 * must run before end for each element.
 */
package com.daltezo.text.tag

import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.text.style.URLSpan
import com.daltezo.text.listener.ITagHandlerConfig
import org.jsoup.nodes.Node

/**
 * The a HTML tag handler.
 */
open class TagA<Config : ITagHandlerConfig> : TagHandler<Config>("a") {

    override fun start(text: SpannableStringBuilder, node: Node) {
        val attributeList = node.attributes()
        val href = attributeList.get("href")
        val len = text.length
        // A zero-length SPAN_MARK_MARK at the end keeps its offset while child content is appended
        // after it.
        text.setSpan(Href(href), len, len, Spanned.SPAN_MARK_MARK)
    }

    override fun end(text: SpannableStringBuilder, node: Node) {
        val len = text.length
        val h = getLast(text, Href::class.java)
        h?.let {
            val where = text.getSpanStart(h)
            text.removeSpan(h)
            // If no text was added, or href is missing (jsoup returns an empty string), the marker
            // is dropped and no link is made.
            if (where != len) {
                if (!TextUtils.isEmpty(h.mHref)) {
                    text.setSpan(URLSpan(h.mHref), where, len, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                }
            }
        }
    }

    private class Href(internal var mHref: String?)
}
