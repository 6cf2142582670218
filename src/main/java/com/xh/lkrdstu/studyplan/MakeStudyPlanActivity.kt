/*
 * Collects a start date and a list of study-frequency codes, then submits a study plan through one
 * of two request calls. initView reads the intent extras, relabels the screen for practice mode
 * and wires the listeners. Each dialog writes its result back into mStartDateTriple or
 * mSelectFrequencyCodeList, then refreshes that row's label and the complete button. If a
 * parcelled BookEnhancePractices extra was passed, submission uses the book-practice request;
 * otherwise it uses the course request. On success the screen opens StudyPlanActivity and
 * finishes; on failure it shows the returned message in a toast.
 */
package com.xh.lkrdstu.studyplan

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.xh.common.base.BaseActivity
import com.xh.common.simple.ISimpleView
import com.xh.common.simple.SimplePresenter
import com.xh.common.util.StatusBarUtil
import com.xh.common.util.ToastUtils
import com.xh.common.widget.alpha.AlphaImageView
import com.xh.lkrdstu.R
import com.xh.lkrdstu.bean.BookEnhancePractices
import com.xh.lkrdstu.req.CourseLibraryReqManger
import com.xh.xhcore.common.util.XHActivityUtil
import java.util.Calendar
import java.util.TimeZone

/**
 * 制定计划
 */
class MakeStudyPlanActivity : BaseActivity<ISimpleView, SimplePresenter>(), ISimpleView {
    companion object {
        /**
         * Bundle key under which the current frequency code list is handed to StudyFrequencyDialog
         * so it can show the existing choice.
         */
        const val ARGS_SELECT_FREQUENCY = "args_select_frequency"
    }

    override fun getLayoutResId(): Int {
        return R.layout.activity_make_study_plan
    }

    override fun initPresenter(): SimplePresenter {
        return SimplePresenter()
    }

    private lateinit var mBtnBack: AlphaImageView //返回按钮
    private lateinit var mTvTitle: AppCompatTextView //标题
    private lateinit var mTvSelectCourse: AppCompatTextView // 选择课程
    private lateinit var mTvSelectCourseName: AppCompatTextView // 选择特定课程的名称（替换选择课程）
    private lateinit var mClSelectCourse: ConstraintLayout //选择课程布局
    private lateinit var mTvScheduleClassPlan: AppCompatTextView
    private lateinit var mClScheduleClassPlan: ConstraintLayout
    private lateinit var mTvStartTime: AppCompatTextView // 开始时间
    private lateinit var mClStudyFrequency: ConstraintLayout // 学习频率布局
    private lateinit var mTvStudyFrequency: AppCompatTextView // 学习频率
    private lateinit var mBtnComplete: AppCompatTextView // 完成按钮
    private var mCourseNo: String? = ""
    private var mCourseName: String? = ""
    /**
     * Nullable, but initView assigns it from getBooleanExtra, which gives false when the extra is
     * absent; it is null only before initView runs.
     */
    private var mIsSingleCourse: Boolean? = null
    /**
     * In practice mode the complete button does not require a frequency selection (see
     * updateCompleteButtonState).
     */
    private var isPractice = false  //是否是练习计划
    /**
     * When non-null, the complete button takes the book-practice request path, whatever isPractice
     * says.
     */
    private var bookEnhancePractices: BookEnhancePractices? = null //练习计划数据包裹
    private var lectureNo: String? = ""
    override fun initView() {
        mBtnBack = findViewById(R.id.btn_back)
        mTvTitle = findViewById(R.id.tv_title)
        mTvSelectCourse = findViewById(R.id.tv_select_course)
        mClSelectCourse = findViewById(R.id.cl_select_course)
        mTvSelectCourseName = findViewById(R.id.tv_select_course_name)
        mTvScheduleClassPlan = findViewById(R.id.tv_schedule_class_plan)
        mClScheduleClassPlan = findViewById(R.id.cl_schedule_class_plan)
        mTvStartTime = findViewById(R.id.tv_start_time)
        mClStudyFrequency = findViewById(R.id.cl_study_frequency)
        mTvStudyFrequency = findViewById(R.id.tv_study_frequency)
        mBtnComplete = findViewById(R.id.btnComplete)
        //取出意图数据
        mCourseNo = intent.getStringExtra("courseNo")
        // getStringExtra gives null for a missing extra, so these fields may be null rather than
        // the empty default.
        mCourseName = intent.getStringExtra("extra_course_name")
        lectureNo = intent.getStringExtra("lectureNo")
        isPractice = intent.getBooleanExtra("isPractice", false)
        mIsSingleCourse = intent.getBooleanExtra("single", false)
        bookEnhancePractices = intent.getParcelableExtra("BookEnhancePractices") //取出练习计划数据
        // Practice mode swaps the labels and hides the frequency row for a single course. The
        // button rule in updateCompleteButtonState already lets practice plans through with no
        // frequency.
        if (isPractice) {
            mTvTitle.text = "制定练习计划"
            mTvSelectCourse.text = "选择资源"
            findViewById<TextView>(R.id.tv_select_course_tip).text = "已选资源"
            findViewById<TextView>(R.id.iv_select_start_time_tip).text = "时间"
            mTvScheduleClassPlan.text = "制定计划"
            mClStudyFrequency.visibility = if (mIsSingleCourse == true) View.GONE else View.VISIBLE
        }
        val views = arrayOf<View>(mBtnBack)
        // Adds a top margin to the back button so it sits below the status bar.
        StatusBarUtil.setMarginWithStatusBarView(*views)
        mTvSelectCourseName.text = mCourseName
        // Runs after the extras are read, because the button rule depends on isPractice. With no
        // date yet, the button starts disabled.
        updateCompleteButtonState()
        setupListeners()
        updateTvStartTimeState("请选择", false)
        updateTvStudyFrequencyState()
    }

    private fun setupListeners() {
        mBtnBack.setOnClickListener {
            finish()
        }
        // 设置开始时间
        mTvStartTime.setOnClickListener {
            // The dialog is reopened on the last confirmed date; -1 is passed for each part while
            // no date has been chosen.
            YearMonthDayPickerDialog().apply {
                // Receives year, zero-based month index, day and a display string. It stores the
                // numbers for getStartTime and shows the string.
                onConfirmListener = { year, month, day, yearMonthDayText ->
                    mStartDateTriple = Triple(year, month, day)
                    updateTvStartTimeState(yearMonthDayText, true)
                    updateCompleteButtonState()
                }
            }.removeAndShowDialog(
                "YearMonthDayPickerDialog",
                Bundle().apply {
                    putInt("select_year", mStartDateTriple?.first ?: -1)
                    putInt("select_month", mStartDateTriple?.second ?: -1)
                    putInt("select_day", mStartDateTriple?.third ?: -1)
                }
            )
        }

        // 设置学习频率
        mTvStudyFrequency.setOnClickListener {
            StudyFrequencyDialog().apply {
                // The confirmed list replaces the previous selection outright; the label and
                // button state are then recomputed from it.
                mConfirmSelectFrequencyObserver = {
                    mSelectFrequencyCodeList = it
                    updateTvStudyFrequencyState()
                    updateCompleteButtonState()
                }
            }.removeAndShowDialog(
                "StudyFrequencyDialog",
                Bundle().apply {
                    putIntegerArrayList(ARGS_SELECT_FREQUENCY, mSelectFrequencyCodeList)
                },
            )
        }

        // 完成按钮
        mBtnComplete.setOnClickListener {
            // Branching is on the presence of the parcel, not on isPractice.
            if (bookEnhancePractices != null) { //练习计划
                // A book practice plan: every plan field comes from the parcelled extra. A course
                // practice (isPractice without the extra) goes the course way below.
                CourseLibraryReqManger.createStuStudyEnhancePractices(
                    bookEnhancePractices?.textBookVersion,
                    bookEnhancePractices?.subject,
                    bookEnhancePractices?.bookId,
                    bookEnhancePractices?.stage,
                    bookEnhancePractices?.lectureNo,
                    bookEnhancePractices?.paperId,
                    bookEnhancePractices?.planName,
                    bookEnhancePractices?.planType,
                    bookEnhancePractices?.resourceId,
                    bookEnhancePractices?.scheduleStructure,
                    getStartTime(),
                    mSelectFrequencyCodeList,
                    {
                        // On success, opens the plan list and closes this screen so back
                        // navigation does not return to the form.
                        XHActivityUtil.startActivity(this, StudyPlanActivity::class.java)
                        finish()
                    }
                ) {
                    ToastUtils.showShort(it)
                }
            } else {

                // Course path. planType is "ENHANCE_PRACTICES_PLAN" for practice and
                // "SCHEDULE_PLAN" otherwise. scheduleStructure is "SINGLE_LESSON" only when both
                // isPractice and single are true; for example, practice with single=false sends
                // null.
                CourseLibraryReqManger.getCourseLibraryCreateStudySelf(
                    mCourseNo, lectureNo, planName = mCourseName,
                    planType = if (isPractice) "ENHANCE_PRACTICES_PLAN" else "SCHEDULE_PLAN",
                    successInvoke = {
                        XHActivityUtil.startActivity(this, StudyPlanActivity::class.java)
                        finish()
                    }, failureInvoke = {
                        ToastUtils.showShort(it)
                    },
                    startTime =
                        getStartTime(),
                    scheduleStructure = if (isPractice && mIsSingleCourse == true) "SINGLE_LESSON" else null,
                    weekList = mSelectFrequencyCodeList
                )
            }
        }
    }

    /** 开始日期选择结果（年, 月份索引, 日） */
    internal var mStartDateTriple: Triple<Int, Int, Int>? = null //设置开始时间

    // 学习频率选择结果
    internal var mSelectFrequencyCodeList: ArrayList<Int> = arrayListOf()

    // 更新开始时间状态
    internal fun updateTvStartTimeState(tipText: String, isSelected: Boolean) {
        mTvStartTime.text = tipText
        // The selected state switches the row to its chosen-value styling; false keeps the
        // placeholder look.
        mTvStartTime.isSelected = isSelected
    }

    // 更新学习频率状态
    internal fun updateTvStudyFrequencyState() {
        val isSelected = mSelectFrequencyCodeList.isEmpty().not()
        mTvStudyFrequency.text = if (isSelected) {
            // Converts the code list to display text through the dialog's companion parser.
            StudyFrequencyDialog.parseFrequencyTextByCode(mSelectFrequencyCodeList)
        } else {
            "请选择"
        }
        mTvStudyFrequency.isSelected = isSelected
    }

    //更新完成按钮的状态
    internal fun updateCompleteButtonState() {
        // The button is enabled only when a date is set, plus either a non-empty frequency list or
        // practice mode. For example, a date with no frequency is disabled for a schedule plan but
        // enabled for a practice plan.
        mBtnComplete.isEnabled = mStartDateTriple != null && (mSelectFrequencyCodeList.isEmpty().not() || isPractice)
    }

    private fun getStartTime(timeZone: TimeZone = TimeZone.getDefault()): Long {
        // Returns 0 when no date is set; the complete button stays disabled in that state, so a
        // click cannot send it.
        val (year, monthIndex, dayOfMonth) = mStartDateTriple ?: return 0
        // Builds local midnight of the chosen day in the given zone. Calendar months are
        // zero-based, so monthIndex 2 with day 5 gives 00:00:00.000 on 5 March.
        return Calendar.getInstance(timeZone).run {
            set(Calendar.YEAR, year)
            set(Calendar.MONTH, monthIndex)
            set(Calendar.DAY_OF_MONTH, dayOfMonth)
            set(Calendar.HOUR_OF_DAY, 0)
            set(Calendar.MINUTE, 0)
            set(Calendar.SECOND, 0)
            set(Calendar.MILLISECOND, 0)
            // Epoch milliseconds, which is the value passed as the plan's start time in both
            // requests.
            timeInMillis
        }
    }
}
