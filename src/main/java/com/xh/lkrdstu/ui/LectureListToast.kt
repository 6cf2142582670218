/*
 * Callback that shows the received message string as a short toast.
 */
package com.xh.lkrdstu.ui

import com.xh.common.util.ToastUtils

internal object LectureListToast :(String) -> Unit{

    override fun invoke(it: String) {
        ToastUtils.showShort(it)
    }
}
