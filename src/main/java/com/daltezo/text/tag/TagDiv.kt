/*
 * Adds no span; it only calls the inherited handleP at both the start and the end of a div.
 */
package com.daltezo.text.tag

import android.text.SpannableStringBuilder
import com.daltezo.text.listener.ITagHandlerConfig
import org.jsoup.nodes.Node

/**
 * The Div HTML tag handler.
 */
open class TagDiv<Config : ITagHandlerConfig> : TagHandler<Config>("div") {

    override fun start(text: SpannableStringBuilder, node: Node) {
        handleP(text)
    }

    override fun end(text: SpannableStringBuilder, node: Node) {
        handleP(text)
    }
}
