/*
 * Shows a fixed-size tip dialog with a close button and a button that closes the dialog and opens
 * XueyouCourseLibraryActivity3. The second button's handler is registered through
 * onNetAndQuickCheckClick rather than a plain click listener.
 */
package com.xh.lkrdstu.weiget

import android.content.Intent
import android.view.View
import com.xh.common.base.BaseDialogFragment
import com.xh.common.util.Utils
import com.xh.lkrdstu.R
import com.xh.lkrdstu.studesktop.weiget.onNetAndQuickCheckClick
import com.xh.lkrdstu.ui.xueyou3.XueyouCourseLibraryActivity3

class DoPlanTipDialog : BaseDialogFragment() {
    override fun getRootViewLayout(): Int = R.layout.do_plan_tip_dialog_layout
    override fun isNeedHeadView(): Boolean = false

    override fun getDialogWidth(): Int {
        return Utils.getDimension(R.dimen.dp_1000)
    }

    override fun getDialogHeight(): Int {
        return Utils.getDimension(R.dimen.dp_640)
    }

    override fun initView() {
        mRootView.findViewById<View>(R.id.btn_close).setOnClickListener {
            dismissAllowingStateLoss()
        }
        //去学优课
        mRootView.findViewById<View>(R.id.tvGoXueYouKe).onNetAndQuickCheckClick {
            // dismissAllowingStateLoss commits the removal asynchronously, so the fragment is
            // still attached when requireContext is called below.
            dismissAllowingStateLoss()
            startActivity(
                Intent(
                    requireContext(), XueyouCourseLibraryActivity3::class.java
                )
            )
        }
    }

    /**
     * Network changes are ignored; the dialog has no network-dependent content to refresh.
     */
    override fun netWorkChange(hasNetWork: Boolean, netWorkType: Int) {
    }
}
