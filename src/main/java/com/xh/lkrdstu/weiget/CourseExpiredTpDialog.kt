/*
 * A fixed-size dialog built from the course-expired tip layout. It closes from its tvClose view,
 * and the two cancel flags also allow cancelling by the back key and by a touch outside.
 */
package com.xh.lkrdstu.weiget

import android.widget.TextView
import com.xh.common.base.BaseDialogFragment
import com.xh.common.util.Utils
import com.xh.lkrdstu.R

class CourseExpiredTpDialog : BaseDialogFragment() {

    override fun getRootViewLayout(): Int {
        return R.layout.layout_course_expired_tip_dialog
    }

    override fun getDialogWidth(): Int {
        return Utils.getDimension(R.dimen.dp_400)
    }

    override fun getDialogHeight(): Int {
        return Utils.getDimension(R.dimen.dp_144)
    }

    override fun initView() {
        mRootView.findViewById<TextView?>(R.id.tvClose)?.setOnClickListener {
            // dismissAllowingStateLoss lets the close tap work even after the host's state has
            // been saved, where a plain dismiss would throw.
            dismissAllowingStateLoss()
        }
    }

    override fun getOnCancelEnable(): Boolean {
        return true
    }

    override fun getOnCancelTouchOutside(): Boolean {
        return true
    }

    override fun isNeedHeadView(): Boolean {
        return false
    }

    override fun netWorkChange(hasNetWork: Boolean, netWorkType: Int) {
    }
}
