/*
 * Hides the shared progress dialog once a WebView page reports full load progress.
 */
package com.xh.lkrdstu.ui

import android.webkit.WebChromeClient
import android.webkit.WebView

import com.xh.common.dialog.CommonDialogHelper

class InitWebViewChromeClient : WebChromeClient() {

    override fun onProgressChanged(view: WebView, newProgress: Int) {
        //进度回调
        if (newProgress == 100) {
            // Any earlier progress value leaves the dialog showing.
            CommonDialogHelper.getInstance().hideProgress()
        }
    }
}
