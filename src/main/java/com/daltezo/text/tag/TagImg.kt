/*
 * Turns an img node into an ImageSpan, with a src prefix choosing the path. start reads the width
 * and height attributes into mDimens, then processSrc uses them. Ordinary sources get an
 * AsyncBitmapDrawable placeholder that is handed to GlideUtils along with the span. Sources
 * starting with data:img/ or data:image/ are decoded from base64 at once and fall back to the
 * system unknown_image drawable. Both paths add the span through handleAlignCenterImageSpan.
 */
package com.daltezo.text.tag

import android.content.res.Resources
import android.graphics.drawable.Drawable
import android.text.SpannableStringBuilder

import com.daltezo.text.drawable.AsyncBitmapDrawable
import com.daltezo.text.listener.ITagHandlerConfig
import com.daltezo.text.span.ImageSpan
import com.daltezo.text.utils.AttributesUtils
import com.daltezo.text.utils.GlideUtils
import com.daltezo.text.utils.ImgUtils
import com.daltezo.text.utils.SizeUtils

import org.jsoup.nodes.Node

/**
 * <img></img>
 */
open class TagImg<Config : ITagHandlerConfig> : TagHandler<Config>("img") {

    /**
     * 记录html text中图片标签个数
     */
    private var mImgCounter = 0

    /**
     * Width sits at index 0 and height at index 1, and each start call overwrites them; processSrc
     * reads them, so it must run after analysisWidthHeight has filled them for the same node.
     */
    protected val mDimens = FloatArray(2)

    override fun start(text: SpannableStringBuilder, node: Node) {
        val attributes = node.attributes()
        AttributesUtils.analysisWidthHeight(attributes, mDimens)
        processSrc(text, node)
    }

    /**
     * 处理src
     */
    protected fun processSrc(text: SpannableStringBuilder, node: Node) {
        val width = mDimens[0]
        val height = mDimens[1]
        val src = node.attributes().get("src")
        val alpha = imgAlpha

        // Any src without one of the two data prefixes takes the asynchronous path, such as an
        // http URL or a relative path; the method returns once that span is added.
        if (!src.startsWith("data:img/") && !src.startsWith("data:image/")) {
            //没有宽高时给初始宽高
            val dimens = adaptationDimens(width, height)
            // The placeholder starts at the adapted size, while GlideUtils gets the raw attribute
            // width and height together with the display limits, scale and density.
            val drawable = AsyncBitmapDrawable(src, dimens[0], dimens[1])
            drawable.alpha = alpha
            // As the drawable's Drawable.Callback, targetView receives the drawable's redraw
            // requests.
            drawable.callback = targetView

            val imageSpan = ImageSpan(drawable, src, mConfig.getSpanClickListener())
            val callback = mConfig.getAsyncImgCallback()
            // The callback may be null, in which case no start notice is sent but loading still
            // goes ahead.
            callback?.onLoadStarted(drawable)
            GlideUtils.load(
                src,
                imageSpan,
                drawable,
                width,
                height,
                maxShownWidth,
                maxShownHeight,
                imgScale,
                density,
                callback
            )

            handleAlignCenterImageSpan(text, imageSpan)
            return
        }
        // getBase64Drawable returns null when the src has no base64, marker or its payload does
        // not decode to a bitmap.
        var drawable = getBase64Drawable(src, width, height)
        if (drawable == null) {
            //未解析到图片资源, 使用 unknown img 占位图
            val id = Resources.getSystem().getIdentifier("unknown_image", "drawable", "android")
            drawable = Resources.getSystem().getDrawable(id)
            // The placeholder gets bounds at its intrinsic size, since a Drawable draws within its
            // bounds.
            drawable.setBounds(0, 0, drawable.intrinsicWidth, drawable.intrinsicHeight)
        }
        drawable.alpha = alpha
        handleAlignCenterImageSpan(text, ImageSpan(drawable, src, mConfig.getSpanClickListener()))
    }

    /**
     * 根据最大显示宽高和文字大小适配宽高
     *
     * @param srcWidth  单位：px
     * @param srcHeight 单位：px
     * @return 单位：px
     */
    protected fun adaptationDimens(srcWidth: Float, srcHeight: Float): IntArray {
        // imgScale and density are multiplied into one factor before being handed to SizeUtils
        // with the display limits.
        return SizeUtils.adaptationDimens(
            srcWidth,
            srcHeight,
            imgScale * density,
            maxShownWidth,
            maxShownHeight
        )
    }

    override fun end(text: SpannableStringBuilder, node: Node) {
        mImgCounter++
    }

    /**
     * 处理base64标签
     */
    private fun getBase64Drawable(source: String, width: Float, height: Float): Drawable? {
        //base64的字符串特征 src="data:image/png;base64,[图片字符串]"
        val idx = source.indexOf("base64,")
        if (idx == -1) {
            return null
        }

        // Everything after the first base64, is the payload, so data:image/png;base64,XYZ yields
        // XYZ.
        val base64 = source.substring(idx + "base64,".length)
        val scale = imgScale

        // Attribute sizes are used only when both are positive; a missing or zero size falls
        // through to the decoded bitmap's own pixel size.
        if (width > 0 && height > 0) {
            //指定了宽高
            val dimens = adaptationDimens(width, height)
            return ImgUtils.convertBase64ToDrawable(
                base64,
                dimens[0],
                dimens[1],
                scale,
                scale
            )
        }

        //没有指定宽高, 根据原图大小渲染
        val bm = ImgUtils.convertBase64ToBitmap(base64)
        // A bitmap that fails to decode gives null here, and processSrc then uses the placeholder.
        if (bm != null) {
            val dimens = adaptationDimens(bm.width.toFloat(), bm.height.toFloat())
            return ImgUtils.convertBitmapToDrawable(
                bm,
                dimens[0],
                dimens[1],
                scale,
                scale
            )
        }
        return null
    }

}
