/*
 * Shows a student's study report for a course or lecture. initView reads courseNo and lectureNo
 * from the intent, asks CourseLibraryReqManger for the report list, and fills a horizontal course
 * list; the selected course drives setData. setData writes the duration and correct-rate texts and
 * hands the course's workIds to a second horizontal list. Selecting a work, or taking the first
 * work by default, makes setWorkWebView build a report URL, store it in currentWebUrl and post
 * runnable, which loads it into workWebView after 200 ms. initWebView runs before any load,
 * because it configures the WebView, registers this activity as the page's JavaScript object named
 * webView, and attaches the clients. onDestroy cancels any pending load before tearing the WebView
 * down.
 */
package com.xh.lkrdstu.ui

import android.graphics.Bitmap
import android.os.Build
import android.text.Spannable
import android.text.SpannableString
import android.text.style.RelativeSizeSpan
import android.view.View
import android.webkit.JavascriptInterface
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.xh.basecommon.view.alpha.AlphaImageView
import com.xh.common.base.XHApplication
import com.xh.common.constants.CommonConstant
import com.xh.common.dialog.CommonDialogHelper
import com.xh.common.log.HLog
import com.xh.common.log.Log
import com.xh.common.util.NetWorkCheckHelper
import com.xh.common.util.QuickClickCheckHelper
import com.xh.common.util.TimeUtil
import com.xh.common.util.ToastUtils
import com.xh.common.util.Utils
import com.xh.lkrdstu.R
import com.xh.lkrdstu.adapter.StuReportCourseAdapter
import com.xh.lkrdstu.adapter.StuReportWorkAdapter
import com.xh.lkrdstu.base.FrameActivity
import com.xh.lkrdstu.base.UserInfoBean
import com.xh.lkrdstu.bean.ReportInfoBean
import com.xh.lkrdstu.bean.StuStudyReportData
import com.xh.lkrdstu.req.CourseLibraryReqManger
import com.xh.lkrdstu.studesktop.adapter.LinearManagerSpaceItem
import com.xh.lkrdstu.utils.WebUtils
import com.xh.lkrdstu.weiget.ScrollControlWebView
import com.xh.xhcore.common.http.XHMicroServer
import com.xh.xhcore.common.util.XHAppUtil
import com.xuehai.provider.core.db.CPVDUserData

import java.net.HttpURLConnection
import java.net.URL

/**
 * 学生学习报告
 */
class StuStudyReportActivity : FrameActivity() {

    /**
     * Both adapters are created in initView; the nullable type lets setData use safe calls, which
     * do nothing if an adapter does not exist yet.
     */
    private var stuReportCourseAdapter:StuReportCourseAdapter? = null
    private var stuReportWorkAdapter:StuReportWorkAdapter? = null

    override fun getLayoutResId(): Int {
        return R.layout.activity_stu_study_report
    }

    override fun initView() {
        super.initView()

        // courseNo and lectureNo are passed unchanged to getCourseReport and are null if the
        // intent does not carry them.
        var courseNo = intent.getStringExtra("courseNo")
        var lectureNo = intent.getStringExtra("lectureNo")
        // When the intent marks the course as an exercise, linearLayout1 is hidden; a missing
        // extra counts as false, so the layout stays visible.
        var courseTypeExercise = intent.getBooleanExtra("courseTypeExercise", false)
        findViewById<LinearLayout>(R.id.linearLayout1).visibility= if (courseTypeExercise) View.GONE else View.VISIBLE
        // The WebView is configured before any report can arrive, so the first URL it loads
        // already uses these settings and clients.
        initWebView()
        findViewById<AlphaImageView>(R.id.ivBack).setOnClickListener {
            finish()
        }
        val rvCourseRecyclerView = findViewById<RecyclerView>(R.id.rvCourseRecyclerView)
        rvCourseRecyclerView.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        var itemDecoration = LinearManagerSpaceItem(6)
        itemDecoration.setNeedFirstSpace(false)
        rvCourseRecyclerView.addItemDecoration(itemDecoration)

        stuReportCourseAdapter = StuReportCourseAdapter(null)
        // A click is dropped when there is no network or when it comes too soon after the last
        // one; otherwise the tapped course is shown and the list is redrawn to mark it as
        // selected.
        stuReportCourseAdapter!!.setOnItemClickListener { adapter, view, position ->
            if (NetWorkCheckHelper.getInstance().noNetWorkCheck()) {
                return@setOnItemClickListener
            }
            if (QuickClickCheckHelper.getInstance().interceptQuickClickEvent()) {
                return@setOnItemClickListener
            }
            setData(adapter.getItem(position) as StuStudyReportData?)
            stuReportCourseAdapter?.selectPosition = position
            stuReportCourseAdapter?.notifyDataSetChanged()
        }
        rvCourseRecyclerView.adapter = stuReportCourseAdapter


        val rvWorkRecycleView = findViewById<RecyclerView>(R.id.rvWorkRecycleView)
        rvWorkRecycleView.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        var workItemDecoration = LinearManagerSpaceItem(6)
        workItemDecoration.setNeedFirstSpace(false)
        rvWorkRecycleView.addItemDecoration(workItemDecoration)

        stuReportWorkAdapter = StuReportWorkAdapter(null)
        // Uses the same guards as the course list; a click that passes them reloads the WebView
        // with the tapped work's report and marks that work as selected.
        stuReportWorkAdapter!!.setOnItemClickListener { adapter, view, position ->
            if (NetWorkCheckHelper.getInstance().noNetWorkCheck()) {
                return@setOnItemClickListener
            }
            if (QuickClickCheckHelper.getInstance().interceptQuickClickEvent()) {
                return@setOnItemClickListener
            }
            setWorkWebView(adapter.getItem(position) as ReportInfoBean?)
            stuReportWorkAdapter?.selectPosition = position
            stuReportWorkAdapter?.notifyDataSetChanged()
        }
        rvWorkRecycleView.adapter = stuReportWorkAdapter
        // On success the result replaces the course adapter's data and the first course is shown
        // by default; a null or empty list clears the texts and swaps the content for the
        // no-report text.
        CourseLibraryReqManger.getCourseReport(courseNo,lectureNo,{
            stuReportCourseAdapter?.setNewInstance(
                it
            )
            if (!it.isNullOrEmpty()){
                setData(it[0])
            }else{
                setData(null)
                findViewById<ConstraintLayout>(R.id.clReportContent).visibility = View.GONE
                findViewById<RecyclerView>(R.id.rvCourseRecyclerView).visibility = View.GONE
                findViewById<TextView>(R.id.tvNoReport).visibility = View.VISIBLE
            }
        },{
            // On failure the same views are hidden as for an empty list, and the error message is
            // shown as a toast.
            findViewById<ConstraintLayout>(R.id.clReportContent).visibility = View.GONE
            findViewById<RecyclerView>(R.id.rvCourseRecyclerView).visibility = View.GONE
            findViewById<TextView>(R.id.tvNoReport).visibility = View.VISIBLE
            ToastUtils.showShort(it)
        })

    }

    /**
     * Holds the latest report URL, timestamp included, for runnable to load; setWorkWebView
     * overwrites it on each selection.
     */
    private var currentWebUrl: String? = ""
    /**
     * Runs on the main handler 200 ms after setWorkWebView posts it. It reads currentWebUrl when
     * it runs, so it loads the most recent selection, and it shows the progress dialog that
     * onProgressChanged hides at 100.
     */
    private val runnable = Runnable {
        HLog.d("StuStudyReportActivity","云作业学情报告详细currentWebUrl: $currentWebUrl")
        val url = currentWebUrl
        if (url != null) {
            CommonDialogHelper.getInstance().showProgress()
            var workWeb = findViewById<ScrollControlWebView>(R.id.workWebView)
            workWeb?.loadUrl(url)
        }
    }

    /**
     * A null entry blanks all four texts and empties the work list. Otherwise each text comes from
     * its own field, and a null field gives an empty text.
     */
    private fun setData(it: StuStudyReportData?) {
        if (it == null){
            findViewById<TextView>(R.id.tvCourseName).text=""
            findViewById<TextView>(R.id.tvStuTotalTime).text=""
            findViewById<TextView>(R.id.tvListenDuration).text=""
            findViewById<TextView>(R.id.tvWorkDuration).text=""
            findViewById<TextView>(R.id.tvHomeworkCorrectRate).text=""
            stuReportWorkAdapter?.setNewInstance(null)
        }else{
            findViewById<TextView>(R.id.tvCourseName).text=it.lessonName
            // The label 总学习时长 is five characters long, so the span starts at index 5 and enlarges
            // the time threefold up to its last two characters. For a four-character formatted
            // time the text is nine long, and the span covers indices 5 and 6.
            findViewById<TextView>(R.id.tvStuTotalTime).text =
                it.totalStudyDuration?.let { duration ->
                    val text = "总学习时长" + TimeUtil.getMinuteOrSecondTime1(duration)
                    SpannableString(text).apply {
                        setSpan(RelativeSizeSpan(3.toFloat()), 5, text.length-2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                    }
                } ?: ""
            // With no label the span starts at index 0 and enlarges the time 1.5 times, leaving
            // the last two characters at normal size; the work duration below is formatted the
            // same way.
            findViewById<TextView>(R.id.tvListenDuration).text =
                it.listenDuration?.let { duration ->
                    val text = TimeUtil.getMinuteOrSecondTime1(duration).toString()
                    SpannableString(text).apply {
                        setSpan(RelativeSizeSpan(1.5.toFloat()), 0, text.length-2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                    }
                } ?: ""
            findViewById<TextView>(R.id.tvWorkDuration).text =
                it.homeworkDuration?.let { duration ->
                    val text = TimeUtil.getMinuteOrSecondTime1(duration).toString()
                    SpannableString(text).apply {
                        setSpan(RelativeSizeSpan(1.5.toFloat()), 0, text.length-2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                    }
                } ?: ""
            // Only the % sign keeps normal size. A rate of 85 gives 85%, which is three characters
            // long, so the span covers indices 0 and 1.
            findViewById<TextView>(R.id.tvHomeworkCorrectRate).text =
                it.homeworkCorrectRate?.let { rate ->
                    val text = "$rate%"
                    SpannableString(text).apply {
                        setSpan(RelativeSizeSpan(1.5.toFloat()), 0, text.length-1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                    }
                } ?: ""

            // The work list follows the selected course. The WebView is hidden when the course has
            // no works; otherwise the first work's report loads without a click.
            stuReportWorkAdapter?.setNewInstance(it.workIds)

            if (it.workIds.isNullOrEmpty()){
                findViewById<ScrollControlWebView>(R.id.workWebView).visibility = View.GONE
            }else{
                findViewById<ScrollControlWebView>(R.id.workWebView).visibility = View.VISIBLE
                setWorkWebView(it.workIds?.get(0))
            }
        }

    }

    /**
     * A null work leaves the WebView and currentWebUrl unchanged. createByStudent is 0 when
     * scheduleType is 1 and 1 for any other value, and studentId comes from UserInfoBean.mUserId.
     */
    private fun setWorkWebView(it: ReportInfoBean?) {
        if (it!=null) {
            val url =
                XHMicroServer.getInstance().getActualIp("SB103029")+"/studyReportTobPad/index.html#/child?paperId=${
                    it.workId
                }&studentId=${UserInfoBean.mUserId}&createByStudent=${if (it.scheduleType ==1) 0 else 1}&answerState=1&showSimilarQuestion=0&openAi=0"

            HLog.d("StuStudyReportActivity","云作业学情报告详细url: $url")
            var workWeb = findViewById<ScrollControlWebView>(R.id.workWebView)
            // The cache, history and form data are cleared and about:blank is loaded, so the
            // previous report is gone before the next one is requested.
            workWeb.clearCache(true)
            workWeb.clearHistory()
            workWeb.clearFormData()
            workWeb.loadUrl("about:blank")
            // The millisecond timestamp makes each request URL differ from the previous one, even
            // when the same work is selected again.
            currentWebUrl = url + "&t=" + System.currentTimeMillis().toString()
            // The pending runnable is removed first, so several selections within 200 ms end in a
            // single load, of the last one.
            XHApplication.mMainHandler.removeCallbacks(runnable)
            XHApplication.mMainHandler.postDelayed(runnable, 200)
        }
    }

    /**
     * 初始化WebView
     */
    private fun initWebView() {
        val mWorkWebView = findViewById<ScrollControlWebView>(R.id.workWebView)
        if (mWorkWebView == null) return
        // Page scripts reach the methods below that are marked @JavascriptInterface through the
        // object named webView.
        mWorkWebView.addJavascriptInterface(this, "webView")
        val webSettings = mWorkWebView.settings
        webSettings.setTextZoom(100)
        //启用或禁止Webview支持通过JS打开新的窗口
        webSettings.javaScriptCanOpenWindowsAutomatically = true
        //读取浏览器用户代理字符串
        webSettings.userAgentString
        webSettings.javaScriptEnabled = true
        webSettings.domStorageEnabled = true
        webSettings.allowFileAccess = true
        webSettings.allowContentAccess = true
        webSettings.allowFileAccessFromFileURLs = false
        webSettings.allowUniversalAccessFromFileURLs = false
        // This dialog, like the one shown in runnable, stays until a page reports progress 100.
        CommonDialogHelper.getInstance()
            .showProgress()
        //WebView加载web资源 -- 用的缓存策略
        webSettings.cacheMode = WebSettings.LOAD_NO_CACHE
        mWorkWebView.isVerticalScrollBarEnabled = false
        mWorkWebView.overScrollMode = View.OVER_SCROLL_NEVER
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSettings.mixedContentMode = WebSettings.MIXED_CONTENT_ALWAYS_ALLOW
        }
        webSettings.saveFormData = false
        webSettings.databaseEnabled = false
        // Any page that reaches 100, about:blank included, hides the dialog.
        mWorkWebView.webChromeClient = object : WebChromeClient() {
            override fun onProgressChanged(view: WebView, progress: Int) {
                if (progress == 100) {
                    CommonDialogHelper.getInstance().hideProgress()
                }
            }
        }
        // WebViewClient监听器，图片请求自行加载以处理重定向
        mWorkWebView.webViewClient = object : WebViewClient() {
            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                Log.d("StuStudyReportActivity", "开始加载: $url")
                super.onPageStarted(view, url, favicon)
            }

            override fun shouldInterceptRequest(
                view: WebView?,
                request: WebResourceRequest?
            ): WebResourceResponse? {
                val url = request!!.url.toString()
                // 检查是否为图片资源请求
                if (url.endsWith(".jpg") ||
                    request.url.toString().endsWith(".png") ||
                    request.url.toString().endsWith(".gif")
                ) {
                    try {
                        val connection = URL(request.url.toString()).openConnection() as HttpURLConnection
                        connection.instanceFollowRedirects = true
                        val inputStream = connection.inputStream
                        val mimeType = connection.contentType ?: "image/*"
                        return WebResourceResponse(mimeType, "UTF-8", inputStream)
                    } catch (e: Exception) {
                        e.printStackTrace()
                        return null
                    }
                }
                return super.shouldInterceptRequest(view, request)
            }

            // Returning false keeps every navigation inside this WebView.
            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                return false
            }
        }
        webSettings.displayZoomControls = false
    }

    /**
     * Called by page script to log its errors. It runs on the WebView's bridge thread, not on the
     * main thread.
     */
    @JavascriptInterface
    fun onJsErrorLog(msg: String) {
        HLog.v(
            "StuStudyReportActivity",
            " onJsErrorLog=$msg"
        )
    }

    /**
     * 获取服务地址
     */
    @JavascriptInterface
    fun getBaseUrl(): String {
        // Gives the page the address resolved for the app service and class ids.
        return XHMicroServer.getInstance()
            .getActualIp(CommonConstant.APP_SERVICE_ID, CommonConstant.CLASS_ID)
    }

    /**
     * 版本name
     */
    @JavascriptInterface
    fun getVersionName(): String {
        return XHAppUtil.getVersionName()
    }

    /**
     * 版本号
     */
    @JavascriptInterface
    fun getVersionCode(): Int {
        return XHAppUtil.getVersionCode()
    }

    /**
     * 获取token
     */
    @JavascriptInterface
    fun getToken(): String {
        // Returns an empty string when no user is stored; otherwise it returns the access token
        // with a Bearer prefix, in the form used for an Authorization header.
        val user = CPVDUserData.getUser(
            Utils.getContext()
        ) ?: return ""
        return "Bearer " + user.accessToken
    }

    /**
     * 获取登录鉴权信息
     */
    @JavascriptInterface
    fun getAuthLogin(): String {
        val authLogin = WebUtils.getAuthInfo()
        HLog.d("StuStudyReportActivity", "天一登陆")
        return authLogin
    }

    @JavascriptInterface
    fun onPageLoaded() {
        HLog.d("StuStudyReportActivity", "onPageLoaded onPageLoaded load finsh")
    }

    /**
     * The pending runnable is removed before the WebView is destroyed, so it cannot load into it
     * afterwards. Teardown errors are logged, so super.onDestroy still runs.
     */
    override fun onDestroy() {
        try {
            XHApplication.mMainHandler.removeCallbacks(runnable)
            destroyWebView()
        } catch (e: Exception) {
            HLog.e(
                "StuStudyReportActivity",
                "onDestroy=" + e.message
            )
        }
        super.onDestroy()
    }

    /**
     * 销毁webView
     */
    fun destroyWebView() {
        // The page is blanked and the history cleared before onPause and destroy. destroy comes
        // last because the WebView must not be used after it.
        val mWorkWebView = findViewById<ScrollControlWebView>(R.id.workWebView)
        if (mWorkWebView != null) {
            mWorkWebView.loadUrl("about:blank")
            mWorkWebView.clearHistory()
            mWorkWebView.freeMemory()
            mWorkWebView.onPause()
            mWorkWebView.destroy()
        }
    }
}
