package com.xh.lkrdstu.ui

import com.xh.common.util.ToastUtils

/**
 * Shows a failed recommendation request's message as a short toast.
 */
internal object RecommendationToast : (String) -> Unit {
    override fun invoke(message: String) {
        ToastUtils.showShort(message)
    }

}
