/*
 * Italicizes em content: an Italic marker placed at start becomes a StyleSpan(ITALIC) at end
 * through the inherited helpers.
 */
package com.daltezo.text.tag

import android.graphics.Typeface
import android.text.SpannableStringBuilder
import android.text.style.StyleSpan
import com.daltezo.text.listener.ITagHandlerConfig
import org.jsoup.nodes.Node

/**
 * The em HTML tag handler.
 */
open class TagEm<Config : ITagHandlerConfig> : TagHandler<Config>("em") {

    override fun start(text: SpannableStringBuilder, node: Node) {
        start(text, Italic())
    }

    override fun end(text: SpannableStringBuilder, node: Node) {
        end(text, Italic::class.java, StyleSpan(Typeface.ITALIC))
    }
}
