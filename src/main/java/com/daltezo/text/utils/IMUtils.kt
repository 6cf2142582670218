/*
 * Shows, hides and restarts the soft keyboard for a view through the system InputMethodManager,
 * and does nothing when that manager is unavailable.
 */
package com.daltezo.text.utils

import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager

/**
 *> 描述：输入法相关工具类
 */
internal object IMUtils {

    fun showSoftInput(v: View) {
        val mgr = v.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?
        mgr?.also {
            // When the first request is refused, one retry is posted on the view after 100 ms, and
            // its result is ignored.
            if (!it.showSoftInput(v, 0)) {
                v.postDelayed({
                    it.showSoftInput(v, 0)
                }, 100)
            }
        }
    }

    fun hideSoftInput(v: View) {
        val mgr = v.context?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?
        mgr?.also {
            // Hiding is requested only while the manager is active, using the view's window token.
            if (it.isActive) {
                it.hideSoftInputFromWindow(v.windowToken, 0)
            }
        }
    }

    fun restartSoftInput(v: View) {
        val mgr = v.context?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?
        mgr?.restartInput(v)
    }

}
