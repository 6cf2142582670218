/*
 * Shows one schedule's course detail screen: it loads the schedule named by the intent's id, then
 * fills the header, the averages, a progress grid and a lecture list. initView wires the views and
 * listeners, then calls onSwipeRefresh. Its success callback stores the history flag, schedule
 * type, end time, course number and trial lecture list, which the edit button, the lecture clicks
 * and the expiration request read later. Unless the plan is an enhance-practice plan,
 * getCourseExpiredStatus then caches the expiration bean and redraws the lecture list, whose rows
 * read that bean to pick a lock or trial icon. Failed requests hide the content and either show a
 * toast or show a dialog whose button closes the screen.
 */
package com.xh.lkrdstu.ui

import android.content.Intent
import android.view.View

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.xh.common.base.BaseActivity
import com.xh.common.dialog.CommonDialogHelper
import com.xh.common.itemdecoration.GridDividerItemDecoration
import com.xh.common.log.HLog
import com.xh.common.simple.ISimpleView
import com.xh.common.simple.SimplePresenter
import com.xh.common.util.ContextMessage
import com.xh.common.util.NetWorkCheckHelper
import com.xh.common.util.StatusBarUtil
import com.xh.common.util.ToastUtils
import com.xh.common.util.Utils
import com.xh.common.widget.SimpleRefreshLayout
import com.xh.lkrdstu.R
import com.xh.lkrdstu.adapter.ProgressAdapter
import com.xh.lkrdstu.bean.CourseExpirationBean
import com.xh.lkrdstu.bean.LessonDetailDTO
import com.xh.lkrdstu.bean.MoveCourseToHistoryReqBean
import com.xh.lkrdstu.manager.ScheduleTypeHelper
import com.xh.lkrdstu.manager.SpannableHelper
import com.xh.lkrdstu.req.CourseLibraryReqManger
import com.xh.lkrdstu.req.MyScheduleReqManager
import com.xh.lkrdstu.studesktop.ui.StudentDeskTopActivity
import com.xh.lkrdstu.utils.SimpleDateUtil

/**
 * 课程详情
 */
class CourseDetailActivity : BaseActivity<ISimpleView, SimplePresenter>(), ISimpleView {

    private lateinit var swipeRefreshLayout: SimpleRefreshLayout
    private lateinit var tvSelfTag: AppCompatTextView
    private lateinit var tvCourseName: AppCompatTextView
    private lateinit var editButton: AppCompatTextView
    private lateinit var deadlineTextView: AppCompatTextView
    /**
     * Read from the intent with a default of 0, so it is not null after initView; it is sent with
     * the detail request, with the move request and to the desktop screen.
     */
    private var scheduleId: Long? = null

    private lateinit var recyclerViewProgress: RecyclerView
    private lateinit var progressAdapter: ProgressAdapter

    private lateinit var teacherMessageTextView: AppCompatTextView
    private lateinit var tvAverageAccuracyRate: AppCompatTextView
    private lateinit var tvAverageListeningTime: AppCompatTextView
    private lateinit var lectureRecyclerView: RecyclerView
    private lateinit var lectureAdapter: LectureAdapter
    private lateinit var clContent: ConstraintLayout


    /**
     * Passed to progressAdapter on each load to mark the most recent lesson in the grid.
     */
    private var mRecentLessonId: Long? = null
    /**
     * Starts at 0 and is replaced on every load by the server value, which may be null; the
     * desktop intent turns null into 0.
     */
    private var scheduleEndTime: Long? = 0
    private var scheduleType: String? = null
    /**
     * When this is true, the expiration check is skipped, so courseExpirationBean stays null and
     * no lecture row gets a lock icon.
     */
    private var isPractice: Boolean = false  //是否是加强练习课
    /**
     * Null until an expiration request succeeds. Once a bean with expired == false is held, later
     * refreshes reuse it and send no request, while an expired or missing bean is fetched again.
     */
    private var courseExpirationBean: CourseExpirationBean? = null
    /**
     * Raw value of the "trialLectureNo" custom property. It is not cleared when a later load lacks
     * that property.
     */
    private var trialLectureNo: String? = null
    private var courseNo: String? = null

    /**
     * Null until the first detail load sets it from the server's history field; the edit button's
     * label and toast treat only true as "in history".
     */
    var isFromHistory: Boolean? = null

    companion object {
        // 过去课表页面
        const val IS_FROM_HISTORY = "isFromHistory"
        const val SCHEDULE_ID = "scheduleId"
        const val PLAN_TYPE = "planType"
        private const val TAG = "CourseDetailActivity"
        /**
         * Column count of the progress grid, used until a load returns exactly one lesson.
         */
        const val SPAN_COUNT = 5
    }

    override fun getLayoutResId(): Int {
        return R.layout.activity_course_detail
    }

    override fun initPresenter(): SimplePresenter {
        return SimplePresenter()
    }

    override fun initView() {
        val btnBack = findViewById<AppCompatImageView>(R.id.btn_back)
        StatusBarUtil.setMarginWithStatusBarView(btnBack)
        btnBack.setOnClickListener { finish() }

        clContent = findViewById(R.id.cl_content)
        tvSelfTag = findViewById(R.id.tv_self_tag)
        tvCourseName = findViewById(R.id.tv_course_name)
        editButton = findViewById(R.id.editButton)
        deadlineTextView = findViewById(R.id.deadlineTextView)
        recyclerViewProgress = findViewById(R.id.recyclerViewProgress)
        tvAverageAccuracyRate = findViewById(R.id.tv_average_accuracy_rate)
        tvAverageListeningTime = findViewById(R.id.tv_average_listening_time)
        teacherMessageTextView = findViewById(R.id.teacherMessageTextView)
        swipeRefreshLayout = findViewById(R.id.swipeRefreshLayout)
        lectureRecyclerView = findViewById(R.id.lectureRecyclerView)



        scheduleId = intent.getLongExtra(SCHEDULE_ID, 0)
        // Only the exact plan type "ENHANCE_PRACTICES_PLAN" counts as practice; a missing extra
        // gives false.
        isPractice = intent.getStringExtra(PLAN_TYPE) == "ENHANCE_PRACTICES_PLAN"


        recyclerViewProgress.layoutManager = GridLayoutManager(this, SPAN_COUNT)
        recyclerViewProgress.addItemDecoration(GridDividerItemDecoration(1, Utils.getColor(R.color.color_0d000000)))
        progressAdapter = ProgressAdapter(false, null)
        recyclerViewProgress.adapter = progressAdapter

        lectureRecyclerView.layoutManager = LinearLayoutManager(this)
        lectureAdapter = LectureAdapter(null)
        lectureRecyclerView.adapter = lectureAdapter
        // The first request argument is true only when the loaded schedule is known not to be in
        // history. On success the screen shows a toast, broadcasts
        // "code_save_student_self_schedule" with whether it was in history so the schedule list
        // reloads, then closes; on failure it shows the error text.
        editButton.setOnClickListener {
            MyScheduleReqManager.moveScheduleFromHistory(
                MoveCourseToHistoryReqBean(isFromHistory == false, scheduleId = scheduleId),
                {
                    ToastUtils.showShort("${if (isFromHistory == true) "移回课表" else "移出课表"}成功")
                    // 需要刷新课表
                    ContextMessage.sendMsg("code_save_student_self_schedule", isFromHistory == true);
                    finish()
                }, {
                    ToastUtils.showShort(it)
                }
            )
        }

        //跳转学生桌面
        lectureAdapter.setOnItemClickListener { adapter, _, position ->
            if (!NetWorkCheckHelper.getInstance().noNetWorkCheck()) {
                val data = adapter.getItem(position) as LessonDetailDTO
                val intent = Intent(this, StudentDeskTopActivity::class.java)
                intent.putExtra("scheduleId", scheduleId ?: 0L)
                intent.putExtra("LessonDetailDTO", data)
                intent.putExtra("scheduleEndTime", scheduleEndTime ?: 0L)
                intent.putExtra("scheduleType", scheduleType)
                intent.putExtra("courseNo", courseNo ?: "")
                intent.putExtra(PLAN_TYPE, this.intent.getStringExtra(PLAN_TYPE))
                startActivity(intent)
            }
        }

        swipeRefreshLayout.setOnRefreshLoadMoreListener(object : SimpleRefreshLayout.OnRefreshLoadMoreListener {
            override fun onRefresh() {
                // Finishes the spinner before returning, because onSwipeRefresh returns early when
                // offline and would never finish it.
                if (NetWorkCheckHelper.getInstance().noNetWorkCheck()) {
                    swipeRefreshLayout.finishRefresh()
                    return
                }
                onSwipeRefresh()
            }

            override fun onLoadMore() {
            }
        })
        // First load happens as soon as the views are wired, without a pull gesture.
        onSwipeRefresh()
    }

    override fun onMsgEvent(action: String?, obj: Any?) {
        super.onMsgEvent(action, obj)
        // Another screen can trigger a reload by sending "refresh_course_list_msg".
        if ("refresh_course_list_msg" == action) {
            onSwipeRefresh()

        }
    }

    /**
     * 获取课程有效期状态
     *
     */
    private fun getCourseExpiredStatus() {
        val noNetWorkCheck = NetWorkCheckHelper.getInstance().noNetWorkCheck()
        // When offline, this only stops the refresh indicator and leaves the content's visibility
        // as it is.
        if (noNetWorkCheck) {
            swipeRefreshLayout.setRefreshing(false)
            return
        }
        // A cached bean that is not expired means lecture locks cannot change, so the content is
        // shown without a request.
        if (courseExpirationBean?.expired == false) {
            swipeRefreshLayout.finishRefresh()
            clContent.visibility = View.VISIBLE
            return
        }
        CourseLibraryReqManger.getCourseExpiration(courseNo, {
            courseExpirationBean = it
            // Rows bind their lock icons from courseExpirationBean, so the list must be redrawn
            // once the bean arrives.
            lectureAdapter.notifyDataSetChanged()
            swipeRefreshLayout.finishRefresh()
            clContent.visibility = View.VISIBLE
        }, {
            swipeRefreshLayout.finishRefresh()
            // Without an expiration state the lock rules cannot be applied, so the content is
            // hidden and the dialog offers only an exit.
            clContent.visibility = View.GONE
            getCourseExpiredStatusFailedDialog()
        })
    }

    /**
     * 点击刷新
     */
    private fun onSwipeRefresh() {
        // Returns without touching the refresh indicator; the pull listener has already finished
        // it in that case.
        if (NetWorkCheckHelper.getInstance().noNetWorkCheck()) return

        MyScheduleReqManager.getStudentOngoingCourseDetail(scheduleId, {
            it?.customProperties?.apply {
                // Only the first property with the key "trialLectureNo" is used.
                this.firstOrNull { it.key == "trialLectureNo" }?.let {
                    trialLectureNo = it.value
                }
            }
            mRecentLessonId = it?.recentLessonId

            progressAdapter.setRecentLessonId(mRecentLessonId)




            isFromHistory = it?.history
            scheduleType = it?.scheduleType
            tvCourseName.text = it?.scheduleName
            tvSelfTag.isVisible = ScheduleTypeHelper.getVisibilityByScheduleType(it?.scheduleType)
            tvSelfTag.text = ScheduleTypeHelper.getTextByScheduleType(it?.scheduleType)
            // The selected state is set only for TEACHER schedules, so the tag's drawable can
            // style them differently.
            tvSelfTag.isSelected = it?.scheduleType == "TEACHER"
            editButton.text = if (isFromHistory == true) "移回课表" else "移出课表"
            // STUDENT schedules never show the teacher comment; other types show it only when it
            // is non-empty.
            if (it?.scheduleType == "STUDENT") {
                teacherMessageTextView.isGone = true
            } else {
                teacherMessageTextView.text = it?.comment
                teacherMessageTextView.isGone = it?.comment.isNullOrEmpty()
            }

            // A null correct rate is shown as 0 with a "%" suffix, and the study duration is
            // formatted as minutes by SimpleDateUtil.
            tvAverageAccuracyRate.text = SpannableHelper.getSpannableString("${it?.homeworkCorrectRateAvg ?: 0}", "%")

            tvAverageListeningTime.text = SpannableHelper.getSpannableString(SimpleDateUtil.getMinuteTime(it?.studyDurationAvg), "分钟")


            HLog.d(TAG, "onSwipeRefresh: 开放的进度 ${it?.lessonList?.size ?: 0}")
            // With exactly one lesson the grid becomes one column. All decorations are removed
            // before one divider is added again, so dividers do not stack across refreshes.
            if (it?.lessonList?.size == 1) {
                recyclerViewProgress.layoutManager = GridLayoutManager(this, 1)
                while (recyclerViewProgress.itemDecorationCount > 0) {
                    recyclerViewProgress.removeItemDecorationAt(0)
                }
                recyclerViewProgress.addItemDecoration(GridDividerItemDecoration(1, Utils.getColor(R.color.color_0d000000)))
            }
            // Each adapter gets its own copy of the lesson list; a null list reaches both adapters
            // as null.
            progressAdapter.setNewInstance(it?.lessonList?.toMutableList())

            lectureAdapter.setNewInstance(it?.lessonList?.toMutableList())
            scheduleEndTime = it?.scheduleEndTime
            courseNo = it?.courseNo
            // Content is shown before the expiration check returns; lecture icons update later
            // through notifyDataSetChanged.
            clContent.visibility = View.VISIBLE
            swipeRefreshLayout.finishRefresh()
            if (!isPractice) { //加强练习课直接解锁
                getCourseExpiredStatus()
            }

        }, { code, msg ->
            clContent.visibility = View.GONE
            swipeRefreshLayout.finishRefresh()

            // Code 107000400 means the course was deleted and opens an exit dialog; any other code
            // only shows the message.
            if (code == 107000400) {
                showCourseDeleted()
            } else {
                ToastUtils.showShort(msg)
            }

        })
    }

    /**
     * Shows a single-button dialog. The exit button broadcasts "code_save_student_self_schedule"
     * so the schedule list reloads, then closes this screen; the second-button callback does
     * nothing.
     */
    private fun showCourseDeleted() {
        CommonDialogHelper.getInstance()
            .setMsgContent("指定的课程已被删除")
            .setFirstButtonText("退出")
            .setCallBackListener(object : CommonDialogHelper.IDialogButtonOnClickListener {
                override fun firstButtonClick() {
                    ContextMessage.sendMsg("code_save_student_self_schedule", "")
                    finish()
                }

                override fun secButtonClick() {

                }

            }).showSingleDialog(false)
    }

    /**
     * Shows a single-button dialog whose exit button only closes this screen, with no broadcast.
     */
    private fun getCourseExpiredStatusFailedDialog() {
        CommonDialogHelper.getInstance()
            .setMsgContent("获取课程有效期失败！")
            .setFirstButtonText("退出")
            .setCallBackListener(object : CommonDialogHelper.IDialogButtonOnClickListener {
                override fun firstButtonClick() {
                    finish()
                }

                override fun secButtonClick() {

                }

            }).showSingleDialog(false)
    }

    /**
     * Declared as an inner class so each bind reads the activity's current courseExpirationBean
     * and trialLectureNo.
     */
    inner class LectureAdapter(data: MutableList<LessonDetailDTO>?) : BaseQuickAdapter<LessonDetailDTO, BaseViewHolder>(R.layout.item_course_detail_lecture, data) {
        override fun convert(holder: BaseViewHolder, lessonDetailDTO: LessonDetailDTO) {
            holder.setText(R.id.lectureTextView, lessonDetailDTO.lessonName)
            val lectureTime = holder.getView<AppCompatTextView>(R.id.lectureTime)
            // The time is hidden when startTime is null, and shown as selected only when started
            // is explicitly true.
            lectureTime.isGone = lessonDetailDTO.startTime == null
            lectureTime.text = SimpleDateUtil.getDateTime(lessonDetailDTO.startTime)
            lectureTime.isSelected = lessonDetailDTO.started == true

            // The feedback tag shows only when isViewTeacherFeedback is explicitly false; null
            // hides it.
            holder.setVisible(R.id.isViewTeacherFeedback_tag, lessonDetailDTO.isViewTeacherFeedback == false)
            val lectureTextView = holder.getView<AppCompatTextView>(R.id.lectureTextView)
            // 是否讲次是否锁定
            if (courseExpirationBean != null) {
                if (courseExpirationBean?.expired == true || courseExpirationBean?.accountType == 1) {
                    val isTrial = trialLectureNo != null && trialLectureNo!!.contains(lessonDetailDTO.lessonNo!!)

                    lectureTextView.setCompoundDrawablesWithIntrinsicBounds(if (isTrial) R.drawable.ic_trial_listening else R.drawable.ic_lock, 0, 0, 0)
                } else {
                    lectureTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)

                }
            } else lectureTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
            // The padding is set on every bind, so a recycled row gets the same spacing whichever
            // icon it shows.
            lectureTextView.compoundDrawablePadding = Utils.getDimension(R.dimen.dp_10)
        }
    }


}
