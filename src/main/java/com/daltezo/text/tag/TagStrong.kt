/*
 * Renders strong as bold: start places a Bold object and end passes the Bold class with a bold
 * StyleSpan to the base end method.
 */
package com.daltezo.text.tag

import android.graphics.Typeface
import android.text.SpannableStringBuilder
import android.text.style.StyleSpan

import com.daltezo.text.listener.ITagHandlerConfig

import org.jsoup.nodes.Node

/**
 * <strong></strong>
 */
open class TagStrong<Config : ITagHandlerConfig> : TagHandler<Config>("strong") {

    override fun start(text: SpannableStringBuilder, node: Node) {
        start(text, Bold())
    }

    override fun end(text: SpannableStringBuilder, node: Node) {
        end(text, Bold::class.java, StyleSpan(Typeface.BOLD))
    }
}
