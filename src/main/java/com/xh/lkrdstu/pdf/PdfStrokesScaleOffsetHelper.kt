/*
 * Works out the factor for redrawing saved handwriting strokes, which were recorded on a canvas of
 * one size, inside the local PDF view. getScaleSize reads the saved canvas width and height from
 * the stroke data and derives a fit ratio against the local view size. When that ratio is not
 * exactly 1, it divides the ratio by the canvas-to-page zoom and multiplies by the view's minimum
 * zoom. That page width comes from reflection into the viewer's internal pdfFile, its Pdfium core
 * and its native document, measured at a DPI picked from the saved canvas width.
 * calculateScaledDimensions stands apart and fits one aspect ratio inside a local size.
 */
package com.xh.lkrdstu.pdf

import android.text.TextUtils
import com.github.barteksc.pdfviewer.util.FitPolicy
import com.github.barteksc.pdfviewer.util.PageSizeCalculator
import com.shockwave.pdfium.PdfDocument
import com.shockwave.pdfium.PdfiumCore
import com.shockwave.pdfium.util.Size
import com.xh.common.log.HLog
import com.xh.lkrdstu.studesktop.weiget.ZoomPDFView
import com.zhitongyunle.xh_handwriting.HandWritingViewHelper
import java.lang.reflect.Field
import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Method

/**
 * Pdf 笔迹缩放偏移工具类
 */
object PdfStrokesScaleOffsetHelper {
    private const val TAG: String = "PdfStrokesScaleOffsetHelper"

    /**
     * 按外部宽高比计算本地能容纳的最大尺寸
     */
    fun calculateScaledDimensions(outerWidth: Int, outerHeight: Int, localWidth: Int, localHeight: Int): Pair<Int, Int> {
        HLog.d(
            TAG, "calculateScaledDimensions: "
                + "outerWidth=" + outerWidth + " outerHeight=" + outerHeight
                + " localWidth=" + localWidth + " localHeight=" + localHeight
        )
        // Division is in Double, so an outerHeight of 0 gives Infinity instead of throwing, and
        // every ratio check below is exact Double equality.
        val outScale = outerWidth * 1.0 / outerHeight
        var scaledWidth = localWidth
        var scaledHeight = localHeight
        // Starts from the full local size and shrinks whichever side overshoots the outer ratio.
        // For outer 16x9 and local 1000x1000, 1000 * 16/9 ≈ 1777 exceeds 1000, so the height
        // becomes (1000 / 1.777…).toInt() = 562 and the exact-ratio loop starts from 1000x562.
        if ((scaledHeight * outScale).toInt() > localWidth) {
            // 按宽度缩放
            scaledHeight = (localWidth / outScale).toInt()
        } else {
            // 按高度缩放
            scaledWidth = (scaledHeight * outScale).toInt()
        }
        // 调整为精确比例
        var localScale = scaledWidth * 1.0 / scaledHeight
        // Each pass trims one pixel from the side that is too large and recomputes the other side
        // until the integer ratio equals outScale exactly; if no exact size exists before a side
        // drops to 1, the first fitted size is kept. For example, outer 4x3 and local
        // 1000x800 first give 1000x750, and 1000/750 already equals 4/3, so the loop never runs.
        val fitWidth = scaledWidth
        val fitHeight = scaledHeight
        while (localScale != outScale && scaledWidth > 1 && scaledHeight > 1) {
            if (localScale > outScale) {
                // 宽高比偏大，减小高度后按比例重算宽度
                scaledHeight--
                scaledWidth = (scaledHeight * outScale).toInt()
            } else {
                scaledWidth--
                scaledHeight = (scaledWidth / outScale).toInt()
            }
            localScale = scaledWidth * 1.0 / scaledHeight
        }
        if (localScale != outScale) {
            scaledWidth = fitWidth
            scaledHeight = fitHeight
        }
        HLog.d(
            TAG, "calculateScaledDimensions: outerScale=" + outerWidth * 1.0f / outerHeight
                + " scaledWidth=" + scaledWidth + " scaledHeight=" + scaledHeight +
                "  localScale=" + scaledWidth * 1.0f / scaledHeight + " "
        )
        return Pair(scaledWidth, scaledHeight)
    }

    /**
     * 获取笔迹缩放比例
     */
    fun getScaleSize(pdfView: ZoomPDFView, strokes: String?, localViewWidth: Int?, localViewHeight: Int?): Float {
        // A missing input means no rescale and returns 1, the same value returned for strokes that
        // already match the view.
        if (strokes == null || localViewWidth == null || localViewHeight == null) {
            return 1f
        }
        // 笔迹保存时的 宽度
        val strokesWidthAndHeight = getStrokesWidthAndHeight(strokes) ?: return 1f

        val strokesWidth = strokesWidthAndHeight.first
        val strokesHeight = strokesWidthAndHeight.second
        // The saved canvas is the outer size and the local view is the local size, so strokes
        // saved at 2000x1500 and shown in a 1000x1000 view give 0.5.
        val scaleSize = calScaleSize(strokesWidth, strokesHeight, localViewWidth, localViewHeight)
        HLog.d(
            TAG, "getScaleSize 恢复笔迹，计算缩放 "
                + "strokes.length=" + strokes.length
                + " strokesWidth:" + strokesWidth
                + " strokesHeight:" + strokesHeight
                + " localViewWidth:" + localViewWidth
                + " localViewHeight:" + localViewHeight
                + " scaleSize=" + scaleSize
        )
        // The result is exactly 1f only when the limiting side of the saved canvas equals the
        // local one, because calScaleSize then keeps its default. The PDF zoom correction is
        // skipped in that case.
        if (scaleSize == 1f) {
            HLog.d(TAG, "getScaleSize: 说明是自己的笔迹，不需要转换")
            return scaleSize
        }
        return calScale(pdfView, strokesWidthAndHeight, scaleSize)
    }

    /**
     * 拿到笔迹的宽高
     */
    private fun getStrokesWidthAndHeight(strokes: String?): Pair<Int, Int>? {
        // Null or empty strokes give null, which getScaleSize turns into factor 1. A null map from
        // the helper also ends in null.
        if (TextUtils.isEmpty(strokes)) {
            return null
        }
        val widthAndHeight: MutableMap<String?, Int?> =
            HandWritingViewHelper.getWidthAndHeight(strokes)
                ?: return null

        // Only the "width" and "height" entries are read. Because of !!, an absent or null entry
        // throws NullPointerException, and nothing in this object catches it.
        val strokesWidth = widthAndHeight["width"]!!
        val strokesHeight = widthAndHeight["height"]!!
        return Pair(strokesWidth, strokesHeight)
    }

    /**
     * 计算缩放比例
     */
    private fun calScaleSize(outerWidth: Int, outerHeight: Int, localWidth: Int, localHeight: Int): Float {
        var mScaleSize = 1f
        val mOuterScale = outerWidth.toFloat() / outerHeight
        val localScale = localWidth.toFloat() / localHeight
        // If the saved canvas is at least as wide for its height as the view, width is the
        // limiting side, and ties also go to width. Otherwise heights are compared: a saved
        // 1000x2000 in an 800x800 view gives 800/2000 = 0.4.
        if (mOuterScale >= localScale) {
            if (localWidth != outerWidth) {
                mScaleSize = localWidth / outerWidth.toFloat()
            }
        } else {
            if (localHeight != outerHeight) {
                mScaleSize = localHeight / outerHeight.toFloat()
            }
        }
        HLog.d(TAG, "sa: mScaleSize=$mScaleSize")
        return mScaleSize
    }

    /**
     * 根据 PDF 展示时的缩放比例矫正笔迹缩放比例
     */
    private fun calScale(pdfView: ZoomPDFView, strokesWidthAndHeight: Pair<Int, Int>, scaleSize: Float): Float {
        //应用展示pdf的时候缩放的比例
        val outerZoom = caltureOuterZoom(pdfView, strokesWidthAndHeight)
        val mZoom: Float = pdfView.getMinZoom()
        // Within 0.0001 of 1, the saved canvas and the laid-out page width agree, so scaleSize
        // passes through. Otherwise the result is scaleSize * minZoom / outerZoom: for scaleSize
        // 0.5, outerZoom 2 and min zoom 1, the result is 0.25.
        if (Math.abs(outerZoom - 1) > 0.0001f) {
            val scale = scaleSize / (outerZoom / mZoom)
            HLog.d(
                TAG, "需要矫正 localZoom=" + mZoom
                    + " 矫正前比例" + scaleSize
                    + " 矫正后比例 " + scale
            )
            return scale
        }
        HLog.d(TAG, "calScale 无需矫正 " + scaleSize)
        return scaleSize
    }

    //应用展示pdf的时候缩放的比例
    private fun caltureOuterZoom(pdfView: ZoomPDFView, strokesWidthAndHeight: Pair<Int, Int>): Float {
        // Only a null result is handled here. Exceptions thrown by the reflective lookups are not
        // caught by this method.
        val widthOfPdfFile: Float? = getWidthOfPdfFileUsingReflection(pdfView, strokesWidthAndHeight)

        // 笔迹pdf图片的宽度
        if (widthOfPdfFile == null) {
            HLog.d(TAG, "caltureOuterZoom: 解析异常了。。。")
            // Returning 1 sends calScale down its no-correction path, so scaleSize is kept
            // unchanged.
            return 1f
        }
        // This is the saved canvas width over the page width that canvas would have laid out, for
        // example 1536 / 768 = 2.
        val outerZoom = strokesWidthAndHeight.first * 1.0f / widthOfPdfFile
        HLog.d(TAG, "calScale: outerPdfWidth=" + widthOfPdfFile + " outerZoom" + outerZoom + " ")
        return outerZoom
    }

    private fun findPDFViewSuperclass(pdfView: ZoomPDFView): Class<*>? {
        // Matching by simple name works at any subclass depth. If no ancestor is named PDFView,
        // the walk passes Object and returns null, and every later reflective step then stays null
        // until the method returns null.
        var clazz: Class<*>? = pdfView.javaClass

        // 向上遍历父类，找到 PDFView 类
        while (clazz != null && clazz.simpleName != "PDFView") {
            clazz = clazz.superclass
        }

        return clazz
    }

    private fun getWidthOfPdfFileUsingReflection(pdfView: ZoomPDFView, strokesWidthAndHeight: Pair<Int, Int>): Float? {
        // Holds the saved canvas width and height, which PageSizeCalculator uses below as the view
        // size to fit the page into.
        val targetPagePosition = Size(strokesWidthAndHeight.first, strokesWidthAndHeight.second)
        val pageCount = pdfView.getPageCount()

        // 初始化最大宽度
        var maxWidth = 0f
        // The loop keeps the page with the greatest displayed width. Strict > keeps the first of
        // equal widths, and a document with no pages leaves index 0.
        var correctPageIndex = 0

        // 找到最大的页面尺寸
        for (pageIndex in 0..<pageCount) {
            val pageSize = pdfView.getPageSize(pageIndex)
            if (pageSize.width > maxWidth) {
                maxWidth = pdfView.getPageSize(pageIndex).width.toFloat()
                correctPageIndex = pageIndex
            }
        }

        // 找到 PDFView 类
        val clazz = findPDFViewSuperclass(pdfView)

        // 使用反射获取 pdfFile 字段
        val pdfFileField: Field? = clazz?.getDeclaredField("pdfFile")
        pdfFileField?.setAccessible(true)
        // The field is looked up on the PDFView ancestor found above, so it is read from the view
        // even when the view is a subclass.
        val pdfFile: Any? = pdfFileField?.get(pdfView)

        // 使用反射获取 pdfFile 的 getPageSize 方法
        val getPageSizeMethod: Method? = pdfFile?.javaClass?.getDeclaredMethod("getPageSize", Int::class.javaPrimitiveType)
        getPageSizeMethod?.setAccessible(true)
        val pageSizeOriginal: Any? = getPageSizeMethod?.invoke(pdfFile, correctPageIndex)

        // 获取原始页面尺寸的 getWidth 方法
        val width0Method = pageSizeOriginal?.javaClass?.getDeclaredMethod("getWidth")
        width0Method?.setAccessible(true)

        // 初始化目标和最大宽度与高度
        var maxWidthSizeTarget = Size(0, 0)
        // Both start at 0x0, so the single measured size below replaces each of them whenever its
        // width and height are positive. The calculator then treats that one page as both the
        // widest and the tallest.
        var maxHeightSizeTarget = Size(0, 0)

        // 获取 pdfiumCore 和 pdfDocument
        val pdfiumCoreField: Field? = pdfFile?.javaClass?.getDeclaredField("pdfiumCore")
        pdfiumCoreField?.setAccessible(true)
        // A missing core or document returns null, and caltureOuterZoom then reports zoom 1.
        val pdfiumCore = pdfiumCoreField?.get(pdfFile) as PdfiumCore? ?: return null

        val pdfDocumentField: Field? = pdfFile?.javaClass?.getDeclaredField("pdfDocument")
        pdfDocumentField?.setAccessible(true)
        val pdfDocument = pdfDocumentField?.get(pdfFile) as PdfDocument? ?: return null

        // 使用 PdfiumHelper 获取目标尺寸
        val pdfiumHelper = PdfiumHelper(pdfiumCore)
        // Measures the chosen page through Pdfium at the DPI that getDeviceDpi picks from the
        // saved canvas width, not at the view's own density.
        val sizeWidth: Size =
            pdfiumHelper.getPageSizeWithCustomDpi(
                pdfDocument, correctPageIndex,
                getDeviceDpi(strokesWidthAndHeight)
            )

        if (sizeWidth.width > maxWidthSizeTarget.width) {
            maxWidthSizeTarget = sizeWidth
        }
        if (sizeWidth.height > maxHeightSizeTarget.height) {
            maxHeightSizeTarget = sizeWidth
        }

        // 获取 pageFitPolicy
        val pageFitPolicyField: Field? = pdfFile?.javaClass?.getDeclaredField("pageFitPolicy")
        pageFitPolicyField?.setAccessible(true)
        // A missing fit policy also yields null.
        val pageFitPolicy = pageFitPolicyField?.get(pdfFile) as FitPolicy? ?: return null

        // 计算页面尺寸
        val size: Size = targetPagePosition

        // Applies the view's own fit policy with the saved canvas as the view size and fitEachPage
        // false. The returned value is the width the page gets when fitted into that canvas.
        val pageSizeCalculator =
            PageSizeCalculator(pageFitPolicy, maxWidthSizeTarget, maxHeightSizeTarget, size, false)
        val newSize = pageSizeCalculator.calculate(sizeWidth)

        // 计算新的宽度
        return newSize.width.toFloat()
    }

    /**
     * 获取设备板子分辨率
     */
    private fun getDeviceDpi(strokesWidthAndHeight: Pair<Int, Int>): Int {
        // Widths 1024 and 1020 map to 160. Width 2000 gets the default 235. Every other width,
        // 1536 included, maps to 278 because the name lookup falls back to P200.
        val deviceName = getDeviceNameByStrokes(strokesWidthAndHeight)

        var dpi: Int = 235

        when (deviceName) {
            PdfStrokesScaleOffsetHelper.ItDeviceName.P200 -> dpi = 278
            PdfStrokesScaleOffsetHelper.ItDeviceName.P355C -> dpi = 160
        }
        return dpi
    }

    /**
     * 通过笔迹的宽高判断设备
     */
    private fun getDeviceNameByStrokes(strokesWidthAndHeight: Pair<Int, Int>): String {
        // Only the saved width decides, and the height is ignored. Unknown widths stay P200.
        var deviceName: String = ItDeviceName.P200
        if (strokesWidthAndHeight.first == 1024 || strokesWidthAndHeight.first == 1020) {
            deviceName = ItDeviceName.P355C
        } else if (strokesWidthAndHeight.first == 2000) {
            deviceName = ItDeviceName.P615c
        } else if (strokesWidthAndHeight.first == 1536) {
            deviceName = ItDeviceName.P200
        }
        return deviceName
    }


    // 通过反射以自定义 DPI 读取页面尺寸
    class PdfiumHelper(private val pdfiumCoreInstance: PdfiumCore) {
        @Throws(
            IllegalAccessException::class,
            NoSuchFieldException::class,
            NoSuchMethodException::class,
            InvocationTargetException::class
        )
        /**
         * Both reflective lookups run again on each call. Exceptions from getDeclaredMethod,
         * getDeclaredField or invoke reach the caller, including an InvocationTargetException
         * wrapping a native failure.
         */
        fun getPageSizeWithCustomDpi(pdfDocument: PdfDocument, index: Int, customDpi: Int): Size {
            synchronized(Any()) {
                // Long::class.java and Int::class.java resolve to the primitive long and int
                // classes, so the lookup matches a method taking (long, int, int).
                val getPageSizeByIndexMethod = pdfiumCoreInstance::class.java.getDeclaredMethod(
                    "nativeGetPageSizeByIndex",
                    Long::class.java, Int::class.java, Int::class.java
                )
                getPageSizeByIndexMethod.setAccessible(true)
                // 获取 mNativeDocPtr 字段
                val mNativeDocPtrField = pdfDocument::class.java.getDeclaredField("mNativeDocPtr")
                mNativeDocPtrField.setAccessible(true)
                // The document's native pointer is read from its private field and passed as the
                // first argument. The invoke result is then cast to Size.
                val mNativeDocPtr = mNativeDocPtrField.get(pdfDocument) as Long

                // 调用 nativeGetPageSizeByIndex 方法
                val size = getPageSizeByIndexMethod.invoke(
                    pdfiumCoreInstance,
                    mNativeDocPtr,
                    index,
                    customDpi
                ) as Size

                return size
            }
        }
    }

    /**
     * getDeviceNameByStrokes and getDeviceDpi compare these names by value. P615c has no case of
     * its own in getDeviceDpi, so it gets the default DPI.
     */
    object ItDeviceName {
        /**
         * p200
         */
        const val P200: String = "P200"

        /**
         * p355c
         */
        const val P355C: String = "P355C"

        /**
         * p615
         */
        const val P615c: String = "P615c"
    }
}
