package com.xh.lkrdstu

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.TextView
import org.robolectric.RuntimeEnvironment
import com.xh.xhcore.common.http.XHMicroServer
import com.xh.xhcore.common.http.strategy.xh.download.XHDownloadOkHttpProxy
import com.xuehai.provider.core.db.CPVDUserData
import org.junit.AfterClass
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import standin.StandInServer
import java.io.File
import java.time.Duration

/**
 * The start command (see README): starts the stand-in server on a data folder, points the app at
 * it, launches a program from its launcher through the real Application and follows each activity
 * that it starts; for each screen it prints the texts shown and saves a PNG under target/screens.
 * -Dstart.app=student (default) or teacher; -Dstart.data=folder (default stubs/data).
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
class StartRun {
    companion object {
        private lateinit var server: StandInServer

        @JvmStatic
        @BeforeClass
        fun startServer() {
            // A copy, so that the request log and uploads stay out of the data folder.
            val data = File("target/start-data")
            data.deleteRecursively()
            File(System.getProperty("start.data", "stubs/data")).copyRecursively(data)
            server = StandInServer.start(0, data)
            System.setProperty(XHMicroServer.ADDRESS_PROPERTY, server.address())
            System.setProperty(XHDownloadOkHttpProxy.ADDRESS_PROPERTY, server.address())
            System.setProperty(CPVDUserData.USER_FILE_PROPERTY, File(data, "user.json").path)
            println("stand-in server ${server.address()} on ${data.absolutePath}")
        }

        @JvmStatic
        @AfterClass
        fun stopServer() = server.stop()
    }

    @Test
    fun start() {
        val context = RuntimeEnvironment.getApplication()
        val teacher = System.getProperty("start.app", "student") == "teacher"
        val launchers = context.packageManager.queryIntentActivities(
            Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(context.packageName), 0)
        val launcher = launchers.map { it.activityInfo.name }.first { it.startsWith("com.xh.lkrdtch") == teacher }
        println("the Application ${context.javaClass.name} started")
        if (runCatching { Class.forName(launcher) }.isFailure) {
            println("$launcher is not in the build yet (build/pending.txt): the start ran the Application alone")
            return
        }
        // The app's runtime permissions, as the user grants them in the system's dialog.
        shadowOf(context).grantPermissions(
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO
        )
        var intent: Intent? = Intent(Intent.ACTION_MAIN).setClassName(context, launcher)
        File("target/screens").mkdirs()
        var n = 0
        while (intent != null && n < 12) {
            n++
            @Suppress("UNCHECKED_CAST")
            val cls = Class.forName(intent.component!!.className) as Class<Activity>
            val activity = Robolectric.buildActivity(cls, intent).setup().get()
            settle()
            println("== screen $n: ${cls.name}")
            texts(activity.window.decorView).forEach { println("   $it") }
            ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.let { dialog ->
                println("   [dialog]")
                texts(dialog.window!!.decorView).forEach { println("   $it") }
            }
            save(activity.window.decorView, File("target/screens/%02d-%s.png".format(n, cls.simpleName)))
            intent = shadowOf(activity).nextStartedActivity
        }
    }

    /** Lets the main looper run what the app posts, delayed tasks and the answers of the server. */
    private fun settle() {
        repeat(30) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(50)
        }
    }

    private fun texts(view: View): List<String> = when {
        view.visibility != View.VISIBLE -> emptyList()
        view is WebView -> listOf("[web page ${shadowOf(view).lastLoadedUrl}]")
        view is TextView -> listOfNotNull(view.text?.toString()?.trim()?.takeIf { it.isNotEmpty() })
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    private fun save(view: View, file: File) {
        if (view.width <= 0 || view.height <= 0) return
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("   saved ${file.path}")
    }
}
