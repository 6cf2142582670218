/*
 * Hosts a web page in a WebView and exposes methods its JavaScript can call: toasts, opening
 * homework pages through a VIEW intent, opening pdf, video or image material in teacher preview
 * activities, returning an access token, and recording whether a page selection panel is open. The
 * page sets isOpen through setOpenState, and onBackPressed and onKeyDown read it. While it is
 * true, back calls the page's closeSelection() instead of leaving. Otherwise back moves through
 * web history, or needs two presses within 2 seconds to finish. A broadcast receiver is registered
 * in initView and unregistered in onDestroy.
 */
package com.xh.lkrdtch.home.ui

import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.view.KeyEvent
import android.view.View
import android.webkit.JavascriptInterface

import com.xh.common.dialog.CommonDialogHelper
import com.xh.common.log.HLog
import com.xh.common.receiver.PlatformExitOrLoginReceiver
import com.xh.common.util.ToastUtils
import com.xh.common.util.Utils
import com.xh.lkrdstu.utils.download.VideoOrCwpJumpHelper
import com.xh.lkrdstu.base.UserInfoBean
import com.xh.lkrdtch.base.ui.impl.BaseWebViewActivity
import com.xh.lkrdtch.preview.TeaPreviewImageActivity
import com.xh.lkrdtch.preview.TeaPreviewPdfActivity
import com.xh.lkrdtch.preview.TeaVideoPreviewActivity
import com.xuehai.provider.core.db.CPVDUserData

class WebViewActivity : BaseWebViewActivity() {


    override fun initView() {
        // Loads user info before the base setup, because UserInfoBean.mUserId is read later when
        // the homework URIs are built.
        UserInfoBean.initUserInfo(this)
        super.initView()
        registerBroadcastReceiver()
        // Sets the initial zoom to 130 percent.
        webView.setInitialScale(130)
    }

    @JavascriptInterface
    override fun showToast(msg: String) {
        // JavaScript-interface calls arrive on a background thread, so the toast is posted to the
        // UI thread.
        runOnUiThread { ToastUtils.showShort(msg) }
    }

    @JavascriptInterface
    fun goHomeworkReport(workId: String) {
        HLog.d("TeaWebViewActivity", "跳转作业报告workId：$workId")
        // This URI differs from the one in goHomeworkDetail only by the extra toStatistic=true
        // parameter.
        val intent = Intent(
            Intent.ACTION_VIEW,
            Uri.parse("xhyunzuoye://com.xh.acldtch/acldtch?workId=${workId}&userId=${UserInfoBean.mUserId}&workMode=1&toStatistic=true")
        )
        startActivity(intent)
    }

    @JavascriptInterface
    fun goHomeworkDetail(workId: String) {
        HLog.d("TeaWebViewActivity", "跳转作业详情workId：$workId")
        val intent = Intent(
            Intent.ACTION_VIEW,
            Uri.parse("xhyunzuoye://com.xh.acldtch/acldtch?workId=${workId}&userId=${UserInfoBean.mUserId}&workMode=1")
        )
        startActivity(intent)
    }
    /**
     * 预览课程库的材料（pdf、mp4、图片）
     */
    @JavascriptInterface
    fun previewMaterial(
        type: Int,
        url: String?,
        courseNo: String?,
        lessonNo: String?,
        materialNo: String?
    ) {
        HLog.d("TeaWebViewActivity", "查看预览材料：type：$type (材料类型 1:pdf 2:mp4 3:image), url: $url")
        // A null or empty url ends the call with a toast, and no activity is started.
        if (url.isNullOrEmpty()) {
            ToastUtils.showShort("材料地址为空!")
            return
        }
        val intent: Intent
        // The type picks the target: 1 is pdf, 2 is video and 3 is image. For example, type 2 with
        // a null courseNo passes an empty string, which TeaVideoPreviewActivity then sends in its
        // watch-time reports.
        when (type) {
            1 -> {
                intent = Intent(this@WebViewActivity, TeaPreviewPdfActivity::class.java)
                intent.putExtra("isStuCourseLibPreviewPdf", true)
                intent.putExtra("testUrl", url)
                intent.putExtra("stu_can_draw", false)
                startActivity(intent)
            }
            2 -> {
                intent = Intent(this@WebViewActivity, TeaVideoPreviewActivity::class.java)
                intent.putExtra("testUrl", url)
                intent.putExtra("courseNo", courseNo ?: "")
                intent.putExtra("lessonNo", lessonNo ?: "")
                intent.putExtra("materialNo", materialNo ?: "")
                startActivity(intent)
            }
            3 -> {
                intent = Intent(this@WebViewActivity, TeaPreviewImageActivity::class.java)
                intent.putExtra("imageUrl", url)
                startActivity(intent)
            }
            else -> ToastUtils.showShort("材料类型暂不支持查看!")
        }
    }

    @JavascriptInterface
    fun previewVideoOrCwp(url: String) {
        VideoOrCwpJumpHelper.previewVideoOrCwp(this,url)
    }


    @JavascriptInterface
    override fun getToken(): String {
        // Returns an empty string when there is no user or no token, so the page always receives a
        // non-null string.
        return  CPVDUserData.getUser(Utils.getContext())?.accessToken ?: ""
    }
    @JavascriptInterface
    fun setOpenState(isOpen:Boolean){
        // The page reports here whether its selection panel is open.
        this.isOpen = isOpen
    }
    override fun baseOnClick(v: View) {

    }
    var isOpen:Boolean = false

    override fun onBackPressed() {
        // Without a WebView there is no panel to close, so the normal back handling runs.
        if (webView==null){
            super.onBackPressed()
            return
        }
        // The flag is cleared first, so the next back press leaves the page even if the page never
        // calls setOpenState(false).
        if (isOpen) {
            isOpen = false
            // 在UI线程中调用JavaScript函数
            webView.loadUrl("javascript:closeSelection()")
        } else {
            super.onBackPressed()
        }
    }
    @JavascriptInterface
    fun back(){
        // Does nothing while finishing. onBackPressed is posted to the UI thread because it
        // touches webView and may finish the activity.
        if (isFinishing)return
        runOnUiThread {
            onBackPressed()
        }
    }

    @JavascriptInterface
    fun refresh(){
        runOnUiThread {
            // Shows a progress dialog before the reload.
            CommonDialogHelper.getInstance().showProgress()
            webView.reload()
        }
    }

    /**
     * Time of the last back press that showed the exit hint. Because it starts at 0, the first
     * press always shows the hint.
     */
    var clickTime:Long = 0L

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (isOpen) {
                onBackPressed()
                return true
            }
            if (webView.canGoBack()) {
                // A pending file chooser callback gets an empty result before navigation, so the
                // page is not left waiting for a file.
                mFilePathCallback?.onReceiveValue(arrayOf())//返回空结果，结束本次文件选择
                //让下一次进入选择文件时，重新初始化 mFilePathCallback
                mFilePathCallback = null
                isClickDialog = false
                webView.goBack()
            } else {
                //2s内连续点击两次退出
                if (System.currentTimeMillis()-clickTime>2000){
                    clickTime = System.currentTimeMillis()
                    ToastUtils.showBottomShort("再按一次退出程序")
                }else{
                    finish()
                }
            }
            // The back key is consumed on every branch, so the base handling never sees it.
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    private fun registerBroadcastReceiver(){
        val filter = IntentFilter()
        filter.addAction("com.xh.launcher.exit")
        filter.addAction("com.xuehai.cpvd.session.reset.success")
        // Kept in a field so onDestroy can unregister the same instance.
        mExitOrLoginReceiver = PlatformExitOrLoginReceiver()
        registerReceiver(mExitOrLoginReceiver, filter)
    }
    private var mExitOrLoginReceiver: PlatformExitOrLoginReceiver? = null
    override fun onDestroy() {
        super.onDestroy()
        // The receiver is null if initView never ran, so nothing is unregistered then.
        mExitOrLoginReceiver?.let { unregisterReceiver(it) }
    }
}
