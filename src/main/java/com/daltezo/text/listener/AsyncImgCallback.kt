/*
 * Notified when an AsyncBitmapDrawable starts loading and when it finishes, with a status.
 */
package com.daltezo.text.listener

import com.daltezo.text.drawable.AsyncBitmapDrawable

interface AsyncImgCallback {
    fun onLoadStarted(drawable: AsyncBitmapDrawable)

    /**
     * @param status GlideUtils.SUCCESS or GlideUtils.FAIL
     */
    fun onLoadFinished(drawable: AsyncBitmapDrawable, status: Int)
}
