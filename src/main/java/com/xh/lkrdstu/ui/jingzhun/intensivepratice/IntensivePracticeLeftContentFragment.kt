/*
 * Reuses the Xueyou left panel with its own layout, reports that the subject list needs no
 * processing, and supplies the course type code "qhlx".
 */
package com.xh.lkrdstu.ui.jingzhun.intensivepratice

import com.xh.lkrdstu.R
import com.xh.lkrdstu.ui.xueyou.XueyouLeftContentFragment

open class IntensivePracticeLeftContentFragment : XueyouLeftContentFragment() {

    override fun layoutId(): Int {
        return R.layout.fragment_intensive_practice_left_content
    }

    override fun isNeedProcessSubjectList(): Boolean {
        return false
    }

    override val courseTypeCode: String
        get() = "qhlx"
}
