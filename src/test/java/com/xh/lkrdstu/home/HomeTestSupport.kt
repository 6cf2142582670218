package com.xh.lkrdstu.home

import android.os.Looper
import android.view.View
import com.xh.common.util.StatusBarUtil
import com.xh.common.util.Utils
import com.xh.lkrdstu.ui.resetQuickClickGuard
import com.xh.xhcore.common.http.XHMicroServer
import com.xuehai.provider.core.db.CPVDUserData
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import standin.StandInServer
import java.io.File
import java.nio.file.Files
import java.time.Duration

/** A data folder of src/test/resources/home, copied so that the server's request log stays out of it. */
fun homeData(name: String?): File {
    val copy = Files.createTempDirectory("home-data").toFile()
    if (name != null) {
        File(Thread.currentThread().contextClassLoader!!.getResource("home/$name")!!.toURI()).copyRecursively(copy)
    }
    return copy
}

/** Starts the stand-in server on the data, points the services at it, and the platform at the user file (or none). */
fun startHomeServer(data: File, signedIn: Boolean = true): StandInServer {
    Utils.init(RuntimeEnvironment.getApplication())
    // On a device the screens take this from the window insets; Robolectric's window has none.
    StatusBarUtil.statusBarHeight = 24
    val server = StandInServer.start(0, data)
    System.setProperty(XHMicroServer.ADDRESS_PROPERTY, server.address())
    // a new process's quick-click guard: a tap of an earlier test is not this one's
    resetQuickClickGuard()
    if (signedIn) {
        val user = File(Thread.currentThread().contextClassLoader!!.getResource("home/user.json")!!.toURI())
        System.setProperty(CPVDUserData.USER_FILE_PROPERTY, user.path)
    } else {
        System.clearProperty(CPVDUserData.USER_FILE_PROPERTY)
    }
    CPVDUserData.clearCache("user")
    return server
}

/** A click after the quick-click guard's interval has passed. */
fun clickLater(view: View) {
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600))
    view.performClick()
}

/** The requests the server has had, one a line: method, path, query, body. */
fun requests(data: File): List<String> = File(data, "requests.log").takeIf { it.isFile }?.readLines() ?: emptyList()
