/*
 * Enlarges big content to 1.25 times the text size: a Big marker is placed at start and becomes a
 * RelativeSizeSpan at end.
 */
package com.daltezo.text.tag

import android.text.SpannableStringBuilder
import android.text.style.RelativeSizeSpan
import com.daltezo.text.listener.ITagHandlerConfig
import org.jsoup.nodes.Node

/**
 * The big HTML tag handler.
 */
open class TagBig<Config : ITagHandlerConfig> : TagHandler<Config>("big") {

    override fun start(text: SpannableStringBuilder, node: Node) {
        start(text, Big())
    }

    override fun end(text: SpannableStringBuilder, node: Node) {
        end(text, Big::class.java, RelativeSizeSpan(1.25f))
    }
}
