package com.xh.lkrdstu.studesktop.weiget

import android.content.Context
import android.graphics.PointF
import android.util.AttributeSet
import com.github.barteksc.pdfviewer.PDFView
import com.xh.handwritingtool.handwritingview.SmartPdfHandWritingView

/**
 * The PDF view of the previews: it tells its listener each zoom change and size change, so that
 * the handwriting layer over the pages scales with them.
 */
class ZoomPDFView(context: Context, attrs: AttributeSet?) : PDFView(context, attrs) {

    interface Listener {
        fun onZoom(zoom: Float)
        fun onZoom(zoom: Float, pivot: PointF?)
        /** before: true just before the view takes its new size, false just after. */
        fun onSizeChange(before: Boolean)
    }

    private var zoomListener: Listener? = null
    /** The handwriting layer over the pages. */
    private var handWritingView: SmartPdfHandWritingView? = null

    fun setZoomListener(listener: Listener?) {
        zoomListener = listener
    }

    fun setHandWritingView(view: SmartPdfHandWritingView?) {
        handWritingView = view
    }

    override fun zoomTo(zoom: Float) {
        super.zoomTo(zoom)
        zoomListener?.onZoom(zoom)
    }

    override fun zoomCenteredTo(zoom: Float, pivot: PointF) {
        super.zoomCenteredTo(zoom, pivot)
        zoomListener?.onZoom(zoom, pivot)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        zoomListener?.onSizeChange(true)
        super.onSizeChanged(w, h, oldw, oldh)
        zoomListener?.onSizeChange(false)
    }
}
