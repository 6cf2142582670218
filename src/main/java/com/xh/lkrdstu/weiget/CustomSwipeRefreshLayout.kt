/*
 * Tells an optional listener when a touch gesture starts (true on ACTION_DOWN) and ends (false on
 * ACTION_UP or ACTION_CANCEL). It does not change interception: the return value always comes from
 * SwipeRefreshLayout.
 */
package com.xh.lkrdstu.weiget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

class CustomSwipeRefreshLayout : SwipeRefreshLayout {

    /**
     * The !! makes a null context throw here instead of inside the base constructor.
     */
    constructor(context: Context?) : super(context!!)

    constructor(context: Context?, attrs: AttributeSet?) : super(context!!, attrs)

    var interceptTouchListener: ((Boolean) -> Unit)? = null

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        when (ev.action) {
            MotionEvent.ACTION_DOWN -> {
                interceptTouchListener?.invoke(true)
            }
            MotionEvent.ACTION_UP,
            MotionEvent.ACTION_CANCEL -> {
                // 事件序列结束
                interceptTouchListener?.invoke(false)
            }
        }
        // The result is left to the base class, so the listener only observes the gesture.
        return super.onInterceptTouchEvent(ev)
    }
}
