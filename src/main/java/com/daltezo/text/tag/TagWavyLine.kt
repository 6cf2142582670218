/*
 * Marks <wavyline> content with a WavyLineMarkSpan at start and appends a WavyLineDrawSpan at end,
 * which needs the target view and the default text color.
 */
package com.daltezo.text.tag

import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.widget.TextView
import com.daltezo.text.listener.ITagHandlerConfig
import com.daltezo.text.span.WavyLineDrawSpan
import com.daltezo.text.span.WavyLineMarkSpan
import org.jsoup.nodes.Element
import org.jsoup.nodes.Node

/**
 * &lt;wavyline&gt;
 */
open class TagWavyLine<Config : ITagHandlerConfig> : TagHandler<Config>("wavyline") {

    override fun start(text: SpannableStringBuilder, node: Node) {
        // Elements with empty inner HTML are skipped in both start and end, so empty elements get
        // neither span.
        if (TextUtils.isEmpty((node as Element).html())) {
            return
        }

        appendSpan(text, WavyLineMarkSpan())
    }

    override fun end(text: SpannableStringBuilder, node: Node) {
        if (TextUtils.isEmpty((node as Element).html())) {
            return
        }

        // 在 end 的时候才绘制
        val view: TextView? = getTargetView()
        if (view != null) {
            appendSpan(text, WavyLineDrawSpan(view, getTextColor()))
        }
    }
}
