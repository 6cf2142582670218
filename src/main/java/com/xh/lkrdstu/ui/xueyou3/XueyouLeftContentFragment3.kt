/*
 * Left content pane that uses its own layout and reports the personal flag passed in, false by
 * default.
 */
package com.xh.lkrdstu.ui.xueyou3

import com.xh.lkrdstu.R
import com.xh.lkrdstu.ui.xueyou.XueyouLeftContentFragment

class XueyouLeftContentFragment3(private var isPersonal: Boolean = false) :
    XueyouLeftContentFragment() {


    override fun layoutId(): Int {
        return R.layout.fragment_intensive_practice_left_content
    }

    override fun isPersonal(): Boolean {
        return isPersonal
    }

}
