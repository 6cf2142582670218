/*
 * Image span that is always clickable. A click first triggers the optional reload callback, then
 * reports this span to the click listener. The reload callback is a single slot that
 * addReloadListener replaces and removeReloadListener clears.
 */
package com.daltezo.text.span

import android.graphics.drawable.Drawable
import android.widget.TextView
import com.daltezo.text.listener.AsyncImgReloadCallback
import com.daltezo.text.listener.ISpanClickListener

/**
 * Clickable image span that can trigger a reload
 */

class ImageSpan(drawable: Drawable?, src: String, clickListener: ISpanClickListener?)
    : AlignCenterImageSpan(drawable, src, true, clickListener) {

    private var mAsyncImgReloadCallback: AsyncImgReloadCallback? = null

    fun addReloadListener(asyncImgReloadCallback: AsyncImgReloadCallback?) {
        mAsyncImgReloadCallback = asyncImgReloadCallback
    }

    fun removeReloadListener() {
        mAsyncImgReloadCallback = null
    }

    override fun onClick(tv: TextView, downX: Float, downY: Float) {
        super.onClick(tv, downX, downY)

        mAsyncImgReloadCallback?.onReload()
        mClickListener?.onImageSpanClick(this)

    }
}
