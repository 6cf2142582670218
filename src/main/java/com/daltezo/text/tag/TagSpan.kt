/*
 * Handles span elements in two ways. When the class is mathquill-embedded-latex, it draws the
 * inner HTML as a LaTeX bitmap in a FormulaImageSpan and tells traversal to skip the children.
 * Otherwise it reads the inline style at start for text-decoration and underline and records an
 * offset. At end it applies the chosen spans from that offset to the end of the text.
 */
package com.daltezo.text.tag

import android.text.Html
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.style.CharacterStyle
import android.text.style.StrikethroughSpan
import android.text.style.UnderlineSpan

import com.daltezo.text.drawable.AsyncBitmapDrawable
import com.daltezo.text.listener.ITagHandlerConfig
import com.daltezo.text.span.FormulaImageSpan
import com.daltezo.text.utils.ImgUtils

import org.jsoup.nodes.Element
import org.jsoup.nodes.Node
import org.jsoup.select.NodeFilter

open class TagSpan<Config : ITagHandlerConfig>() : TagHandler<Config>("span") {

    private var mDecorationStart: Int = 0
    private var mTextDecoration: CharacterStyle? = null
    private var mUnderlineSpan: UnderlineSpan? = null

    /**
     * Set on every start call, so it always describes the most recently started span node.
     */
    private var mFilterResult = NodeFilter.FilterResult.CONTINUE

    /**
     * Reports the filter result that start chose for the current node.
     */
    override fun getFilterResult(): NodeFilter.FilterResult {
        return mFilterResult
    }

    /**
     * [span标签]
     * 样式：
     * text-decoration:underline;  //添加下划线
     * text-decoration:line-through;  //添加删除线
     */
    override fun start(text: SpannableStringBuilder, node: Node) {
        mTextDecoration = null
        mUnderlineSpan = null
        var clazz: String = node.attr("class")

        if ("mathquill-embedded-latex".equals(clazz, ignoreCase = true)) {
            //公式标签
            mFilterResult = NodeFilter.FilterResult.SKIP_CHILDREN
            // The cast requires the node to be an Element; any other node type throws
            // ClassCastException.
            val element = node as Element
            var latex: String = element.html()
            // fromHtml turns entities such as &lt; back into characters before the LaTeX is drawn.
            latex = Html.fromHtml(latex).toString()
            // The rendered bitmap is wrapped in an AsyncBitmapDrawable keyed by the LaTeX string
            // and added as a centred formula span.
            val bitmap = ImgUtils.latex2Bitmap(
                latex,
                formulaColor,
                0,
                textSize,
                typeFace,
                density
            )
            val drawable = AsyncBitmapDrawable(latex, bitmap)
            handleAlignCenterImageSpan(text, FormulaImageSpan(drawable, latex))
            return
        } else {
            mFilterResult = NodeFilter.FilterResult.CONTINUE
        }

        val style = node.attr("style")
        if (!TextUtils.isEmpty(style)) {
            style.split(";".toRegex()).filterNot { it.isEmpty() }.forEach {
                val i = it.indexOf(":")
                if (i != -1) {
                    // Trimming removes every character up to and including space, which covers
                    // control characters as well as blanks.
                    val key = it.substring(0, i).trim { ch -> ch <= ' ' }
                    val value = it.substring(i + 1).trim { ch -> ch <= ' ' }
                    if ("text-decoration".equals(key, ignoreCase = true)) {
                        if ("underline".equals(value, ignoreCase = true)) {
                            //添加下划线
                            mTextDecoration = UnderlineSpan()
                        } else if ("line-through".equals(value, ignoreCase = true)) {
                            //添加删除线
                            mTextDecoration = StrikethroughSpan()
                        }
                    } else if ("underline".equals(key, ignoreCase = true)) {
                        // Any non-empty value turns on this separate underline, whatever the value
                        // says.
                        var bool = false
                        if (!TextUtils.isEmpty(value)) {
                            bool = true
                        }
                        if (bool) {
                            mUnderlineSpan = UnderlineSpan()
                        }
                    }
                }
            }
            // The offset is recorded only for a non-empty style; with no style both spans stay
            // null, so end applies nothing.
            mDecorationStart = text.length
        }
    }

    override fun end(text: SpannableStringBuilder, node: Node) {
        //html样式 text-decoration重复出现 以最后一条为准
        mTextDecoration?.let {
            text.setSpan(
                it,
                mDecorationStart,
                text.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
        // Both spans can apply at once; for example, text-decoration:line-through;underline:1
        // gives a strikethrough and an underline over the same range.
        mUnderlineSpan?.let {
            text.setSpan(
                it,
                mDecorationStart,
                text.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
    }
}
