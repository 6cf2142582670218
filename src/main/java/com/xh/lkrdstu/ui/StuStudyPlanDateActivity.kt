/*
 * Shows one study-plan day page in a WebView. initView reads the plan id and two flags from the
 * launching intent and builds the page URL from the micro-server address plus "/plan/". When the
 * loading flag is set, a GIF overlay replaces the base progress indicator, page loading waits two
 * seconds, and finishLoading hides the overlay. Pages call back through the two JavaScript bridge
 * methods, which open course or test screens.
 */
package com.xh.lkrdstu.ui

import android.content.Intent
import android.view.View
import android.webkit.JavascriptInterface
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.lifecycle.lifecycleScope

import com.bumptech.glide.Glide
import com.xh.common.log.HLog
import com.xh.common.util.ContextMessage
import com.xh.lkrdstu.R
import com.xh.lkrdstu.bean.CourseDetailBean
import com.xh.lkrdstu.home.ui.WebViewActivity
import com.xh.lkrdstu.independent.IndependentEnrollmentStudyPlanActivity
import com.xh.lkrdstu.studesktop.weiget.onNetAndQuickCheckClick
import com.xh.lkrdstu.ui.jingzhun.JingzhunCourseLibraryActivity
import com.xh.xhcore.common.http.XHMicroServer
import com.xh.xhcore.common.util.XHActivityUtil

import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * 学习规划日详情页面
 */
class StuStudyPlanDateActivity:WebViewActivity() {
    /**
     * Defaults to 0 when the intent lacks the extra; it is only forwarded to the re-plan screen.
     */
    private var planId:Long = 0
    private var isShowRePlan:Boolean = false
    /**
     * When true, showProgress and realLoadUrl change behaviour, so it must be set before the base
     * class starts loading.
     */
    private var isShowLoadingView = false
    private var rlLoadingView: RelativeLayout?=null
    override fun getLayoutResId(): Int {
        return R.layout.webview_stu_study_plan_date_activity
    }

    override fun initView() {
        val ip = XHMicroServer.getInstance().getActualIp("WEB011016")
        // The address is resolved at runtime from a service key; the path is appended after the
        // intent is read.
        webViewUrl = "${ip}"
        val extraAction = intent
        if (extraAction != null) {
            planId = extraAction.getLongExtra("stu_plan_plan_id", 0)
            isShowRePlan = extraAction.getBooleanExtra("stu_plan_is_re_plan", false)
            isShowLoadingView = extraAction.getBooleanExtra("stu_plan_is_show_loading_view", false)
            HLog.d("StuStudyPlanDateActivity", "学习规划页面接收参数 isShowLoadingView: $isShowLoadingView, isShowRePlan: $isShowRePlan, planId : $planId")
            if (isShowRePlan){
                // Sends an empty-payload refresh message whenever this page opens in re-plan mode,
                // before any view is set up.
                ContextMessage.sendMsg("refresh_study_plan_date_info", "")
            }
        }
        webViewUrl = "${webViewUrl}/plan/"
        HLog.d("StuStudyPlanDateActivity", "学习规划页面url: ${webViewUrl}")

        val ivGifImage = findViewById<AppCompatImageView>(R.id.ivGifImage) // GIF加载动画
        rlLoadingView = findViewById(R.id.rlLoadingView) // GIF加载动画父布局

        // The flags are assigned above, before super.initView, so the overridden hooks see their
        // final values if the base calls them during initialization.
        if (isShowLoadingView){
            rlLoadingView?.visibility = View.VISIBLE
            Glide.with(this)
                .load(R.drawable.study_plan_loading)
                .asGif()
                .into(ivGifImage)
        } else {
            rlLoadingView?.visibility = View.GONE
        }

        super.initView()
        val ivBack = findViewById<ImageView>(R.id.ivBack)
        val tvRePlan = findViewById<TextView>(R.id.tvRePlan)
        ivBack.visibility = View.VISIBLE
        ivBack.setOnClickListener {
            finish()
        }
        //重新规划
        tvRePlan.onNetAndQuickCheckClick {
            val intent = Intent()
            intent.putExtra("stu_plan_plan_id", planId)
            XHActivityUtil.startActivity(this, IndependentEnrollmentStudyPlanActivity::class.java,intent)
            finish()
        }
        // The re-plan button shows only in re-plan mode; otherwise GONE removes it from layout.
        if (isShowRePlan){
            tvRePlan.visibility = View.VISIBLE
        } else{
            tvRePlan.visibility = View.GONE
        }
    }

    override fun initWebViewUrl() {
        // 网页地址已在 initView 中拼接
    }
    override fun showProgress() {
        // While the GIF overlay is up, the base progress indicator is skipped so only one loading
        // indicator shows.
        if (!isShowLoadingView){
            super.showProgress()
        }
    }

    override fun realLoadUrl() {
        if (isShowLoadingView){
            // 先展示加载动画，延迟后再加载网页
            lifecycleScope.launch {
                // Delay is in milliseconds. Because it runs in lifecycleScope, destroying the
                // activity within these two seconds cancels the job and the page never loads.
                delay(2000L)
                super.realLoadUrl()
            }
        } else {
            super.realLoadUrl()
        }
    }
    override fun finishLoading() {
        // Does not call super; hides the overlay whether or not it was shown.
        rlLoadingView?.visibility = View.GONE
    }

    //===========================================================================
    // 为了确保webview的js交互安全性 所有的js交互方法都必须加 @JavascriptInterface 注解
    //===========================================================================
    /**
     * js回调，用于js通知安卓 指定书本同步测评跳转
     *
     * @param stage       学段
     * @param subject     学科
     * @param textbookVersion  教材版本
     * @param grade  年级
     */
    @JavascriptInterface
    override fun goKnowledgePointsTestWithBook(stage: String, subject: String, textbookVersion: String,grade: String) {
        HLog.d("StuStudyPlanDateActivity","点击网页按钮 开打同步测评指定书本js返回参数：  stage:$stage, subject:$subject, textbookVersion:$textbookVersion,grade:$grade")
        val intent = Intent(this, JingzhunCourseLibraryActivity::class.java).apply {
            // Each numeric argument goes through toInt, which throws NumberFormatException on text
            // that is not an integer.
            putExtra("select_school_stage", stage.toInt())
            putExtra("select_subject_code", subject.toInt())
            putExtra("select_book_grade_code", grade.toInt())
            putExtra("is_default_show_knowledge_points_fragment", true)
        }
        startActivity(intent)
    }

    /**
     * js回调，用于js通知安卓 指定课程指定讲次跳转
     *
     * courseNo 课程id
     * courseName 课程名
     * subject 学科
     * lectureNo 讲次id
     */
    @JavascriptInterface
    override fun goCourseLibraryWithLecture(courseNo: String?, courseName: String?, subject: Int, lectureNo: String?) {
        HLog.d("StuStudyPlanDateActivity","点击网页按钮 打开学优课指定课程指定讲次js返回参数：  courseNo:$courseNo, courseName:$courseName, subject:$subject, lectureNo:$lectureNo")

        // Builds a non-header course bean from the page values; courseNo and courseName may be
        // null.
        val detailBean = CourseDetailBean(courseNo = courseNo, name = courseName, subject = subject, isHeader = false)
        val intent = Intent(this, NewCourseLibraryDetailActivity::class.java).apply {
            putExtra("course_detail_bean", detailBean)
            // The lecture extra is added only when present, so the detail screen sees a missing
            // key rather than a null value.
            if (lectureNo != null){
                putExtra("lectureNo", lectureNo)
            }
        }
        startActivity(intent)
    }

}
