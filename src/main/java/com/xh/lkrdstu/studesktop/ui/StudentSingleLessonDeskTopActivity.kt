/*
 * Shows the detail page for one lesson in a schedule, building on StudentDeskTopActivity and
 * filling its shared fields (scheduleId, lessonId, courseNo, scheduleType) from the launching
 * Intent. initView checks those extras and closes the page if the schedule or lesson id is
 * missing; otherwise it starts loading details through viewModel. initLessonDetailInfo then fills
 * in the title, end time, feedback, averages, a one-row progress list and the material list. The
 * edit button moves the schedule into or out of history, based on the history flag from the last
 * load. A receiver registered in initView reloads the details when a finished-work broadcast
 * arrives, and onDestroy unregisters it.
 */
package com.xh.lkrdstu.studesktop.ui

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.view.View

import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.xh.common.itemdecoration.GridDividerItemDecoration
import com.xh.common.log.Log
import com.xh.common.util.ContextMessage
import com.xh.common.util.NetWorkCheckHelper
import com.xh.common.util.ToastUtils
import com.xh.common.util.Utils
import com.xh.lkrdstu.R
import com.xh.lkrdstu.adapter.ProgressAdapter
import com.xh.lkrdstu.bean.LessonDetailDTO
import com.xh.lkrdstu.bean.MoveCourseToHistoryReqBean
import com.xh.lkrdstu.bean.StudyReportBean
import com.xh.lkrdstu.manager.HomeStudyPlanReqManager
import com.xh.lkrdstu.manager.SpannableHelper
import com.xh.lkrdstu.req.MyScheduleReqManager
import com.xh.lkrdstu.studesktop.bean.StuSingleLessonInfo
import com.xh.lkrdstu.utils.SimpleDateUtil

/**
 * 描述：学生单独点课详情
 */

class StudentSingleLessonDeskTopActivity : StudentDeskTopActivity() {
    private lateinit var editButton: AppCompatTextView
    private lateinit var deadlineTextView: AppCompatTextView
    private lateinit var recyclerViewProgress: RecyclerView
    private lateinit var tvAverageAccuracyRate: AppCompatTextView
    private lateinit var tvAverageListeningTime: AppCompatTextView
    /**
     * Stays null until the first load. The edit button treats null as not in history, so its label
     * and request act as a move out.
     */
    var isFromHistory: Boolean? = null
    private lateinit var teacherMessageTextView: AppCompatTextView
    private lateinit var teacherMessageTextView1: AppCompatTextView


    private lateinit var progressAdapter: ProgressAdapter

    override fun getLayoutResId(): Int {
        return R.layout.activity_student_single_lesson_desk_top_layout
    }

    override fun initView() {
        isPractice = true
        findView()
        editButton = findViewById(R.id.editButton)
        deadlineTextView = findViewById(R.id.deadlineTextView)
        recyclerViewProgress = findViewById(R.id.recyclerViewProgress)
        tvAverageAccuracyRate = findViewById(R.id.tv_average_accuracy_rate)
        tvAverageListeningTime = findViewById(R.id.tv_average_listening_time)
        teacherMessageTextView = findViewById(R.id.teacherMessageTextView)
        teacherMessageTextView1 = findViewById(R.id.teacherMessageTextView1)
        // Missing extras fall back to defaults: 0 for the two longs and "TEACHER" for
        // scheduleType.
        intent?.let {
            scheduleId = intent.getLongExtra("scheduleId", 0)
            scheduleEndTime = intent.getLongExtra("scheduleEndTime", 0)
            scheduleType = intent.getStringExtra("scheduleType") ?: "TEACHER"
            courseNo = intent.getStringExtra("courseNo")
            val lessonDetailDTO: LessonDetailDTO? = intent.getParcelableExtra("LessonDetailDTO")
            Log.d(
                "StudentDeskTopActivity",
                "StudentDeskTopActivity页面打开 scheduleId= $scheduleId, lessonDetailDTO= $lessonDetailDTO" +
                        ",courseNo = $courseNo, scheduleType = $scheduleType"
            )
            // A scheduleId of 0 counts as missing, because getLongExtra returns 0 when the extra
            // is absent. finish() does not return from initView, so the adapter, button and
            // receiver setup below still runs.
            if (scheduleId == null || scheduleId == 0L || lessonDetailDTO == null || lessonDetailDTO.lessonId == null) {
                ToastUtils.showLong("传递参数scheduleId、lessonId 为空")
                finish()
            } else {
                lectureNo = lessonDetailDTO.lessonNo
                // lessonId was checked for null just above, so the 0L fallback is never used here.
                lessonId = lessonDetailDTO.lessonId ?: 0L
                tvTitle?.text = lessonDetailDTO.lessonName ?: ""

                initAdapter()
                getLessonDetailInfo()
            }
        }

        initProgressAdapter()
        setEditClickListener()

        // The filter also takes ACTION_SCREEN_ON, but onReceive acts only on the work-status
        // action, so screen-on broadcasts do nothing.
        receiver = YZYWorkStatusReceiver()
        val intentFilter = IntentFilter()
        intentFilter.addAction("com.xh.lkrdstu.do_work_status_receiver")
        intentFilter.addAction(Intent.ACTION_SCREEN_ON)
        registerReceiver(receiver, intentFilter)
    }

    /**
     * 编辑点击
     */
    private fun setEditClickListener() {
        editButton.setOnClickListener {
            // The first argument is true while the schedule is not in history, so the same button
            // toggles between moving out and moving back.
            MyScheduleReqManager.moveScheduleFromHistory(
                MoveCourseToHistoryReqBean(
                    isFromHistory != true,
                    scheduleId = scheduleId
                ), {
                    ToastUtils.showShort("${if (isFromHistory == true) "移回课表" else "移出课表"}成功")
                    // Broadcasts whether the schedule was moved back (true) or moved out (false)
                    // before this page closes.
                    ContextMessage.sendMsg("code_save_student_self_schedule", isFromHistory == true)
                    finish()
                }
            ) {
                ToastUtils.showShort(it)
            }
        }
    }

    private fun initProgressAdapter() {
        // A single-column grid, so each progress item fills one row, with a divider of width 1
        // between rows.
        recyclerViewProgress.layoutManager = GridLayoutManager(this, 1)
        recyclerViewProgress.addItemDecoration(
            GridDividerItemDecoration(
                1,
                Utils.getColor(R.color.color_0d000000)
            )
        )
        progressAdapter = ProgressAdapter(true, null)
        recyclerViewProgress.adapter = progressAdapter
    }

    /**
     * 获取课次详情
     */
    override fun getLessonDetailInfo() {
        // With no network, the refresh spinner is stopped and no request is sent.
        if (NetWorkCheckHelper.getInstance().noNetWorkCheck()) {
            swipeTaskList?.isRefreshing = false
            return
        }
        swipeTaskList?.isRefreshing = true
        // scheduleId is non-null here because initView finishes the page otherwise. On success,
        // initLessonDetailInfo stops the spinner itself.
        viewModel.getSingleLessonDetailInfo(scheduleId!!, {
            initLessonDetailInfo(it)

        }) { rCode, rMsg ->
            swipeTaskList?.isRefreshing = false
            ToastUtils.showLong("失败code：$rCode,msg:$rMsg")
        }
    }

    /**
     * 初始化界面
     */
    override fun initLessonDetailInfo(it: StuSingleLessonInfo) {
        //开始上课
        it.run {
            // Start of study is reported only when the server says the lesson has not started. A
            // failure is only logged, so the next reload, for example after a finished-work
            // broadcast, tries again.
            if (started != true && scheduleId != null && lessonId != null) {
                viewModel.reportStartStudy(scheduleId!!, lessonId!!, {}, { rCode, rMsg ->
                    Log.d(
                        "StudentSingleLessonDeskTopActivity",
                        "学生开始上课失败code：$rCode,msg:$rMsg"
                    )
                })
            }
            swipeTaskList?.isRefreshing = false
            // The schedule name replaces the lesson name that initView set as the title.
            tvTitle?.let {
                tvTitle?.text = scheduleName ?: ""
            }
            isFromHistory = history
            tvEndTime?.let {
                tvEndTime?.text =
                    if (scheduleEndTime == null || scheduleEndTime == 0L) "" else {
                        SimpleDateUtil.getDateTime(scheduleEndTime)
                    }
            }
            editButton.text = if (isFromHistory == true) "移回课表" else "移出课表"
            // The name is qualified with the activity so that it reads the scheduleType from the
            // Intent, not a field of the loaded info.
            val isStudentScheduleType = this@StudentSingleLessonDeskTopActivity.scheduleType == "STUDENT"
            // Schedules created by the student hide the teacher feedback. The second message view
            // is left untouched in this branch.
            if (isStudentScheduleType) {
                teacherMessageTextView.visibility = View.GONE
            } else {
                teacherMessageTextView.text = teacherFeedBack
                teacherMessageTextView.visibility =
                    if (it.teacherFeedBack.isNullOrEmpty()) View.GONE else View.VISIBLE
                teacherMessageTextView1.text = comment
                teacherMessageTextView1.visibility =
                    if (comment.isNullOrEmpty()) View.GONE else View.VISIBLE
            }
            // A null rate is shown as "0" with a "%" unit; a rate of 85 gives "85" and "%".
            tvAverageAccuracyRate.text = SpannableHelper.getSpannableString(
                homeworkCorrectRate?.toString() ?: 0.toString(),
                "%"
            )
            // A null duration becomes 0 before it is converted to minutes.
            tvAverageListeningTime.text = SpannableHelper.getSpannableString(
                SimpleDateUtil.getMinuteTime(
                    homeworkDuration ?: 0L
                ), "分钟"
            )

            // The progress list always holds exactly one entry, this lesson, and its started flag
            // is taken from completed.
            progressAdapter.setRecentLessonId(lessonId)
            progressAdapter.setNewInstance(mutableListOf<LessonDetailDTO>().apply {
                add(LessonDetailDTO(lessonId = lessonId, started = completed))
            })

            // The base task list is refilled with this lesson's materials on every load.
            stuTaskAdapter?.setNewData(materialInfoDTOs)
        }
    }

    override fun addStudyReport() {
        // Null course and lecture numbers are sent as empty strings, and viewScene is fixed at 3
        // for this page.
        HomeStudyPlanReqManager.addStudyReportBean(
            StudyReportBean(
                courseNo = courseNo ?: "",
                lectureNo = lectureNo ?: "",
                lessonId = lessonId,
                scheduleId = scheduleId,
                viewScene = 3
            )
        )
    }

    /**
     * Left empty, so no per-material progress is reported from this page.
     */
    override fun reportYzyProgress(lessonMaterialId: Long) {
    }

    override fun report() {
        super.report()
    }

    inner class YZYWorkStatusReceiver : BroadcastReceiver() {
        override fun onReceive(
            context: Context,
            intent: Intent
        ) {
            // Only finished-work messages trigger a reload. workId and userId are only logged.
            if ("com.xh.lkrdstu.do_work_status_receiver" == intent.action) {
                val workId = intent.getStringExtra("workId")
                val userId = intent.getStringExtra("userId")
                val isFinish = intent.getBooleanExtra("isFinish", false)
                android.util.Log.d(
                    "StudentSingleLessonDeskTopActivity",
                    "收到云作业的消息 " + "workId=" + workId + " userId=" + userId + " isFinish=" + isFinish
                )
                if (isFinish) {
                    getLessonDetailInfo()
                }
            }
        }

    }

    /**
     * Kept so that onDestroy can unregister the same instance that initView registered.
     */
    private var receiver: YZYWorkStatusReceiver? = null

    override fun onDestroy() {
        super.onDestroy()
        receiver?.run {
            unregisterReceiver(this)
        }
    }
}
