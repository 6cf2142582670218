/*
 * Gives activities a shared status-bar and keyboard setup on top of XhBaseActivity. In onCreate it
 * records the top system inset into StatusBarUtil.statusBarHeight whenever insets reach the
 * content view. It then builds a StatusBarHelper and configures the system UI from two overridable
 * hooks, except on models containing "Lenovo". Each onPause hides the soft keyboard.
 */
package com.xh.common.base

import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.inputmethod.InputMethodManager
import androidx.core.view.ViewCompat
import com.xh.common.log.HLog
import com.xh.common.util.StatusBarHelper
import com.xh.common.util.StatusBarUtil
import com.xh.xhcore.common.base.XhBaseActivity
import com.xh.xhcore.common.base.XhBasePresenter

abstract class BaseStatusActivity<V, T : XhBasePresenter<V>> : XhBaseActivity<V, T>() {
    private val TAG = "BaseStatusActivity"

    protected lateinit var mStatusBarHelper: StatusBarHelper

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The listener runs on every insets dispatch, so statusBarHeight is overwritten with the
        // latest value each time; the insets are returned as received.
        ViewCompat.setOnApplyWindowInsetsListener(findViewById<View>(android.R.id.content)) { _, insets ->
            val topInset = insets.systemWindowInsetTop
            StatusBarUtil.statusBarHeight = topInset
            HLog.d(TAG, "onApplyWindowInsets: statusBarHeight=$topInset")
            insets
        }
        val model = Build.MODEL
        HLog.d(TAG, "onCreate: model=$model")
        mStatusBarHelper = StatusBarHelper(window, true)
        // A null model still gets the system UI setup; on "Lenovo" models the helper exists but
        // initActivitySystemUi is never called.
        if (model == null || !model.contains("Lenovo")) {
            mStatusBarHelper.initActivitySystemUi(isFullScreenWithStatusBar(), nativeStatusBarIsDark())
        }
    }

    override fun onResume() {
        super.onResume()
        HLog.d(TAG, "onResume: $this")
    }

    override fun onPause() {
        super.onPause()
        HLog.d(TAG, "onPause: $this")

        closeKeyboard()
    }

    /**
     * 隐藏输入键盘
     */
    protected fun closeKeyboard() {
        // Returns without doing anything when there is no window, and skips hiding when the decor
        // view has no window token yet.
        var decorView = window?.decorView ?: return
        decorView.windowToken?.also {
            val imm = getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager?
            imm?.hideSoftInputFromWindow(it, 0)
        }
    }


    /**
     * Read once in onCreate and passed as the first argument of initActivitySystemUi; subclasses
     * override it to change the layout mode.
     */
    protected open fun isFullScreenWithStatusBar(): Boolean {
        return true
    }

    open fun nativeStatusBarIsDark(): Boolean {
        return true
    }
}
