/*
 * Adds nothing to WebViewActivity and is an empty, deprecated subclass.
 */
package com.xh.lkrdstu.studesktop.ui

import com.xh.lkrdstu.home.ui.WebViewActivity

@Deprecated("暂时不做自由练相关业务")
class PaperResourcePreViewActivity : WebViewActivity() {
}
