/*
 * Shows one list of study plans, ongoing or history, chosen by a boolean read from the fragment
 * arguments. The first load runs once per created view, started by whichever of setUserVisibleHint
 * or onResume finds the fragment both visible and resumed; pull-to-refresh repeats it.
 * onSwipeRefresh asks CalendarReqManager for the plans, then either hands the rows to
 * StudyPlanAdapter or swaps the list for an empty-state layout. Tapping a row opens a
 * single-lesson desk activity for one plan kind and CourseDetailActivity for every other.
 */
package com.xh.lkrdstu.studyplan

import android.content.Intent
import android.view.View
import android.view.ViewTreeObserver
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.xh.common.base.BaseFragment
import com.xh.common.simple.ISimpleView
import com.xh.common.simple.SimplePresenter
import com.xh.common.util.NetWorkCheckHelper
import com.xh.common.widget.SimpleRefreshLayout
import com.xh.lkrdstu.R
import com.xh.lkrdstu.bean.LessonDetailDTO
import com.xh.lkrdstu.manager.ScheduleTypeHelper
import com.xh.lkrdstu.manager.SubjectIconHelper
import com.xh.lkrdstu.studesktop.ui.StudentSingleLessonDeskTopActivity
import com.xh.lkrdstu.studyplan.CalendarReqManager.StudyPlanContent
import com.xh.lkrdstu.ui.CourseDetailActivity
import com.xh.lkrdstu.ui.xueyou3.XueyouCourseLibraryActivity3
import com.xh.xhcore.common.util.XHActivityUtil
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class OngoingOrHistoryFragment : BaseFragment<ISimpleView, SimplePresenter>(), ISimpleView {

    companion object {
        private const val TAG = "OngoingOrHistoryFragment"
        const val ARGS_IS_HISTORY = "args_isHistory"
    }

    /**
     * Set in getBundleData and defaults to false when the arguments are missing or lack the key;
     * it is forwarded unchanged to the plan request and to the detail screen as isFromHistory.
     */
    private var mIsHistory: Boolean = false
    /**
     * Each view lookup below is lazy, so its first read must come after mRootView is set; an
     * earlier read caches null, and every later ?. call on that view is then skipped.
     */
    private val swipeRefreshLayout by lazy {
        mRootView?.findViewById<SimpleRefreshLayout>(R.id.swipeRefreshLayout)
    }
    private val mRecyclerView by lazy {
        mRootView?.findViewById<RecyclerView>(R.id.ongoingRecyclerView)
    }

    private val mEmptyLayout by lazy {
        mRootView?.findViewById<View>(R.id.include_empty_data_layout)
    }

    private val mTvEmptyRemind by lazy {
        mRootView?.findViewById<AppCompatTextView>(R.id.tv_list_check)
    }

    private val mBtnMakePlan by lazy {
        mRootView?.findViewById<AppCompatTextView>(R.id.btn_make_plan)
    }


    override fun layoutId(): Int {
        return R.layout.fragment_ongoing_or_history
    }

    private var mStudyPlanAdapter: StudyPlanAdapter? = null

    override fun initPresenter(): SimplePresenter {
        return SimplePresenter()
    }

    override fun getBundleData() {
        mIsHistory = arguments?.getBoolean(ARGS_IS_HISTORY) ?: false
    }

    override fun initView() {
        mRecyclerView?.layoutManager = LinearLayoutManager(context)
        mStudyPlanAdapter = StudyPlanAdapter(null)
        mRecyclerView?.adapter = mStudyPlanAdapter
        mRecyclerView?.visibility = View.VISIBLE

        swipeRefreshLayout?.setOnRefreshLoadMoreListener(object :
            SimpleRefreshLayout.OnRefreshLoadMoreListener {
            // With no network the indicator is closed at once and no request is made. Otherwise
            // the list reloads without forcing the indicator on, since the pull gesture already
            // shows it.
            override fun onRefresh() {
                //执行刷新逻辑
                if (NetWorkCheckHelper.getInstance().noNetWorkCheck()) {
                    swipeRefreshLayout?.finishRefresh()
                } else {
                    onSwipeRefresh(false)
                }
            }

            override fun onLoadMore() {
            }
        })

        mStudyPlanAdapter?.setOnItemClickListener { adapter, view, position ->
            val item = mStudyPlanAdapter?.getItem(position)
            if (item != null) {
                // Only a plan whose planType is ENHANCE_PRACTICES_PLAN and whose scheduleStructure
                // is SINGLE_LESSON goes to the desk activity; the return below keeps it from also
                // opening CourseDetailActivity.
                if (item.planType == "ENHANCE_PRACTICES_PLAN" && item.scheduleStructure == "SINGLE_LESSON") {
                    //题型巩固单课对打
                    val studentSingleLessonDeskTopActivity = Intent(
                        requireContext(),
                        StudentSingleLessonDeskTopActivity::class.java
                    )
                    studentSingleLessonDeskTopActivity.putExtra("scheduleId", item.scheduleId)
                    studentSingleLessonDeskTopActivity.putExtra("planType", item.planType ?: "SCHEDULE_PLAN")
                    // The lesson is passed as a LessonDetailDTO that holds only the lesson id and
                    // schedule name, with its other four fields null.
                    studentSingleLessonDeskTopActivity.putExtra(
                        "LessonDetailDTO",
                        LessonDetailDTO(null, null, item.lessonId, item.scheduleName, null, null)
                    )
                    studentSingleLessonDeskTopActivity.putExtra(
                        "scheduleEndTime",
                        0
                    )
                    studentSingleLessonDeskTopActivity.putExtra(
                        "scheduleType",
                        item.scheduleType
                    )
                    studentSingleLessonDeskTopActivity.putExtra(
                        "courseNo",
                        ""
                    )
                    startActivity(studentSingleLessonDeskTopActivity)
                    return@setOnItemClickListener
                }

                // Every other row opens the course detail screen, which is told through
                // isFromHistory which of the two lists the row came from.
                XHActivityUtil.startActivity(
                    this,
                    CourseDetailActivity::class.java,
                    Intent().apply {
                        putExtra("scheduleId", item.scheduleId)
                        putExtra("isFromHistory", mIsHistory)
                        putExtra("planType", item.planType)
                    }
                )
            }
        }


        mBtnMakePlan?.setOnClickListener {
            XHActivityUtil.startActivity(
                this,
                XueyouCourseLibraryActivity3::class.java
            )
        }
    }

    /**
     * Guards the first automatic load so that setUserVisibleHint and onResume together start it at
     * most once per view. onDestroyView clears it so a recreated view loads again.
     */
    protected var isDataLoaded: Boolean = false


    /**
     * Binds each StudyPlanContent to item_ongoing_plan. It is built with null data because rows
     * only arrive later, through setNewInstance in onSwipeRefresh.
     */
    inner class StudyPlanAdapter(data: List<StudyPlanContent>?) :
        BaseQuickAdapter<StudyPlanContent, BaseViewHolder>(R.layout.item_ongoing_plan, data?.toMutableList()) {
        override fun convert(holder: BaseViewHolder, item: StudyPlanContent) {
            //tag
            holder.setText(
                R.id.tv_tag,
                ScheduleTypeHelper.getTextByScheduleType(item.scheduleType)
            )

            // 课程名拆成两行显示
            val tvLine1: AppCompatTextView = holder.getView(R.id.tv_text_line1)
            val tvLine2: AppCompatTextView = holder.getView(R.id.tv_text_line2)
            val scheduleName = item.scheduleName
            // When TextSplitter is already initialized, the name is split at once. Otherwise
            // splitting waits until tvLine1 has been laid out and passes that view to
            // splitIntoTwoLines.
            if (TextSplitter.isInitialized()) {
                // 使用已初始化的实例
                val (firstLine, secondLine) = TextSplitter.splitIntoTwoLines(scheduleName)
                tvLine1.text = firstLine
                tvLine2.text = secondLine
            } else {
                // 方法2：处理未初始化情况（布局完成后）
                tvLine1.viewTreeObserver.addOnGlobalLayoutListener(object :
                    ViewTreeObserver.OnGlobalLayoutListener {
                    override fun onGlobalLayout() {
                        // The listener removes itself first, so the split runs on the first layout
                        // pass only. It uses the scheduleName captured when the row was bound.
                        tvLine1.viewTreeObserver.removeOnGlobalLayoutListener(this)
                        val (firstLine, secondLine) = TextSplitter.splitIntoTwoLines(
                            scheduleName, tvLine1
                        )
                        tvLine1.text = firstLine
                        tvLine2.text = secondLine
                    }
                })
            }


            holder.setText(
                R.id.tv_grade_subject,
                SubjectIconHelper.getSubjectNameBySubjectCode(item.subjectId)
            )
            holder.setText(R.id.tv_time, formatTimeRange(item.startTime, item.endTime))
            val progressStatusView = holder.getView<ProgressStausView>(R.id.progressStausView)
            progressStatusView.setProgressData(item.progressStatus)

        }
    }

    /**
     * A null or 0 time counts as missing. With both times present the result is start~end in the
     * year-month-day pattern. With only the start present it is the start date alone. When the
     * start is missing the result is empty, even if an end exists.
     */
    private fun formatTimeRange(startTime: Long?, endTime: Long?): String {
        if (startTime != 0L && startTime != null || endTime != 0L && endTime != null) {
            if (startTime != 0L && startTime != null) {
                val sdf = SimpleDateFormat("yy年M月d日", Locale.CHINA)
                return if (endTime != 0L && endTime != null) {
                    "${sdf.format(Date(startTime))}~${sdf.format(Date(endTime))}"
                } else {
                    sdf.format(Date(startTime))
                }
            }
        }
        return ""
    }


    /**
     * Handles the order where the fragment was resumed before becoming visible; the load starts
     * when the visibility hint turns true.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isVisibleToUser && !isDataLoaded && isResumed) {
            onSwipeRefresh(true)
            isDataLoaded = true
        }
    }

    override fun onResume() {
        super.onResume()
        // Handles the opposite order, where the fragment is already marked visible when it
        // resumes.
        if (userVisibleHint && !isDataLoaded) {
            onSwipeRefresh(true)
            isDataLoaded = true
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        isDataLoaded = false
    }

    /**
     * isShowLoading turns the spinner on only for the automatic first load. Both callbacks below
     * turn it off again.
     */
    private fun onSwipeRefresh(isShowLoading: Boolean) {
        if (isShowLoading) {
            swipeRefreshLayout?.setRefreshing(true)
        }
        CalendarReqManager.getStudyPlanClassroom(mIsHistory, 0, 1000,
            { bean ->
                if (bean?.scheduleInfoV2DTOPage?.content?.isNotEmpty() == true) {
                    // Non-empty content replaces the adapter's rows and shows the list instead of
                    // the empty layout.
                    mRecyclerView?.visibility = View.VISIBLE
                    mEmptyLayout?.visibility = View.GONE
                    mStudyPlanAdapter?.setNewInstance(bean.scheduleInfoV2DTOPage?.content?.toMutableList())
                } else {
                    // A null bean, a null page or empty content all end here. The rows are
                    // cleared, pageStatus 1 picks the first message and any other value the
                    // second, and the empty layout replaces the list.
                    mStudyPlanAdapter?.setNewInstance(null)
                    mTvEmptyRemind?.text = if (bean?.pageStatus == 1) {
                        "我们先做个计划\n开启我们的学习之旅吧！"
                    } else {
                        "计划均已完成\n让我们开启新的计划吧！"
                    }
                    mRecyclerView?.visibility = View.GONE
                    mEmptyLayout?.visibility = View.VISIBLE
                }
                swipeRefreshLayout?.setRefreshing(false)
            },
            {
                // On failure only the spinner stops; the rows and visibility left by the last
                // success stay on screen.
                swipeRefreshLayout?.setRefreshing(false)
            })
    }

}
