/*
 * Gets the keyboard active flag, a focus y and keyboard height together.
 */
package com.daltezo.text.listener

interface KeyboardLayoutListener {
    fun onKeyboardStateChanged(isActive: Boolean, focusY: Float, keyboardHeight: Int)
}
