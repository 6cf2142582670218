package com.xh.lkrdstu.studesktop.weiget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.RelativeLayout
import com.github.barteksc.pdfviewer.PDFView

/**
 * The box of the PDF and its handwriting layer: a pen's touches go to the layer on top, a
 * finger's go to the PDF under it, so the pages scroll and zoom while the pen writes.
 */
class PdfInterceptRelativeLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    RelativeLayout(context, attrs) {

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        val toolType = ev.getToolType(0)
        if (toolType == MotionEvent.TOOL_TYPE_STYLUS || toolType == MotionEvent.TOOL_TYPE_ERASER) {
            return super.dispatchTouchEvent(ev)
        }
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            if (child is PDFView) {
                ev.offsetLocation(-child.left.toFloat(), -child.top.toFloat())
                return child.dispatchTouchEvent(ev)
            }
        }
        return super.dispatchTouchEvent(ev)
    }
}
