/*
 * PowerTextMovementMethod first asks containIn with padding- and scroll-adjusted coordinates, then
 * passes the event to onTouchEvent, and on ACTION_UP also calls onClick when isCanClick is true.
 */
package com.daltezo.text.listener

import android.text.Spannable
import android.view.MotionEvent
import android.widget.TextView

/**
 * A span that takes touches through PowerTextMovementMethod.
 */
interface OnSpanTouchListener {
    val isCanClick: Boolean

    fun containIn(downX: Float, downY: Float): Boolean

    fun onClick(tv: TextView, downX: Float, downY: Float)

    fun onTouchEvent(tv: TextView, spannable: Spannable, event: MotionEvent): Boolean
}
