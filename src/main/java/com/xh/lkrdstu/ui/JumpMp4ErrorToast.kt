/*
 * Shows a long toast with the code and message; null msg prints "null".
 */
package com.xh.lkrdstu.ui

import com.xh.common.util.ToastUtils

internal object JumpMp4ErrorToast : Function2<Int, String?, Unit> {
    override fun invoke(code: Int, msg: String?) {
        ToastUtils.showLong("获取资源失败code：${code},msg:$msg")
    }

}
