/*
 * Applies a font element's color and face attributes. start stores both in a zero-length Font
 * marker at the current end of text. end takes the last marker, removes it, and if text was added
 * covers it with a color span and/or a TypefaceSpan. A color beginning with "@" names a system
 * color resource; any other color is parsed by ColorUtils.getHtmlColor.
 */
package com.daltezo.text.tag

import android.content.res.Resources
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.text.style.TextAppearanceSpan
import android.text.style.TypefaceSpan
import com.daltezo.text.listener.ITagHandlerConfig
import com.daltezo.text.utils.ColorUtils
import org.jsoup.nodes.Node

/**
 * The font HTML tag handler.
 */
open class TagFont<Config : ITagHandlerConfig> : TagHandler<Config>("font") {

    override fun start(text: SpannableStringBuilder, node: Node) {
        val attributes = node.attributes()
        val color = attributes.get("color")
        val face = attributes.get("face")

        val len = text.length
        // The marker keeps this offset while the element's content is appended after it.
        text.setSpan(Font(color, face), len, len, Spanned.SPAN_MARK_MARK)
    }

    override fun end(text: SpannableStringBuilder, node: Node) {
        val len = text.length
        val font = getLast(text, Font::class.java)
        font?.let {
            val where = text.getSpanStart(font)
            text.removeSpan(font)
            if (where != len) {
                if (!TextUtils.isEmpty(font.mColor)) {
                    var color: Int
                    // For example, "@name" is looked up as a color resource in the "android"
                    // package of the system resources. An unknown name gives identifier 0 and no
                    // span.
                    if (font.mColor.startsWith("@")) {
                        val res = Resources.getSystem()
                        val name = font.mColor.substring(1)
                        val colorRes = res.getIdentifier(name, "color", "android")
                        if (colorRes != 0) {
                            val colors = res.getColorStateList(colorRes)
                            text.setSpan(TextAppearanceSpan(null, 0, 0, colors, null), where, len, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                        }
                    } else {
                        color = ColorUtils.getHtmlColor(font.mColor)
                        // A result of -1 adds no color span. Otherwise alpha is forced to opaque,
                        // e.g. 0x00ff00 becomes 0xff00ff00.
                        if (color != -1) {
                            color = color or (0xff shl 24)
                            text.setSpan(ForegroundColorSpan(color), where, len, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                        }
                    }
                }
                // The face is handled independently of color and is passed as the family name to
                // TypefaceSpan.
                if (!TextUtils.isEmpty(font.mFace)) {
                    text.setSpan(TypefaceSpan(font.mFace), where, len, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                }
            }
        }
    }

    /**
     * Missing attributes arrive as empty strings from jsoup, which the isEmpty checks in end skip.
     */
    private class Font(internal var mColor: String, internal var mFace: String?)
}
