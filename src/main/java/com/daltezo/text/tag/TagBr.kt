/*
 * start does nothing for br; all the work is the inherited handleBr call at end.
 */
package com.daltezo.text.tag

import android.text.SpannableStringBuilder
import com.daltezo.text.listener.ITagHandlerConfig
import org.jsoup.nodes.Node

/**
 * The br HTML tag handler.
 */
open class TagBr<Config : ITagHandlerConfig> : TagHandler<Config>("br") {

    override fun start(text: SpannableStringBuilder, node: Node) {
    }

    override fun end(text: SpannableStringBuilder, node: Node) {
        handleBr(text)
    }
}
