/*
 * Shows the given message as a short toast, for intercepted clicks.
 */
package com.xh.lkrdstu.ui

import com.xh.common.util.ToastUtils

internal object InterceptClickToast : (String) -> Unit {
    override fun invoke(message: String) {
        ToastUtils.showShort(message)
    }

}
