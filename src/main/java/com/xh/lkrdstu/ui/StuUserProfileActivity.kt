/*
 * Hosts a web page whose URL is looked up from the micro-server under the key WEB011016, with a
 * back button that closes the screen. The page's script can call two methods that open native
 * screens: one opens the course library on its knowledge-points tab, and the other opens the
 * study-plan date screen for a given plan id.
 */
package com.xh.lkrdstu.ui

import android.content.Intent
import android.view.View
import android.webkit.JavascriptInterface
import android.widget.ImageView
import com.xh.common.log.HLog
import com.xh.lkrdstu.R
import com.xh.lkrdstu.home.ui.WebViewActivity
import com.xh.lkrdstu.ui.jingzhun.JingzhunCourseLibraryActivity
import com.xh.xhcore.common.http.XHMicroServer
import com.xh.xhcore.common.util.XHActivityUtil

/**
 * 用户画像
 */
class StuUserProfileActivity : WebViewActivity() {
    override fun getLayoutResId() = R.layout.webview_stu_user_profile_activity

    /**
     * Left empty because initView assigns webViewUrl itself.
     */
    override fun initWebViewUrl() {
    }

    override fun initView() {
        // Assigned before super.initView() is called, so the URL is already resolved when the
        // parent's setup runs.
        webViewUrl = XHMicroServer.getInstance().getActualIp("WEB011016")
        HLog.d("StuUserProfileActivity", "用户画像页面url: $webViewUrl")
        super.initView()
        val ivBack = findViewById<ImageView>(R.id.ivBack)
        ivBack.visibility = View.VISIBLE
        ivBack.setOnClickListener {
            finish()
        }
    }

    @JavascriptInterface
    override fun goKnowledgePointsTest() {
        HLog.d("StuUserProfileActivity", "点击网页按钮 我要去测评")
        val intent = Intent(this, JingzhunCourseLibraryActivity::class.java)
        intent.putExtra("is_default_show_knowledge_points_fragment", true)
        startActivity(intent)
    }

    @JavascriptInterface
    override fun goPlanCourse(planId: Long) {
        HLog.d("StuUserProfileActivity", "点击网页按钮 我要去看课planId： $planId ")
        XHActivityUtil.startActivity(this, StuStudyPlanDateActivity::class.java, Intent().apply {
            putExtra("stu_plan_plan_id", planId)
            putExtra("stu_plan_is_re_plan", false)
            putExtra("stu_plan_is_show_loading_view", false)
        })
    }
}
