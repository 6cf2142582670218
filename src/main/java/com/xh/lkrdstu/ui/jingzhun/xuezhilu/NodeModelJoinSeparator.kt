package com.xh.lkrdstu.ui.jingzhun.xuezhilu

/**
 * 拼接节点时的转换函数，每一项都转为英文逗号
 */
private fun separator(): (String) -> CharSequence = {
    ","
}
