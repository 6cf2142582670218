/*
 * Long-toasts a failure code and message; a null message prints as null.
 */
package com.xh.lkrdstu.ui.jingzhun.xuezhilu

import com.xh.common.util.ToastUtils

internal val WebViewLoadErrorFun: (Int, String?) -> Unit = { code, msg ->
    ToastUtils.showLong("获取资源失败code：$code,msg:$msg")
}
