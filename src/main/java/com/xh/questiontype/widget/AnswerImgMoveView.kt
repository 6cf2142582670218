/*
 * Provides an edit frame for the answer image. The frame sits over the image in the same root
 * FrameLayout, with the same size and position, and has a confirm button at its top end and a
 * resize handle at its bottom end. Dragging the frame moves both the frame and the image by
 * changing their left and top margins. Dragging the handle rescales both from the image's source
 * size. Every change sets isChanged. saveEdit, run by the confirm button, hides the frame, writes
 * density-divided margins and the scale into the QTResultEntity, and reports the changed fields to
 * the question change listener as flag bits.
 */
package com.xh.questiontype.widget

import android.content.res.Resources
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.DashPathEffect
import android.graphics.Paint
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.xh.questiontype.QTAnswerImgHelper
import com.xh.questiontype.QTHelper
import com.xh.questiontype.R
import com.xh.questiontype.bean.QTResultEntity
import com.xh.questiontype.factor.QTDoingFactor
import com.xh.questiontype.utils.QTLogUtils
import com.xh.questiontype.utils.QTUtils
import com.xh.xhcore.common.adaptation.TextViewAdaptationUtil
import com.xh.xhcore.common.util.DensityUtil
import com.zhitongyunle.xh_handwriting.utils.HandWritingCacheUtils
import kotlin.math.abs
import kotlin.math.hypot
import kotlin.math.min
import kotlin.math.roundToInt

/**
 * 功能：答题区图移动、缩放
 */
class AnswerImgMoveView(
    private val mQTResultEntity: QTResultEntity,
    private val mRootFl: FrameLayout,
    private val mAnswerImg: ImageView,
    private val mAnswerImgMoveTv: TextView,
    private val mFlags: Int) : FrameLayout(mRootFl.context) {
    /**
     * Touch-down point in this view's own coordinates. It is not updated on MOVE because the view
     * itself shifts by each delta, so later local coordinates are measured against the moved
     * frame.
     */
    private var downX = 0
    private var downY = 0

    //答案图原始的宽和高
    private val srcWidth: Int
    private val srcHeight: Int
    /**
     * Diagonal of the source size in px, which is the drag distance that changes the scale by 1.0.
     * A 300x400 image gives 500.
     */
    private val srcHypotenuse: Int //原始斜边的长度
    /**
     * The image's own layout params, edited in place and reapplied so that the image follows every
     * move and resize of this frame.
     */
    private val mAnswerImgParams: FrameLayout.LayoutParams
    private val mMoveParams: FrameLayout.LayoutParams
    /**
     * Scale relative to the source size, starting from the value saved in the entity. The resize
     * code snaps any result below the source size back to 1.
     */
    private var mCurAnswerImgScale //当前答案图缩放比
            : Float
    //答案图是否有改动（移动、缩放）
    private var isChanged = false

    init {
        srcWidth = QTAnswerImgHelper.getAnswerImgSrcWidth(mAnswerImg)
        srcHeight = QTAnswerImgHelper.getAnswerImgSrcHeight(mAnswerImg)
        srcHypotenuse = Math.hypot(srcWidth.toFloat().toDouble(), srcHeight.toFloat().toDouble()).toFloat().roundToInt()

        mCurAnswerImgScale = mQTResultEntity.getAnswerImgScale()

        // FrameLayout skips onDraw by default. Clearing this flag lets the dashed border be drawn.
        setWillNotDraw(false)
        // The cast requires the image to sit in a FrameLayout, so its margins mean the same thing
        // as this frame's margins inside mRootFl.
        mAnswerImgParams = mAnswerImg.getLayoutParams() as LayoutParams
        // Copies the image's measured size and its margins, so the image must already be laid out
        // for the frame to cover it exactly.
        mMoveParams = LayoutParams(mAnswerImg.getWidth(), mAnswerImg.getHeight())
        mMoveParams.topMargin = mAnswerImgParams.topMargin
        mMoveParams.leftMargin = mAnswerImgParams.leftMargin
        if (getParent() != null) {
            setLayoutParams(mMoveParams)
        } else {
            mRootFl.addView(this, mMoveParams)
        }

        // Confirm button pinned to the top end. A click runs saveEdit, which commits the edit and
        // hides the frame.
        run {
            val ivSure = ImageView(mRootFl.context)
            ivSure.setImageResource(R.drawable.qt_sure_selector)
            val sureParams = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
            sureParams.gravity = Gravity.TOP or Gravity.END
            addView(ivSure, sureParams)
            ivSure.setOnClickListener(OnClickListener { v: View? -> saveEdit() })
        }

        // Resize handle at the bottom end. Its own listener consumes the drag, so this view's
        // onTouchEvent does not treat it as a move.
        run {
            val ivZoom = ImageView(mRootFl.context)
            ivZoom.setImageResource(R.drawable.qt_zoom_selector)
            val zoomParams = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
            zoomParams.gravity = Gravity.BOTTOM or Gravity.END
            addView(ivZoom, zoomParams)
            ivZoom.setOnTouchListener(ScaleTouchListener())
        }
    }

    /**
     * Only shows the frame, because its position and size already match the image.
     */
    fun initEdit() {
        setVisibility(VISIBLE)
    }

    /**
     * 重置答案图
     */
    fun resetAnswerImg() {
        setVisibility(GONE)
        mCurAnswerImgScale = 1f
        isChanged = false
        QTDoingFactor.initAnswerImgParams(mAnswerImg, null)
        // The source size is read again after initAnswerImgParams. Both the image and the frame
        // then take that size at the image's current margins.
        val width = QTAnswerImgHelper.getAnswerImgSrcWidth(mAnswerImg)
        val height = QTAnswerImgHelper.getAnswerImgSrcHeight(mAnswerImg)
        mAnswerImgParams.width = width
        mAnswerImgParams.height = height
        mAnswerImg.setLayoutParams(mAnswerImgParams)

        mMoveParams.width = width
        mMoveParams.height = height
        mMoveParams.leftMargin = mAnswerImgParams.leftMargin
        mMoveParams.topMargin = mAnswerImgParams.topMargin
        setLayoutParams(mMoveParams)

        // Stores -1 for both margins and 1 for the scale. The listener hears only about the fields
        // whose stored value differs.
        saveAnswerImgParams(-1, -1, 1f)
    }

    fun saveEdit() {
        // Marks the edit toggle TextView as not editing and restores its label.
        mAnswerImgMoveTv.setTag(false)
        mAnswerImgMoveTv.text = "编辑图片"
        setVisibility(GONE)

        // Nothing is stored when no move or resize has happened since the last save.
        if (isChanged) {
            val leftMargin = mAnswerImgParams.leftMargin
            val topMargin = mAnswerImgParams.topMargin

            // Margins stay in px on screen but are stored divided by density. For example, a 300
            // px left margin at density 2.0 is stored as 150. When isNoteCreatedNewVersion is
            // true, the adaptation ratio replaces the system density.
            var density = Resources.getSystem().getDisplayMetrics().density
            if (TextViewAdaptationUtil.isNoteCreatedNewVersion()) {
                density = TextViewAdaptationUtil.getAdaptationRadio()
            }

            saveAnswerImgParams(
                (leftMargin * 1f / density).roundToInt(),
                (topMargin * 1f / density).roundToInt(),
                mCurAnswerImgScale
            )

            isChanged = false
        }
    }

    /**
     * Starts from mFlags and ORs in one bit per field that differs from the entity: 0x40000 for
     * the left margin, 0x80000 for the top margin, 0x100000 for the scale. Each differing field is
     * written to the entity, and the listener is called only when the flags changed and a listener
     * is found for mRootFl.
     */
    private fun saveAnswerImgParams(leftMargin: Int, topMargin: Int, scale: Float) {
        var flags = mFlags
        if (leftMargin != mQTResultEntity.getAnswerImgLeftMargin()) {
            mQTResultEntity.setAnswerImgLeftMargin(leftMargin)
            flags = flags or 0x40000
        }
        if (topMargin != mQTResultEntity.getAnswerImgTopMargin()) {
            mQTResultEntity.setAnswerImgTopMargin(topMargin)
            flags = flags or 0x80000
        }
        if (scale != mQTResultEntity.getAnswerImgScale()) {
            mQTResultEntity.setAnswerImgScale(scale)
            flags = flags or 0x100000
        }
        val listener = QTHelper.getQtQuestionChangeListener(mRootFl)
        if (flags != mFlags && listener != null) {
            QTLogUtils.i(
                TAG,
                "保存编辑后答题区图（mdpi）：[leftMargin=$leftMargin, topMargin=$topMargin] AnswerImgScale=$scale"
            )
            listener.onChange(QTHelper.getQtQuestion(mRootFl), flags, mQTResultEntity)
        }
    }

    /**
     * 移动答案图
     */
    override fun onTouchEvent(event: MotionEvent): Boolean {
        // Returns true for every event so the rest of the gesture keeps arriving after
        // ACTION_DOWN.
        when (event.getActionMasked()) {
            MotionEvent.ACTION_DOWN -> {
                downX = event.x.toInt()
                downY = event.y.toInt()
            }
            MotionEvent.ACTION_MOVE -> {
                val moveX = event.x.toInt()
                val moveY = event.y.toInt()
                updateAnswerImgViewParams(moveX - downX, moveY - downY)
            }
        }

        return true
    }

    /**
     * Clamps only the edge in the direction of travel. For example, with a root 1000 px wide, a
     * 300 px frame and a left margin of 650, disX +100 gives right 1050, so left becomes 700 and
     * the frame touches the right edge.
     */
    private fun updateAnswerImgViewParams(disX: Int, disY: Int) {
        if (disX == 0 && disY == 0) {
            return
        }

        val width = getWidth()
        val height = getHeight()
        val boundsWidth = mRootFl.width
        val boundsHeight = mRootFl.height

        val leftMargin = mMoveParams.leftMargin
        val topMargin = mMoveParams.topMargin
        var left = leftMargin + disX
        var right = leftMargin + width + disX
        var top = topMargin + disY
        var bottom = topMargin + height + disY
        if (disX < 0) {
            if (left < 0) {
                left = 0
            }
        } else {
            if (right > boundsWidth) {
                left = boundsWidth - width
            }
        }

        if (disY < 0) {
            if (top < 0) {
                top = 0
            }
        } else {
            if (bottom > boundsHeight) {
                top = boundsHeight - height
            }
        }

        // Frame and image take the same margins so they stay stacked.
        isChanged = true

        mMoveParams.leftMargin = left
        mMoveParams.topMargin = top
        setLayoutParams(mMoveParams)

        mAnswerImgParams.leftMargin = left
        mAnswerImgParams.topMargin = top
        mAnswerImg.setLayoutParams(mAnswerImgParams)
    }

    /**
     * The scale changes by the drag distance divided by the source diagonal. For example, with a
     * 300x400 source (diagonal 500), a step of (+30, +40) has distance 50, so the scale goes from
     * 1.0 to 1.1 and the size becomes 330x440.
     */
    private fun updateAnswerImgViewScale(disX: Int, disY: Int) {
        if (disX == 0 && disY == 0) {
            return
        }

        val width = getWidth()
        val height = getHeight()
        val boundsWidth = mRootFl.width
        val boundsHeight = mRootFl.height
        val leftMargin = mMoveParams.leftMargin
        val topMargin = mMoveParams.topMargin
        val baseRight = leftMargin + srcWidth
        val baseBottom = topMargin + srcHeight

        val absDisX = abs(disX)
        val absDisY = abs(disY)
        //两个点之间的距离
        var disScale = hypot(disX.toFloat().toDouble(), disY.toFloat().toDouble()).toFloat() / srcHypotenuse
        // Direction sets the sign. With disX < 0 the image shrinks unless the drag is mostly
        // downward, with disX > 0 it shrinks only when the drag is mostly upward, and a purely
        // vertical drag shrinks when moving up.
        var isLeft = false
        if (disX < 0) {
            isLeft = absDisX > absDisY || disY < 0
        } else if (disX > 0) {
            isLeft = absDisY > absDisX && disY < 0
        } else {
            isLeft = disY < 0
        }
        if (isLeft) {
            disScale = -disScale
        }

        val changeScale = HandWritingCacheUtils.keepDecimalPoint(mCurAnswerImgScale + disScale, 2)
        var changeWidth = (changeScale * srcWidth).roundToInt()
        var changeHeight = (changeScale * srcHeight).roundToInt()

        // Growing past the root's right or bottom edge caps the scale at the largest fitting
        // factor, taking the smaller one when both edges overflow. For example, a 1000 px root, a
        // 400 margin and srcWidth 300 cap it at 2.0. Falling below the source size on either axis
        // snaps back to 1 and the source size.
        var scale = changeScale
        var right = leftMargin + changeWidth
        var bottom = topMargin + changeHeight
        if (right > boundsWidth) {
            scale = HandWritingCacheUtils.keepDecimalPoint((boundsWidth - leftMargin) * 1f / srcWidth, 2)
            right = boundsWidth
            if (bottom > boundsHeight) {
                scale = HandWritingCacheUtils.keepDecimalPoint(
                    min(scale, (boundsHeight - topMargin) * 1f / srcHeight),
                    2
                )
                bottom = boundsHeight
            }
        } else if (right < baseRight) {
            scale = 1f
            changeWidth = srcWidth
            changeHeight = srcHeight
        }

        if (bottom > boundsHeight) {
            scale = HandWritingCacheUtils.keepDecimalPoint((boundsHeight - topMargin) * 1f / srcHeight, 2)
            if (right > boundsWidth) {
                scale = HandWritingCacheUtils.keepDecimalPoint(
                    min((boundsWidth - leftMargin) * 1f / srcWidth, scale),
                    2
                )
            }
        } else if (bottom < baseBottom) {
            scale = 1f
            changeWidth = srcWidth
            changeHeight = srcHeight
        }

        // A capped scale recomputes the size from the capped value. A scale snapped to 1 keeps the
        // source size set above.
        if (scale != 1f && scale != changeScale) {
            changeWidth = (srcWidth * scale).roundToInt()
            changeHeight = (srcHeight * scale).roundToInt()
        }

        isChanged = true
        mCurAnswerImgScale = scale
        if (QTUtils.IS_DEBUG) {
            QTLogUtils.i(
                TAG, "" +
                        "[srcWidth = " + srcWidth + ", srcHeight = " + srcHeight + ", width = " + width + ", height = " + height + "] " +
                        "[disScale = " + disScale + ", changeScale = " + changeScale + ", scale = " + mCurAnswerImgScale + "]"
            )
        }

        // Only the size changes and the margins stay, so resizing grows and shrinks from the
        // top-left corner.
        mMoveParams.width = changeWidth
        mMoveParams.height = changeHeight
        setLayoutParams(mMoveParams)

        mAnswerImgParams.width = changeWidth
        mAnswerImgParams.height = changeHeight
        mAnswerImg.setLayoutParams(mAnswerImgParams)
    }

    /**
     * Uses raw screen coordinates because the handle moves with the frame's bottom end while
     * resizing. The down point advances after each MOVE, so each call gets only the step since the
     * previous event.
     */
    private inner class ScaleTouchListener : OnTouchListener {
        private var scaleDownX = 0
        private var scaleDownY = 0
        override fun onTouch(v: View, event: MotionEvent): Boolean {
            when (event.actionMasked) {
                MotionEvent.ACTION_DOWN -> {
                    scaleDownX = event.rawX.toInt()
                    scaleDownY = event.rawY.toInt()
                    // The selected state switches the handle's selector drawable while it is
                    // pressed.
                    v.isSelected = true
                }
                MotionEvent.ACTION_MOVE -> {
                    val moveX = event.rawX.toInt()
                    val moveY = event.rawY.toInt()
                    updateAnswerImgViewScale(moveX - scaleDownX, moveY - scaleDownY)
                    scaleDownX = moveX
                    scaleDownY = moveY
                }
                MotionEvent.ACTION_UP -> {
                    v.isSelected = false
                }
            }
            return true
        }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // Dashed border at the image's current size, drawn from the frame's origin, which lines up
        // with the image.
        canvas.drawRect(0f, 0f, mAnswerImg.getWidth().toFloat(), mAnswerImg.getHeight().toFloat(), sEdgePaint)
    }

    companion object {
        private const val TAG = "AnswerImgMoveView"
        /**
         * Paint shared by every instance: a 2 dp dashed stroke with no fill.
         */
        private val sAreaPathEffect: DashPathEffect = DashPathEffect(floatArrayOf(4f, 8f, 4f, 8f), 1f)
        private val sEdgePaint: Paint = Paint(Paint.ANTI_ALIAS_FLAG or Paint.FILTER_BITMAP_FLAG or Paint.DITHER_FLAG)

        init {
            sEdgePaint.setStrokeWidth(DensityUtil.dp2px(2f).toFloat())
            sEdgePaint.setStyle(Paint.Style.STROKE)
            sEdgePaint.setPathEffect(sAreaPathEffect)
            sEdgePaint.setColor(Color.parseColor("#3F80EA"))
        }
    }
}
