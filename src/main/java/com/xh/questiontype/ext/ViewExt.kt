/*
 * View extensions: click registration through OnClickHelper, a double-tap detector built from
 * touch events, and visibility setters that write only when the value changes.
 */
package com.xh.questiontype.ext

import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import com.xh.questiontype.helper.OnClickHelper

object ViewExt {
    fun View.onClick(block: (View) -> Unit) {
        OnClickHelper.setOnClickListener(this, View.OnClickListener {
            block(it)
        })
    }

    fun View.doubleClick(block: (View) -> Unit) {
        // A clickable view consumes ACTION_DOWN, so the later ACTION_UP still reaches this
        // listener.
        isClickable = true
        setOnTouchListener(object : View.OnTouchListener {
            private var lastUpTime = 0L

            // a second tap released within the double-tap timeout counts as a double click
            override fun onTouch(v: View, event: MotionEvent): Boolean {
                if (event.action == MotionEvent.ACTION_UP) {
                    val upTime = event.eventTime
                    // With a 300 ms timeout, ups at 1000 and 1200 fire block. A third up at 1350
                    // only records its time, because of the reset.
                    if (lastUpTime != 0L && upTime - lastUpTime <= ViewConfiguration.getDoubleTapTimeout()) {
                        lastUpTime = 0L
                        block(this@doubleClick)
                    } else {
                        lastUpTime = upTime
                    }
                }
                // Returning false leaves normal touch and click handling in place.
                return false
            }
        })
    }

    /**
     * Both null and false hide the view with GONE.
     */
    fun View.showView(show: Boolean?) {
        if (show == true) {
            this.visible()
        } else {
            this.gone()
        }
    }

    fun View.visible() {
        if (this.visibility != View.VISIBLE) {
            this.visibility = View.VISIBLE
        }
    }

    fun View.gone() {
        if (this.visibility != View.GONE) {
            this.visibility = View.GONE
        }
    }

    fun View.invisible() {
        if (this.visibility != View.INVISIBLE) {
            this.visibility = View.INVISIBLE
        }
    }
}
