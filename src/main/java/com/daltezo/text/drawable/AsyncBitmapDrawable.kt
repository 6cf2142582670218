/*
 * Draws a bitmap that may arrive after the drawable is created, stretched to fill its bounds. The
 * size given at construction sets both the intrinsic size and the bounds, so layout can reserve
 * space before any pixels exist. Assigning a bitmap later resizes to its width and height and asks
 * the host View to redraw. Alpha and color filter go through one shared Paint.
 */
package com.daltezo.text.drawable

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.drawable.Drawable
import android.view.View

class AsyncBitmapDrawable : Drawable {
    private val mPaint = Paint(Paint.ANTI_ALIAS_FLAG or Paint.DITHER_FLAG or Paint.FILTER_BITMAP_FLAG)
    private var mBitmapWidth = -1
    private var mBitmapHeight = -1
    /**
     * Only a different bitmap triggers work; setting null keeps the previous dimensions and bounds
     * but still invalidates, so draw then paints nothing.
     */
    var bitmap: Bitmap? = null
        set(bmp) {
            if (field != bmp) {
                field = bmp
                if (bmp != null) {
                    setBitmapDimens(bmp.width, bmp.height)
                }
                invalidateBounds()
            }
        }
    var src: String? = ""

    constructor(src: String, bitmap: Bitmap?) : super() {
        this.src = src
        this.bitmap = bitmap
        if (bitmap != null) {
            setBitmapDimens(bitmap.width, bitmap.height)
        }
    }

    /**
     * Defaults of -1 leave intrinsic width and height at -1 until a bitmap is assigned.
     */
    constructor(src: String, width: Int = -1, height: Int = -1) {
        this.src = src
        setBitmapDimens(width, height)
    }


    override fun draw(canvas: Canvas) {
        if (bitmap != null) {
            canvas.drawBitmap(bitmap!!, null, bounds, mPaint)
        }
    }

    override fun setAlpha(alpha: Int) {
        if (alpha != mPaint.alpha) {
            mPaint.alpha = alpha
            invalidateBounds()
        }
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        mPaint.colorFilter = colorFilter
        invalidateBounds()
    }

    override fun getOpacity(): Int {
        return if (bitmap == null || bitmap!!.hasAlpha() || mPaint.alpha < 255
        ) PixelFormat.TRANSLUCENT
        else PixelFormat.OPAQUE
    }

    fun setBitmapDimens(w: Int, h: Int) {
        mBitmapWidth = w
        mBitmapHeight = h
        setBounds(0, 0, w, h)
    }

    override fun getIntrinsicWidth(): Int {
        return mBitmapWidth
    }

    override fun getIntrinsicHeight(): Int {
        return mBitmapHeight
    }

    /**
     * Redraws only when the callback is a View; any other callback gets no notice.
     */
    private fun invalidateBounds() {
        if (callback is View) {
            (callback as View?)?.invalidate()
        }
    }

}
