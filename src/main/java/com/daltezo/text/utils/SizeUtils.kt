/*
 * Provides screen-size lookups, dp/sp/px conversions, size-string parsing and image-size fitting.
 * Screen size and dimension resources come from PowerTextCore.context, while unit conversions use
 * the system display metrics. adaptationDimens rounds its inputs with oddIntToUpperEven, scales
 * width and height by multi, then shrinks the pair to the given maxima. Both sides are shrunk by
 * one ratio, so the aspect ratio is kept, up to int truncation.
 */
package com.daltezo.text.utils

import android.content.Context
import android.content.res.Resources
import android.text.TextUtils
import android.util.DisplayMetrics
import android.util.TypedValue
import android.view.WindowManager
import com.daltezo.text.PowerTextCore
import kotlin.math.min

/**
 * <pre>
 *     desc  : 尺寸相关工具类
 * </pre>
 */
object SizeUtils {

  /**
   * 获取屏幕的宽度px
   *
   * @return 屏幕宽px
   */
  fun getScreenWidth(): Int {
    val wm = PowerTextCore.context.getSystemService(Context.WINDOW_SERVICE) as WindowManager?
    val dm = DisplayMetrics()
    // If the WindowManager is null, dm keeps its default zero fields, so the method returns 0.
    wm?.defaultDisplay?.getMetrics(dm)
    return dm.widthPixels
  }

  /**
   * 获取屏幕的高度px
   *
   * @return 屏幕高px
   */
  fun getScreenHeight(): Int {
    val wm = PowerTextCore.context.getSystemService(Context.WINDOW_SERVICE) as WindowManager?
    val dm = DisplayMetrics()
    wm?.defaultDisplay?.getMetrics(dm)
    return dm.heightPixels
  }

  /**
   * dp转px
   *
   * @param dpVal dp值
   * @return px值
   */
  fun dp2px(dpVal: Float): Float {
    // Uses system metrics rather than app resources; at density 2.0, 10dp gives 20px.
    return TypedValue.applyDimension(
       TypedValue.COMPLEX_UNIT_DIP,
        dpVal, Resources.getSystem().displayMetrics
    )
  }

  /**
   * px转dp
   *
   * @param pxVal px值
   * @return dp值
   */
  fun px2dp(pxVal: Float): Float {
    val scale: Float = Resources.getSystem().displayMetrics.density
    return pxVal / scale
  }

  /**
   * sp转px
   *
   * @param spVal sp值
   * @return px值
   */
  fun sp2px(spVal: Float): Float {
    return TypedValue.applyDimension(
       TypedValue.COMPLEX_UNIT_SP,
        spVal, Resources.getSystem().displayMetrics
    )
  }

  /**
   * px转sp
   *
   * @param pxVal px值
   * @return sp值
   */
  fun px2sp(pxVal: Float): Float {
    // scaledDensity includes the user font scale, which makes this the inverse of sp2px.
    val scale: Float = Resources.getSystem().displayMetrics.scaledDensity
    return pxVal / scale
  }

  /**
   * Size 转 float
   *
   * @param size 大小
   * @return 字体大小
   */
  fun sizeToFloat(size: String): Float {
    // Returns -1 for an empty or unparsable string; " 12px " gives 12f, while "12dp" throws inside
    // the try and ends at -1.
    if (!TextUtils.isEmpty(size)) {
      try {
        var fontSize = size.trim()
        return if (fontSize.endsWith("px")) {
          fontSize = fontSize.substring(0, fontSize.length - 2)
          fontSize.toFloat()
        } else {
          fontSize.toFloat()
        }
      } catch (e: NumberFormatException) {
        e.printStackTrace()
      }
    }
    return -1f
  }

  /**
   * 获取资源文件
   */
  fun getDimensionPixelSize(id: Int): Int {
    return PowerTextCore.context.resources.getDimensionPixelSize(id)
  }

  /**
   * 调整尺寸
   */
  fun adaptationDimens(srcWidth: Float,
      srcHeight: Float,
      multi: Float,
      imgMaxWidthPx: Float,
      imgMaxHeightPx: Float): IntArray {

    // A non-positive source size becomes -1. Example: srcWidth 101 with multi 1.5 rounds to 102,
    // then becomes 153.
    val adaptationWidth = if (srcWidth > 0) (multi * oddIntToUpperEven(srcWidth)).toInt() else -1
    val adaptationHeight = if (srcHeight > 0) (multi * oddIntToUpperEven(srcHeight)).toInt() else -1

    val adaptationMaxWidthPx = if (imgMaxWidthPx > 0) oddIntToUpperEven(imgMaxWidthPx) else -1
    val adaptationMaxHeightPx = if (imgMaxHeightPx > 0) oddIntToUpperEven(imgMaxHeightPx) else -1
    // 当既有设定的最大宽度，最大高度，而且宽高双向超出的情况
    if (adaptationMaxWidthPx > 0 && adaptationMaxHeightPx > 0 && adaptationWidth > adaptationMaxWidthPx && adaptationHeight > adaptationMaxHeightPx) {
      val widthMultiplier = adaptationMaxWidthPx * 1.0f / adaptationWidth
      val heightMultiplier = adaptationMaxHeightPx * 1.0f / adaptationHeight
      val maxMultiplier = min(widthMultiplier, heightMultiplier)
      return intArrayOf((maxMultiplier * adaptationWidth).toInt(),
          (maxMultiplier * adaptationHeight).toInt())
    }

    // Only one side is over here. Width is checked first, and the other side is scaled by the same
    // ratio.
    return if (adaptationMaxWidthPx > 0 && adaptationWidth > adaptationMaxWidthPx) {
      adaptationMaxWidth(adaptationMaxWidthPx, adaptationWidth, adaptationHeight)
    } else if (adaptationMaxHeightPx > 0 && adaptationHeight > adaptationMaxHeightPx) {
      adaptationMaxHeight(adaptationMaxHeightPx, adaptationHeight, adaptationWidth)
    } else {
      intArrayOf(adaptationWidth, adaptationHeight)
    }
  }

  /**
   * 调整最大高度
   */
  @Suppress("UnnecessaryVariable")
  private fun adaptationMaxHeight(adaptationMaxHeightPx: Int, adaptationHeight: Int, adaptationWidth: Int): IntArray {
    // For 300x400 with a max height of 200, multi is 0.5, which gives 150x200.
    val multi = adaptationMaxHeightPx * 1.0f / adaptationHeight
    val width = (multi * adaptationWidth).toInt()
    val height = adaptationMaxHeightPx
    return intArrayOf(width, height)
  }

  /**
   * 调整最大宽度
   */
  @Suppress("UnnecessaryVariable")
  private fun adaptationMaxWidth(adaptationMaxWidthPx: Int, adaptationWidth: Int, adaptationHeight: Int): IntArray {
    val multi = adaptationMaxWidthPx * 1.0f / adaptationWidth
    val width = adaptationMaxWidthPx
    val height = (multi * adaptationHeight).toInt()
    return intArrayOf(width, height)
  }

  /**
   * 转向上偶数
   */
  fun oddIntToUpperEven(number: Float): Int =
      when {
        // Values from 0 to 1 map to 1. Larger values are truncated, then raised to even when odd:
        // 3.7 gives 4 and 4.9 gives 4.
        number in 0.0..1.0 -> 1
        else -> {
          val intNum = number.toInt()
          if (intNum and 1 != 0) {
            intNum + 1
          } else {
            intNum
          }
        }
      }

}
