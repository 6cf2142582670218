package com.daltezo.text.core

import android.text.Spannable
import android.text.method.LinkMovementMethod
import android.view.MotionEvent
import android.widget.TextView
import com.daltezo.text.listener.OnSpanTouchListener

/**
 * Link movement that also hands touches to the spans that take them (images, input blanks): each
 * touched span sees the event, and a tap released on a clickable span is its click.
 */
object PowerTextMovementMethod : LinkMovementMethod() {

    override fun onTouchEvent(widget: TextView, buffer: Spannable, event: MotionEvent): Boolean {
        val layout = widget.layout ?: return super.onTouchEvent(widget, buffer, event)
        val x = event.x - widget.totalPaddingLeft + widget.scrollX
        val y = event.y - widget.totalPaddingTop + widget.scrollY
        val line = layout.getLineForVertical(y.toInt())
        val offset = layout.getOffsetForHorizontal(line, x)
        val spans = buffer.getSpans(offset, offset, OnSpanTouchListener::class.java)
        var handled = false
        for (span in spans) {
            if (!span.containIn(x, y)) {
                continue
            }
            handled = span.onTouchEvent(widget, buffer, event) || handled
            if (event.actionMasked == MotionEvent.ACTION_UP && span.isCanClick) {
                span.onClick(widget, x, y)
                handled = true
            }
        }
        return handled || super.onTouchEvent(widget, buffer, event)
    }
}
