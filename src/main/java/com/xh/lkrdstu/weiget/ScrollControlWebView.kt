package com.xh.lkrdstu.weiget

import android.content.Context
import android.util.AttributeSet
import android.webkit.WebView

/**
 * The WebView of the study report: its page scrolls by itself, so the parent does not take its
 * touch moves away from it.
 */
class ScrollControlWebView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    WebView(context, attrs) {

    override fun onOverScrolled(scrollX: Int, scrollY: Int, clampedX: Boolean, clampedY: Boolean) {
        super.onOverScrolled(scrollX, scrollY, clampedX, clampedY)
        // At an edge the parent may take the move over again.
        parent?.requestDisallowInterceptTouchEvent(!clampedX && !clampedY)
    }

    override fun onTouchEvent(event: android.view.MotionEvent): Boolean {
        if (event.actionMasked == android.view.MotionEvent.ACTION_DOWN) {
            parent?.requestDisallowInterceptTouchEvent(true)
        }
        return super.onTouchEvent(event)
    }
}
