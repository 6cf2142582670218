package com.xh.lkrdtch.home.ui

import android.content.Intent
import android.webkit.WebView
import com.xh.lkrdstu.base.UserInfoBean
import com.xh.lkrdtch.R
import com.xh.lkrdtch.preview.TeaVideoPreviewActivity
import com.xh.xhcore.common.http.XHMicroServer
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
class WebViewActivityTest {

    @Test
    fun thePageLoadsTheAddressTheSettingGivesAndItsBridgeOpensTheMaterialAndReport() {
        System.setProperty(XHMicroServer.ADDRESS_PROPERTY, "http://127.0.0.1:9/")
        UserInfoBean.setMUserId("7")
        val activity = Robolectric.buildActivity(WebViewActivity::class.java).setup().get()
        val webView = activity.findViewById<WebView>(R.id.web_view)
        assertEquals("http://127.0.0.1:9", shadowOf(webView).lastLoadedUrl)
        assertEquals("http://127.0.0.1:9", activity.webViewUrl)

        activity.previewMaterial(2, "http://127.0.0.1:9/v.mp4", "C1", "L1", "M1")
        val video = shadowOf(activity).nextStartedActivity
        assertEquals(TeaVideoPreviewActivity::class.java.name, video.component!!.className)
        assertEquals("http://127.0.0.1:9/v.mp4", video.getStringExtra("testUrl"))
        assertEquals("M1", video.getStringExtra("materialNo"))

        activity.goHomeworkReport("W9")
        val report = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, report.action)
        assertEquals("xhyunzuoye://com.xh.acldtch/acldtch?workId=W9&userId=7&workMode=1&toStatistic=true", report.dataString)
    }
}
