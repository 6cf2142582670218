/*
 * Builds a transform that maps every input string to one comma.
 */
package com.xh.lkrdstu.ui.jingzhun.xuezhilu

private fun separator2(): (String) -> CharSequence = {
    ","
}
