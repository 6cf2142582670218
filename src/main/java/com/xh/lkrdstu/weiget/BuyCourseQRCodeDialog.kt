package com.xh.lkrdstu.weiget

import android.widget.ImageView
import com.bumptech.glide.Glide
import com.xh.common.base.BaseDialogFragment
import com.xh.common.util.Utils
import com.xh.lkrdstu.R

/**
 * 购买课程的二维码弹窗
 */
class BuyCourseQRCodeDialog : BaseDialogFragment() {

    /**
     * Argument key for the code's image address. Arguments survive the dialog's re-creation.
     */
    companion object {
        const val QR_CODE_STR = "qr_code_str"
    }

    override fun getRootViewLayout(): Int {
        return R.layout.layout_buy_course_qr_code_dialog
    }

    override fun getDialogWidth(): Int {
        return Utils.getDimension(R.dimen.dp_420)
    }

    override fun getDialogHeight(): Int {
        return Utils.getDimension(R.dimen.dp_460)
    }

    override fun initView() {
        val qrCodeImageView: ImageView = mRootView.findViewById(R.id.qrCodeImageView)

        mRootView.findViewById<ImageView?>(R.id.ivCloseDialog)?.setOnClickListener {
            dismissAllowingStateLoss()
        }

        // The address is passed to Glide as the image source, so it must be a loadable image address
        // or path, not text to encode. The loading icon also stays on failure.
        Glide.with(requireContext()).load(arguments?.getString(QR_CODE_STR))
            .placeholder(R.drawable.image_loading_icon)
            .error(R.drawable.image_loading_icon)
            .into(qrCodeImageView)
    }

    /**
     * Back and outside touches do not close this dialog; only the close icon does.
     */
    override fun getOnCancelEnable(): Boolean {
        return false
    }

    override fun getOnCancelTouchOutside(): Boolean {
        return false
    }

    override fun isNeedHeadView(): Boolean {
        return false
    }

    override fun netWorkChange(hasNetWork: Boolean, netWorkType: Int) {
    }
}
