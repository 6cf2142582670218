/*
 * Makes the content of a b element bold: start places a Bold marker and end turns it into a
 * StyleSpan(BOLD) through the inherited helpers.
 */
package com.daltezo.text.tag

import android.graphics.Typeface
import android.text.SpannableStringBuilder
import android.text.style.StyleSpan
import com.daltezo.text.listener.ITagHandlerConfig
import org.jsoup.nodes.Node

/**
 * The b HTML tag handler.
 */
open class TagB<Config : ITagHandlerConfig> : TagHandler<Config>("b") {

    override fun start(text: SpannableStringBuilder, node: Node) {
        start(text, Bold())
    }

    override fun end(text: SpannableStringBuilder, node: Node) {
        end(text, Bold::class.java, StyleSpan(Typeface.BOLD))
    }
}
