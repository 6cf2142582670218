/*
 * Shows a fixed long failure toast, ignoring the message it receives.
 */
package com.xh.lkrdstu.ui

import com.xh.common.util.ToastUtils

internal object JumpWrongAppToast : (String) -> Unit {
    override fun invoke(message: String) {
        ToastUtils.showLongSafe("跳转错题本失败")
    }

}
