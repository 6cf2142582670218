/*
 * Places an inline image in text and centers it vertically on the surrounding glyphs. The image
 * comes from a ready Drawable or Bitmap, a content Uri or a resource id, and getDrawable resolves
 * these in that order on every layout and draw call. getSize reserves the image width and rewrites
 * the font metrics so the line grows to the image height, and draw shifts the canvas to the
 * matching vertical position. Touch handling returns fixed results that subclasses override.
 */
package com.daltezo.text.span

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.net.Uri
import android.text.Spannable
import android.text.style.DynamicDrawableSpan
import android.util.Log
import android.view.MotionEvent
import android.widget.TextView
import com.daltezo.text.listener.ISpanClickListener
import com.daltezo.text.listener.OnSpanTouchListener
import java.io.IOException
import java.io.InputStream

/**
 * Image Span
 */
open class AlignCenterImageSpan : DynamicDrawableSpan, OnSpanTouchListener {
    /**
     * Stays false unless a constructor taking isCanClick sets it.
     */
    private var mIsCanClick: Boolean = false
    override val isCanClick: Boolean
        get() = mIsCanClick
    private var mContentUri: Uri? = null
    private var mContext: Context? = null
    private var mDrawable: Drawable? = null
    private var mSrc: String? = null
    private var mResourceId: Int? = null
    protected var mClickListener: ISpanClickListener? = null

    /**
     * A new BitmapDrawable has empty bounds, and getSize and draw read the image size from its
     * bounds.
     */
    constructor(context: Context, bitmap: Bitmap) : super(ALIGN_CENTER) {
        mContext = context
        mDrawable = BitmapDrawable(context.resources, bitmap)
        val width = mDrawable!!.intrinsicWidth
        val height = mDrawable!!.intrinsicHeight
        mDrawable!!.setBounds(0, 0, width, height)
    }

    constructor(drawable: Drawable?, source: String) : super(ALIGN_CENTER) {
        mDrawable = drawable
        mSrc = source
    }

    constructor(drawable: Drawable?) : this(drawable, "")

    @JvmOverloads
    constructor(drawable: Drawable?, source: String, isCanClick: Boolean, clickListener: ISpanClickListener? = null) : this(drawable, source) {
        mIsCanClick = isCanClick
        mClickListener = clickListener
    }

    constructor(drawable: Drawable?, isCanClick: Boolean) : this(drawable, "", isCanClick) {
    }

    constructor(source: String) : this(null, source) {
    }

    constructor(context: Context, resourceId: Int) : super(ALIGN_CENTER) {
        mContext = context
        mResourceId = resourceId
    }

    constructor(context: Context, uri: Uri) : super(ALIGN_CENTER) {
        mContext = context
        mContentUri = uri
        mSrc = uri.toString()
    }

    fun setDrawable(drawable: Drawable?) {
        mDrawable = drawable
    }

    /**
     * Uri images are decoded again on each call because the result is not stored in mDrawable. A
     * failed open or decode is logged and yields null, as do a missing resource and a span with no
     * source.
     */
    override fun getDrawable(): Drawable? {
        var drawable: Drawable? = null

        if (mDrawable != null) {
            drawable = mDrawable
        } else if (mContentUri != null && mContext != null) {
            var `is`: InputStream? = null
            try {
                `is` = mContext!!.contentResolver.openInputStream(mContentUri!!)
                val bitmap = BitmapFactory.decodeStream(`is`)
                drawable = BitmapDrawable(mContext!!.resources, bitmap)
                drawable!!.setBounds(0, 0, drawable.intrinsicWidth, drawable.intrinsicHeight)
            } catch (e: Exception) {
                Log.e("sms", "Failed to loaded content $mContentUri", e)
            } finally {
                if (`is` != null) {
                    try {
                        `is`.close()
                    } catch (e: IOException) {
                        e.printStackTrace()
                    }

                }
            }
        } else if (mResourceId != null && mContext != null) {
            try {
                drawable = mContext!!.resources.getDrawable(mResourceId!!)
                drawable!!.setBounds(0, 0, drawable.intrinsicWidth, drawable.intrinsicHeight)
            } catch (e: Exception) {
                Log.e("sms", "Unable to find resource: " + mResourceId!!)
            }

        }

        return drawable
    }

    override fun getSize(paint: Paint, text: CharSequence, start: Int, end: Int, fm: Paint.FontMetricsInt?): Int {
        val drawable = drawable
        // With no drawable the span takes zero width and leaves the metrics untouched.
        if (drawable == null) {
            Log.e(TAG, "getDrawable() == null!")
            return 0
        }

        val rect = drawable.bounds

        // The metrics span exactly the image height, offset by half the font height: a 60 px image
        // with a 40 px font gives ascent -50 and descent 10.
        fm?.let {
            val fmPaint = paint.fontMetricsInt
            val fontHeight = fmPaint.bottom - fmPaint.top
            val drHeight = rect.bottom - rect.top

            fm.ascent = -(drHeight / 2 + fontHeight / 2)
            fm.top = fm.ascent
            fm.bottom = drHeight / 2 - fontHeight / 2
            fm.descent = fm.bottom
        }
        return rect.right

    }

    override fun draw(canvas: Canvas, text: CharSequence, start: Int, end: Int, x: Float,
                      top: Int, y: Int, bottom: Int, paint: Paint) {
        val b = drawable
        if (b != null) {
            canvas.save()
            // By default the image bottom sits on the line bottom; the baseline case lifts it by
            // the font descent.
            var transY = bottom - b.bounds.bottom
            val fontMetrics = paint.fontMetricsInt
            if (mVerticalAlignment == DynamicDrawableSpan.ALIGN_BASELINE) {
                transY -= fontMetrics.descent
            } else if (mVerticalAlignment == ALIGN_CENTER) {
                // Centers on the midpoint of the glyph box: baseline y 100, ascent -40 and descent
                // 10 give a center of 85, so a 60 px image moves to top 55.
                transY = (y + fontMetrics.descent + y + fontMetrics.ascent) / 2 - b.bounds.bottom / 2
            }

            // Save and restore keep this translation from shifting later drawing, and the drawable
            // is drawn at its own bounds origin.
            canvas.translate(x, transY.toFloat())
            b.draw(canvas)
            canvas.restore()
        }

    }

    val source: String?
        get() = mSrc

    fun setSource(source: String) {
        mSrc = source
    }


    /**
     * By default any point counts as inside, clicks do nothing and touch events are not consumed.
     */
    override fun containIn(downX: Float, downY: Float): Boolean {
        return true
    }

    override fun onClick(tv: TextView, downX: Float, downY: Float) {
    }

    override fun onTouchEvent(tv: TextView, spannable: Spannable, event: MotionEvent): Boolean {
        return false
    }

    companion object {
        /**
         * Every constructor chain passes this to super, so mVerticalAlignment holds it and draw
         * takes the centering branch.
         */
        const val ALIGN_CENTER = 2
        private const val TAG = "AlignCenterImageSpan"
    }
}
