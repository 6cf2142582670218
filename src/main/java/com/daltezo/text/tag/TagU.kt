/*
 * Renders <u> underlined: start gives the base helper a new Underline marker, and end passes it
 * the Underline class with an UnderlineSpan.
 */
package com.daltezo.text.tag

import android.text.SpannableStringBuilder
import android.text.style.UnderlineSpan
import com.daltezo.text.listener.ITagHandlerConfig
import org.jsoup.nodes.Node

/**
 * &lt;u&gt; 下划线
 */
open class TagU<Config : ITagHandlerConfig> : TagHandler<Config>("u") {

    override fun start(text: SpannableStringBuilder, node: Node) = start(text, Underline())

    override fun end(text: SpannableStringBuilder, node: Node) = end(text, Underline::class.java, UnderlineSpan())
}
