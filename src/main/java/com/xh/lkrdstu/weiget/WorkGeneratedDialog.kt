package com.xh.lkrdstu.weiget

import com.xh.common.base.BaseDialogFragment
import com.xh.common.util.Utils
import com.xh.lkrdstu.R

/**
 * 作业生成中：shown while the self-study work of a material is being created; its caller dismisses
 * it when the request returns.
 */
class WorkGeneratedDialog : BaseDialogFragment() {

    override fun getRootViewLayout(): Int {
        return R.layout.layout_work_generated_dialog
    }

    override fun getDialogWidth(): Int {
        return Utils.getDimension(R.dimen.dp_400)
    }

    override fun getDialogHeight(): Int {
        return Utils.getDimension(R.dimen.dp_144)
    }

    override fun initView() {
    }

    override fun isNeedHeadView(): Boolean {
        return false
    }

    override fun netWorkChange(hasNetWork: Boolean, netWorkType: Int) {
    }
}
