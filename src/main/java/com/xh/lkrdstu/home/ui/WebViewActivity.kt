/*
 * Hosts a web page whose @JavascriptInterface methods let page script show toasts, report whether
 * a selection panel is open, go back and reload. Bridge calls arrive off the UI thread, so the UI
 * work is posted with runOnUiThread. Back press first asks the page to close an open panel before
 * leaving.
 */
package com.xh.lkrdstu.home.ui

import android.view.View
import android.webkit.JavascriptInterface
import com.xh.common.dialog.CommonDialogHelper
import com.xh.common.util.ToastUtils
import com.xh.lkrdstu.base.ui.impl.BaseWebViewActivity

/**
 * description：WebView 包装类
 */
open class WebViewActivity : BaseWebViewActivity() {

    var clickTime :Long= 0

    @JavascriptInterface
    override fun showToast(msg: String) {
        runOnUiThread {
            ToastUtils.showShort(msg)
        }
    }

    /**
     * Set only by the page through setOpenState; read and reset by onBackPressed.
     */
    var isOpen = false

    @JavascriptInterface
    fun setOpenState(isOpen: Boolean) {
        this.isOpen = isOpen
    }

    override fun baseOnClick(v: View) {

    }

    override fun onBackPressed() {
        if (webView == null) {
            super.onBackPressed()
            return
        }
        // While the page reports a panel open, one back press only calls the page's
        // closeSelection() and keeps the activity.
        if(isOpen) {
            isOpen = false
            webView.loadUrl("javascript:closeSelection()")
            return
        }
        super.onBackPressed()
    }

    @JavascriptInterface
    fun back() {
        // Skips the UI-thread post when the activity is already finishing.
        if (isFinishing) return
        runOnUiThread {
            onBackPressed()
        }
    }

    @JavascriptInterface
    fun refresh() {
        runOnUiThread {
            CommonDialogHelper.getInstance().showProgress()
            webView.reload()
        }
    }

}
