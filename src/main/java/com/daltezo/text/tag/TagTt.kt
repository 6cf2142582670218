/*
 * Renders <tt> in a monospace typeface: start gives the base helper a new Monospace marker, and
 * end passes it the Monospace class with a monospace TypefaceSpan.
 */
package com.daltezo.text.tag

import android.text.SpannableStringBuilder
import android.text.style.TypefaceSpan
import com.daltezo.text.listener.ITagHandlerConfig
import org.jsoup.nodes.Node

/**
 * &lt;tt&gt; Teletype text 文本打印机
 */
open class TagTt<Config : ITagHandlerConfig> : TagHandler<Config>("tt") {

    override fun start(text: SpannableStringBuilder, node: Node) = start(text, Monospace())

    override fun end(text: SpannableStringBuilder, node: Node) = end(text, Monospace::class.java, TypefaceSpan("monospace"))
}
