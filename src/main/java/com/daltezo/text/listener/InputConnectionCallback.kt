package com.daltezo.text.listener

/**
 * Receives what the input method sends through PowerTextInputConnection.
 */
interface InputConnectionCallback {
    fun commitText(text: String)

    fun setComposingText(text: String)

    fun finishComposingText()

    fun delChar()

    fun forwardDelChar()

    fun dpadLeft()

    fun dpadRight()
}
