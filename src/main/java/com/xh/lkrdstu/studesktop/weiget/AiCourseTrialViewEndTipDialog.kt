/*
 * A centred dialog that fills the window and cannot be cancelled by back press or outside touch,
 * so the close icon is the user's only way out.
 */
package com.xh.lkrdstu.studesktop.weiget

import android.view.Gravity
import android.view.WindowManager
import android.widget.ImageView

import com.xh.common.base.BaseDialogFragment
import com.xh.lkrdstu.R

class AiCourseTrialViewEndTipDialog : BaseDialogFragment() {

    /**
     * Called by the close icon; the dialog does not dismiss itself, so the holder must do it here,
     * and a null listener makes the icon do nothing.
     */
    var closeListener: (() -> Unit)? = null

    override fun getRootViewLayout(): Int = R.layout.layout_course_trial_view_end_dialog

    override fun getDialogGravity(): Int  = Gravity.CENTER

    override fun getOnCancelEnable(): Boolean = false
    override fun getOnCancelTouchOutside(): Boolean = false

    override fun isFullScreenWithStatusBar(): Boolean = false

    override fun isNeedHeadView(): Boolean = false

    override fun initView() {
        val ivCloseDialog = findViewById<ImageView>(R.id.ivCloseDialog)
        ivCloseDialog.setOnClickListener {
            closeListener?.invoke()
        }
    }

    override fun getDialogHeight(): Int = WindowManager.LayoutParams.MATCH_PARENT
    override fun getDialogWidth(): Int = WindowManager.LayoutParams.MATCH_PARENT
    override fun netWorkChange(hasNetWork: Boolean, netWorkType: Int) {
    }
}
