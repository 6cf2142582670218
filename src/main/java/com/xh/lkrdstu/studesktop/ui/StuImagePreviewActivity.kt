/*
 * Shows one image from the imageUrl extra under a fixed title, with a back button that finishes
 * the activity. The image is loaded as a Bitmap through GlideUtils with source disk caching and is
 * set on the ImageView only once it is ready.
 */
package com.xh.lkrdstu.studesktop.ui

import android.graphics.Bitmap
import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.animation.GlideAnimation
import com.bumptech.glide.request.target.SimpleTarget
import com.xh.basecommon.glide.GlideUtils
import com.xh.common.widget.alpha.AlphaImageView
import com.xh.lkrdstu.R
import com.xh.lkrdstu.base.FrameActivity

/**
 * 图片预览
 */
open class StuImagePreviewActivity : FrameActivity() {

    override fun getLayoutResId(): Int {
        return R.layout.activity_stu_image_preview
    }

    override fun initView() {
        super.initView()

        val ivImageBack = findViewById<AlphaImageView>(R.id.ivImageBack)
        ivImageBack?.setOnClickListener { finish() }

        val tvTitle = findViewById<TextView>(R.id.tvTitle)
        tvTitle?.text = "图片预览"

        val imageUrl = intent.getStringExtra("imageUrl")
        // Without the extra, the preview stays blank and no message is shown.
        if (imageUrl != null) {
            GlideUtils.getInstance().loadImage(imageUrl, DiskCacheStrategy.SOURCE, object : SimpleTarget<Bitmap>() {
                override fun onResourceReady(resource: Bitmap?, glideAnimation: GlideAnimation<in Bitmap>?) {

                    // The view is looked up inside the callback, and a null bitmap is passed to
                    // setImageBitmap as it is.
                    val ivImagePreview = findViewById<ImageView>(R.id.ivImagePreview)
                    ivImagePreview?.setImageBitmap(resource)
                }
            })
        }
    }
}
