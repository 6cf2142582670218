/*
 * Wraps a small element's content at 0.8 relative size, placing a Small object at start and
 * passing its class to the base end method.
 */
package com.daltezo.text.tag

import android.text.SpannableStringBuilder
import android.text.style.RelativeSizeSpan

import com.daltezo.text.listener.ITagHandlerConfig

import org.jsoup.nodes.Node

/**
 * <small></small>
 */
open class TagSmall<Config : ITagHandlerConfig> : TagHandler<Config>("small") {

    override fun start(text: SpannableStringBuilder, node: Node) {
        start(text, Small())
    }

    override fun end(text: SpannableStringBuilder, node: Node) {
        end(text, Small::class.java, RelativeSizeSpan(0.8f))
    }
}
