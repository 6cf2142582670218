/*
 * Sets an Italic object at start and, at the end, passes the Italic class and an italic StyleSpan
 * to the base end method.
 */
package com.daltezo.text.tag

import android.graphics.Typeface
import android.text.SpannableStringBuilder
import android.text.style.StyleSpan

import com.daltezo.text.listener.ITagHandlerConfig

import org.jsoup.nodes.Node

/**
 * <i></i>
 */
open class TagI<Config : ITagHandlerConfig> : TagHandler<Config>("i") {

    override fun start(text: SpannableStringBuilder, node: Node) {
        start(text, Italic())
    }

    override fun end(text: SpannableStringBuilder, node: Node) {
        end(text, Italic::class.java, StyleSpan(Typeface.ITALIC))
    }
}
