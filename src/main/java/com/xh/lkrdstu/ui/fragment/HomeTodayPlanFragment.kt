/*
 * Shows the student's plan for today in a pull-to-refresh list and opens a lesson desk or a course
 * detail screen when a row is tapped. initView binds the views, builds the adapter and at once
 * calls refreshData. refreshData asks HomeStudyPlanReqManager for today's data and, by the
 * returned pageStatus, either fills the adapter or shows the empty panel through showNoDataView.
 * Each response leaves the panel hidden with rows loaded, or the panel shown with the list
 * cleared. While the inner refresh layout reports intercepting touches, the host HomeActivity's
 * own swipe refresh is switched off.
 */
package com.xh.lkrdstu.ui.fragment

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.xh.common.base.BaseFragment
import com.xh.common.simple.ISimpleView
import com.xh.common.simple.SimplePresenter
import com.xh.common.util.NetWorkCheckHelper
import com.xh.common.util.QuickClickCheckHelper
import com.xh.common.util.TimeUtil
import com.xh.common.util.ToastUtils
import com.xh.common.util.Utils
import com.xh.lkrdstu.R
import com.xh.lkrdstu.bean.LessonDetailDTO
import com.xh.lkrdstu.bean.PlanItem
import com.xh.lkrdstu.manager.HomeStudyPlanReqManager
import com.xh.lkrdstu.studesktop.ui.StudentDeskTopActivity
import com.xh.lkrdstu.studesktop.ui.StudentSingleLessonDeskTopActivity
import com.xh.lkrdstu.studesktop.weiget.onNetAndQuickCheckClick
import com.xh.lkrdstu.studyplan.StudyPlanActivity
import com.xh.lkrdstu.ui.CourseDetailActivity
import com.xh.lkrdstu.ui.HomeActivity
import com.xh.lkrdstu.weiget.CustomSwipeRefreshLayout
import com.xh.lkrdstu.weiget.DoPlanTipDialog
import com.xh.lkrdstu.weiget.IconTextView
import com.xh.lkrdstu.weiget.RecyclerViewDividerDecoration
import com.xh.xhcore.common.util.XHActivityUtil
import java.util.Date

/**
 * Serves as its own ISimpleView for a plain SimplePresenter; all request work goes through
 * HomeStudyPlanReqManager instead of the presenter.
 */
class HomeTodayPlanFragment : BaseFragment<ISimpleView, SimplePresenter>(), ISimpleView {

    /**
     * These lateinit views and the adapter are assigned in initView, so touching them before it
     * runs throws UninitializedPropertyAccessException.
     */
    private lateinit var todayPlanAdapter: TodayPlanAdapter
    private lateinit var llTodayPlanEmpty: LinearLayout
    private lateinit var ivPlanEmpty: ImageView
    private lateinit var tvEmptyTip: TextView
    private lateinit var tvGoDoPlan: TextView
    private lateinit var todaySwipeRefreshLayout: CustomSwipeRefreshLayout
    private lateinit var todayPlanRecyclerView: RecyclerView

    override fun layoutId(): Int {
        return R.layout.home_activity_today_plan_layout
    }

    /**
     * Nothing reloads here; data refreshes only on first init and on a pull-to-refresh.
     */
    override fun onResume() {
        super.onResume()
    }

    override fun initView() {
        val tvGoPlanDetail = findViewById<TextView>(R.id.tvGoPlanDetail)
        llTodayPlanEmpty = findViewById(R.id.llTodayPlanEmpty)
        ivPlanEmpty = findViewById(R.id.ivPlanEmpty)
        tvEmptyTip = findViewById(R.id.tvEmptyTip)
        tvGoDoPlan = findViewById(R.id.tvGoDoPlan)
        todaySwipeRefreshLayout = findViewById(R.id.todaySwipeRefreshLayout)
        todayPlanRecyclerView = findViewById(R.id.todayPlanRecyclerView)
        initRecycleView()
        tvGoPlanDetail.onNetAndQuickCheckClick {
            XHActivityUtil.startActivity(this, StudyPlanActivity::class.java)
        }

        tvGoDoPlan.onNetAndQuickCheckClick {
            // Opens the plan tip dialog under the tag "DoPlanTipDialog" with an empty argument
            // bundle.
            DoPlanTipDialog().removeAndShowDialog("DoPlanTipDialog", Bundle())
        }

        // A true flag means the inner layout is handling the gesture, so the parent refresh is
        // disabled to stop both from triggering; false re-enables it. The nullable cast skips the
        // call when the fragment is detached but throws if the host is another activity type.
        todaySwipeRefreshLayout.interceptTouchListener = {
            if (it){
                (activity as HomeActivity?)?.setSwipeRefresh(false)
            }else{
                (activity as HomeActivity?)?.setSwipeRefresh(true)
            }
        }
        todaySwipeRefreshLayout.setOnRefreshListener { refreshData() }
        //初始化完成后首次刷新数据
        refreshData()
    }
    private fun initRecycleView() {
        todayPlanAdapter = TodayPlanAdapter(null)
        // Reacts only to taps on llItemContent and drops the tap when either helper check returns
        // true.
        todayPlanAdapter.setOnItemChildClickListener { adapter, view, position ->
            if (view.id == R.id.llItemContent) {
                if (NetWorkCheckHelper.getInstance().noNetWorkCheck()) {
                    return@setOnItemChildClickListener
                }
                if (QuickClickCheckHelper.getInstance().interceptQuickClickEvent()){
                    return@setOnItemChildClickListener
                }
                val item = todayPlanAdapter.getItem(position)
                jumpCourseDetail(item)
            }
        }
        todayPlanRecyclerView.layoutManager =
            LinearLayoutManager(requireContext())
        todayPlanRecyclerView.adapter = todayPlanAdapter
        todayPlanRecyclerView.addItemDecoration(RecyclerViewDividerDecoration(0, 1, null))

        // Without registering this child view the listener above would never receive clicks.
        todayPlanAdapter.addChildClickViewIds(R.id.llItemContent)
    }

    /**
     * A positive lessonId opens a desk activity; a null or non-positive lessonId falls back to
     * CourseDetailActivity. The single-lesson desk is chosen only when planType is
     * ENHANCE_PRACTICES_PLAN and scheduleStructure is SINGLE_LESSON.
     */
    private fun jumpCourseDetail(item: PlanItem) {
        if (item.lessonId != null && item.lessonId!! > 0) {
            val isSingleLesson = item.planType == "ENHANCE_PRACTICES_PLAN" &&
                    item.scheduleStructure == "SINGLE_LESSON"

            val intent = Intent(
                requireContext(),
                if (isSingleLesson) StudentSingleLessonDeskTopActivity::class.java
                else StudentDeskTopActivity::class.java
            )
            // Null fields are replaced with defaults so the extras always carry a value: 0L for
            // ids and times, "SCHEDULE_PLAN", "STUDENT" and an empty course number.
            intent.putExtra(
                "scheduleId",
                item.scheduleId ?: 0L
            )
            intent.putExtra(
                "planType",
                item.planType ?: "SCHEDULE_PLAN"
            )
            // The title slot takes scheduleName for a single-lesson plan and lessonName otherwise.
            intent.putExtra(
                "LessonDetailDTO",
                LessonDetailDTO(
                    item.lectureNo, null, item.lessonId,
                    if (isSingleLesson) item.scheduleName else item.lessonName, null, null
                )
            )
            intent.putExtra(
                "scheduleEndTime",
                item.scheduleEndTime ?: 0L
            )
            intent.putExtra(
                "scheduleType",
                item.scheduleType ?: "STUDENT"
            )
            intent.putExtra("courseNo", item.courseNo ?: "")
            startActivity(intent)
        } else {
            val intent = Intent(requireContext(), CourseDetailActivity::class.java)
            intent.putExtra("scheduleId", item.scheduleId)
            intent.putExtra("planType", item.planType ?: "SCHEDULE_PLAN")
            startActivity(intent)
        }
    }

    /**
     * 获取数据
     */
    fun refreshData() {
        // The spinner is turned on before the request; both the success and failure callbacks turn
        // it off.
        todaySwipeRefreshLayout.isRefreshing = true
        HomeStudyPlanReqManager.getTodayPlanData({ data ->
            todaySwipeRefreshLayout.isRefreshing = false
            if (data != null) {
                // 1 lists only uncompleted plans under a header; 2 means no plan today (no
                // button); 3 means no plan created and 4 means all plans done (both show the
                // make-plan button); any other value lists today's plans followed by the
                // uncompleted ones, without a header.
                when (data.pageStatus) {
                    1 -> { //有未完成的计划
                        llTodayPlanEmpty.visibility = View.GONE
                        // Headers are cleared first so repeated refreshes do not stack a new
                        // header each time.
                        todayPlanAdapter.removeAllHeaderView()
                        val list = mutableListOf<PlanItem>()
                        data.uncompletedPlanList?.let {
                            if (it.size > 0) {
                                // Only the first uncompleted item is stamped with the list size,
                                // so the adapter shows the leftover label on that row; for
                                // example, 3 leftover items give the first row a count of 3. This
                                // mutates the response objects.
                                it[0].inCompleteCount = it.size
                            }
                            list.addAll(it)
                        }
                        val headerView = layoutInflater.inflate(
                            R.layout.today_un_plan_header_layout,
                            todayPlanRecyclerView,
                            false
                        )
                        todayPlanAdapter.addHeaderView(headerView)
                        todayPlanAdapter.setNewInstance(list)
                    }
                    2 -> { // 今日无计划
                        showNoDataView(R.drawable.ic_plan_empty, "今日无计划\n好好放松下", View.GONE)
                    }

                    3 -> { //未创建计划
                        showNoDataView(R.drawable.ic_plan_all_done, "我们先做个计划\n开启我们的学习之旅吧！", View.VISIBLE)
                    }

                    4 -> {  //计划全部完成
                        showNoDataView(R.drawable.ic_plan_all_done, "计划均已完成\n让我们开启新的计划吧！", View.VISIBLE)
                    }

                    else -> {
                        llTodayPlanEmpty.visibility = View.GONE
                        todayPlanAdapter.removeAllHeaderView()
                        val list = mutableListOf<PlanItem>()
                        // Today's items come first so leftovers appear after them in the same
                        // list.
                        data.todayPlanList?.let {
                            list.addAll(it)
                        }

                        data.uncompletedPlanList?.let {
                            if (it.size > 0) {
                                it[0].inCompleteCount = it.size
                            }
                            list.addAll(it)
                        }
                        todayPlanAdapter.setNewInstance(list)
                    }
                }

            } else {
                // A null payload shows the generic empty panel without the make-plan button.
                showNoDataView(R.drawable.icon_empty_data, "暂无数据", View.GONE)
            }
        }, {
            // On failure the current rows or panel stay as they were and the error text is
            // toasted.
            todaySwipeRefreshLayout.isRefreshing = false
            ToastUtils.showLongSafe(it)
        })
    }

    /**
     * Clears the header and all rows, then fills the empty panel; btnVisible is a View visibility
     * constant passed straight to the button.
     */
    private fun showNoDataView(iconID: Int, tipInfo: String, btnVisible: Int) {
        todayPlanAdapter.removeAllHeaderView()
        llTodayPlanEmpty.visibility = View.VISIBLE
        ivPlanEmpty.setImageResource(iconID)
        tvGoDoPlan.visibility = btnVisible
        tvEmptyTip.text = tipInfo
        todayPlanAdapter.setNewInstance(null)
    }

    override fun getBundleData() {

    }

    override fun initPresenter(): SimplePresenter {
        return SimplePresenter()
    }

    /**
     * Binds each PlanItem to item_today_plan_layout; rows are supplied through setNewInstance from
     * refreshData.
     */
    inner class TodayPlanAdapter(data: MutableList<PlanItem>?) :
        BaseQuickAdapter<PlanItem, BaseViewHolder>(
            R.layout.item_today_plan_layout,
            data
        ) {
        override fun convert(helper: BaseViewHolder, item: PlanItem) {
            val tvIncompleteCount = helper.getView<TextView>(R.id.tvIncompleteCount)
            val tvDisplayName = helper.getView<TextView>(R.id.tvDisplayName)
            val tvLessonName = helper.getView<IconTextView>(R.id.tvLectureName)
            val tvDate = helper.getView<TextView>(R.id.tvDate)
            // A null count counts as 0, so the leftover label appears only on rows stamped with a
            // positive count.
            if ((item.inCompleteCount ?: 0) > 0) {
                tvIncompleteCount.visibility = View.VISIBLE
                tvIncompleteCount.text = "1周内遗留 ：" + item.inCompleteCount
            } else {
                tvIncompleteCount.visibility = View.GONE
            }
            tvDisplayName.text = item.scheduleName ?: ""
            // Only an explicit true shows the completed icon; null is drawn as uncompleted.
            tvLessonName.setImageResId(if (item.isCompleted==true) R.drawable.icon_complete else R.drawable.icon_uncomplete)
            tvLessonName.setTextColor(Utils.getColor(R.color.color_ffffff))
            tvLessonName.setTextSize(15f)
            tvLessonName.setText(item.lessonName ?: "")
            // The lesson line shows only when both lessonName and scheduleName are non-empty, even
            // though its text comes from lessonName alone.
            if (item.lessonName.orEmpty().isNotEmpty() && item.scheduleName.orEmpty().isNotEmpty()) {
                tvLessonName.visibility = View.VISIBLE
            } else {
                tvLessonName.visibility = View.GONE
            }
            // scheduledTime is read as epoch milliseconds; zero or null hides the date.
            if ((item.scheduledTime ?: 0L) > 0) {
                tvDate.visibility = View.VISIBLE
                tvDate.text = TimeUtil.getYea2DayCHNFromDate(Date(item.scheduledTime ?: 0L))
            } else {
                tvDate.visibility = View.GONE
            }
        }
    }
}
