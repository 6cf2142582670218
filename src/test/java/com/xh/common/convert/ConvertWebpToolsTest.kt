package com.xh.common.convert

import android.graphics.Bitmap
import android.graphics.BitmapFactory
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
import org.robolectric.annotation.GraphicsMode
import java.io.File

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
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
            error = str ?: ""
        }
    }

    /** Converts on the io thread as the app does, and waits for the result posted to the main thread. */
    private fun convert(bitmap: Bitmap, outPath: String): Listener {
        val listener = Listener()
        ConvertWebpTools.getInstance().convertToWebp(bitmap, 80, outPath, listener)
        val deadline = System.currentTimeMillis() + 10_000
        while (listener.outUrl == null && listener.error == null && System.currentTimeMillis() < deadline) {
            Thread.sleep(10)
            shadowOf(Looper.getMainLooper()).idle()
        }
        return listener
    }

    private fun decodeWebp(path: String, width: Int, height: Int): Bitmap {
        val bytes = File(path).readBytes()
        assertEquals("RIFF", String(bytes, 0, 4))
        assertEquals("WEBP", String(bytes, 8, 4))
        val decoded = BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
        assertEquals(width, decoded.width)
        assertEquals(height, decoded.height)
        return decoded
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
        val pixel = decodeWebp(outPath, 30, 50).getPixel(15, 25)
        assertEquals(0xcc.toDouble(), (pixel shr 16 and 0xff).toDouble(), 8.0)
    }

    @Test
    fun emptyOutPathReportsAnError() {
        val listener = convert(Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888), "")

        assertNull(listener.outUrl)
        assertNotNull(listener.error)
    }
}
