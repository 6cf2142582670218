/*
 * Opens a cloud-homework study report page in the inherited web view, building its address from a
 * server base address plus report query parameters.
 */
package com.xh.lkrdstu.studesktop.ui

import android.view.View
import android.widget.ImageView

import com.xh.common.log.HLog
import com.xh.lkrdstu.R
import com.xh.lkrdstu.base.UserInfoBean
import com.xh.lkrdstu.home.ui.WebViewActivity
import com.xh.xhcore.common.http.XHMicroServer

/**
 * 学情报告webview
 */
class YZYStudyReportActivity : WebViewActivity() {



    override fun initView() {
        // The base address is looked up by key, and webViewUrl is fully assembled before
        // super.initView() runs.
        webViewUrl = XHMicroServer.getInstance().getActualIp("SB103029")
        HLog.d("YZYStudyReportActivity", "云作业学情报告基本url: $webViewUrl")
        intent?.run {
            // Falls back to a fixed paper id when the extra is missing; the student id comes from
            // UserInfoBean.mUserId.
            val yzyWordId = getStringExtra("yzy_word_id") ?: "65dc45216bacb33a5bcb19d4"
            val createByStudent = getBooleanExtra("yzy_is_create_by_student",false)
            // The boolean flag becomes 1 or 0, e.g. true gives "createByStudent=1", appended after
            // the paper and student ids.
            val studyReportDetailUrl =  "/studyReportTobPad/index.html#/child?paperId=" +
                    yzyWordId + "&studentId=" + UserInfoBean.mUserId +
                    "&createByStudent=" + (if (createByStudent) 1 else 0) +
                    "&answerState=1&showSimilarQuestion=0&openAi=0"
            webViewUrl += studyReportDetailUrl
            HLog.d("YZYStudyReportActivity", "云作业学情报告详细url: $webViewUrl")
        }
        super.initView()

        val ivBack = findViewById<ImageView>(R.id.ivBack)
        ivBack.visibility = View.GONE
        ivBack.setOnClickListener {
            finish()
        }
    }

    /**
     * Empty override, so this class adds no URL handling here; the URL is set in initView.
     */
    override fun initWebViewUrl() {
    }
}
