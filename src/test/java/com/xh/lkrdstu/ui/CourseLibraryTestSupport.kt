package com.xh.lkrdstu.ui

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.xh.common.util.StatusBarUtil
import com.xh.common.util.Utils
import com.xh.lkrdstu.base.UserInfoBean
import com.xh.xhcore.common.http.XHMicroServer
import org.junit.Assert.fail
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import standin.StandInServer
import java.io.File
import java.nio.file.Files

/** The course screens' data for the stand-in server, under src/test/resources. */
val courseData: File get() = File(Thread.currentThread().contextClassLoader!!.getResource("courses/standin")!!.toURI())

/** A data folder with no answers, so every request fails. */
fun emptyData(): File = Files.createTempDirectory("courses-empty").toFile()

/** Starts the stand-in server on the data, points the services at it and signs in student 7. */
fun startCourseServer(data: File = courseData): StandInServer {
    // what the app's start sets up before the course screens
    Utils.init(RuntimeEnvironment.getApplication())
    // On a device BaseStatusActivity takes this from the window insets; Robolectric's window has
    // no status bar, and the screens' StatusBarUtil calls repost themselves until it is set.
    StatusBarUtil.statusBarHeight = 24
    val server = StandInServer.start(0, data)
    System.setProperty(XHMicroServer.ADDRESS_PROPERTY, server.address())
    UserInfoBean.setMUserId("7")
    UserInfoBean.setMSchoolId("100")
    return server
}

/** Runs the main looper until the condition holds, while the server answers on its own threads. */
fun waitUntil(what: String, condition: () -> Boolean) {
    repeat(200) {
        shadowOf(Looper.getMainLooper()).idle()
        if (condition()) return
        Thread.sleep(20)
    }
    fail("timed out waiting for $what")
}

/** The texts of the shown TextViews under the view. */
fun shownTexts(view: View): List<String> = when {
    !view.isShown -> emptyList()
    view is TextView -> listOf(view.text.toString())
    view is ViewGroup -> (0 until view.childCount).flatMap { shownTexts(view.getChildAt(it)) }
    else -> emptyList()
}

/** The first TextView under the view that shows exactly the text. */
fun findText(view: View, text: String): TextView? = when {
    view is TextView && view.text.toString() == text -> view
    view is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { findText(view.getChildAt(it), text) }
    else -> null
}
