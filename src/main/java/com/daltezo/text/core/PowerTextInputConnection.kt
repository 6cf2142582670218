/*
 * Forwards soft-keyboard input to a custom view that implements InputConnectionCallback. Committed
 * and composing text go to both the base editable and the callback. Key releases become digit,
 * delete and cursor calls, followed by a redraw. Every override reports success to the input
 * method.
 */
package com.daltezo.text.core

import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.BaseInputConnection
import com.daltezo.text.listener.InputConnectionCallback

class PowerTextInputConnection<I>(val callback: I, fullEditor: Boolean) : BaseInputConnection(callback, fullEditor) where I : View, I : InputConnectionCallback {

    companion object {
        private const val TAG = "PowerTextInputConnection"
    }

    override fun commitText(text: CharSequence, newCursorPosition: Int): Boolean {
        // Empty commits are acknowledged without touching the editable or the callback.
        if (TextUtils.isEmpty(text)) {
            return true
        }
        super.commitText(text, newCursorPosition)
        callback.commitText(text.toString())
        return true
    }

    override fun sendKeyEvent(event: KeyEvent): Boolean {
        // Only key-up acts, so a down/up pair triggers one action. The down event is still
        // consumed.
        if (event.action == KeyEvent.ACTION_UP) {
            val keyCode = event.keyCode
            // Digit keys are turned into text, for example KEYCODE_7 minus KEYCODE_0 gives "7".
            if (keyCode >= KeyEvent.KEYCODE_0 && keyCode <= KeyEvent.KEYCODE_9) {
                callback.commitText((keyCode - KeyEvent.KEYCODE_0).toString())
            }
            when (keyCode) {
                KeyEvent.KEYCODE_DEL -> callback.delChar()
                KeyEvent.KEYCODE_FORWARD_DEL -> callback.forwardDelChar()
                KeyEvent.KEYCODE_DPAD_LEFT -> callback.dpadLeft()
                KeyEvent.KEYCODE_DPAD_RIGHT -> callback.dpadRight()
            }
            callback.postInvalidate()
        }
        return true
    }

    override fun setComposingText(text: CharSequence, newCursorPosition: Int): Boolean {
        super.setComposingText(text, newCursorPosition)
        callback.setComposingText(text.toString())
        return true
    }

    override fun deleteSurroundingText(beforeLength: Int, afterLength: Int): Boolean {
        // A one-character backspace is replayed as a DEL press and release, so delChar runs once
        // through sendKeyEvent. Other lengths use the base behavior and never reach the callback.
        return if (beforeLength == 1 && afterLength == 0) {
            sendKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL)) && sendKeyEvent(
                KeyEvent(
                    KeyEvent.ACTION_UP,
                    KeyEvent.KEYCODE_DEL
                )
            )
        } else super.deleteSurroundingText(beforeLength, afterLength)
    }

    override fun finishComposingText(): Boolean {
        super.finishComposingText()
        callback.finishComposingText()
        return true
    }

}
