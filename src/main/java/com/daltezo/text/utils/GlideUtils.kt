/*
 * Loads an image source with Glide into an AsyncBitmapDrawable that an ImageSpan displays, scaling
 * each bitmap by the span's sizing rules. load posts the request to the main thread, and getTarget
 * builds a fresh SimpleTarget per request. Every target callback hands a bitmap to
 * fillAsyncBitmapDrawable: the loading icon on start, a copy of the result on success, and the
 * retry icon on failure. A failure attaches a reload listener to the span that reruns load with
 * the same arguments, and start or success removes it again.
 */
package com.daltezo.text.utils

import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.drawable.Drawable
import android.os.Handler
import android.os.Looper
import android.util.Log
import com.bumptech.glide.Glide
import com.bumptech.glide.request.animation.GlideAnimation
import com.bumptech.glide.request.target.SimpleTarget
import com.daltezo.text.PowerTextCore
import com.daltezo.text.R
import com.daltezo.text.drawable.AsyncBitmapDrawable
import com.daltezo.text.listener.AsyncImgCallback
import com.daltezo.text.listener.AsyncImgReloadCallback
import com.daltezo.text.span.ImageSpan

internal object GlideUtils {

    private const val GLIDE = "Glide"

    /**
     * Status values passed to AsyncImgCallback.onLoadFinished.
     */
    internal const val LOADING = 0

    internal const val SUCCESS = 1

    internal const val FAIL = 2

    /**
     * Handler on the main looper; load posts through it so that Glide's into() runs on the main
     * thread, whatever thread load is called from.
     */
    private val mMainHandler = Handler(Looper.getMainLooper())

    /**
     * Read once, when the object is first used, so PowerTextCore.context must already be set by
     * then.
     */
    private val mResources: Resources = PowerTextCore.context.resources

    fun load(
            src: String, imageSpan: ImageSpan,
            asyncBitmapDrawable: AsyncBitmapDrawable,
            srcWidth: Float,
            srcHeight: Float,
            imgMaxWidthPx: Float, imgMaxHeightPx: Float,
            imgScale: Float, density: Float,
            callback: AsyncImgCallback?
    ) {
        mMainHandler.post({
            Glide.with(PowerTextCore.context)
                .load(src)
                .asBitmap()
                .into(
                    getTarget(imageSpan, asyncBitmapDrawable, srcWidth, srcHeight, imgMaxWidthPx, imgMaxHeightPx, imgScale, density, callback)
                )
        })
    }

    /**
     * Builds a new target per request that captures every sizing argument, so that a reload can
     * repeat the request with identical parameters.
     */
    private fun getTarget(
            imageSpan: ImageSpan,
            asyncBitmapDrawable: AsyncBitmapDrawable,
            srcWidth: Float,
            srcHeight: Float,
            imgMaxWidthPx: Float, imgMaxHeightPx: Float,
            imgScale: Float, density: Float,
            asyncCallback: AsyncImgCallback?
    ): SimpleTarget<Bitmap> {
        return object : SimpleTarget<Bitmap>() {
            override fun onLoadStarted(placeholder: Drawable?) {
                // The loading icon is sized like the final image: to srcWidth and srcHeight when
                // both are positive, otherwise to the icon's own size.
                fillAsyncBitmapDrawable(
                        asyncBitmapDrawable,
                        BitmapFactory.decodeResource(mResources, R.mipmap.qt_ic_img_loading),
                        srcWidth, srcHeight, imgMaxWidthPx, imgMaxHeightPx, imgScale, density
                )
                // Drops any reload listener left by an earlier failure, so the span cannot start a
                // second request while this one runs.
                imageSpan.removeReloadListener()
            }

            override fun onResourceReady(resource: Bitmap?, glideAnimation: GlideAnimation<in Bitmap>) {
                // Glide keeps its own bitmap cached, so a copy is scaled (and recycled) instead.
                fillAsyncBitmapDrawable(asyncBitmapDrawable, resource?.copy(resource.config, false), srcWidth, srcHeight, imgMaxWidthPx, imgMaxHeightPx, imgScale, density)
                // Reported only after the drawable's bitmap has been replaced, so the callback
                // sees the final image.
                asyncCallback?.onLoadFinished(asyncBitmapDrawable, SUCCESS)
                imageSpan.removeReloadListener()
            }

            override fun onLoadFailed(e: Exception?, errorDrawable: Drawable?) {
                Log.e(GLIDE,
                        "Glide load failed >>> [${e?.message ?: "null"}]; asyncBitmapDrawable.src = ${asyncBitmapDrawable.src}"
                )
                // The retry icon goes through the same sizing as the image would have.
                fillAsyncBitmapDrawable(
                        asyncBitmapDrawable,
                        BitmapFactory.decodeResource(mResources, R.mipmap.qt_ic_img_retry),
                        srcWidth, srcHeight, imgMaxWidthPx, imgMaxHeightPx, imgScale, density
                )

                // Retry reads the source from the drawable at reload time, and a null source makes
                // the reload do nothing; otherwise the callback gets onLoadStarted before load
                // runs again with the original sizing.
                imageSpan.addReloadListener(object : AsyncImgReloadCallback {
                    override fun onReload() {
                        val src = asyncBitmapDrawable.src
                        if (src != null) {
                            asyncCallback?.onLoadStarted(asyncBitmapDrawable)
                            load(src, imageSpan, asyncBitmapDrawable, srcWidth, srcHeight, imgMaxWidthPx, imgMaxHeightPx, imgScale, density, asyncCallback)
                        }
                    }
                })

                // FAIL is reported after the listener is attached, so a callback that reacts to it
                // can already trigger a reload.
                asyncCallback?.onLoadFinished(asyncBitmapDrawable, FAIL)
            }
        }
    }

    /**
     * 按尺寸缩放图片后填充[AsyncBitmapDrawable]对象
     */
    private fun fillAsyncBitmapDrawable(asyncBitmapDrawable: AsyncBitmapDrawable, bitmap: Bitmap?,
                                        srcWidth: Float,
                                        srcHeight: Float,
                                        imgMaxWidthPx: Float, imgMaxHeightPx: Float,
                                        imgScale: Float, density: Float) {
        var secWidth: Float
        var secHeight: Float
        // A null bitmap, such as a failed decode, leaves the drawable's current bitmap unchanged.
        if (bitmap != null) {
            // Explicit source dimensions win only when both are positive; for example, srcWidth 0
            // with a 300x200 bitmap uses 300x200 as the base size.
            if (srcWidth > 0f && srcHeight > 0f) {
                secWidth = srcWidth
                secHeight = srcHeight
            } else {
                secWidth = bitmap.width.toFloat()
                secHeight = bitmap.height.toFloat()
            }

            // The base size is combined with the factor imgScale * density and the max dimensions;
            // the first two results serve as the target width and height.
            val scales = SizeUtils.adaptationDimens(secWidth, secHeight, imgScale * density, imgMaxWidthPx, imgMaxHeightPx)
            // validate scales to exactly that size and recycles its input whenever it really
            // scales, which is why onResourceReady hands over a copy.
            asyncBitmapDrawable.bitmap = ImgUtils.validate(bitmap, scales[0], scales[1])
        }
    }
}
