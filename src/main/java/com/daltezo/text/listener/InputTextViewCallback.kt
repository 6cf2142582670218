/*
 * Implemented by a TextView so a tapped InputSpan can ask it for focus.
 */
package com.daltezo.text.listener

interface InputTextViewCallback {
    fun updateFocus(inputSpan: InputSpanListener, x: Float, y: Float)
}
