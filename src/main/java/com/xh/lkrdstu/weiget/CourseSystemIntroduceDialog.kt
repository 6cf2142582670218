/*
 * Shows a fixed-size dialog with one introduction image, picking one of two remote images by a
 * boolean argument. initView wires the close button, sets the loading indicator to LOADING, and
 * then has Glide load the image as a bitmap with memory and disk caching off. The request listener
 * switches the indicator to LOAD_FAIL on an error. The SimpleTarget switches it to LOAD_SUCCESS
 * and puts the bitmap into ivIntroduce. A shared-preference flag is written on every initView,
 * whatever the load outcome.
 */
package com.xh.lkrdstu.weiget

import android.graphics.Bitmap
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.animation.GlideAnimation
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.target.Target
import com.xh.basecommon.view.LoadImageView
import com.xh.common.base.BaseDialogFragment
import com.xh.common.util.Utils
import com.xh.lkrdstu.R
import com.xh.xhcore.common.util.XHSPUtil

/**
 * 选课体系介绍弹窗
 */
class CourseSystemIntroduceDialog : BaseDialogFragment() {

    /**
     * IS_HIGH_STAGE is the argument key callers put in the arguments Bundle; the two URLs are the
     * only images this dialog can show.
     */
    companion object {
        const val IS_HIGH_STAGE = "is_high_stage"
        private const val HOME_JUNIOR_IMAGE_URL =
            "https://res.example/SA011003/home_junior.webp"
        private const val HOME_HIGH_IMAGE_URL =
            "https://res.example/SA011003/home_high.webp"
    }

    /**
     * Both views are nullable and are only assigned in initView, so every use goes through a safe
     * call.
     */
    private var ivIntroduce: AppCompatImageView? = null
    private var ivLoadingImage: LoadImageView? = null

    override fun getRootViewLayout(): Int = R.layout.layout_course_system_introduce_dialog

    /**
     * The dialog is fixed at 1000 by 640 in dimension resources, independent of the image size.
     */
    override fun getDialogHeight(): Int = Utils.getDimension(R.dimen.dp_640)

    override fun getDialogWidth(): Int = Utils.getDimension(R.dimen.dp_1000)

    override fun isNeedHeadView(): Boolean = false

    override fun netWorkChange(hasNetWork: Boolean, netWorkType: Int) {
    }

    override fun initView() {
        // The result is null when there are no arguments, and false when the key is missing; both
        // cases load the junior image, because the choice below tests for == true.
        val isHighStage = arguments?.getBoolean(IS_HIGH_STAGE)
        ivIntroduce = mRootView.findViewById(R.id.iv_introduce)
        ivLoadingImage = mRootView.findViewById(R.id.ivLoadingImage)
        mRootView.findViewById<View>(R.id.btn_close).setOnClickListener {
            dismissAllowingStateLoss()
        }
        // The indicator is put into LOADING before the request starts, so it stays there until one
        // of the callbacks below changes it.
        ivLoadingImage?.setLoadType(LoadImageView.LoadType.LOADING)
        // skipMemoryCache(true) together with DiskCacheStrategy.NONE means each time the dialog
        // opens, the image is fetched again rather than reused.
        Glide.with(context).load(if (isHighStage == true) HOME_HIGH_IMAGE_URL else HOME_JUNIOR_IMAGE_URL)
            .asBitmap().placeholder(R.drawable.icon_image_loading)
            .error(R.drawable.icon_image_loading).skipMemoryCache(true).dontAnimate()
            .diskCacheStrategy(DiskCacheStrategy.NONE)
            .listener(object : RequestListener<String, Bitmap> {
                override fun onException(
                    e: Exception?,
                    model: String?,
                    target: Target<Bitmap>,
                    isFirstResource: Boolean
                ): Boolean {
                    ivLoadingImage?.setLoadType(LoadImageView.LoadType.LOAD_FAIL)
                    // Returning false lets Glide go on to pass the failure to the target after the
                    // indicator has been marked LOAD_FAIL.
                    return false
                }

                override fun onResourceReady(
                    resource: Bitmap?,
                    model: String?,
                    target: Target<Bitmap>,
                    isFromMemoryCache: Boolean,
                    isFirstResource: Boolean
                ): Boolean {
                    // Returning false lets the bitmap reach the SimpleTarget below, which is where
                    // the success state is set.
                    return false
                }
            }).into(object : SimpleTarget<Bitmap?>() {
                // The target is not bound to a view, so the bitmap is put into ivIntroduce by hand
                // here, after the indicator is switched to LOAD_SUCCESS.
                override fun onResourceReady(
                    resource: Bitmap?,
                    glideAnimation: GlideAnimation<in Bitmap?>?
                ) {
                    ivLoadingImage?.setLoadType(LoadImageView.LoadType.LOAD_SUCCESS)
                    ivIntroduce?.setImageBitmap(resource)
                }
            })
        // This runs in initView right after the request is started, so the flag is set even if the
        // image later fails to load.
        XHSPUtil.put("course_system_introduce_showed", true)
    }
}
