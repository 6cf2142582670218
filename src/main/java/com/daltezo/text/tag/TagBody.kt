/*
 * When body ends, applies the handler's pixel text size and typeface to the target view and then
 * gives it the built text. Nothing is set when there is no target view.
 */
package com.daltezo.text.tag

import android.text.SpannableStringBuilder
import android.util.TypedValue
import com.daltezo.text.listener.ITagHandlerConfig
import org.jsoup.nodes.Node

/**
 * The body HTML tag handler.
 */
open class TagBody<Config : ITagHandlerConfig> : TagHandler<Config>("body") {

    override fun end(text: SpannableStringBuilder, node: Node) {
        val targetView = getTargetView()
        targetView?.let {
            targetView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getTextSize())
            targetView.typeface = getTypeFace()
            targetView.text = text
        }
    }
}
