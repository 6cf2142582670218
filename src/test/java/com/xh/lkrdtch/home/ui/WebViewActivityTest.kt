/*
 * Drives WebViewActivity against a local server on the media data folder. The server address and a
 * teacher user file are passed in through system properties before the activity is built, and the
 * loaded URL and user id are read right after setup. The test then checks that the WebViewClient
 * keeps same-host links in the page and hands other links to another activity. It checks that
 * goHomeworkReport builds a view intent, and that previewing a video material opens
 * TeaVideoPreviewActivity, which posts the watch time back to the server.
 */
package com.xh.lkrdtch.home.ui

import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.webkit.WebResourceRequest
import android.webkit.WebView
import com.xh.lkrdstu.studesktop.mediaData
import com.xh.lkrdstu.studesktop.requests
import com.xh.lkrdstu.ui.waitUntil
import com.xh.lkrdtch.R
import com.xh.lkrdtch.preview.TeaVideoPreviewActivity
import com.xh.xhcore.common.http.XHMicroServer
import com.xuehai.provider.core.db.CPVDUserData
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource
import standin.StandInServer
import java.io.File
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
class WebViewActivityTest {

    @Test
    fun thePageLoadsForThePlatformUserKeepsOutsideLinksOutAndItsBridgeOpensTheMaterialAndReport() {
        val data = mediaData()
        // Port 0 lets the system pick a free port; address() gives the base URL used for every
        // check below.
        val server = StandInServer.start(0, data)
        try {
            System.setProperty(XHMicroServer.ADDRESS_PROPERTY, server.address())
            val user = File(data, "teacher.json").apply {
                // userId 31 here is what getUserId_2, the report URI and the watch-time path below
                // expect.
                writeText("""{"userId": 31, "schoolId": 100, "schoolName": "Riverside Middle School", "accessToken": "t31", "username": "Wang Fang", "sex": 2, "grade": "", "environment": 1}""")
            }
            System.setProperty(CPVDUserData.USER_FILE_PROPERTY, user.path)
            val activity = Robolectric.buildActivity(WebViewActivity::class.java).setup().get()
            val webView = activity.findViewById<WebView>(R.id.web_view)
            assertEquals(server.address(), shadowOf(webView).lastLoadedUrl)
            assertEquals("31", activity.getUserId_2())

            // a link on the page's own host opens in the page; an outside one opens in the browser, away from the bridge
            fun follow(url: String) = shadowOf(webView).webViewClient.shouldOverrideUrlLoading(webView, object : WebResourceRequest {
                // Only the URL matters to these checks; the other fields describe a main-frame GET
                // made with a user gesture.
                override fun getUrl() = Uri.parse(url)
                override fun isForMainFrame() = true
                override fun isRedirect() = false
                override fun hasGesture() = true
                override fun getMethod() = "GET"
                override fun getRequestHeaders() = emptyMap<String, String>()
            })
            follow(server.address() + "/next")
            assertEquals(server.address() + "/next", shadowOf(webView).lastLoadedUrl)
            follow("https://outside.example/page")
            // The outside link leaves the last loaded URL unchanged and shows up instead as the
            // data of the next started activity.
            assertEquals(server.address() + "/next", shadowOf(webView).lastLoadedUrl)
            assertEquals("https://outside.example/page", shadowOf(activity).nextStartedActivity.dataString)

            activity.goHomeworkReport("W9")
            val report = shadowOf(activity).nextStartedActivity
            assertEquals(Intent.ACTION_VIEW, report.action)
            // The URI carries workId from the argument, userId 31 from the user file, workMode 1
            // and toStatistic true.
            assertEquals("xhyunzuoye://com.xh.acldtch/acldtch?workId=W9&userId=31&workMode=1&toStatistic=true", report.dataString)

            // the material's video posts the teacher's watch time
            val url = server.address() + "/media/lesson.mp4"
            // Registers a 60 000 ms duration for this URL with the shadow media player, so the
            // preview can prepare the video.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), ShadowMediaPlayer.MediaInfo(60_000, 0))
            activity.previewMaterial(2, url, "C1", "L1", "M1")
            val video = shadowOf(activity).nextStartedActivity
            assertEquals(TeaVideoPreviewActivity::class.java.name, video.component!!.className)
            // The captured intent starts a real TeaVideoPreviewActivity, so the preview runs with
            // the extras previewMaterial put in.
            Robolectric.buildActivity(TeaVideoPreviewActivity::class.java, video).setup()
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
            waitUntil("the watch time") {
                // The post must hit teacher 31's watch-time path with browseDuration 5000 and
                // carry M1, the material id passed to previewMaterial.
                requests(data).any { it.contains("/api/v1/pub/study/teacher/31/schedule/browse/material/time") && it.contains("\"browseDuration\":5000") && it.contains("M1") }
            }
        } finally {
            // Runs even when an assertion fails, so the port is freed and the user file property
            // does not leak into other tests.
            server.stop()
            System.clearProperty(CPVDUserData.USER_FILE_PROPERTY)
        }
    }
}
