/*
 * Shows the given error string as a short toast, nothing else.
 */
package com.xh.lkrdstu.ui

import com.xh.common.util.ToastUtils

internal object LeftItemClickToast : (String) -> Unit {
    override fun invoke(errorStr: String) {
        ToastUtils.showShort(errorStr)
    }
}
