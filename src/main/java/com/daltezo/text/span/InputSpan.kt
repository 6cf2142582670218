/*
 * Keeps two texts: committed characters with an insertion cursor, and the input method's composing
 * text, which is shown at the cursor but joins the committed text only on commit or finish.
 * Measuring and drawing both use that combined string, so the blank widens as text is typed. A tap
 * reaches onClick through PowerTextMovementMethod, which creates the cursor drawable once and
 * hands the span to the view's updateFocus.
 */
package com.daltezo.text.span

import android.graphics.Canvas
import android.graphics.Paint
import android.text.Spannable
import android.text.style.ReplacementSpan
import android.view.MotionEvent
import android.widget.TextView
import com.daltezo.text.drawable.CursorDrawable
import com.daltezo.text.listener.InputSpanListener
import com.daltezo.text.listener.InputTextViewCallback
import com.daltezo.text.listener.OnSpanTouchListener

/**
 * A fill-in blank: an underlined box in the text that holds what is typed into it. A tap focuses
 * it through the TextInputView it sits in; the view then routes the input method's text here.
 *
 * @param index the answer this blank fills
 * @param minWidth width of the empty blank, px
 */
class InputSpan(
    val index: Int,
    private val color: Int,
    private val minWidth: Int,
    private val limitLength: Int = 0
) : ReplacementSpan(), InputSpanListener, OnSpanTouchListener {

    /**
     * The cursor is an index into mText only, from 0 to its length; composing text is kept apart
     * in mComposing.
     */
    private val mText = StringBuilder()
    private var mComposing = ""
    private var mCursor = 0
    private var mFocused = false
    private var mCursorDrawable: CursorDrawable? = null

    /**
     * Told after each change of the committed text.
     */
    var onTextChanged: ((InputSpan) -> Unit)? = null

    override val isCanClick: Boolean
        get() = true

    /**
     * Replaces the text and moves the cursor to its end without relayout or onTextChanged.
     */
    fun setText(text: String) {
        mText.setLength(0)
        mText.append(text)
        mCursor = mText.length
    }

    override fun getText(): String = mText.toString()

    override fun getLimitLength(): Int = limitLength

    override fun setFocus(isFocus: Boolean, x: Float) {
        mFocused = isFocus
        if (isFocus) {
            mCursor = mText.length
        }
        // The cursor drawable exists only after the first tap, so before that only the flag
        // changes.
        mCursorDrawable?.setStatus(isFocus)
    }

    /**
     * Commit replaces any composing text: with mText "ab", cursor 1 and text "x", mText becomes
     * "axb" and the cursor 2.
     */
    override fun commitText(view: TextView, text: String): Boolean {
        mComposing = ""
        mText.insert(mCursor, text)
        mCursor += text.length
        changed(view)
        return true
    }

    /**
     * Composing text is shown but not committed, so onTextChanged is not told.
     */
    override fun setComposingText(view: TextView, text: String): Boolean {
        mComposing = text
        relayout(view)
        return true
    }

    override fun finishComposingText() {
        if (mComposing.isNotEmpty()) {
            mText.insert(mCursor, mComposing)
            mCursor += mComposing.length
            mComposing = ""
            onTextChanged?.invoke(this)
        }
    }

    /**
     * Backspace trims composing text first, and only then deletes the committed character before
     * the cursor: "abc" with cursor 3 becomes "ab", cursor 2.
     */
    override fun delChar() {
        if (mComposing.isNotEmpty()) {
            mComposing = mComposing.dropLast(1)
        } else if (mCursor > 0) {
            mText.deleteCharAt(--mCursor)
            onTextChanged?.invoke(this)
        }
    }

    override fun forwardDelChar() {
        if (mCursor < mText.length) {
            mText.deleteCharAt(mCursor)
            onTextChanged?.invoke(this)
        }
    }

    override fun dpadLeft() {
        if (mCursor > 0) mCursor--
    }

    override fun dpadRight() {
        if (mCursor < mText.length) mCursor++
    }

    private fun changed(view: TextView) {
        relayout(view)
        onTextChanged?.invoke(this)
    }

    /**
     * The blank's width follows its text, so the view lays its text out again.
     */
    private fun relayout(view: TextView) {
        view.text = view.text
    }

    private fun shown(): String = StringBuilder(mText).insert(mCursor, mComposing).toString()

    override fun getSize(paint: Paint, text: CharSequence?, start: Int, end: Int, fm: Paint.FontMetricsInt?): Int {
        // Width is the larger of minWidth and the text width plus a quarter of minWidth: with
        // minWidth 80, empty text gives 80 and 100 px of text gives 120.
        return maxOf(minWidth, paint.measureText(shown()).toInt() + minWidth / 4)
    }

    override fun draw(canvas: Canvas, text: CharSequence?, start: Int, end: Int, x: Float, top: Int, y: Int, bottom: Int,
                      paint: Paint) {
        val width = getSize(paint, text, start, end, null)
        val oldColor = paint.color
        paint.color = color
        val content = shown()
        val textX = x + (width - paint.measureText(content)) / 2
        canvas.drawText(content, textX, y.toFloat(), paint)
        // Underline across the full width, half the descent below the baseline.
        canvas.drawLine(x, y + paint.descent() / 2, x + width, y + paint.descent() / 2, paint)
        if (mFocused) {
            // The cursor follows the committed characters before it plus all composing text: "ab",
            // cursor 1, composing "x" draws "axb" with the cursor after "ax".
            val cursorX = textX + paint.measureText(content, 0, mCursor + if (mComposing.isEmpty()) 0 else mComposing.length)
            canvas.save()
            canvas.translate(cursorX, y + paint.ascent())
            // Limits the cursor drawable to a 4 px strip from ascent to descent.
            canvas.clipRect(0f, 0f, 4f, paint.descent() - paint.ascent())
            mCursorDrawable?.draw(canvas)
            canvas.restore()
        }
        // The paint is shared with the rest of the line, so its color is put back.
        paint.color = oldColor
    }

    override fun containIn(downX: Float, downY: Float): Boolean = true

    override fun onClick(tv: TextView, downX: Float, downY: Float) {
        // Taps in a view that does not implement InputTextViewCallback are ignored.
        if (tv !is InputTextViewCallback) return
        if (mCursorDrawable == null) {
            // The view becomes the drawable's callback, so the cursor drawable's invalidations
            // redraw it.
            mCursorDrawable = CursorDrawable(color).also { it.callback = tv }
        }
        tv.updateFocus(this, downX, downY)
    }

    override fun onTouchEvent(tv: TextView, spannable: Spannable, event: MotionEvent): Boolean = false
}
