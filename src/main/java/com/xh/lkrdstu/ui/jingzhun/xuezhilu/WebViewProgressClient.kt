/*
 * Hides the shared progress dialog once the WebView reports progress of 100; lower values leave it
 * showing.
 */
package com.xh.lkrdstu.ui.jingzhun.xuezhilu

import android.webkit.WebChromeClient
import android.webkit.WebView

import com.xh.common.dialog.CommonDialogHelper

internal class WebViewProgressClient : WebChromeClient() {
    override fun onProgressChanged(view: WebView, newProgress: Int) {
        if (newProgress==100){
            CommonDialogHelper.getInstance().hideProgress()
        }
    }
}
