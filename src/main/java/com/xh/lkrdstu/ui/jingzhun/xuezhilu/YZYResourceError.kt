/*
 * Long-toasts a resource failure code and message, with the same text as WebViewLoadErrorFun.
 */
package com.xh.lkrdstu.ui.jingzhun.xuezhilu

import com.xh.common.util.ToastUtils

internal val YZYResourceErrorFun: ((Int, String?) -> Unit) = { code, msg ->
    ToastUtils.showLong("获取资源失败code：$code,msg:$msg")
}
