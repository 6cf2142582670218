/*
 * Renders <sup> as superscript: start gives the base helper a new Super marker, and end passes it
 * the Super class with a SuperscriptSpan.
 */
package com.daltezo.text.tag

import android.text.SpannableStringBuilder
import android.text.style.SuperscriptSpan
import com.daltezo.text.listener.ITagHandlerConfig
import org.jsoup.nodes.Node

/**
 * &lt;sup&gt; 上标
 */
open class TagSup<Config : ITagHandlerConfig> : TagHandler<Config>("sup") {

    override fun start(text: SpannableStringBuilder, node: Node) = start(text, Super())

    override fun end(text: SpannableStringBuilder, node: Node) = end(text, Super::class.java, SuperscriptSpan())
}
