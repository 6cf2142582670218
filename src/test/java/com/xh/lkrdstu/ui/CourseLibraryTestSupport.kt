package com.xh.lkrdstu.ui

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.xh.common.util.QuickClickCheckHelper
import com.xh.common.util.StatusBarUtil
import com.xh.common.util.Utils
import com.xh.lkrdstu.base.UserInfoBean
import com.xh.xhcore.common.http.XHMicroServer
import org.junit.Assert.fail
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowSystemClock
import standin.StandInServer
import java.io.File
import java.nio.file.Files
import java.time.Duration

/** The course screens' data for the stand-in server, under src/test/resources. */
val courseData: File get() = File(Thread.currentThread().contextClassLoader!!.getResource("courses/standin")!!.toURI())

/** A data folder with no answers, so every request fails. */
fun emptyData(): File = Files.createTempDirectory("courses-empty").toFile()

/** Starts the stand-in server on the data, points the services at it and signs in student 7. */
fun startCourseServer(data: File = courseData): StandInServer {
    // what the app's start sets up before the course screens
    Utils.init(RuntimeEnvironment.getApplication())
    // BaseStatusActivity takes this from the window insets; the fragments tested on their own sit
    // in a plain activity, and their StatusBarUtil calls repost themselves until it is known.
    StatusBarUtil.statusBarHeight = 0
    val server = StandInServer.start(0, data)
    System.setProperty(XHMicroServer.ADDRESS_PROPERTY, server.address())
    // a new process's quick-click guard: a tap of an earlier test is not this one's
    resetQuickClickGuard()
    UserInfoBean.setMUserId("7")
    UserInfoBean.setMSchoolId("100")
    return server
}

/** Sets the quick-click guard, one object for the whole run, as a new process has it. */
fun resetQuickClickGuard() {
    QuickClickCheckHelper::class.java.getDeclaredField("mLastClickTime").apply { isAccessible = true }
        .setLong(QuickClickCheckHelper.getInstance(), -QuickClickCheckHelper.QUICK_CLICK_INTERVAL)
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

/** Lets the next tap through the quick-click guard, which drops taps close together. */
fun afterAWhile() = ShadowSystemClock.advanceBy(Duration.ofMillis(QuickClickCheckHelper.QUICK_CLICK_INTERVAL))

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
