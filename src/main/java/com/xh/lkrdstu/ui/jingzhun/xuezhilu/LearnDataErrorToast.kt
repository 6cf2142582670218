/*
 * A callback that shows the given error text as a short toast.
 */
package com.xh.lkrdstu.ui.jingzhun.xuezhilu

import com.xh.common.util.ToastUtils

internal val doLearnErrorFunc: (String) -> Unit = { errorStr: String ->
    ToastUtils.showShort(errorStr)
}
