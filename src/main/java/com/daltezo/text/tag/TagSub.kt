/*
 * Renders <sub> as subscript: start gives the base helper a new Sub marker, and end passes it the
 * Sub class with a SubscriptSpan.
 */
package com.daltezo.text.tag

import android.text.SpannableStringBuilder
import android.text.style.SubscriptSpan
import com.daltezo.text.listener.ITagHandlerConfig
import org.jsoup.nodes.Node

/**
 * &lt;sub&gt; 下标
 */
open class TagSub<Config : ITagHandlerConfig> : TagHandler<Config>("sub") {

    override fun start(text: SpannableStringBuilder, node: Node) = start(text, Sub())

    override fun end(text: SpannableStringBuilder, node: Node) = end(text, Sub::class.java, SubscriptSpan())
}
