/*
 * Brackets a spotline element's content with two spans: a SpotLineMarkSpan appended at start and a
 * SpotLineDrawSpan appended at end, built from targetView and textColor. Elements with empty inner
 * HTML get neither span, and when there is no targetView only the mark is added.
 */
package com.daltezo.text.tag

import android.text.SpannableStringBuilder
import android.text.TextUtils

import com.daltezo.text.listener.ITagHandlerConfig
import com.daltezo.text.span.SpotLineDrawSpan
import com.daltezo.text.span.SpotLineMarkSpan

import org.jsoup.nodes.Element
import org.jsoup.nodes.Node

open class TagSpotLine<Config : ITagHandlerConfig> : TagHandler<Config>("spotline") {

    override fun start(text: SpannableStringBuilder, node: Node) {
        val element = node as Element
        if (TextUtils.isEmpty(element.html())) {
            return
        }
        appendSpan(text, SpotLineMarkSpan())
    }

    override fun end(text: SpannableStringBuilder, node: Node) {
        val element = node as Element
        if (TextUtils.isEmpty(element.html())) {
            return
        }
        val targetView = targetView ?: return
        appendSpan(text, SpotLineDrawSpan(targetView, textColor))
    }
}
