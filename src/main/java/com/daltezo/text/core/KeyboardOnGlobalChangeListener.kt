/*
 * On each global layout pass, compares the decor view's visible frame with the screen height to
 * judge whether the soft keyboard covers the window. It reports that state, the last focus Y and
 * the height difference to a registered listener.
 */
package com.daltezo.text.core

import android.graphics.Rect
import android.view.View
import android.view.ViewTreeObserver
import com.daltezo.text.listener.KeyboardLayoutListener
import com.daltezo.text.utils.ActivityUtils
import com.daltezo.text.utils.SizeUtils

class KeyboardOnGlobalChangeListener(view: View) : ViewTreeObserver.OnGlobalLayoutListener {

    var isKeyboardShown = false
    private var mKeyboardChangeListener: KeyboardLayoutListener?=null
    private val mDecorView: View?
    internal var rect = Rect()
    /**
     * Read once at construction, then used as the reference on every pass.
     */
    private var mScreenHeight: Int = SizeUtils.getScreenHeight()
    private var mFocusY: Float = 0.toFloat()

    init {
        val activity=ActivityUtils.scanForActivity(view.context)
        // Null when no Activity is found for the view's context, and then onGlobalLayout does
        // nothing.
        mDecorView = activity?.window?.decorView
    }

    override fun onGlobalLayout() {
        mDecorView?.apply {
            getWindowVisibleDisplayFrame(rect)
            val heightDiff = mScreenHeight - rect.bottom
            // A gap above a fifth of the screen counts as the keyboard. For example, with a 2000
            // px screen and a frame bottom of 1200, the difference is 800, which is over 400, so
            // the keyboard counts as shown. The listener is called on every pass, not only when
            // the state changes.
            isKeyboardShown = Math.abs(heightDiff) > mScreenHeight / 5
            mKeyboardChangeListener?.onKeyboardStateChanged(isKeyboardShown, mFocusY, heightDiff)
        }
    }

    fun setFocusY(focusY: Float) {
        mFocusY = focusY
    }

    fun setKeyboardLayoutListener(keyboardLayoutListener: KeyboardLayoutListener) {
        mKeyboardChangeListener = keyboardLayoutListener
    }
}
