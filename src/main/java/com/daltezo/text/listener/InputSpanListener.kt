package com.daltezo.text.listener

import android.widget.TextView

/**
 * A fill-in blank inside the text: holds its own typed text and takes input while focused.
 * The commit methods return true when the text changed.
 */
interface InputSpanListener {
    fun setFocus(isFocus: Boolean, x: Float)

    /**
     * 0 or less means no limit.
     */
    fun getLimitLength(): Int

    fun getText(): String

    fun commitText(view: TextView, text: String): Boolean

    fun setComposingText(view: TextView, text: String): Boolean

    fun finishComposingText()

    fun delChar()

    fun forwardDelChar()

    fun dpadLeft()

    fun dpadRight()
}
