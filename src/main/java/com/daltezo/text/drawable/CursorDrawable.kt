/*
 * Blinks a vertical line cursor by toggling its visibility every 400 ms while enabled. setStatus
 * starts or stops the cycle. Each scheduled run checks the clock, flips the visible flag once its
 * switch time has passed, advances that time by one interval and posts itself again through the
 * Drawable callback, then invalidates the host View. Visibility and timing live in fields shared
 * by setStatus, the runnable and draw.
 */
package com.daltezo.text.drawable

import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.drawable.Drawable
import android.os.SystemClock
import android.view.View
import com.daltezo.text.utils.SizeUtils

/**
 *
 * Blinking cursor drawable
 */

class CursorDrawable(col: Int) : Drawable() {

    companion object {
        private const val TIME_INTERVAL = 400
    }

    private val mPaint: Paint
    private val mStrokeWidth: Float
    /**
     * Get stroke width offset
     */
    val strokeWidthOffset: Float
        get() = mStrokeWidth / 2

    private var mEnabled: Boolean = false
    private var mSwitch = true
    private var mNextSwitchTime: Long = 0

    /**
     * When set, the next switch forces the line visible instead of toggling, then clears itself.
     */
    private var mIsLongShow: Boolean = false

    private val scheduleRunnable = object : Runnable {
        override fun run() {
            scheduleDrawable()
            val callback = callback
            if (callback is View) {
                callback.invalidate()
            }
        }
    }

    init {

        mStrokeWidth = SizeUtils.dp2px(2f)
        mPaint = Paint(Paint.ANTI_ALIAS_FLAG or Paint.DITHER_FLAG or Paint.FILTER_BITMAP_FLAG)
        mPaint.strokeWidth = mStrokeWidth
        mPaint.color = col
    }

    /**
     * Set a long duration drawing
     *
     * @param isLongShow
     */
    fun setLongShow(isLongShow: Boolean) {
        this.mIsLongShow = isLongShow
    }

    /**
     * Pushes the next switch 400 ms out, so the current visibility holds for a full interval after
     * any status change.
     */
    fun setStatus(b: Boolean) {
        mEnabled = b
        mNextSwitchTime = SystemClock.uptimeMillis() + TIME_INTERVAL
        scheduleDrawable()
    }

    /**
     * Start flashing scheduled task
     */
    private fun scheduleDrawable() {
        val uptimeMillis = SystemClock.uptimeMillis()
        if (uptimeMillis > mNextSwitchTime) {
            mSwitch = if (mIsLongShow) {
                true
            } else {
                !mSwitch
            }

            mIsLongShow = false
            mNextSwitchTime += TIME_INTERVAL.toLong()
        }
        // When disabled or without a callback nothing is posted, so blinking stops with the line
        // in its last state. When far behind the clock, each run moves the switch time forward by
        // only one interval.
        if (mEnabled && callback != null) {
            scheduleSelf(scheduleRunnable, mNextSwitchTime)
        }

    }

    override fun draw(canvas: Canvas) {
        if (mSwitch) {
            // The line is 200 px long from the origin, and the stroke is centered on x = 0, so
            // strokeWidthOffset is the part of the 2 dp stroke that lies left of it.
            canvas.drawLine(0f, 0f, 0f, 200f, mPaint)
        }
    }

    override fun setAlpha(alpha: Int) {

    }

    override fun setColorFilter(colorFilter: ColorFilter?) {

    }

    override fun getOpacity(): Int {
        return PixelFormat.OPAQUE
    }
}
