package com.xh.lkrdtch.home.ui

import android.content.Intent
import android.os.Looper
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
    fun thePageLoadsForThePlatformUserAndItsBridgeOpensTheMaterialAndReport() {
        val data = mediaData()
        val server = StandInServer.start(0, data)
        try {
            System.setProperty(XHMicroServer.ADDRESS_PROPERTY, server.address())
            val user = File(data, "teacher.json").apply {
                writeText("""{"userId": 31, "schoolId": 100, "schoolName": "Riverside Middle School", "accessToken": "t31", "username": "Wang Fang", "sex": 2, "grade": "", "environment": 1}""")
            }
            System.setProperty(CPVDUserData.USER_FILE_PROPERTY, user.path)
            val activity = Robolectric.buildActivity(WebViewActivity::class.java).setup().get()
            val webView = activity.findViewById<WebView>(R.id.web_view)
            assertEquals(server.address(), shadowOf(webView).lastLoadedUrl)
            assertEquals("31", activity.getUserId_2())

            activity.goHomeworkReport("W9")
            val report = shadowOf(activity).nextStartedActivity
            assertEquals(Intent.ACTION_VIEW, report.action)
            assertEquals("xhyunzuoye://com.xh.acldtch/acldtch?workId=W9&userId=31&workMode=1&toStatistic=true", report.dataString)

            // the material's video posts the teacher's watch time
            val url = server.address() + "/media/lesson.mp4"
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), ShadowMediaPlayer.MediaInfo(60_000, 0))
            activity.previewMaterial(2, url, "C1", "L1", "M1")
            val video = shadowOf(activity).nextStartedActivity
            assertEquals(TeaVideoPreviewActivity::class.java.name, video.component!!.className)
            Robolectric.buildActivity(TeaVideoPreviewActivity::class.java, video).setup()
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
            waitUntil("the watch time") {
                requests(data).any { it.contains("/api/v1/pub/study/teacher/31/schedule/browse/material/time") && it.contains("\"browseDuration\":5000") && it.contains("M1") }
            }
        } finally {
            server.stop()
            System.clearProperty(CPVDUserData.USER_FILE_PROPERTY)
        }
    }
}
