/*
 * Draws PDF page thumbnails into ImageViews. loadBitmapFromPdf serves a cached page at once or
 * queues renderPage on one worker thread, which builds the Pdfium core and document on first use
 * and then reuses them for every later page. Finished bitmaps are stored by page index on the main
 * thread. clear must come last: it queues the document close behind any pending renders and shuts
 * the executor down, so a later load that misses the cache is rejected by the executor.
 */
package com.xh.lkrdstu.utils

import android.graphics.Bitmap
import android.widget.ImageView
import com.shockwave.pdfium.PdfDocument
import com.shockwave.pdfium.PdfiumCore
import com.xh.common.util.ViewHandler
import com.xh.lkrdstu.studesktop.weiget.ZoomPDFView
import com.xh.xhcore.common.util.DensityUtil
import java.net.URL
import java.util.concurrent.Executors

/**
 * Thumbnails of a PDF's pages: the document at url is opened once, off the main thread, and each
 * page is drawn heightDp high with its own aspect ratio and kept for the next bind.
 */
class PreviewUtils(private val url: String?, private val pdfView: ZoomPDFView?) {
    /**
     * One worker thread, so pdfiumCore and pdfDocument are created, used and closed from that
     * thread only, never at the same time.
     */
    private val executor = Executors.newSingleThreadExecutor()
    /**
     * Written only inside runOnMain, so a page that is bound again before its first render lands
     * is rendered a second time.
     */
    private val bitmaps = HashMap<Int, Bitmap>()
    private var pdfiumCore: PdfiumCore? = null
    private var pdfDocument: PdfDocument? = null

    fun loadBitmapFromPdf(imageView: ImageView, pageIndex: Int, heightDp: Int) {
        // Records the page this view wants now; the render result checks it on return.
        imageView.tag = pageIndex
        bitmaps[pageIndex]?.let {
            imageView.setImageBitmap(it)
            return
        }
        val heightPx = DensityUtil.dp2px(heightDp.toFloat())
        executor.execute {
            val bitmap = try {
                renderPage(pageIndex, heightPx)
            } catch (e: Exception) {
                e.printStackTrace()
                null
            } ?: return@execute
            ViewHandler.runOnMain {
                bitmaps[pageIndex] = bitmap
                // A recycled row now showing another page keeps its own.
                if (imageView.tag == pageIndex) imageView.setImageBitmap(bitmap)
            }
        }
    }

    private fun renderPage(pageIndex: Int, heightPx: Int): Bitmap? {
        // Without a view context nothing is rendered and nothing is cached.
        val core = pdfiumCore ?: PdfiumCore(pdfView?.context ?: return null).also { pdfiumCore = it }
        // On the first render the whole PDF at url is read into memory. A failure here leaves
        // pdfDocument null, so the next render retries.
        val document = pdfDocument ?: URL(url).openStream().use {
            core.newDocument(it.readBytes(), null)
        }.also { pdfDocument = it }
        core.openPage(document, pageIndex)
        val size = core.getPageSize(document, pageIndex)
        // Keeps the page's aspect ratio in integer pixels: heightPx 200 for a 600x800 page gives
        // 200*600/800 = 150. Both maxOf calls keep a zero page height or width from reaching the
        // division or createBitmap.
        val widthPx = maxOf(1, heightPx * size.width / maxOf(1, size.height))
        val bitmap = Bitmap.createBitmap(widthPx, heightPx, Bitmap.Config.ARGB_8888)
        core.renderPageBitmap(document, bitmap, pageIndex, 0, 0, widthPx, heightPx, true)
        return bitmap
    }

    fun clear() {
        executor.execute {
            pdfDocument?.let { pdfiumCore?.closeDocument(it) }
            pdfDocument = null
        }
        executor.shutdown()
        bitmaps.clear()
    }
}
