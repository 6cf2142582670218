/*
 * Marks blockquote content with a QuoteSpan by placing a Blockquote marker at start and converting
 * it at end. The inherited handleP runs before the marker is placed and again before it is closed.
 */
package com.daltezo.text.tag

import android.text.SpannableStringBuilder
import android.text.style.QuoteSpan
import com.daltezo.text.listener.ITagHandlerConfig
import org.jsoup.nodes.Node

/**
 * The blockquote HTML tag handler.
 */
open class TagBLockQuote<Config : ITagHandlerConfig> : TagHandler<Config>("blockquote") {

    override fun start(text: SpannableStringBuilder, node: Node) {
        handleP(text)
        start(text, Blockquote())
    }

    override fun end(text: SpannableStringBuilder, node: Node) {
        handleP(text)
        end(text, Blockquote::class.java, QuoteSpan())
    }
}
