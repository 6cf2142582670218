/*
 * Previews a paper resource in a web page and adds a toolbar for doing, redoing or reviewing its
 * homework in a separate homework app. The launching Intent supplies the page URL and a
 * MaterialBean, and that bean is the state every click handler reads and every network callback
 * updates. Each resume reloads the course and lecture learn data, copies the entry whose
 * resourceId equals the bean's content into the bean, and rebuilds the toolbar with init(). Doing
 * or redoing first creates the homework, and then jumpYZY checks the homework app, fetches its
 * launch URL, records a study report and opens that URL.
 */
package com.xh.lkrdstu.studesktop.ui

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.webkit.JavascriptInterface
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.xh.common.base.AppManager
import com.xh.common.log.HLog
import com.xh.common.log.Log
import com.xh.common.util.ToastUtils
import com.xh.common.util.Utils
import com.xh.lkrdstu.R
import com.xh.lkrdstu.base.ResourceType
import com.xh.lkrdstu.base.UserInfoBean
import com.xh.lkrdstu.bean.MaterialBean
import com.xh.lkrdstu.bean.ReportInfoBean
import com.xh.lkrdstu.bean.StudyReportBean
import com.xh.lkrdstu.home.ui.WebViewActivity
import com.xh.lkrdstu.manager.HomeStudyPlanReqManager
import com.xh.lkrdstu.req.CourseLibraryReqManger
import com.xh.lkrdstu.req.ResourceInfoReqManager
import com.xh.lkrdstu.studesktop.bean.MaterialInfoDTO
import com.xh.lkrdstu.utils.AppUtil
import com.xh.lkrdstu.utils.download.VideoOrCwpJumpHelper
import com.xh.lkrdstu.weiget.ViewReportInfoPopup
import com.xh.lkrdstu.weiget.WorkGeneratedDialog
import com.xh.xhcore.common.util.XHActivityUtil

/**
 * Loads the preview page through WebViewActivity and keeps one MaterialBean whose completed,
 * workId and reportList fields drive the toolbar.
 */
class XykPaperResourcePreViewActivity : WebViewActivity() {
    private lateinit var materialBean: MaterialBean
    private var workGeneratedDialog: WorkGeneratedDialog? = null
    override fun getLayoutResId(): Int {
        return R.layout.webview_xyk_yzy_activity
    }

    override fun initView() {
        val intent = intent
        if (intent != null) {
            // The preview parameters are appended to the passed URL, and the URL is assigned
            // before super.initView() runs; initWebViewUrl is empty here, so it does not replace
            // this value.
            webViewUrl = intent.getStringExtra("testUrl")
            webViewUrl=webViewUrl+"&previewType=base&showLectures=1"
            // The bean must be set before init() below, because init() reads the lateinit field
            // straight away.
            val bean = intent.getParcelableExtra<MaterialBean>("MaterialBean") as MaterialBean
            materialBean = bean
            Log.d("PaperResourcePreViewActivity", "学优课资源中心试卷预览详细 materialBean: $bean  webViewUrl = $webViewUrl")
        }
        super.initView()
        init()
    }

    /**
     * The annotation lets page script call this method once the activity is exposed to the
     * WebView's JavaScript; the URL is handed on with this activity as the context.
     */
    @JavascriptInterface
    fun previewVideoOrCwp(url: String) {
        VideoOrCwpJumpHelper.previewVideoOrCwp(this, url)
    }

    /**
     * Called from initView and again after every successful learn-data refresh, so it re-binds the
     * listeners and re-applies visibility from the bean's current state; the lambdas read the
     * field when clicked, not when bound.
     */
    private fun init() {
        val ivBack = findViewById<ImageView>(R.id.ivBack)
        val tvTitle = findViewById<TextView>(R.id.tvTitle)
        val llDoWork = findViewById<LinearLayout>(R.id.llDoWork)
        val tvReviewWork = findViewById<TextView>(R.id.tvReviewWork)
        val tvReport = findViewById<TextView>(R.id.tvReport)
        val tvDoOrRedo = findViewById<TextView>(R.id.tvDoOrRedo)
        ivBack.setOnClickListener { finish() }
        tvReport.setOnClickListener {
            showViewReportPop(materialBean, it)
        }
        tvReviewWork.setOnClickListener {
            showViewWorkPop(materialBean, it)
        }
        tvDoOrRedo.setOnClickListener {
            // completed is nullable, and null counts as not done, so it starts a new exercise
            // instead of a redo.
            if (materialBean.completed == true) {
                //重做
                studyOrRedoWork(true, materialBean)
            } else {
                studyOrRedoWork(false, materialBean)
            }
        }
        tvTitle.text = materialBean.name
        // Only completed work shows the report and review buttons, and it shows the redo label;
        // for example, after onResume copies completed = true from the server, the second init()
        // shows both buttons.
        if (materialBean.completed == true) {
            tvDoOrRedo.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_do_two, 0, 0, 0)
            tvDoOrRedo.text = "重做"
            tvReport.visibility = View.VISIBLE
            tvReviewWork.visibility = View.VISIBLE
        } else {
            tvDoOrRedo.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_re_do_two, 0, 0, 0)
            tvDoOrRedo.text = "做练习"
            tvReport.visibility = View.GONE
            tvReviewWork.visibility = View.GONE
        }
    }

    /**
     * Lists the bean's reports in a popup; picking one opens the homework app for that report's
     * workId.
     */
    private fun showViewWorkPop(materialBean: MaterialBean, view: View) {
        val reportList = materialBean.reportList
        val list: MutableList<ReportInfoBean>
        // A null or empty reportList shows a toast and no popup.
        if (reportList.isNullOrEmpty()) {
            ToastUtils.showLongSafe("暂无作业")
            return
        }
        list = reportList.toMutableList()
        val popup = ViewReportInfoPopup(this, view)
        // The popup height is one dp_64 row per report, so three reports give three times dp_64.
        val popupCommon = popup.initLayout2(
            Utils.getDimension(R.dimen.dp_168),
            Utils.getDimension(R.dimen.dp_64) * reportList.size,
            R.color.color_1A000000
        ).setData(list)
        popup.mOnItemSelected = { moreItem: ReportInfoBean, position: Int ->
            val materialInfoDTO=MaterialInfoDTO()
            materialInfoDTO.courseNo=materialBean.courseNo
            materialInfoDTO.resourceId=materialBean.content
            materialInfoDTO.workId=moreItem.workId
            jumpYZY(materialInfoDTO)
        }
        popupCommon.setBackground(R.color.color_ffffff)
            .show(mPoint)
    }

    /**
     * Lists the same reports, but picking one opens YZYStudyReportActivity for the chosen workId,
     * in student view.
     */
    private fun showViewReportPop(materialBean: MaterialBean, view: View) {
        val reportList = materialBean.reportList
        val list: MutableList<ReportInfoBean>
        if (reportList.isNullOrEmpty()) {
            ToastUtils.showLongSafe("暂无报告")
            return
        }
        list = reportList.toMutableList()
        val popup = ViewReportInfoPopup(this, view)
        val popupCommon = popup.initLayout2(
            Utils.getDimension(R.dimen.dp_168),
            Utils.getDimension(R.dimen.dp_64) * reportList.size,
            R.color.color_1A000000
        ).setData(list)
        popup.mOnItemSelected = { moreItem: ReportInfoBean, position: Int ->
            val workId = moreItem.workId
            val scheduleType = moreItem.scheduleType
            // 学生跳转云作业学情报告
            val createByStudent: Boolean = scheduleType == 1
            Log.d("NewCourseLibraryDetailActivity", "学生跳转云作业学情报告页面: workId = " + workId + " 是否自主学习createByStudent： " + createByStudent)
            val intent = Intent()
            intent.putExtra("yzy_word_id", workId)
            intent.putExtra("yzy_is_teacher", false)
            intent.putExtra("yzy_is_create_by_student", !createByStudent)
            XHActivityUtil.startActivity(
                AppManager.getAppManager().currentActivity(),
                YZYStudyReportActivity::class.java,
                intent
            )
        }
        popupCommon.setBackground(R.color.color_ffffff)
            .show(mPoint)
    }

    /**
     * isRedo picks the redo request or the self-study create request; both copy the server's
     * workId and completed for this resource into the bean before jumping.
     */
    private fun studyOrRedoWork(isRedo: Boolean, materialBean: MaterialBean) {
        if (isRedo) {
            //重做
            showWorkGeneratedDialog()
            //调用重做接口
            CourseLibraryReqManger.getCourseLibraryWorkRedo(
                materialBean.courseNo,
                materialBean.lectureNo,
                materialBean.materialNo,
                materialBean.content,
                successInvoke = {
                    hideWorkGeneratedDialog()
                    if (it != null) {
                        // Matches by resourceId against the bean's content; if several entries
                        // match, the last one wins, and with no match or a null list the old
                        // workId is used for the jump.
                        for (data in it) {
                            if (data.resourceId == materialBean.content) {
                                materialBean.workId = data.workId
                                materialBean.completed = data.completed
                            }
                        }
                    }
                    val materialInfoDTO=MaterialInfoDTO()
                    materialInfoDTO.courseNo=materialBean.courseNo
                    materialInfoDTO.resourceId=materialBean.content
                    materialInfoDTO.workId=materialBean.workId
                    jumpYZY(materialInfoDTO)
                },
                failureInvoke = {
                    //记得关掉重做的加载框
                    hideWorkGeneratedDialog()
                    ToastUtils.showShort(it)
                })
        } else {
            // Only type 0 shows the loading dialog, and in the success callback below only type 0
            // updates the bean and opens the homework app; for other types success just calls
            // hide, which does nothing when no dialog was added.
            if(materialBean.type==0) {
                showWorkGeneratedDialog()
            }
            //以自主学习方式创建作业
            CourseLibraryReqManger.getCourseLibraryCreateStudySelf(
                materialBean.courseNo,
                materialBean.lectureNo,
                materialBean.materialNo,
                materialBean.name,
                "SCHEDULE_PLAN",
                materialBean.content,
                "SELF_STUDY",
                successInvoke = {
                    hideWorkGeneratedDialog()
                    if(materialBean.type==0) {
                        if (it != null) {
                            for (data in it) {
                                if (data.resourceId == materialBean.content) {
                                    materialBean.workId = data.workId
                                    materialBean.completed = data.completed
                                }
                            }
                        }
                        val materialInfoDTO = MaterialInfoDTO()
                        materialInfoDTO.courseNo = materialBean.courseNo
                        materialInfoDTO.resourceId = materialBean.content
                        materialInfoDTO.workId = materialBean.workId
                        jumpYZY(materialInfoDTO)
                    }
                },
                failureInvoke = {
                    hideWorkGeneratedDialog()
                    ToastUtils.showShort(it)
                })
        }
    }

    /**
     * Opens the homework app for the DTO's workId. The app must be installed and must pass the
     * version check against 942, and the launch URL must come back non-empty.
     */
    private fun jumpYZY(nextStudyData: MaterialInfoDTO) {
        val studentId = UserInfoBean.mUserId
        // A null workId is sent as an empty string.
        val workId = nextStudyData.workId ?: ""
        HLog.d("NewCourseLibraryDetailActivity", "学生跳转云作业的作业信息： workId = " + workId + " 学生id =  " + studentId)
        if (!AppUtil.isAppInstalled(
                AppManager.getAppManager().currentActivity(),
                "com.xh.acldstu"
            )
        ) {
            ToastUtils.showLongSafe("请先安装云作业")
            return
        }
        // Reached only when the app is installed, so this separate toast tells the user to upgrade
        // rather than install.
        if (!AppUtil.checkAppWithVersion(
                AppManager.getAppManager().currentActivity(),
                "com.xh.acldstu",
                942
            )
        ) {
            ToastUtils.showLongSafe("请先升级云作业")
            return
        }
        //获取云作业资源地址
        ResourceInfoReqManager.getSourceUrlBySourceId(
            workId,
            ResourceType.APP_STUDENT_WORK,
            callback = {
                HLog.d("NewCourseLibraryDetailActivity", "云作业的 资源信息info: $it ")
                if (it.url.isNullOrEmpty()) {
                    ToastUtils.showLong("跳转云作业路径为空!")
                } else {
                    // The resource URL is opened with a VIEW intent, and the study report is
                    // recorded just before the app is started.
                    val launchIntent = Intent("android.intent.action.VIEW",
                        Uri.parse(it.url))
                    addStudyReport()
                    AppManager.getAppManager().currentActivity()
                        .startActivity(launchIntent)
                }
            },
            failedCallback = { code: Int, msg: String? ->
                ToastUtils.showLong("获取资源失败code：$code,msg:$msg")
            })
    }

    /**
     * Records a study report for the bean's course and lecture only when both are non-null; the
     * other two fields are passed as null.
     */
    private fun addStudyReport() {
        if (materialBean.courseNo != null && materialBean.lectureNo != null) {
            val courseNo = materialBean.courseNo!!
            val lectureNo = materialBean.lectureNo!!
            HomeStudyPlanReqManager.addStudyReportBean(StudyReportBean(courseNo, lectureNo, null, null))
        }
    }

    /**
     * Creates a new dialog on every call and replaces the reference, so hide only reaches the
     * latest one.
     */
    private fun showWorkGeneratedDialog() {
        workGeneratedDialog = WorkGeneratedDialog()
        workGeneratedDialog?.removeAndShowDialog("WorkGeneratedDialog", Bundle())
    }

    private fun hideWorkGeneratedDialog() {
        // The isAdded check makes hide do nothing when the dialog was never shown or has already
        // been removed.
        if (workGeneratedDialog != null && workGeneratedDialog!!.isAdded) {
            workGeneratedDialog?.dismiss()
        }
    }
    /**
     * Refreshes on every resume, including the first one, so returning from the homework app
     * updates the toolbar.
     */
    override fun onResume() {
        super.onResume()
        getLearnData()
    }

    /**
     * Reloads learn data for the bean's course and lecture, copies completed, workId and the
     * report list of the matching resource, and then redraws the toolbar.
     */
    private fun getLearnData() {
        val courseNo = materialBean.courseNo
        CourseLibraryReqManger.getCourseLibraryLearn(
            courseNo, materialBean.lectureNo,
            successInvoke = {
                if (it != null) {
                    for (data in it) {
                        if (data.resourceId == materialBean.content) {
                            materialBean.completed = data.completed
                            materialBean.workId = data.workId
                            materialBean.reportList = data.workInfoDTOs
                        }
                    }
                }
                init()
            },
            failureInvoke = {
                ToastUtils.showShort(it)
            })
    }

    //webViewUrl已在initView中设置
    override fun initWebViewUrl() {}
}
