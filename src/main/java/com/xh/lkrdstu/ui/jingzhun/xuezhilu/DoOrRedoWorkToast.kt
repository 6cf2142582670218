package com.xh.lkrdstu.ui.jingzhun.xuezhilu

import com.xh.common.util.ToastUtils

/**
 * 做作业/重做作业失败时弹出错误提示
 */
internal val doOrRedoWorkFailFunc = { errorStr: String ->
    ToastUtils.showShort(errorStr)
}
