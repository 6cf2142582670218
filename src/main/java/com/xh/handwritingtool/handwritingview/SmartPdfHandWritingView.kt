package com.xh.handwritingtool.handwritingview

import android.content.Context
import android.util.AttributeSet
import com.zhitongyunle.xh_handwriting.HWGenerator
import com.zhitongyunle.xh_handwriting.HandWritingView
import org.json.JSONException
import org.json.JSONObject

/**
 * PDF 上的书写层：高度为 PDF 总高，随 PDF 缩放、滚动，还原笔迹时按比例缩放
 */
class SmartPdfHandWritingView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    HandWritingView(context, attrs) {

    private var strokesScale = 1f

    // 笔迹缓存的像素上限；笔迹按路径绘制，没有要限制的缓存
    private var strokesThreshold = 0

    fun setStrokesThreshold(threshold: Int) {
        strokesThreshold = threshold
    }

    fun initPdfTotalHeight(height: Int) {
        val params = layoutParams ?: return
        params.height = height
        layoutParams = params
    }

    /** ratio: the PDF's zoom over its zoom at first render; the pivot is set by the caller. */
    fun onScale(ratio: Float) {
        scaleX = ratio
        scaleY = ratio
    }

    /** x, y: the PDF's offsets at its first-render zoom. */
    fun scroll(x: Int, y: Int) {
        translationX = x * scaleX
        translationY = y * scaleY
    }

    fun setStrokesScaleOffset(scale: Float) {
        strokesScale = scale
    }

    /** Shows the strokes of a stroke string, scaled by the scale set. */
    fun restoreToImage(strokes: String?) {
        restoreToImage(HWGenerator.generateHWInfo(scaleStrokes(strokes)))
    }

    private fun scaleStrokes(strokes: String?): String? {
        if (strokes.isNullOrEmpty() || strokesScale == 1f) return strokes
        return try {
            val json = JSONObject(strokes)
            json.put("width", (json.optInt("width") * strokesScale).toInt())
            json.put("height", (json.optInt("height") * strokesScale).toInt())
            val list = json.optJSONArray("strokes")
            for (i in 0 until (list?.length() ?: 0)) {
                val points = list!!.getJSONObject(i).getJSONArray("points")
                for (j in 0 until points.length()) points.put(j, points.getDouble(j) * strokesScale)
            }
            json.toString()
        } catch (e: JSONException) {
            strokes
        }
    }
}
