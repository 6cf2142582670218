/*
 * Drives a screen where the user picks lectures and a deadline, then checks the deadline when
 * confirming. initView seeds selectLectureList from one of two intent extras, either
 * CourseDetailBean or CourseScheduleInfo. It then wires the lecture picker, the date picker and
 * the confirm button. The lecture picker's result arrives in onActivityResult and replaces the
 * selection, and a picked date sets endTime. Both paths call setBtnConfirmEnable, which reads that
 * shared state to decide whether confirm is usable.
 */
package com.xh.lkrdstu.ui

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.xh.common.base.BaseActivity
import com.xh.common.log.HLog
import com.xh.common.simple.ISimpleView
import com.xh.common.simple.SimplePresenter
import com.xh.common.util.DateUtils
import com.xh.common.util.NetWorkCheckHelper
import com.xh.common.util.QuickClickCheckHelper
import com.xh.common.util.StatusBarUtil
import com.xh.common.util.ToastUtils
import com.xh.lkrdstu.R
import com.xh.lkrdstu.bean.CourseDetailBean
import com.xh.lkrdstu.bean.CourseScheduleInfo
import com.xh.lkrdstu.bean.LessonResponse
import com.xh.lkrdstu.ui.fragment.DatePickerDialogFragment
import com.xh.lkrdstu.utils.SimpleDateUtil
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class AutonomousLearningActivity : BaseActivity<ISimpleView, SimplePresenter>(), ISimpleView {

    companion object {
        /**
         * Intent extra key; its value matches the literal "lectureList" that initView uses when
         * launching LectureManagementActivity.
         */
        const val LESSON_RESPONSE_LIST = "lectureList"

        private const val TAG = "AutonomousLearningActivity"

        /**
         * onActivityResult matches this code to recognise the lecture picker's result.
         */
        const val REQUEST_CODE_LECTURE_MANAGEMENT = 101
        const val COURSE_SCHEDULE_INFO = "CourseScheduleInfo"
    }

    private lateinit var clTimeSchedule: ConstraintLayout
    private lateinit var clDeadline: ConstraintLayout
    lateinit var btnConfirm: AppCompatTextView
    /**
     * Numbers of the selected lectures. It is null when neither extra was supplied, which counts
     * as zero lectures and keeps confirm disabled.
     */
    private var selectLectureList: MutableList<String>? = null
    private lateinit var tvContentLessonSchedule: AppCompatTextView
    private lateinit var tvContentDeadline: AppCompatTextView
    private val dateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())

    /**
     * Deadline in epoch milliseconds. 0 means unset, and setBtnConfirmEnable treats that as
     * blocking confirm.
     */
    private var endTime: Long = 0

    override fun getLayoutResId(): Int {
        return R.layout.activity_autonomous_learning
    }

    override fun initPresenter(): SimplePresenter {
        return SimplePresenter()
    }

    override fun initView() {
        val courseDetailBean = intent.getParcelableExtra<CourseDetailBean>("course_detail_bean")
        val courseScheduleInfo = intent.getParcelableExtra<CourseScheduleInfo>(COURSE_SCHEDULE_INFO)

        // A course detail wins over schedule info: every lecture with a non-null number starts
        // selected.
        selectLectureList = when {
            courseDetailBean != null -> courseDetailBean.lectureList?.mapNotNull { it.no }?.toMutableList()

            // only lessons that are already opened start out selected
            courseScheduleInfo != null -> courseScheduleInfo.lessons?.filter {
                it.opened == true
            }?.mapNotNull {
                it.lectureNo
            }?.toMutableList()

            else -> {
                null
            }
        }


        findViewById<AppCompatImageView>(R.id.btn_back).run {
            StatusBarUtil.setMarginWithStatusBarView(this)
            setOnClickListener { finish() }
        }
        clTimeSchedule = findViewById(R.id.cl_lesson_schedule)
        clDeadline = findViewById(R.id.cl_deadline)
        btnConfirm = findViewById(R.id.btn_confirm)
        // Only setBtnConfirmEnable turns this on, so a deadline prefilled from schedule info still
        // leaves confirm off until a lecture result or date pick arrives.
        btnConfirm.isEnabled = false
        tvContentLessonSchedule = findViewById(R.id.tv_content_lesson_schedule)
        updateLessonScheduleText()
        tvContentDeadline = findViewById(R.id.tv_content_deadline)
        // A null end time shows the unset label and leaves endTime at 0.
        setContentDeadlineText(courseScheduleInfo?.endTime)
        clTimeSchedule.setOnClickListener {
            val lectureManagementActivityIntent =
                Intent(
                    this,
                    LectureManagementActivity::class.java
                )
            // Each branch marks a lesson opened when its number is in the current selection, so
            // the picker shows the edits from earlier rounds.
            if (courseScheduleInfo == null) {
                val lessonResponseList = arrayListOf<LessonResponse>()
                courseDetailBean?.lectureList?.forEach {
                    lessonResponseList.add(
                        LessonResponse(
                            lessonName = it.name,
                            lectureNo = it.no,
                            opened = selectLectureList?.contains(it.no)
                        )
                    )
                }
                lectureManagementActivityIntent.putParcelableArrayListExtra(
                    "lectureList", lessonResponseList
                )
            } else {
                val lessonResponseList = arrayListOf<LessonResponse>()
                courseScheduleInfo.lessons?.forEach {
                    // This mutates the LessonResponse objects held by courseScheduleInfo in place
                    // rather than copies.
                    it.opened = selectLectureList?.contains(it.lectureNo)
                    lessonResponseList.add(it)
                }
                lectureManagementActivityIntent.putParcelableArrayListExtra(
                    "lectureList",  lessonResponseList
                )
            }
            startActivityForResult(
                lectureManagementActivityIntent,
                REQUEST_CODE_LECTURE_MANAGEMENT
            )
        }
        clDeadline.setOnClickListener {
            val datePickerDialogFragment = DatePickerDialogFragment()
            // The picked timestamp becomes endTime, and then the button state is rechecked.
            datePickerDialogFragment.onDateSelectedListener = { selectedDateTimeStamp ->
                this@AutonomousLearningActivity.setContentDeadlineText(selectedDateTimeStamp)
                this@AutonomousLearningActivity.setBtnConfirmEnable()
            }
            val bundle = Bundle().apply {
                // The picker opens at the current time, not at the deadline already chosen.
                putLong("selected_date", System.currentTimeMillis())
            }
            datePickerDialogFragment.removeAndShowDialog("DatePickerDialogFragment", bundle)
        }
        btnConfirm.setOnClickListener {
            // The handler bails out on rapid repeated taps or when the network check reports no
            // connection.
            if (QuickClickCheckHelper.getInstance().interceptQuickClickEvent()) {
                return@setOnClickListener
            }
            if (NetWorkCheckHelper.getInstance().noNetWorkCheck()) {
                return@setOnClickListener
            }

            HLog.d(TAG, "initView: lessonInfos=$selectLectureList")
            val selectedDate = endTime
            // Example: a deadline earlier today is the same day as this end-of-today stamp and
            // passes. A deadline yesterday is a different day and smaller, so it is rejected.
            val toadyDate = SimpleDateUtil.getEndOfTodayTimestamp()
            HLog.d(
                TAG, "initView: selectedDate=" + selectedDate + " selectedDateFormat=" +
                        DateUtils.getDate2MStr(
                            Date(
                                selectedDate
                            )
                        ) + " toadyDate=" + toadyDate + " todayFormat=" + DateUtils.getDate2MStr(
                    Date(
                        toadyDate
                    )
                )
            )
            // A deadline is rejected only when it falls on a day before today.
            if (!SimpleDateUtil.isSameDay(selectedDate, toadyDate) && selectedDate < toadyDate) {
                ToastUtils.showShort("开始时间不能大于结束时间")
                return@setOnClickListener
            }
        }
    }

    private fun updateLessonScheduleText() {
        // Three selected lectures show "3讲", and a null list shows "0讲".
        tvContentLessonSchedule.text = "${selectLectureList?.size ?: 0}讲"
    }

    fun setContentDeadlineText(date: Long?) {
        // A null date collapses to 0, the unset marker.
        endTime = date ?: 0
        tvContentDeadline.text =
            if (date == null) "未设置" else SimpleDateUtil.getDateTime(endTime).toString()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQUEST_CODE_LECTURE_MANAGEMENT) {
            if (resultCode == Activity.RESULT_OK) {
                // 处理结果数据
                selectLectureList =
                    data?.getStringArrayExtra("selectLectureList")?.toMutableList()
                setBtnConfirmEnable()
                updateLessonScheduleText()
            }
        }
    }

    private fun setBtnConfirmEnable() {
        // Confirm is enabled only when at least one lecture is selected and endTime is non-zero.
        if (selectLectureList.isNullOrEmpty()) {
            btnConfirm.isEnabled = false
        } else {
            btnConfirm.isEnabled = endTime != 0L
        }
    }

}
