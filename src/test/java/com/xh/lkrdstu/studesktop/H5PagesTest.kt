/*
 * Checks two H5 screens built on WebView, YZYStudyReportActivity and
 * XykPaperResourcePreViewActivity: the URL each loads, the object added as the JavaScript
 * interface "webView", and what its bridge methods return or start. Each launch starts a server
 * over a fresh deskData() copy. The bridge test also points CPVDUserData at a temp user.json
 * through a system property and clears its "user" cache; tearDown undoes both, so later tests read
 * no user left from this one. The checks read what ShadowWebView recorded: the last loaded URL and
 * the added interfaces.
 */
package com.xh.lkrdstu.studesktop

import android.content.Intent
import android.os.Looper
import android.view.View
import android.webkit.WebView
import com.xh.lkrdstu.R
import com.xh.lkrdstu.base.ui.impl.BaseWebViewActivity
import com.xh.lkrdstu.home.ui.WebViewActivity
import com.xh.lkrdstu.studesktop.ui.YZYStudyReportActivity
import com.xh.lkrdstu.studesktop.ui.XykPaperResourcePreViewActivity
import com.xh.lkrdstu.studesktop.ui.CwpPreviewActivity
import com.xh.lkrdstu.bean.MaterialBean
import com.xh.lkrdstu.ui.waitUntil
import com.xh.basecommon.utils.FilePathUtil
import android.widget.TextView
import com.xh.lkrdstu.ui.startCourseServer
import com.xuehai.provider.core.db.CPVDUserData
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import standin.StandInServer
import java.io.File
import java.nio.file.Files

/** The H5 pages: the address each loads, and the `webView` bridge its page calls. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
class H5PagesTest {
    private var server: StandInServer? = null

    @After
    fun tearDown() {
        server?.stop()
        System.clearProperty(CPVDUserData.USER_FILE_PROPERTY)
        CPVDUserData.clearCache("user")
    }

    private fun launchReport(createByStudent: Boolean): YZYStudyReportActivity {
        server = startCourseServer(deskData())
        val intent = Intent(RuntimeEnvironment.getApplication(), YZYStudyReportActivity::class.java)
            .putExtra("yzy_word_id", "w-13").putExtra("yzy_is_teacher", false)
            .putExtra("yzy_is_create_by_student", createByStudent)
        return Robolectric.buildActivity(YZYStudyReportActivity::class.java, intent).setup().get()
    }

    @Test
    fun studyReportLoadsTheReportOfTheHomeworkFromTheSetAddress() {
        val activity = launchReport(true)
        val webView = activity.findViewById<WebView>(R.id.web_view)
        // The server address plus the report path. paperId comes from yzy_word_id, studentId is 7,
        // and createByStudent is 1 for true and 0 for false, followed by fixed flags.
        assertEquals(
            server!!.address() + "/studyReportTobPad/index.html#/child?paperId=w-13&studentId=7&createByStudent=1" +
                "&answerState=1&showSimilarQuestion=0&openAi=0",
            shadowOf(webView).lastLoadedUrl
        )
        // The screen's own back arrow is hidden.
        assertEquals(View.GONE, activity.findViewById<View>(R.id.ivBack).visibility)
        assertTrue(launchReport(false).let { shadowOf(it.findViewById<WebView>(R.id.web_view)).lastLoadedUrl }!!
            .contains("createByStudent=0&"))
    }

    @Test
    fun bridgeAnswersTheUserAndGoesBack() {
        val userFile = File(Files.createTempDirectory("user").toFile(), "user.json")
        // The user file gives user 7, school 100 and an access token. Clearing the cache makes
        // CPVDUserData read this file and not a cached user.
        userFile.writeText("""{"userId": 7, "schoolId": 100, "accessToken": "desk-token"}""")
        System.setProperty(CPVDUserData.USER_FILE_PROPERTY, userFile.path)
        CPVDUserData.clearCache("user")
        val activity = launchReport(true)
        val bridge = shadowOf(activity.findViewById<WebView>(R.id.web_view)).getJavascriptInterface("webView")
        // The activity itself is registered as the bridge, so its getters are what the page reads.
        assertSame(activity, bridge)
        bridge as BaseWebViewActivity
        assertEquals("7", bridge.userId_2)
        // The token is the file's access token with "Bearer " put in front.
        assertEquals("Bearer desk-token", bridge.token)
        // authLogin is a JSON string that holds userId as the string "7", although the file stores
        // it as a number.
        assertTrue(bridge.authLogin.contains("\"userId\":\"7\""))
        // the page's back() leaves the screen
        (bridge as WebViewActivity).back()
        // Idling the main looper lets back() take effect before finishing is checked.
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun paperPreviewLoadsThePaperShowsItsStateAndItsBridgeOpensACourseware() {
        server = startCourseServer(deskData())
        val bean = MaterialBean(content = "paper-1", lectureNo = "L1", materialNo = "M1", name = "一次函数练习", type = 0, courseNo = "C100")
        val intent = Intent(RuntimeEnvironment.getApplication(), XykPaperResourcePreViewActivity::class.java)
            .putExtra("testUrl", "http://127.0.0.1/paper?id=1").putExtra("MaterialBean", bean)
        val activity = Robolectric.buildActivity(XykPaperResourcePreViewActivity::class.java, intent).setup().get()
        val webView = activity.findViewById<WebView>(R.id.web_view)
        // The given testUrl already has a query, so previewType=base&showLectures=1 is added after
        // '&'.
        assertEquals("http://127.0.0.1/paper?id=1&previewType=base&showLectures=1", shadowOf(webView).lastLoadedUrl)
        // the learning data says the paper is done: redo, with its homework and reports
        waitUntil("the learning data") { activity.findViewById<TextView>(R.id.tvDoOrRedo).text.toString() == "重做" }
        // With the paper done, the report entry is shown next to redo.
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.tvReport).visibility)

        // the page's previewVideoOrCwp opens a courseware already downloaded in the courseware preview
        val cwp = File(FilePathUtil.getDownLoadPath(), "lesson.cwp").apply { parentFile!!.mkdirs(); writeText("cwp") }
        (shadowOf(webView).getJavascriptInterface("webView") as XykPaperResourcePreViewActivity)
            .previewVideoOrCwp("http://127.0.0.1/media/lesson.cwp")
        // A file named like the URL's last segment already sits in the download path, so the
        // bridge opens the courseware preview with that local file's path as testUrl.
        val started = shadowOf(activity).nextStartedActivity
        assertEquals(CwpPreviewActivity::class.java.name, started.component!!.className)
        assertEquals(cwp.path, started.getStringExtra("testUrl"))
    }
}
