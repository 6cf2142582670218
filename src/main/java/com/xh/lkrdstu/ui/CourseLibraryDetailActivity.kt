/*
 * Shows one course-library course, its list of lectures and a button to add the course to the
 * student's own schedule or open it when it is already there. The course comes in through the
 * intent and fills the header texts. Two requests then refresh the screen: one replaces the
 * lecture list and the other sets the button's text, selected state and tag. The click handler
 * reads that tag to choose between creating a schedule and opening the scheduled course.
 * Pull-to-refresh repeats both requests.
 */
package com.xh.lkrdstu.ui

import android.content.Intent
import android.text.TextUtils
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.xh.common.base.BaseActivity
import com.xh.common.simple.ISimpleView
import com.xh.common.simple.SimplePresenter
import com.xh.common.util.NetWorkCheckHelper
import com.xh.common.util.StatusBarUtil
import com.xh.common.util.ToastUtils
import com.xh.common.widget.SimpleRefreshLayout
import com.xh.lkrdstu.R
import com.xh.lkrdstu.bean.CourseDetailBean
import com.xh.lkrdstu.bean.LectureBean
import com.xh.lkrdstu.bean.StudentScheduleRequest
import com.xh.lkrdstu.req.CourseLibraryReqManger
import com.xh.lkrdstu.req.MyScheduleReqManager
import com.xh.xhcore.common.util.XHActivityUtil

/**
 * 课程库课程详情页
 */
class CourseLibraryDetailActivity : BaseActivity<ISimpleView, SimplePresenter>(), ISimpleView {

    /**
     * Intent extra keys. This screen reads only COURSE_DETAIL_BEAN.
     */
    companion object {
        const val COURSE_DETAIL_BEAN = "course_detail_bean"
        const val IS_SELF_LEARNING_COURSE = "isSelfLearningCourse"
    }

    /**
     * Course passed by the caller and may be null, so every read uses safe calls. A null course
     * leaves the header empty and sends a null courseNo to both requests.
     */
    private var courseDetailBean: CourseDetailBean? = null
    private lateinit var swipeRefreshLayout: SimpleRefreshLayout
    private lateinit var recyclerViewLecture: RecyclerView
    private lateinit var lectureListAdapter: LectureListAdapter
    private lateinit var btnPreview: AppCompatTextView
    private lateinit var btnStartAutonomousLearning: AppCompatTextView

    override fun getLayoutResId(): Int {
        return R.layout.activity_course_library_detail
    }

    override fun initView() {
        // Read first because the header texts and both requests depend on it.
        courseDetailBean = intent.getParcelableExtra(COURSE_DETAIL_BEAN)
        val btnBack: AppCompatImageView = findViewById(R.id.btn_back)
        StatusBarUtil.setMarginWithStatusBarView(btnBack)
        btnBack.setOnClickListener {
            finish()
        }
        val tvCourseTitle: AppCompatTextView = findViewById(R.id.tv_course_title)
        val tvCourseTitle2: AppCompatTextView = findViewById(R.id.tv_course_title2)
        val tvCourseIntroduce: AppCompatTextView = findViewById(R.id.tv_course_introduce)
        tvCourseTitle.text = courseDetailBean?.name
        tvCourseTitle2.text = courseDetailBean?.name
        tvCourseIntroduce.text = courseDetailBean?.intro
        // The introduction is hidden when it is null or empty.
        tvCourseIntroduce.visibility = if (TextUtils.isEmpty(courseDetailBean?.intro)) View.GONE else View.VISIBLE
        swipeRefreshLayout = findViewById(R.id.swipeRefreshLayout)
        recyclerViewLecture = findViewById(R.id.recyclerViewLecture)
        recyclerViewLecture.layoutManager = LinearLayoutManager(this)
        // Starts with no items. onSwipeRefresh fills it.
        lectureListAdapter = LectureListAdapter(null)
        recyclerViewLecture.adapter = lectureListAdapter
        // The lecture and the course number are both passed, so the lecture page knows which
        // course it belongs to.
        lectureListAdapter.setOnItemClickListener { _, _, position ->
            val lectureBean: LectureBean = lectureListAdapter.getItem(position)
            val intent = Intent(this, CourseLibraryLectureDetailActivity::class.java)
            intent.putExtra("extra_lecture", lectureBean)
            intent.putExtra("courseNo", courseDetailBean?.courseNo)
            startActivity(intent)
        }
        btnPreview = findViewById(R.id.btn_preview)
        btnPreview.setOnClickListener {
            XHActivityUtil.startActivity(this, InstructionForJoinScheduleActivity::class.java)
        }
        btnStartAutonomousLearning = findViewById(R.id.btn_start_autonomous_learning)
        btnStartAutonomousLearning.setOnClickListener {
            // The tag is written only by the status request in onSwipeRefresh. It stays null until
            // that request succeeds with a scheduleId, so a tap before then takes the scheduling
            // branch.
            val scheduleId = (btnStartAutonomousLearning.tag as String?)?.toLong()
            if (scheduleId == null) {
                //未开始自主学习,进行排课操作
                val studentScheduleRequest = StudentScheduleRequest(
                    courseDetailBean?.courseNo
                )
                // After scheduling succeeds the screen closes instead of updating the button.
                MyScheduleReqManager.saveStudentSelfSchedule(
                    studentScheduleRequest,
                    successInvoke = {
                        ToastUtils.showShort("排课成功")
                        finish()
                    },
                    failureInvoke = {
                        ToastUtils.showShort(it)
                    }
                )
            } else {
                // The course is already scheduled, so its schedule id opens the schedule detail
                // page.
                val nextIntent = Intent()
                nextIntent.putExtra("scheduleId", scheduleId)
                XHActivityUtil.startActivity(this, CourseDetailActivity::class.java, nextIntent)
            }
        }
        swipeRefreshLayout.setOnRefreshLoadMoreListener(object : SimpleRefreshLayout.OnRefreshLoadMoreListener {
            override fun onRefresh() {
                // The spinner is stopped here because onSwipeRefresh returns early when offline
                // and would leave it running.
                if (NetWorkCheckHelper.getInstance().noNetWorkCheck()){
                    swipeRefreshLayout.finishRefresh()
                }else{
                    onSwipeRefresh()
                }
            }

            // Loading more is a no-op. The lecture list arrives in a single request.
            override fun onLoadMore() {

            }
        })
        // Initial load, run once the views and listeners exist.
        onSwipeRefresh()
    }

    /**
     * Sends two independent requests. Only the lecture request stops the refresh spinner, on
     * success or on failure.
     */
    private fun onSwipeRefresh(){
        if (NetWorkCheckHelper.getInstance().noNetWorkCheck()){
            return
        }
        CourseLibraryReqManger.getCourseLibraryCourseDetail(
            courseDetailBean?.courseNo,
            successInvoke = { courseDetailBean ->
                this@CourseLibraryDetailActivity.courseDetailBean?.lectureList = courseDetailBean?.lectureList
                lectureListAdapter.setNewInstance(courseDetailBean?.lectureList?.toMutableList())
                swipeRefreshLayout.finishRefresh()
            },
            failureInvoke = {
                ToastUtils.showShort(it)
                swipeRefreshLayout.finishRefresh()
            }
        )
        //获取是否已加入课表信息
        MyScheduleReqManager.getCourseSelfScheduleStatus(
            courseDetailBean?.courseNo,
            successInvoke = { scheduleBean ->
                btnStartAutonomousLearning.text = if (scheduleBean?.scheduleId == null) "加入课表" else "此课已添加，在课表中查看"
                btnStartAutonomousLearning.isSelected = scheduleBean?.scheduleId == null
                btnStartAutonomousLearning.tag = scheduleBean?.scheduleId
            },
            failureInvoke = {
                ToastUtils.showShort(it)
            }
        )
    }

    override fun initPresenter(): SimplePresenter {
        return SimplePresenter()
    }

    /**
     * Binds only each lecture's name into one row. Clicks are handled in initView.
     */
    inner class LectureListAdapter(dataList: MutableList<LectureBean>?) :
        BaseQuickAdapter<LectureBean, BaseViewHolder>(R.layout.item_course_library_lecture, dataList) {
        override fun convert(holder: BaseViewHolder, item: LectureBean) {
            holder.setText(R.id.tv_lecture_name, item.name)
        }
    }
}
