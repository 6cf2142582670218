/*
 * Tests ConvertWebpTools from start to end. The convert helper starts a conversion, then polls the
 * main looper until the listener hears success or an error. decodeWebp checks the file's container
 * header and decodes it with the native libwebp through JNA to confirm size and pixel colours. The
 * cases cover an ARGB_8888 bitmap, an RGB_565 bitmap and an empty output path.
 */
package com.xh.common.convert

import android.graphics.Bitmap
import android.os.Looper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import com.sun.jna.Library
import com.sun.jna.Native
import com.sun.jna.NativeLong
import com.sun.jna.Pointer
import com.sun.jna.ptr.IntByReference
import java.io.File

@RunWith(RobolectricTestRunner::class)
class ConvertWebpToolsTest {
    @get:Rule
    val folder = TemporaryFolder()

    private class Listener : ConvertWebpTools.IConverListener {
        var outUrl: String? = null
        var error: String? = null
        override fun beginConvert() {}
        override fun endConvert(outUrl: String) {
            this.outUrl = outUrl
        }

        override fun convertError(str: String?) {
            // A null error message becomes "" so that any reported error still ends the wait loop
            // in convert.
            error = str ?: ""
        }
    }

    /** Converts on the io thread as the app does, and waits for the result posted to the main thread. */
    private fun convert(bitmap: Bitmap, outPath: String): Listener {
        val listener = Listener()
        ConvertWebpTools.getInstance().convertToWebp(bitmap, 80, outPath, listener)
        // Waits at most 10 s, idling the main looper between sleeps so posted results run. On
        // timeout both fields stay null and the caller's assertions fail.
        val deadline = System.currentTimeMillis() + 10_000
        while (listener.outUrl == null && listener.error == null && System.currentTimeMillis() < deadline) {
            Thread.sleep(10)
            shadowOf(Looper.getMainLooper()).idle()
        }
        return listener
    }

    /** libwebp's decoder, read over JNA. */
    private interface WebPDecoder : Library {
        /**
         * JNA binds this by name to the native function. The width and height out-parameters
         * receive the decoded size, and the pointer is null when decoding fails.
         */
        fun WebPDecodeRGBA(data: ByteArray, size: NativeLong, width: IntByReference, height: IntByReference): Pointer?
    }

    /** Decodes the file, checks its size, and answers its pixels as RGBA bytes. */
    private fun decodeWebp(path: String, width: Int, height: Int): ByteArray {
        val bytes = File(path).readBytes()
        // A WebP file is a RIFF container with "WEBP" at bytes 8 to 11.
        assertEquals("RIFF", String(bytes, 0, 4))
        assertEquals("WEBP", String(bytes, 8, 4))
        val decodedWidth = IntByReference()
        val decodedHeight = IntByReference()
        // Needs a libwebp shared library that the test machine can load.
        val pixels = Native.load("webp", WebPDecoder::class.java)
            .WebPDecodeRGBA(bytes, NativeLong(bytes.size.toLong()), decodedWidth, decodedHeight)
        assertEquals(width, decodedWidth.value)
        assertEquals(height, decodedHeight.value)
        // Four bytes per pixel: 64 × 40 gives 10240 bytes.
        return pixels!!.getByteArray(0, width * height * 4)
    }

    @Test
    fun argbBitmapBecomesWebpFileOfSameSize() {
        val bitmap = Bitmap.createBitmap(64, 40, Bitmap.Config.ARGB_8888)
        bitmap.eraseColor(0xff3366cc.toInt())
        val outPath = File(folder.root, "notes/page.webp").path

        val listener = convert(bitmap, outPath)

        assertEquals(outPath, listener.outUrl)
        decodeWebp(outPath, 64, 40)
    }

    @Test
    fun otherConfigsAreEncodedPixelByPixel() {
        val bitmap = Bitmap.createBitmap(30, 50, Bitmap.Config.RGB_565)
        bitmap.eraseColor(0xffcc3300.toInt())
        val outPath = File(folder.root, "rgb565.webp").path

        val listener = convert(bitmap, outPath)

        assertEquals(outPath, listener.outUrl)
        val rgba = decodeWebp(outPath, 30, 50)
        // Byte offset of row 25, column 15 in a 30-pixel-wide RGBA image: (25 × 30 + 15) × 4 =
        // 3060.
        val middle = (25 * 30 + 15) * 4
        // Red must be near 0xcc and blue near 0. The tolerance of 8 absorbs RGB_565 rounding and
        // lossy encoding.
        assertEquals(0xcc.toDouble(), (rgba[middle].toInt() and 0xff).toDouble(), 8.0)
        assertEquals(0.0, (rgba[middle + 2].toInt() and 0xff).toDouble(), 8.0)
    }

    @Test
    fun emptyOutPathReportsAnError() {
        // An empty output path must reach the error callback and produce no output URL.
        val listener = convert(Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888), "")

        assertNull(listener.outUrl)
        assertNotNull(listener.error)
    }
}
