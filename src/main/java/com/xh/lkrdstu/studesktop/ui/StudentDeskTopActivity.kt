/*
 * Shows one lesson's task list to a student, loaded by schedule and lesson id, and opens each task
 * in the viewer that fits its type. On start, initView reads the intent extras, builds the list
 * and calls getLessonDetailInfo. For non-practice plans that call first fetches course expiration
 * through CourseLibraryReqManger and only then loads the lesson through the view model;
 * pull-to-refresh and the "refresh_data" message repeat the same path. The expiration result, plus
 * trial and QR values read from the lesson's custom properties, is kept in fields that
 * interceptClickEvent reads to let a tap through, re-check expiration, or show a purchase or
 * expired dialog. Opening a task queues a study report entry, and onDestroy submits the queued
 * reports and broadcasts a course-list refresh.
 */
package com.xh.lkrdstu.studesktop.ui

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.xh.common.base.AppManager
import com.xh.common.dialog.CommonDialogHelper
import com.xh.common.log.HLog
import com.xh.common.log.Log
import com.xh.common.util.ContextMessage
import com.xh.common.util.NetWorkCheckHelper
import com.xh.common.util.QuickClickCheckHelper
import com.xh.common.util.ToastUtils
import com.xh.common.util.Utils
import com.xh.common.widget.alpha.AlphaImageView
import com.xh.lkrdstu.R
import com.xh.lkrdstu.base.FrameActivity
import com.xh.lkrdstu.base.ITaskType
import com.xh.lkrdstu.base.ResourceType
import com.xh.lkrdstu.base.UserInfoBean
import com.xh.lkrdstu.bean.CourseExpirationBean
import com.xh.lkrdstu.bean.LessonDetailDTO
import com.xh.lkrdstu.bean.StudyReportBean
import com.xh.lkrdstu.manager.HomeStudyPlanReqManager
import com.xh.lkrdstu.manager.SpannableHelper
import com.xh.lkrdstu.pdf.StuPdfDrawActivity
import com.xh.lkrdstu.req.CourseLibraryReqManger
import com.xh.lkrdstu.req.ResourceInfoReqManager
import com.xh.lkrdstu.req.TaskProgressReqManager
import com.xh.lkrdstu.studesktop.adapter.LinearManagerSpaceItem
import com.xh.lkrdstu.studesktop.adapter.StudentDeskTopTaskAdapter
import com.xh.lkrdstu.studesktop.bean.MaterialInfoDTO
import com.xh.lkrdstu.studesktop.bean.ReportStudyProgressReq
import com.xh.lkrdstu.studesktop.bean.StuSingleLessonInfo
import com.xh.lkrdstu.studesktop.model.StudentDeskTopViewModel
import com.xh.lkrdstu.ui.KnowledgeViewActivity
import com.xh.lkrdstu.utils.AppUtil
import com.xh.lkrdstu.utils.SimpleDateUtil
import com.xh.lkrdstu.weiget.BuyCourseQRCodeDialog
import com.xh.lkrdstu.weiget.CourseExpiredTpDialog
import com.xh.xhcore.common.util.XHActivityUtil
import java.io.Serializable

/**
 * 页面描述：主内容模块页面
 *
 */
open class StudentDeskTopActivity : FrameActivity(), View.OnClickListener {

    private var ivDesktopBack: AlphaImageView? = null
    private var recycleTaskList: RecyclerView? = null
    /**
     * Its refreshing spinner is turned on in getLessonDetailInfoData and turned off on no network,
     * on a failed lesson request, or in initLessonDetailInfo.
     */
    protected var swipeTaskList: SwipeRefreshLayout? = null
    private var llStatistical: LinearLayout? = null

    private var llListenCostTime: LinearLayout? = null
    protected var tvTitle: TextView? = null
    private var tvFinishTime: TextView? = null
    private var tvVideoTotalTime: TextView? = null
    private var tvTeaTipContent: TextView? = null
    private var tvCorrectRate: TextView? = null
    protected var tvEndTime: TextView? = null
    private var tvListenCostTime: TextView? = null
    private var tvHomeworkTime: TextView? = null

    /**
     * Shown while the lesson has not started. It is hidden once lesson data says started, or as
     * soon as the start button is tapped.
     */
    private var ivStartStudyContainer: View? = null
    private var ivStartStudy: AlphaImageView? = null
    protected var stuTaskAdapter: StudentDeskTopTaskAdapter? = null

    //接口需要的参数
    protected var scheduleId: Long? = null
    /**
     * Read with a default of 0, so it is 0 rather than null when the extra is missing. It supplies
     * the displayed time when the lesson has no scheduledTime.
     */
    protected var scheduleEndTime: Long? = null
    /**
     * Defaults to "TEACHER" when the extra is absent. jumpStudyReport compares it with "STUDENT".
     */
    protected var scheduleType: String? = "TEACHER"
    protected var lessonId: Long? = null
    protected var lectureNo: String? = null

    //课节收费标识
    private var productQrCode: String? = null
    /**
     * Both trialLectureNo and productQrCode are filled by setExpiredStatus from the lesson's
     * custom properties. They keep their earlier values when a later load lacks those keys.
     */
    private var trialLectureNo: String? = null

    protected var courseNo: String? = null
    /**
     * Null until the first expiration request succeeds. getLessonDetailInfo refetches it while it
     * is null or expired, and interceptClickEvent overwrites it on a re-check.
     */
    private var courseExpirationBean: CourseExpirationBean? = null
    /**
     * Starts from the intent and is overwritten by each lesson load. isPractice is computed once
     * from the intent value and is not updated afterwards.
     */
    private var planType: String? = null

    //习题训练模式
    protected var isPractice: Boolean = false

    /**
     * Created lazily on first use and scoped to this activity through ViewModelProvider, so it
     * lives across configuration changes.
     */
    protected val viewModel: StudentDeskTopViewModel by lazy {
        ViewModelProvider(this).get(StudentDeskTopViewModel::class.java)
    }

    override fun getLayoutResId(): Int {
        return R.layout.activity_ai_student_desk_top_layout
    }

    /**
     * Views are bound first so that the title and list can be filled. Without a valid scheduleId
     * and lessonId the activity closes before any request is made.
     */
    override fun initView() {
        findView()
        val intent = intent
        if (intent != null) {
            // A missing extra yields 0 here instead of null, so the check below must test for 0 as
            // well as null.
            scheduleId = intent.getLongExtra("scheduleId", 0L)
            scheduleEndTime = intent.getLongExtra("scheduleEndTime", 0L)
            scheduleType = intent.getStringExtra("scheduleType") ?: "TEACHER"
            courseNo = intent.getStringExtra("courseNo")
            planType = intent.getStringExtra("planType")
            isPractice = planType == "ENHANCE_PRACTICES_PLAN"
            val lessonInfo = intent.getParcelableExtra<LessonDetailDTO>("LessonDetailDTO")
            Log.d(
                "StudentDeskTopActivity",
                "StudentDeskTopActivity页面打开 scheduleId= $scheduleId, lessonDetailDTO= $lessonInfo,courseNo = $courseNo, scheduleType = $scheduleType"
            )
            // This guard is what later code relies on when it applies !! to scheduleId and
            // lessonId.
            if (scheduleId == null || scheduleId == 0L || lessonInfo == null || lessonInfo.lessonId == null) {
                ToastUtils.showLong("传递参数scheduleId、lessonId 为空")
                finish()
                return
            }

            lessonId = lessonInfo.lessonId
            lectureNo = lessonInfo.lessonNo
            tvTitle?.text = lessonInfo.lessonName ?: ""

            // The adapter must exist before the first load, because initLessonDetailInfo hands its
            // results to stuTaskAdapter.
            initAdapter()
            getLessonDetailInfo() //请求课堂模版数据
        }
    }

    open fun findView() {
        ivDesktopBack = findViewById(R.id.ivDesktopBack)
        llStatistical = findViewById(R.id.llStatistical)
        recycleTaskList = findViewById(R.id.recycleTaskList)
        swipeTaskList = findViewById(R.id.swipeTaskList)
        tvCorrectRate = findViewById(R.id.tvCorrectRate)
        tvEndTime = findViewById(R.id.tvEndTime)
        tvHomeworkTime = findViewById(R.id.tvHomeworkTime)
        llListenCostTime = findViewById(R.id.llListenCostTime)
        tvListenCostTime = findViewById(R.id.tvListenCostTime)
        tvTeaTipContent = findViewById(R.id.tvTeaTipContent)

        tvTitle = findViewById(R.id.tvTitle)
        ivStartStudyContainer = findViewById(R.id.ivStartStudyContainer)
        // The three start-area views are searched inside the container. If the container is
        // absent, they stay null and every later use of them is skipped by the safe calls.
        val container = findViewById<View>(R.id.ivStartStudyContainer)
        ivStartStudy = container?.findViewById(R.id.ivStartStudy)
        tvFinishTime = container?.findViewById(R.id.tvFinishTime)
        tvVideoTotalTime = container?.findViewById(R.id.tvVideoTotalTime)

        ivDesktopBack?.setOnClickListener(this)
        ivStartStudy?.setOnClickListener(this)
    }

    /**
     * Compares against the ids of the bound views. A tap counts only when network is available and
     * it is not a repeated quick click.
     */
    override fun onClick(v: View) {
        val id = v.id
        when (id) {
            ivDesktopBack?.id -> {
                finish()
            }
            ivStartStudy?.id -> {
                //开始上课
                if (NetWorkCheckHelper.getInstance().noNetWorkCheck()) {
                    return
                }
                if (QuickClickCheckHelper.getInstance().interceptQuickClickEvent()) {
                    return
                }

                // The container is hidden before the empty check, so it disappears even when the
                // toast reports that the lesson has no tasks.
                ivStartStudyContainer?.visibility = View.GONE
                val data = stuTaskAdapter?.data ?: arrayListOf()
                if (data.isEmpty()) {
                    ToastUtils.showLong("当前课堂没有任务!")
                    return
                }
                // The success callback is empty, so nothing on this screen refreshes here. Only
                // the failure path gives feedback, by logging and showing the code and message.
                viewModel.reportStartStudy(scheduleId!!, lessonId!!, {
                    //成功
                }, { code, msg ->
                    Log.d("StudentDeskTopActivity", "学生开始上课失败code：$code,msg:$msg")
                    ToastUtils.showLong("code ：$code,msg:$msg")
                })
            }
        }
    }

    //本局刷新学习情况
    override fun onMsgEvent(action: String?, obj: Any?) {
        // "refresh_data" reloads through getLessonDetailInfo, so the expiration gate is applied
        // again before lesson data is fetched.
        super.onMsgEvent(action, obj)
        if (action == "refresh_data") {
            getLessonDetailInfo()
        }
    }

    /**
     * 作业跳转
     */
    fun jumpTaskDetail(materialInfoDTO: MaterialInfoDTO) {
        // Dispatches on the task type. PDF and core-notes tasks share the PDF viewer, and
        // knowledge-tree tasks open directly by scheduleId and lessonId with no resource lookup.
        // Any other type only shows a toast.
        when (materialInfoDTO.type) {
            ITaskType.TYPE_PDF, ITaskType.TYPE_CORE_NOTES -> {
                jumpPdf(materialInfoDTO)
            }
            ITaskType.TYPE_MP4 -> {
                jumpMp4(materialInfoDTO)
            }
            ITaskType.TYPE_YUN_ZUO_YE -> {
                jumpYZY(materialInfoDTO)
            }
            ITaskType.TYPE_IMAGE -> {
                jumpImage(materialInfoDTO)
            }
            ITaskType.TYPE_KNOWLEDGE_TREE_NODE -> {
                KnowledgeViewActivity.jumpKnowledgeView(
                    this,
                    scheduleId,
                    lessonId
                )
            }
            else -> {
                ToastUtils.showLongSafe("暂不支持该任务类型")
            }
        }
    }

    /**
     * 图片
     */
    private fun jumpImage(materialInfoDTO: MaterialInfoDTO) {
        // Same pattern as the PDF and video paths: check resourceId, resolve a URL through
        // ResourceInfoReqManager, then launch. An empty id or an empty URL stops with a toast.
        val resourceId = materialInfoDTO.resourceId
        if (resourceId.isNullOrEmpty()) {
            ToastUtils.showLong("资源id为空")
            return
        }
        ResourceInfoReqManager.getSourceUrlBySourceId(resourceId, ResourceType.TYPE_IMAGE, {
            HLog.d("StudentDeskTopActivity", "TYPE_IMAGE 资源信息info: $it ")
            if (it.url.isNullOrEmpty()) {
                ToastUtils.showLong("TYPE_IMAGE资源url为空!")
                return@getSourceUrlBySourceId
            }

            val intent = Intent(this, StuImagePreviewActivity::class.java)
            intent.putExtra("imageUrl", it.url.toString())
            // The report entry is added only after a usable URL comes back, so failed lookups
            // record nothing.
            addStudyReport()
            startActivity(intent)
        }, { code, msg ->
            ToastUtils.showLong("获取资源失败code：$code,msg:$msg")
        })
    }

    /**
     * Queues one entry in HomeStudyPlanReqManager. Null courseNo or lectureNo are sent as empty
     * strings. For the ENHANCE_PRACTICES_PLAN plan type the last argument is 2, otherwise it is
     * null; planType here reflects the latest lesson load.
     */
    open fun addStudyReport() {
        val studyReportBean = StudyReportBean(
            courseNo ?: "",
            lectureNo ?: "",
            lessonId,
            scheduleId, if (planType == "ENHANCE_PRACTICES_PLAN") 2 else null
        )
        HomeStudyPlanReqManager.addStudyReportBean(studyReportBean)
    }

    /**
     * pdf 跳转
     */
    private fun jumpPdf(materialInfoDTO: MaterialInfoDTO) {
        val resourceId = materialInfoDTO.resourceId
        if (resourceId.isNullOrEmpty()) {
            ToastUtils.showLong("资源id为空")
            return
        }
        // The resolved URL goes to StuPdfDrawActivity as "testUrl", together with the ids and the
        // material itself. "isStuCourseLibPreviewPdf" is set to false.
        ResourceInfoReqManager.getSourceUrlBySourceId(resourceId, ResourceType.TYPE_PDF, {
            HLog.d("StudentDeskTopActivity", "pdf 资源信息info: $it ")
            if (it.url.isNullOrEmpty()) {
                ToastUtils.showLong("pdf资源url为空!")
                return@getSourceUrlBySourceId
            }

            val intent = Intent(this, StuPdfDrawActivity::class.java)
            intent.putExtra("lessonId", lessonId)
            intent.putExtra("scheduleId", scheduleId)
            intent.putExtra("testUrl", it.url.toString())
            intent.putExtra("isStuCourseLibPreviewPdf", false)
            intent.putExtra("MaterialInfoDTO", materialInfoDTO as Serializable)
            addStudyReport()

            startActivity(intent)
        }, { code, msg ->
            ToastUtils.showLong("获取资源失败code：$code,msg:$msg")
        })
    }

    /**
     * 视频跳转
     */
    private fun jumpMp4(materialInfoDTO: MaterialInfoDTO) {
        val resourceId = materialInfoDTO.resourceId
        if (resourceId.isNullOrEmpty()) {
            ToastUtils.showLong("资源id为空")
            return
        }
        ResourceInfoReqManager.getSourceUrlBySourceId(resourceId, ResourceType.TYPE_MP4, {
            HLog.d("StudentDeskTopActivity", "mp4 资源信息info: $it ")
            if (it.url.isNullOrEmpty()) {
                ToastUtils.showLong("视频资源url为空!")
                return@getSourceUrlBySourceId
            }
            // The video viewer receives only the URL and the material, not scheduleId or lessonId.
            val intent = Intent(this, StuVideoPreviewActivity::class.java)
            intent.putExtra("testUrl", it.url.toString())
            intent.putExtra("MaterialInfoDTO", materialInfoDTO as Serializable)
            addStudyReport()
            startActivity(intent)
        }, { code, msg ->
            ToastUtils.showLong("获取资源失败code：$code,msg:$msg")
        })
    }

    /**
     * 云作业跳转
     */
    private fun jumpYZY(materialInfoDTO: MaterialInfoDTO) {
        // Opens the external homework app. First it checks that the app is installed, then that
        // its version passes AppUtil.checkAppWithVersion, then it resolves a launch URL from
        // workId; a null workId is sent as an empty string.
        val studentID = UserInfoBean.mUserId
        val workId = materialInfoDTO.workId ?: ""
        HLog.d(
            "StudentDeskTopActivity", "学生跳转云作业的作业信息： workId = $workId" +
                    " 学生id =  ${studentID}"
        )
        if (!AppUtil.isAppInstalled(
                AppManager.getAppManager().currentActivity(), "com.xh.acldstu"
            )
        ) {
            ToastUtils.showLongSafe("请先安装云作业")
            return
        }
        if (!AppUtil.checkAppWithVersion(
                AppManager.getAppManager().currentActivity(), "com.xh.acldstu", 942
            )
        ) {
            ToastUtils.showLongSafe("请先升级云作业")
            return
        }

        ResourceInfoReqManager.getSourceUrlBySourceId(workId, ResourceType.APP_STUDENT_WORK, {
            HLog.d("StudentDeskTopActivity", "mp4 资源信息info: $it ")
            if (it.url.isNullOrEmpty()) {
                ToastUtils.showLong("跳转云作业路径为空!")
                return@getSourceUrlBySourceId
            }
            addStudyReport()
            // Starts the URL from AppManager's current activity. Task progress is reported right
            // after the launch call, whatever then happens inside the other app.
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(it.url))
            AppManager.getAppManager().currentActivity().startActivity(intent)
            reportYzyProgress(materialInfoDTO.lessonMaterialId!!)
        }, { code, msg ->
            ToastUtils.showLong("获取资源失败code：$code,msg:$msg")
        })
    }

    /**
     * 上报云作业任务进度
     */
    open fun reportYzyProgress(lessonMaterialId: Long) {
        // Sends only lessonMaterialId and true, with every other field null. Success is ignored
        // and failure shows the code and message.
        val reportStudyProgressReq = ReportStudyProgressReq(
            null,
            null,
            lessonMaterialId,
            true,
            null,
            null,
            null
        )
        TaskProgressReqManager.reportTaskProgress(
            reportStudyProgressReq,
            {
            }, { code, msg ->
                ToastUtils.showLong("上报失败code:$code,msg:$msg")
            })
    }

    //==================课程有效期逻辑处理=========================
    private fun getCourseExpiredStatus() {
        // With no network the spinner is stopped and nothing loads. On success the result is
        // stored and lesson data is fetched. On failure a toast is shown, followed by a dialog
        // whose only button finishes the activity.
        if (NetWorkCheckHelper.getInstance().noNetWorkCheck()) {
            swipeTaskList?.isRefreshing = false
            return
        }
        CourseLibraryReqManger.getCourseExpiration(courseNo, {
            courseExpirationBean = it
            getLessonDetailInfoData()
        }, {
            ToastUtils.showShort(it)
            getCourseExpiredStatusFailedDialog()
        })
    }

    /**
     * Shows a lock or trial icon when the account type is 1, the expiration result is null, or the
     * course is expired. Otherwise it clears the title icon. It also records the trial lecture
     * list and QR code for interceptClickEvent.
     */
    private fun setExpiredStatus(lessonDetailDTO: StuSingleLessonInfo) {
        if (courseExpirationBean?.accountType == 1 || courseExpirationBean == null || courseExpirationBean?.expired == true) {
            val customProperties = lessonDetailDTO.customProperties
            customProperties?.firstOrNull { it.key == "trialLectureNo" }?.let {
                trialLectureNo = it.value
            }
            customProperties?.firstOrNull { it.key == "productQrCode" }?.let {
                productQrCode = it.value
            }
            // Trial detection is a substring test. For example, trialLectureNo "L1,L3" with
            // lectureNo "L3" matches and gives the trial icon. A null lectureNo is replaced by a
            // fixed placeholder before the test.
            val isTrialLesson =
                trialLectureNo != null && trialLectureNo!!.contains(
                    lectureNo ?: "lectureNo"
                )
            val drawable =
                if (isTrialLesson) R.drawable.ic_trial_listening else R.drawable.ic_lock//不可点
            tvTitle?.setCompoundDrawablesWithIntrinsicBounds(
                0,
                0,
                drawable,
                0
            )
            tvTitle?.compoundDrawablePadding = Utils.getDimension(R.dimen.dp_7)
        } else {
            tvTitle?.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
        }
    }

    /**
     * Runs the callback at once for practice plans, for courses that are not expired, or for trial
     * lessons. Otherwise it re-queries expiration and decides between running the callback,
     * showing a purchase QR dialog, or showing the expired dialog.
     */
    private fun interceptClickEvent(courseExpirationCallback: () -> Unit) {
        if (isPractice) {
            courseExpirationCallback()
            return
        } else {
            val currentLectureNo = lectureNo ?: "currentLectureNo"
            val accountTypeIsTrial =
                courseExpirationBean != null && courseExpirationBean?.accountType == 1
            // Account type 1 counts as expired even when expired is false. A null bean gives false
            // on both counts, so the tap goes through.
            val expired = accountTypeIsTrial || courseExpirationBean?.expired ?: false
            val isTrialLesson =
                trialLectureNo != null && trialLectureNo!!.contains(currentLectureNo)
            when {
                //未过期或者试听
                !expired || isTrialLesson -> {
                    courseExpirationCallback()
                }
                else -> {
                    //重新获取课程有效期
                    CourseLibraryReqManger.getCourseExpiration(courseNo, {
                        courseExpirationBean = it
                        // Only a non-null result with expired == false and an account type other
                        // than 1 lets the tap through. In that case the lesson is also reloaded so
                        // the title icon updates.
                        if (it != null && (it.expired == false && (it.accountType == null || it.accountType != 1))) {
                            //课程过期状态发生改变
                            courseExpirationCallback()
                            getLessonDetailInfoData()
                        } else {
                            //已过期、试听过期
                            if (it != null && it.enabledBuy == true) {
                                // productQrCode is set only by setExpiredStatus, so it stays null
                                // if no lesson load has included that property.
                                if (productQrCode != null) {
                                    val buyCourseQRCodeDialog =
                                        BuyCourseQRCodeDialog()
                                    buyCourseQRCodeDialog.removeAndShowDialog(
                                        "BuyCourseQRCodeDialog",
                                        Bundle().apply { putString(BuyCourseQRCodeDialog.QR_CODE_STR, productQrCode) }
                                    )
                                } else {
                                    ToastUtils.showShort("获取商品二维码失败!")
                                }
                            } else {
                                showExpiredDialog()
                            }
                        }
                    }, {
                        ToastUtils.showShort(it)
                    })
                }
            }
        }
    }

    /**
     * Uses an empty Bundle under the tag "CourseExpiredTpDialog" for removeAndShowDialog.
     */
    private fun showExpiredDialog() {
        val courseExpiredTpDialog = CourseExpiredTpDialog()

        courseExpiredTpDialog.removeAndShowDialog(
            "CourseExpiredTpDialog",
            Bundle()
        )
    }

    //==================课程有效期逻辑处理End=========================

    /**
     * 课堂模版数据请求
     */
    private fun getLessonDetailInfoData() {
        // Starts the spinner, then requests lesson data by the ids checked in initView. On
        // success, initLessonDetailInfo fills the screen. Then planType is updated, the
        // listening-time block is hidden for the practice plan, and the title icon is set for
        // non-practice plans.
        if (NetWorkCheckHelper.getInstance().noNetWorkCheck()) {
            swipeTaskList?.isRefreshing = false
            return
        }
        swipeTaskList?.isRefreshing = true
        viewModel.getLessonDetailInfo(scheduleId!!, lessonId!!, {
            initLessonDetailInfo(it)
            planType = it.planType
            llListenCostTime?.visibility =
                if (it.planType == "ENHANCE_PRACTICES_PLAN") View.GONE else View.VISIBLE
            if (!isPractice) {
                setExpiredStatus(it)
            }
        }, { code, msg ->
            swipeTaskList?.isRefreshing = false
            ToastUtils.showLong("失败code：$code,msg:$msg")
        })
    }

    /**
     * 获取课堂详情信息
     */
    open fun getLessonDetailInfo() {
        // Entry point used by initView, pull-to-refresh and the refresh message. For non-practice
        // plans, a missing or expired expiration result sends the flow through
        // getCourseExpiredStatus, which calls getLessonDetailInfoData itself on success.
        if (!isPractice) {
            if (courseExpirationBean == null) {
                getCourseExpiredStatus()
                return
            } else {
                if (courseExpirationBean?.expired == true) {
                    getCourseExpiredStatus()
                    return
                }
            }
        }
        getLessonDetailInfoData()
    }

    /**
     * 课堂信息、等数据待开始、或者已完成
     */
    open fun initLessonDetailInfo(it: StuSingleLessonInfo) {
        // Fills the header, statistics and task list from one lesson response and stops the
        // spinner. Not-started lessons show the start container with finish time and video length;
        // started ones show the end time instead.
        swipeTaskList?.isRefreshing = false
        // The time shown is scheduledTime when it is non-null and non-zero, otherwise
        // scheduleEndTime. It is hidden only when scheduleEndTime is 0 and there is no
        // scheduledTime, for example when the intent lacked "scheduleEndTime".
        val showStartTime = it.scheduledTime != null && it.scheduledTime != 0L
        if (it.started == true) {
            ivStartStudyContainer?.visibility = View.GONE

            tvEndTime?.visibility =
                if (scheduleEndTime == null || scheduleEndTime != 0L || showStartTime) View.VISIBLE else View.GONE
            tvEndTime?.text = SimpleDateUtil.getDateTime(
                if (showStartTime) it.scheduledTime else scheduleEndTime
            )
        } else {
            ivStartStudyContainer?.visibility = View.VISIBLE
            tvFinishTime?.visibility =
                if (scheduleEndTime == null || scheduleEndTime != 0L || showStartTime) View.VISIBLE else View.GONE
            tvFinishTime?.text =
                "${
                    SimpleDateUtil.getDateTime(
                        if (showStartTime) it.scheduledTime else scheduleEndTime
                    )
                } 完成"

            // Video length is shown only for a non-null, non-zero duration, and the value goes to
            // SimpleDateUtil.getMinuteTimeBySecond.
            tvVideoTotalTime?.visibility = if (it.videoDuration != null && it.videoDuration != 0L) {
                View.VISIBLE
            } else {
                View.GONE
            }
            tvVideoTotalTime?.text =
                "视频时长 ${SimpleDateUtil.getMinuteTimeBySecond(it.videoDuration ?: 0L)}分钟"
        }
        llStatistical?.visibility = View.VISIBLE
        tvTitle?.text = it.lessonName ?: ""

        val feedBack = it.teacherFeedBack
        tvTeaTipContent?.visibility = if (!feedBack.isNullOrEmpty()) {
            View.VISIBLE
        } else {
            View.GONE
        }
        tvTeaTipContent?.text = feedBack ?: ""
        // A null correct rate displays as "0" followed by the percent suffix.
        tvCorrectRate?.text =
            SpannableHelper.getSpannableString(it.homeworkCorrectRate?.toString() ?: "0", "%")

        val listenTime = it.listenDuration
        tvListenCostTime?.text =
            SpannableHelper.getSpannableString(
                "${SimpleDateUtil.getMinuteTime(listenTime ?: 0)}",
                "分钟"
            )
        val exerciseTime = it.homeworkDuration
        tvHomeworkTime?.text =
            SpannableHelper.getSpannableString(
                "${SimpleDateUtil.getMinuteTime(exerciseTime ?: 0)}",
                "分钟"
            )

        // Replaces the whole list with the response's materials on every load.
        stuTaskAdapter?.setNewData(it.materialInfoDTOs)
    }

    /**
     * 初始化任务列表
     */
    protected fun initAdapter() {
        // The adapter starts with null data until the first load. Item taps and report taps both
        // go through interceptClickEvent, so the expiration rules apply to both.
        stuTaskAdapter = StudentDeskTopTaskAdapter(null)
        swipeTaskList?.setOnRefreshListener {
            getLessonDetailInfo()
        }
        recycleTaskList?.apply {
            layoutManager = LinearLayoutManager(this@StudentDeskTopActivity)
            val spaceItemDecoration = LinearManagerSpaceItem(16)
            spaceItemDecoration.setNeedFirstSpace(false)
            addItemDecoration(spaceItemDecoration)
            adapter = stuTaskAdapter
        }
        // Item taps are dropped with no network or on a repeated quick click, before any
        // expiration check.
        stuTaskAdapter?.setOnItemClickListener { adapter, _, position ->
            if (!NetWorkCheckHelper.getInstance().noNetWorkCheck() && !QuickClickCheckHelper.getInstance().interceptQuickClickEvent()) {
                val item = adapter.getItem(position) as MaterialInfoDTO
                interceptClickEvent {
                    jumpTaskDetail(item)
                }
            }
        }
        stuTaskAdapter?.onStuReportClick = {
            interceptClickEvent {
                jumpStudyReport(it)
            }
        }
    }

    /**
     * 云作业任务学情跳转
     */
    fun jumpStudyReport(item: MaterialInfoDTO) {
        // Opens YZYStudyReportActivity with workId. It sets the teacher flag to false and marks
        // the work as student-created only when scheduleType is "STUDENT".
        val workId = item.workId
        Log.d(
            "StudentDeskTopActivity",
            "学生跳转云作业学情报告页面: workId = $workId 是否自主学习createByStudent： $scheduleType"
        )

        val bundle = Intent()
        bundle.putExtra(
            "yzy_word_id",
            workId
        )
        bundle.putExtra("yzy_is_teacher", false)
        bundle.putExtra("yzy_is_create_by_student", (scheduleType ?: "TEACHER") == "STUDENT")
        XHActivityUtil.startActivity(
            AppManager.getAppManager().currentActivity(),
            YZYStudyReportActivity::class.java,
            bundle
        )
    }

    /**
     * 查看当前点击的任务，下一个任务是数据
     */
    private fun checkNextStudyTask(lessonMaterialId: Long?): MaterialInfoDTO? {
        // Walks the list from the end and remembers the last item seen before reaching the
        // matching id, which is the item just after the match. For example, ids [A, B, C] and A
        // return B. A match on the last item, or an empty list, returns null, while no match
        // returns the first item.
        val data = stuTaskAdapter?.data ?: arrayListOf()
        var nextItem: MaterialInfoDTO? = null
        for (i in data.size - 1 downTo 0) {
            val item = data[i]
            if (lessonMaterialId == item.lessonMaterialId) {
                break
            }
            nextItem = item
        }
        HLog.d("StudentDeskTopActivity", "下一个任务nextItem： $nextItem")
        return nextItem
    }

    /**
     * Reporting runs on every destroy, after the superclass has handled its own teardown.
     */
    override fun onDestroy() {
        super.onDestroy()
        report()
    }

    /**
     * 页面退出时上报学情
     */
    open fun report() {
        // Submits the entries queued by addStudyReport, then sends "refresh_course_list_msg" so
        // that course lists can reload.
        HomeStudyPlanReqManager.studyReport()
        ContextMessage.sendMsg("refresh_course_list_msg", "") //刷新列表
    }

    //==================课程有效期逻辑处理===end==含有部分为处理公共使用==================
    private fun getCourseExpiredStatusFailedDialog() {
        // A single-button dialog whose button finishes the activity. The second button callback
        // does nothing.
        CommonDialogHelper.getInstance()
            .setMsgContent("获取课程有效期失败！")
            .setFirstButtonText("退出")
            .setCallBackListener(object : CommonDialogHelper.IDialogButtonOnClickListener {
                override fun firstButtonClick() {
                    finish()
                }

                override fun secButtonClick() {
                }
            })
            .showSingleDialog(false)
    }
}
