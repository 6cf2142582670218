/*
 * Converts images between Base64 text, Bitmap and Drawable, scales bitmaps by factors or to exact
 * sizes, and renders LaTeX source to a bitmap with jlatexmath. Most conversions pass through
 * validate and scaleBitmap. scaleBitmap recycles its input whenever it really scales, so callers
 * must keep only the returned bitmap. Drawables are built with PowerTextCore.context resources and
 * get bounds equal to the bitmap size. All scaling shares one Matrix held by the object.
 */
package com.daltezo.text.utils

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Typeface
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.os.Build
import android.text.TextUtils
import android.util.Base64
import android.util.Log
import com.daltezo.text.PowerTextCore
import java.io.ByteArrayOutputStream
import org.scilab.forge.jlatexmath.core.AjLatexMath
import org.scilab.forge.jlatexmath.core.Insets
import org.scilab.forge.jlatexmath.core.TeXFormula
import org.scilab.forge.jlatexmath.core.TeXIcon

/**
 *>图片转换工具类
 */
internal object ImgUtils {

    /**
     * Bitmap -> Base64
     */
    fun convertBitmapToBase64(bitmap: Bitmap?): String? {
        // Null input yields null rather than an empty string.
        bitmap ?: return null

        val baos = ByteArrayOutputStream()
        // PNG is lossless, so the quality argument has no effect and transparency is kept.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos)
        val imageBytes = baos.toByteArray()

        // DEFAULT inserts line breaks, which the DEFAULT decoding in convertBase64ToBitmap
        // accepts.
        return Base64.encodeToString(imageBytes, Base64.DEFAULT)
    }

    /**
     * [base64Str] -> Bitmap
     */
    fun convertBase64ToBitmap(base64Str: String): Bitmap? {
        // Empty input, malformed Base64 caught below, and bytes that BitmapFactory cannot decode
        // all give null.
        return if (TextUtils.isEmpty(base64Str)) {
            null
        } else try {
            val byteArr = Base64.decode(base64Str, Base64.DEFAULT)
            BitmapFactory.decodeByteArray(byteArr, 0, byteArr.size)
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    /**
     * base64 -> Drawable
     */
    fun convertBase64ToDrawable(base64Str: String, scale: Float): Drawable? {
        val bitmap = convertBase64ToBitmap(base64Str)
        // The return leaves the whole function from inside the lambda; a null bitmap falls through
        // to the null result.
        bitmap?.also {
            return convertBitmap2Drawable(scaleBitmap(it, scale))
        }
        return null
    }

    fun convertBase64ToDrawable(base64Str: String, validateWidth: Int, validateHeight: Int): Drawable {
        val bitmap = convertBase64ToBitmap(base64Str)
        // Unlike the scale overload, a failed decode still yields a Drawable, which wraps a null
        // bitmap and has no bounds set.
        val validateBmp = validate(bitmap, validateWidth, validateHeight)
        return convertBitmap2Drawable(validateBmp)
    }

    fun convertBase64ToDrawable(base64Str: String, validateWidth: Int, validateHeight: Int, scaleX: Float, scaleY: Float): Drawable {
        val bitmap = convertBase64ToBitmap(base64Str)
        val validateBmp = validate(bitmap, validateWidth, validateHeight, scaleX, scaleY)
        return convertBitmap2Drawable(validateBmp)
    }

    fun convertBitmapToDrawable(bitmap: Bitmap, validateWidth: Int, validateHeight: Int, scaleX: Float, scaleY: Float): Drawable {
        val validateBmp = validate(bitmap, validateWidth, validateHeight, scaleX, scaleY)
        return convertBitmap2Drawable(validateBmp)
    }

    fun convertBitmap2Drawable(bmp: Bitmap?): Drawable {
        val drawable = BitmapDrawable(PowerTextCore.context.resources, bmp)
        // Bounds are set only for a real bitmap, so that the drawable draws at its pixel size.
        if (bmp != null) {
            drawable.setBounds(0, 0, bmp.width, bmp.height)
        }
        return drawable
    }

    /**
     * JvmOverloads gives Java callers the one- and two-argument forms, with scale defaults of 1.
     */
    @JvmOverloads
    fun createDrawable(imgRes: Int, scaleX: Float = 1f, scaleY: Float = 1f): Drawable {
        return convertBitmap2Drawable(scaleBitmap(createBitmap(imgRes), scaleX, scaleY))
    }

    fun createBitmap(
            imgRes: Int): Bitmap = BitmapFactory.decodeResource(PowerTextCore.context.resources, imgRes)

    fun createBitmap(imgRes: Int,
                     scaleX: Float,
                     scaleY: Float): Bitmap {
        // The decoded resource is recycled by scaleBitmap unless both factors are 1.
        val bmp = BitmapFactory.decodeResource(PowerTextCore.context.resources, imgRes)
        return scaleBitmap(bmp, scaleX, scaleY)
    }

    @JvmOverloads
    fun validate(
            rawBmp: Bitmap?,
            validateWidth: Int,
            validateHeight: Int,
            scaleX: Float = 1f,
            scaleY: Float = 1f): Bitmap? {
        rawBmp ?: return null
        val width = rawBmp.width
        val height = rawBmp.height
        // A -1 in either dimension disables target sizing, and only the factors apply. Otherwise
        // each factor multiplies the ratio to the target: 200x100 with a 100x50 target and factors
        // of 1 gives sx = sy = 0.5.
        return if (validateWidth != -1 && validateHeight != -1) {
            val sx = scaleX * validateWidth / width
            val sy = scaleY * validateHeight / height
            scaleBitmap(rawBmp, sx, sy)
        } else {
            scaleBitmap(rawBmp, scaleX, scaleY)
        }
    }

    fun scaleBitmap(
            rawBitmap: Bitmap,
            scale: Float
    ): Bitmap {
        return scaleBitmap(rawBitmap, scale, scale)
    }

    /**
     * Shared by every scaleBitmap call and reset before each use.
     */
    private val sMatrix = Matrix()

    fun scaleBitmap(
            rawBitmap: Bitmap,
            scaleX: Float,
            scaleY: Float
    ): Bitmap {
        // Unscaled input is returned as it is and is not recycled.
        if (scaleX == 1f && scaleY == 1f) {
            return rawBitmap
        }
        // A bitmap with zero width or height cannot go through createBitmap, so it is returned
        // unchanged.
        return if (rawBitmap.width > 0 && rawBitmap.height > 0) {
            val scaled: Bitmap
            sMatrix.reset()
            sMatrix.postScale(scaleX, scaleY)

            // The source rectangle is the whole bitmap, and filtering smooths the scaled pixels.
            scaled = Bitmap.createBitmap(
                    rawBitmap,
                    0,
                    0,
                    rawBitmap.width,
                    rawBitmap.height,
                    sMatrix,
                    true
            )

            // The input is recycled here, so callers must not touch it after this call.
            if (!rawBitmap.isRecycled) {
                rawBitmap.recycle()
            }

            scaled
        } else {
            rawBitmap
        }
    }

    /**
     * The log tag is prefixed with the device model.
     */
    private val LATEX_TAG = "${Build.MODEL}_latex"

    /**
     * 由LaTex代码创建Bitmap
     */
    fun latex2Bitmap(latex: String, textColor: Int, backgroundColor: Int,
                     latexSize: Float, typeFace: Typeface, density: Float): Bitmap? {
        // Uses width and height scales of 1 and insets of 5 on each side.
        return latex2Bitmap(latex, textColor, backgroundColor,
                latexSize, 1f, 1f, typeFace, density, Insets(5, 5, 5, 5))
    }

    fun latex2Bitmap(latex: String,
                     textColor: Int,
                     backgroundColor: Int,
                     latexSize: Float,
                     widthScale: Float,
                     heightScale: Float,
                     typeFace: Typeface,
                     density: Float,
                     insets: Insets): Bitmap? {
        // The paint comes from AjLatexMath and is changed in place, so the color and typeface stay
        // on it for later renders.
        val paint: Paint = AjLatexMath.getPaint()
        paint.color = textColor
        paint.typeface = typeFace

        val jLatexMath = TeXFormula.getPartialTeXFormula(latex)
        // The formula is laid out at latexSize / density, and the bitmap is then scaled by
        // density; for example, latexSize 48 at density 3 lays out at 16, and the result is
        // tripled.
        val icon: TeXIcon = jLatexMath.TeXIconBuilder()
                .setStyle(TeXFormula.SERIF)
                .setPixelSize(latexSize / density)
                .setWidth(
                        9,
                        100f,
                        0
                )
                .setIsMaxWidth(true)
                .setInterLineSpacing(9, 5f)
                .build()
        icon.setInsets(insets)

        // These dimensions include the insets set just before.
        val width = icon.iconWidth
        val height = icon.iconHeight

        // Each side is multiplied by its scale and passed through SizeUtils.oddIntToUpperEven.
        // ARGB_4444 keeps alpha at half the memory of ARGB_8888.
        val bitmap = Bitmap.createBitmap(SizeUtils.oddIntToUpperEven(width * widthScale),
                SizeUtils.oddIntToUpperEven(height * heightScale),
                Bitmap.Config.ARGB_4444)
        if (bitmap != null) {
            val jLtxCanvas = Canvas(bitmap)
            // The background is filled first, and the formula is then painted over it from the
            // top-left corner.
            jLtxCanvas.drawColor(backgroundColor)
            icon.paintIcon(jLtxCanvas, 0, 0)

            // scaleBitmap recycles the unscaled bitmap, unless density is exactly 1, in which case
            // the same bitmap is returned.
            val bmp = scaleBitmap(bitmap, density)
            Log.i(LATEX_TAG, "latex = [$latex]; width = [${bmp.width}]; height = [${bmp.height}]")
            return bmp
        }
        return null
    }
}
