/*
 * Shows the user's recently studied plans in a pull-to-refresh list and opens the matching detail
 * screen when one is tapped. initView binds the views, builds the adapter and starts the first
 * load. refreshData fetches through HomeStudyPlanReqManager, replaces the adapter's list and
 * toggles an empty placeholder. Item clicks pass a network check and a quick-click guard, then go
 * by the item's viewScene to one of three jump methods, each packing PlanItem fields into Intent
 * extras. A "refresh_recent_study_data" message event reloads the list unless a load is already
 * running.
 */
package com.xh.lkrdstu.ui.fragment

import android.content.Intent
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.xh.common.base.BaseFragment
import com.xh.common.itemdecoration.SpaceItemDecoration
import com.xh.common.simple.ISimpleView
import com.xh.common.simple.SimplePresenter
import com.xh.common.util.NetWorkCheckHelper
import com.xh.common.util.QuickClickCheckHelper
import com.xh.common.util.TimeUtil
import com.xh.common.util.ToastUtils
import com.xh.lkrdstu.R
import com.xh.lkrdstu.bean.CourseDetailBean
import com.xh.lkrdstu.bean.HomeRecentStudyDataBean
import com.xh.lkrdstu.bean.LessonDetailDTO
import com.xh.lkrdstu.bean.PlanItem
import com.xh.lkrdstu.manager.HomeStudyPlanReqManager
import com.xh.lkrdstu.studesktop.ui.StudentDeskTopActivity
import com.xh.lkrdstu.studesktop.ui.StudentSingleLessonDeskTopActivity
import com.xh.lkrdstu.ui.CourseDetailActivity
import com.xh.lkrdstu.ui.HomeActivity
import com.xh.lkrdstu.ui.NewCourseLibraryDetailActivity
import com.xh.lkrdstu.weiget.CustomSwipeRefreshLayout
import java.util.ArrayList
import java.util.Date

class HomeRecentStudyFragment : BaseFragment<ISimpleView, SimplePresenter>(), ISimpleView {
    /**
     * These lateinit fields are assigned only in initView, so refreshData and the click handler
     * must not run before it.
     */
    private lateinit var recentStudySwipeRefreshLayout: CustomSwipeRefreshLayout
    private lateinit var recentStudyAdapter: RecentStudyAdapter
    private lateinit var recentStudyRecyclerView: RecyclerView
    private lateinit var llRecentEmpty: LinearLayout
    override fun layoutId(): Int {
        return R.layout.home_activity_recent_study_layout
    }

    override fun onResume() {
        super.onResume()
    }

    override fun initView() {
        recentStudySwipeRefreshLayout = this.findViewById(R.id.recentStudySwipeRefreshLayout)
        recentStudyRecyclerView = this.findViewById(R.id.recentStudyRecyclerView)
        llRecentEmpty = this.findViewById(R.id.llRecentEmpty)
        initRecycleView()
        // The inner layout reports whether it is intercepting the touch, and the hosting
        // HomeActivity receives the opposite flag through setSwipeRefresh. A null activity, as
        // when detached, makes the call a no-op.
        recentStudySwipeRefreshLayout.interceptTouchListener = { interceptTouchEvent: Boolean ->
            if (interceptTouchEvent) {
                (activity as HomeActivity?)?.setSwipeRefresh(false)
            } else {
                (activity as HomeActivity?)?.setSwipeRefresh(true)
            }
        }
        recentStudySwipeRefreshLayout.setOnRefreshListener { refreshData() }
        // This runs last because refreshData touches the swipe layout and the adapter, which must
        // already be assigned.
        refreshData()
    }

    private fun initRecycleView() {
        // The adapter is built with a null list, so it shows no rows until refreshData supplies
        // data.
        recentStudyAdapter = RecentStudyAdapter(null)
        recentStudyAdapter.setOnItemClickListener { adapter, view, position ->
            if (NetWorkCheckHelper.getInstance().noNetWorkCheck()) {
                return@setOnItemClickListener
            }
            if (QuickClickCheckHelper.getInstance().interceptQuickClickEvent()) {
                return@setOnItemClickListener
            }
            var planDetail = recentStudyAdapter.getItem(position)
            // Routing by viewScene: 0 opens the library detail, 1 and 2 open the course detail, 3
            // opens the single-lesson desk, and any other value does nothing.
            when (planDetail.viewScene) {
                0 -> jumpLibraryDetail(planDetail)
                1, 2 -> jumpCourseDetail(planDetail)
                3 -> jumpSingleLessonDetail(planDetail)
            }
        }
        recentStudyRecyclerView.layoutManager = LinearLayoutManager(requireContext())
        recentStudyRecyclerView.addItemDecoration(SpaceItemDecoration(0, 8, false))
        recentStudyRecyclerView.adapter = recentStudyAdapter
    }

    /**
     * 跳转到单课详情
     */
    private fun jumpSingleLessonDetail(planItem: PlanItem) {
        val intent = Intent(
            requireContext(),
            StudentSingleLessonDeskTopActivity::class.java
        )
        // A null scheduleId or scheduleEndTime becomes 0, and a null planType or scheduleType
        // falls back to "SCHEDULE_PLAN" or "STUDENT".
        intent.putExtra("scheduleId", planItem.scheduleId?.toLong() ?: 0)
        intent.putExtra("planType", planItem.planType ?: "SCHEDULE_PLAN")
        // The lesson name in this DTO comes from scheduleName, while jumpCourseDetail takes it
        // from lessonName.
        intent.putExtra(
            "LessonDetailDTO", LessonDetailDTO(
                planItem.lectureNo, lessonId = planItem.lessonId,
                lessonName = planItem.scheduleName
            )
        )
        intent.putExtra("scheduleEndTime", planItem.scheduleEndTime?.toLong() ?: 0)
        intent.putExtra(
            "scheduleType", planItem.scheduleType
                ?: "STUDENT"
        )
        intent.putExtra("courseNo", planItem.courseNo ?: "")
        startActivity(intent)
    }

    /**
     * 跳转到课程（直播、录播）详情
     */
    private fun jumpCourseDetail(planItem: PlanItem) {
        // lessonId must be non-null and positive to enter the classroom with the same extras as
        // the single-lesson desk. For example, lessonId 0 or null goes to CourseDetailActivity
        // instead.
        if (planItem.lessonId != null && planItem.lessonId > 0) {
            //有lessonId 进入录播或直播课堂
            val intent = Intent(requireContext(), StudentDeskTopActivity::class.java)
            intent.putExtra("scheduleId", planItem.scheduleId?.toLong() ?: 0)
            intent.putExtra("planType", planItem.planType ?: "SCHEDULE_PLAN")
            intent.putExtra(
                "LessonDetailDTO", LessonDetailDTO(
                    planItem.lectureNo, lessonId = planItem.lessonId,
                    lessonName = planItem.lessonName
                )
            )
            intent.putExtra("scheduleEndTime", planItem.scheduleEndTime?.toLong() ?: 0)
            intent.putExtra(
                "scheduleType", planItem.scheduleType
                    ?: "STUDENT"
            )
            intent.putExtra("courseNo", planItem.courseNo ?: "")
            startActivity(intent)
        } else {
            //无lessonId 进入课程详情
            val intent = Intent(requireContext(), CourseDetailActivity::class.java)
            // The course detail screen receives only scheduleId and planType.
            intent.putExtra("scheduleId", planItem.scheduleId)
            intent.putExtra("planType", planItem.planType ?: "SCHEDULE_PLAN")
            startActivity(intent)
        }
    }

    /**
     * 跳转到精品库课程详情
     */
    private fun jumpLibraryDetail(planItem: PlanItem) {
        //精品课程详情页
        val intent = Intent(requireContext(), NewCourseLibraryDetailActivity::class.java)
        // The library detail receives a CourseDetailBean built from the plan's course number,
        // schedule name and subject, with isHeader false.
        intent.putExtra(
            "course_detail_bean",
            CourseDetailBean(
                courseNo = planItem.courseNo,
                name = planItem.scheduleName,
                subject = planItem.subject,
                isHeader = false
            )
        )
        // lectureNo is added only when present, so for a null value the receiver finds no such
        // extra at all.
        planItem.lectureNo?.let {
            intent.putExtra("lectureNo", it)
        }
        startActivity(intent)
    }

    /**
     * This is an inner class so it can reach the fragment. It renders each PlanItem with
     * item_recent_study_layout.
     */
    inner class RecentStudyAdapter(recentStudyList: ArrayList<PlanItem>?) :
        BaseQuickAdapter<PlanItem, BaseViewHolder>(
            R.layout.item_recent_study_layout,
            recentStudyList
        ) {
        override fun convert(helper: BaseViewHolder, item: PlanItem) {
            var tvDisplayName = helper.getView<TextView>(R.id.tvDisplayName)
            var tvLectureName = helper.getView<TextView>(R.id.tvLectureName)
            var tvDate = helper.getView<TextView>(R.id.tvDate)
            // The second line shows only when both names are non-empty and the item is not a
            // single lesson. For example, viewScene 3 with both names set shows just scheduleName.
            if (item.lessonName?.isNotEmpty() == true && item.scheduleName?.isNotEmpty() == true && item.viewScene != 3) {
                //显示scheduleName 和 lessonName
                tvDisplayName.text = item.scheduleName
                tvLectureName.text = item.lessonName
                tvLectureName.visibility = View.VISIBLE
            } else {//只显示名字，隐藏lessonName
                tvDisplayName.text = item.scheduleName
                tvLectureName.visibility = View.GONE
            }
            // lastViewTime is read as epoch milliseconds for Date. A null, 0 or negative value
            // hides the date, so 0 leaves tvDate gone.
            item.lastViewTime?.let {
                if (it > 0) {
                    tvDate.visibility = View.VISIBLE
                    tvDate.text = TimeUtil.getYea2DayCHNFromDate(Date(it))
                } else {
                    tvDate.visibility = View.GONE
                }
            } ?: run {
                tvDate.visibility = View.GONE
            }
        }
    }

    fun refreshData() {
        // The spinner shows before the request and both callbacks clear it. On failure the message
        // appears as a long toast and the current rows stay in place.
        recentStudySwipeRefreshLayout.isRefreshing = true
        HomeStudyPlanReqManager.getRecentStudyData(successInvoke = { recentStudyData ->
            recentStudySwipeRefreshLayout.isRefreshing = false
            if (recentStudyData != null) {
                // A null or empty list shows the placeholder. A null response also clears the old
                // rows.
                llRecentEmpty.visibility =
                    if (recentStudyData.recentStudyList.isNullOrEmpty()) View.VISIBLE else View.GONE
                recentStudyAdapter.setNewInstance(recentStudyData.recentStudyList)
            } else {
                recentStudyAdapter.setNewInstance(null)
                llRecentEmpty.visibility = View.VISIBLE
            }
        }, failureInvoke = {
            recentStudySwipeRefreshLayout.isRefreshing = false
            ToastUtils.showLongSafe(it)
        })
    }

    override fun onMsgEvent(action: String?, obj: Any?) {
        super.onMsgEvent(action, obj)
        if ("refresh_recent_study_data" == action) {
            if (isAdded) {
                // A reload is skipped while one is in flight. The isAdded check avoids reloading a
                // detached fragment.
                if (!recentStudySwipeRefreshLayout.isRefreshing) {
                    refreshData()
                }
            }
        }
    }

    override fun initPresenter(): SimplePresenter {
        return SimplePresenter()
    }

    override fun getBundleData() {
    }
}
