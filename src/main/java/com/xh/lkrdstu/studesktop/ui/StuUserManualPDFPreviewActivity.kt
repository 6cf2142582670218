/*
 * Shows the user manual as a PDF on the StuPdfPreviewActivity screen, making its title and tip
 * views visible and supplying its own viewer configuration. realLoadPdfFile wires listeners that
 * share the base class state. Load completion fills the page counters, and scrolling moves the
 * handwriting overlay. The render listener computes initZoom, the zoom limits, the thumbnail width
 * and the overlay's total height, then checks pending tasks. The scroll listener divides by
 * initZoom, so its mapping depends on the value that the render listener stores.
 */
package com.xh.lkrdstu.studesktop.ui

import android.annotation.SuppressLint
import android.view.View
import android.widget.TextView

import com.github.barteksc.pdfviewer.PDFView
import com.github.barteksc.pdfviewer.listener.OnErrorListener
import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener
import com.github.barteksc.pdfviewer.listener.OnPageChangeListener
import com.github.barteksc.pdfviewer.listener.OnPageScrollListener
import com.github.barteksc.pdfviewer.listener.OnRenderListener
import com.github.barteksc.pdfviewer.listener.OnTapListener
import com.github.barteksc.pdfviewer.util.FitPolicy
import com.xh.common.dialog.CommonDialogHelper
import com.xh.common.log.HLog
import com.xh.common.util.ToastUtils
import com.xh.handwritingtool.uils.ScreenUtil
import com.xh.lkrdstu.R

class StuUserManualPDFPreviewActivity :StuPdfPreviewActivity() {
    override fun initView() {
        super.initView()
        // Nullable lookups leave the screen unchanged if the layout lacks either view.
        findViewById<TextView?>(R.id.tvUserManualPDFTitle)?.visibility = View.VISIBLE
        findViewById<TextView?>(R.id.tvUserManualPDFTip)?.visibility = View.VISIBLE
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun realLoadPdfFile(configurator: PDFView.Configurator?) {
        // With no configurator, nothing is loaded and none of the listeners below are attached.
        if (configurator == null) return
        configurator.onPageChange(OnPageChangeListener { page: Int, pageCount: Int ->
            onPdfPageChanged(page,pageCount)
        })
                .onLoad(OnLoadCompleteListener { nbPages: Int ->
                    CommonDialogHelper.getInstance().hideProgress()
                    // Both counters start at page one of the total, for example 1/12 for a
                    // twelve-page file.
                    tvNavInfo!!.text = "1/$nbPages"
                    tvNavInfo2!!.text = "1/$nbPages"
                    HLog.d("stuPdfPreviewActivity", "pdf load 1 /$nbPages")
                })
                .enableAnnotationRendering(true)
                .password(null)
                .onTap(OnTapListener { e -> false })
                .onPageScroll(OnPageScrollListener { page: Int, positionOffset: Float ->
                    scrolled = true
                    // scale converts the offsets back to initial-zoom units: at zoom 2.0 with
                    // initZoom 1.0, an x offset of 400 reaches the overlay as 200.
                    val scale = pdfView!!.zoom / initZoom
                    mHandWritingView?.let {
                        val xOffset = (pdfView!!.currentXOffset / scale).toInt()
                        val yOffset = (pdfView!!.currentYOffset / scale).toInt()
                        it.scroll(xOffset, yOffset)
                    }
                })
                .linkHandler(null)
                .enableDoubletap(false)
                .enableAnnotationRendering(true)
                .scrollHandle(scrollHandle)
                .enableAntialiasing(true)
                .spacing(0) // in dp
                .pageFitPolicy(FitPolicy.HEIGHT)
                .onRender(OnRenderListener {
                    val pageCount = pdfView!!.pageCount
                    var maxWidth = 0F
                    var pageIndex = 0
                    // Finds the widest page, and the strict comparison keeps the first one on
                    // ties, so widths 600, 800, 800 give index 1.
                    for (i in 0 until pageCount) {
                        if (pdfView!!.getPageSize(i).width > maxWidth) {
                            maxWidth = pdfView!!.getPageSize(i).width
                            pageIndex = i
                        }
                    }
                    pdfView!!.fitToWidth(pageIndex)
                    initZoom = pdfView!!.zoom
                    val screenW = pdfView!!.width
                    val screenH = pdfView!!.height
                    // Only a positive explicit container width rescales initZoom, because
                    // MATCH_PARENT and WRAP_CONTENT are negative; a container width of 1200, zoom
                    // 1.5 and view width 1600 give 1.125.
                    if (rlContainer!!.layoutParams.width > 0) {
                        initZoom = rlContainer!!.layoutParams.width * initZoom / screenW
                    }
                    pdfView!!.setMinZoom(initZoom * 0.3f)
                    pdfView!!.setMaxZoom(initZoom * 3)
                    val strokesThreshold = ScreenUtil.getScreenWidth(this)*ScreenUtil.getScreenHeight(this)*3
                    mHandWritingView?.setStrokesThreshold(strokesThreshold)
                    // Keeps page 0's aspect ratio: thumbHeight 200 with a 600 by 800 page gives
                    // 150, with any fraction truncated.
                    thumbWidth = (thumbHeight * pdfView!!.getPageSize(0).width / pdfView!!.getPageSize(0).height).toInt()
                    onScrollStop()
                    playerProgressBar?.visibility = View.GONE
                    var totalHeight = 0
                    for (i in 0 until pdfView!!.pageCount) {
                        totalHeight += pdfView!!.getPageSize(i).height.toInt()
                    }

                    //总高度
                    mHandWritingView?.initPdfTotalHeight((totalHeight * initZoom).toInt())
                    checkUploadTaskProgress()
                    checkNextTask()
                })
                .onError(OnErrorListener { t ->
                    CommonDialogHelper.getInstance().hideProgress()
                    // On error, both progress indicators are hidden and a fixed message is shown,
                    // while the throwable's message goes only to the log.
                    playerProgressBar?.visibility = View.GONE
                    HLog.d("stuPdfPreviewActivity", "pdf load error: ${t?.message}")
                    ToastUtils.showShortSafe("文件加载异常，请稍后再试！")
                })
                .load()
    }
}
