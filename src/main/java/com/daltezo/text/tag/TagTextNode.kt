/*
 * Handles jsoup text nodes: start appends the node's text with whitespace runs collapsed, then
 * styles exactly that appended range with a TextSpan built from the parent element's inline style.
 * Size and color fall back to the handler's defaults, and end does nothing.
 */
package com.daltezo.text.tag

import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextUtils
import com.daltezo.text.listener.ITagHandlerConfig
import com.daltezo.text.span.TextSpan
import com.daltezo.text.utils.ColorUtils
import com.daltezo.text.utils.SizeUtils
import org.jsoup.nodes.Node
import org.jsoup.nodes.TextNode

open class TagTextNode<Config : ITagHandlerConfig> : TagHandler<Config>("#text") {

    override fun start(text: SpannableStringBuilder, node: Node) {
        node as TextNode
        // Taken before appending, so that the span later starts at the first new character.
        val len = text.length
        // 处理文本内容
        val characters = node.wholeText.toCharArray()
        textCharacters(characters, text)
        // 样式
        val style = node.parent()!!.attributes().get("style")
        analysisStyle(text, len, style)
    }

    override fun end(text: SpannableStringBuilder, node: Node) {

    }

    /**
     * 将连续的空格和换行合并为一个空格
     */
    protected fun textCharacters(ch: CharArray, text: SpannableStringBuilder): StringBuilder {
        val sb = StringBuilder()
        for (char in ch) {
            // Only spaces and newlines collapse. Example: the text ends in "a " and the node holds
            // "\n  b\nc"; the leading whitespace is dropped because the last char is a space, and
            // the inner newline becomes one space, so "b c" is appended.
            if (char == ' ' || char == '\n') {
                var c = 0.toChar()
                if (sb.isEmpty()) {
                    val len = text.length
                    // An empty builder counts as following a newline, so leading whitespace is
                    // dropped at the very start.
                    if (len == 0) {
                        c = '\n'
                    } else {
                        c = text[len - 1]
                    }
                } else {
                    c = sb[sb.length - 1]
                }

                if (c != ' ' && c != '\n') {
                    sb.append(' ')
                }
            } else {
                sb.append(char)
            }
        }

        text.append(sb)
        return sb
    }

    protected fun analysisStyle(text: SpannableStringBuilder, start: Int, style: String) {
        // 默认值
        var textSize = getTextSize()
        var textColor = getTextColor()
        // With an empty style the span is still applied, using the defaults.
        if (!TextUtils.isEmpty(style)) {
            val list = style.split(";".toRegex())
            val styleList = list.dropLastWhile(String::isEmpty)
            for (font in styleList) {
                val idx = font.indexOf(":")
                if (idx == -1) {
                    continue
                }
                val name = font.substring(0, idx).trim()
                val content = font.substring(idx + 1).trim()

                when {
                    name.equals("font-size", true) -> {
                        val size = SizeUtils.sizeToFloat(content)
                        if (size > 0) {
                            // Only positive sizes are used, and they are scaled by the density:
                            // for example, 14 with density 2 gives 28.
                            textSize = size * getDensity()
                        }
                    }
                    name.equals("color", true) -> {
                        val color = ColorUtils.getHtmlColor(content)
                        if (color != -1) {
                            textColor = color
                        }
                    }
                    else -> {/*Nothing*/
                    }
                }
            }
        }

        val span = TextSpan(textSize, textColor)
        text.setSpan(span, start, text.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
    }
}
