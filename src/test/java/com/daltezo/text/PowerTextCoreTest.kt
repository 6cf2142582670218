/*
 * Robolectric tests of how PowerTextCore turns HTML into Android spans. They cover style tags,
 * font and inline-style colours, base64 images, LaTeX formula spans, centred paragraphs with dot
 * and wave decorations, and unknown tags. Each test first initialises PowerText through
 * QTConfiguration. Most cases render a string through the format helper and then inspect spans
 * with covered, which shows exactly which characters each span reaches.
 */
package com.daltezo.text

import android.graphics.Color
import android.graphics.Typeface
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.text.style.SubscriptSpan
import android.text.style.SuperscriptSpan
import android.text.style.UnderlineSpan
import org.robolectric.RuntimeEnvironment
import com.daltezo.text.drawable.AsyncBitmapDrawable
import com.daltezo.text.span.FormulaImageSpan
import com.daltezo.text.span.ImageSpan
import com.daltezo.text.span.TextSpan
import com.xh.questiontype.QTConfiguration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PowerTextCoreTest {

    @Before
    fun setUp() {
        // The application start initialises PowerText through the question-type configuration.
        QTConfiguration.init(RuntimeEnvironment.getApplication(), false)
    }

    /**
     * Every string case renders with the same two colours and size 30, so only the markup differs
     * between tests.
     */
    private fun format(html: String): Spanned = PowerTextCore.getFormatSSB(html, Color.BLUE, Color.BLACK, 30f)

    /**
     * Returns the text under each span of the given kind, in the order getSpans returns them. For
     * example, ["粗"] proves that bold reaches that one character only.
     */
    private fun <T> Spanned.covered(kind: Class<T>): List<String> =
        getSpans(0, length, kind).map { subSequence(getSpanStart(it), getSpanEnd(it)).toString() }

    @Test
    fun markTagsBecomeStyleSpansOverTheirText() {
        val text = format("<p><b>粗</b>体<u>线</u>H<sub>2</sub>O x<sup>3</sup></p>")

        // Trimmed so that whatever line breaks the paragraph adds around its text do not affect
        // the comparison.
        assertEquals("粗体线H2O x3", text.toString().trim())
        // single() fails on zero or several matches, so only the b tag may produce a StyleSpan.
        val bold = text.getSpans(0, text.length, StyleSpan::class.java).single()
        assertEquals(Typeface.BOLD, bold.style)
        assertEquals(listOf("粗"), text.covered(StyleSpan::class.java))
        assertEquals(listOf("线"), text.covered(UnderlineSpan::class.java))
        assertEquals(listOf("2"), text.covered(SubscriptSpan::class.java))
        assertEquals(listOf("3"), text.covered(SuperscriptSpan::class.java))
    }

    @Test
    fun fontColourAndTextStyleColourColourTheirText() {
        val text = format("<font color=\"#ff0000\">红</font><span style=\"color:#00ff00\">绿</span>黑")

        val font = text.getSpans(0, text.length, ForegroundColorSpan::class.java).single()
        // The six-digit colour gains full alpha, giving opaque red.
        assertEquals(0xFFFF0000.toInt(), font.foregroundColor)
        assertEquals(listOf("红"), text.covered(ForegroundColorSpan::class.java))
        // Inline-style colours and the default colour are checked through TextSpan drawing rather
        // than ForegroundColorSpan. The map is keyed by the covered text, and getValue fails if a
        // piece has no TextSpan.
        val colours = text.getSpans(0, text.length, TextSpan::class.java).associate {
            text.subSequence(text.getSpanStart(it), text.getSpanEnd(it)).toString() to it
        }
        // One paint is reused on purpose: if the span over "黑" set no colour, the paint would keep
        // the green from the previous call and the check would fail.
        val paint = android.text.TextPaint()
        colours.getValue("绿").updateDrawState(paint)
        assertEquals(Color.parseColor("#00ff00"), paint.color)
        colours.getValue("黑").updateDrawState(paint)
        assertEquals(Color.BLACK, paint.color)
    }

    @Test
    fun base64ImageBecomesAnImageSpanOfItsSize() {
        val png = "iVBORw0KGgoAAAANSUhEUgAAAAQAAAACCAIAAADwyuo0AAAAEElEQVR4nGP4z8AARwzIHABvqgf5gNwAKAAAAABJRU5ErkJggg=="
        val text = format("看图<img src=\"data:image/png;base64,$png\"/>")

        val image = text.getSpans(0, text.length, ImageSpan::class.java).single()
        assertTrue(image.drawable!!.bounds.width() > 0)
        // The drawn bounds must be non-empty and keep a width-to-height ratio of 2 within 0.01, so
        // scaling may change the size but not the shape.
        assertEquals(2f, image.drawable!!.bounds.width().toFloat() / image.drawable!!.bounds.height(), 0.01f)
    }

    @Test
    fun latexSpanBecomesAFormulaImageAndItsSourceIsNotShownAsText() {
        val text = format("解：<span class=\"mathquill-embedded-latex\">\\frac{1}{2}+x^2</span>。")

        val formula = text.getSpans(0, text.length, FormulaImageSpan::class.java).single()
        // The cast fails if the formula is drawn some other way. The bitmap is read right after
        // format returns and must already have positive width and height.
        val drawable = formula.drawable as AsyncBitmapDrawable
        assertTrue(drawable.bitmap!!.width > 0 && drawable.bitmap!!.height > 0)
        // The LaTeX source must vanish from the text while the surrounding "解：" and "。" stay in
        // place.
        assertFalse(text.toString().contains("frac"))
        assertTrue(text.toString().startsWith("解：") && text.toString().endsWith("。"))
    }

    @Test
    fun textIntoAViewMarksEmphasisDotsAndWavyLinesAndDrawsThem() {
        val view = android.widget.TextView(RuntimeEnvironment.getApplication())

        PowerTextCore.text(view, "<p style=\"text-align:center\">读<spotline>重点</spotline>和<wavyline>波浪</wavyline></p>",
            Color.BLUE, Color.BLACK, 30f, Typeface.DEFAULT, 1f, 600f)

        val text = view.text as Spanned
        // The 30 passed in becomes the view's pixel text size unchanged, with 1 as the density
        // argument.
        assertEquals(30f, view.textSize, 0.01f)
        assertEquals(android.text.Layout.Alignment.ALIGN_CENTER,
            text.getSpans(0, text.length, android.text.style.AlignmentSpan::class.java).single().alignment)
        // Each decoration is a pair of spans: a mark span ending where the decorated words start
        // and a draw span starting where they end. The text between them is therefore exactly what
        // gets the dots or the wave.
        val dotsFrom = text.getSpanEnd(text.getSpans(0, text.length, com.daltezo.text.span.SpotLineMarkSpan::class.java).single())
        val dotsTo = text.getSpanStart(text.getSpans(0, text.length, com.daltezo.text.span.SpotLineDrawSpan::class.java).single())
        assertEquals("重点", text.subSequence(dotsFrom, dotsTo).toString())
        val waveFrom = text.getSpanEnd(text.getSpans(0, text.length, com.daltezo.text.span.WavyLineMarkSpan::class.java).single())
        val waveTo = text.getSpanStart(text.getSpans(0, text.length, com.daltezo.text.span.WavyLineDrawSpan::class.java).single())
        assertEquals("波浪", text.subSequence(waveFrom, waveTo).toString())
        // A raw 0 height spec means unspecified, so the view picks its own height at an exact
        // width of 600. Measuring, laying out and drawing to a bitmap runs the decoration drawing
        // code, and the test fails if that throws.
        view.measure(android.view.View.MeasureSpec.makeMeasureSpec(600, android.view.View.MeasureSpec.EXACTLY), 0)
        view.layout(0, 0, 600, view.measuredHeight)
        view.draw(android.graphics.Canvas(android.graphics.Bitmap.createBitmap(600, view.measuredHeight, android.graphics.Bitmap.Config.ARGB_8888)))
    }

    @Test
    fun unknownTagsKeepTheirChildren() {
        // An unrecognised tag is dropped while its text is kept in place.
        assertEquals("前中后", format("前<custom>中</custom>后").toString())
    }
}
