/*
 * Error callback that shows the received message as a short toast.
 */
package com.xh.lkrdstu.ui

import com.xh.common.util.ToastUtils

internal object LectureListError : (String) -> Unit {

    override fun invoke(errorStr: String) {
        ToastUtils.showShort(errorStr)
    }
}
