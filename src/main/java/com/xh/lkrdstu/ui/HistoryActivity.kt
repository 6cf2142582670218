/*
 * Shows the student's past courses as a paged list filtered by subject tabs, plus a slide-in
 * search panel with its own list. Subject tabs come from
 * MyScheduleReqManager.getStudentCourseSubjectList. Tab selection, pull-to-refresh and load-more
 * all go through loadCoursesBySubject, which reads the shared pageNo, and its failure path can
 * step it back. Every text change in the search box calls performSearch, which fills a second
 * adapter created on first open. A save message received while the screen is open triggers a
 * refresh and is passed on under another action name when the screen is destroyed.
 */
package com.xh.lkrdstu.ui

import android.content.Intent
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.view.animation.Animation
import android.view.animation.TranslateAnimation
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.google.android.material.tabs.TabLayout
import com.xh.common.base.BaseActivity
import com.xh.common.simple.ISimpleView
import com.xh.common.simple.SimplePresenter
import com.xh.common.util.ContextMessage
import com.xh.common.util.NetWorkCheckHelper
import com.xh.common.util.StatusBarUtil
import com.xh.common.util.ToastUtils
import com.xh.common.widget.SimpleRefreshLayout
import com.xh.lkrdstu.R
import com.xh.lkrdstu.bean.ScheduleInfoDTO
import com.xh.lkrdstu.manager.ScheduleTypeHelper
import com.xh.lkrdstu.manager.TabLayoutSpacingHelper
import com.xh.lkrdstu.req.MyScheduleReqManager
import com.xh.xhcore.common.util.XHActivityUtil

class HistoryActivity : BaseActivity<ISimpleView, SimplePresenter>(), ISimpleView {
    private lateinit var tabLayout: TabLayout
    private lateinit var swipeRefreshLayout: SimpleRefreshLayout
    private lateinit var recyclerView: RecyclerView
    private lateinit var recyclerViewSearch: RecyclerView
    private lateinit var searchButton: AppCompatImageView
    private lateinit var btnCloseSearch: AppCompatImageView
    private lateinit var courseAdapter: HistoryCourseAdapter
    /**
     * Null until the search panel is first opened; created once and reused after that.
     */
    private var searchAdapter: HistoryCourseAdapter? = null
    /**
     * Zero-based page index shared by tab selection, refresh and load-more. It is reset to 0 for a
     * fresh list and raised before each next-page request, e.g. two load-mores after a tab switch
     * request pages 1 and then 2.
     */
    private var pageNo: Int = 0
    override fun getLayoutResId(): Int {
        return R.layout.activity_history
    }

    override fun initPresenter(): SimplePresenter {
        return SimplePresenter()
    }

    override fun initView() {
        val btnBack = findViewById<AppCompatImageView>(R.id.btn_back)
        StatusBarUtil.setMarginWithStatusBarView(btnBack)
        btnBack.setOnClickListener { finish() }
        searchButton = findViewById<AppCompatImageView>(R.id.btn_search)
        tabLayout = findViewById<TabLayout>(R.id.tabLayout)
        swipeRefreshLayout = findViewById<SimpleRefreshLayout>(R.id.swipeRefreshLayout)
        recyclerView = findViewById<RecyclerView>(R.id.recyclerViewCourse)
        recyclerView.layoutManager = LinearLayoutManager(this)
        // Starts with an empty mutable list, so the empty view set below shows until the first
        // response arrives.
        courseAdapter = HistoryCourseAdapter(ArrayList())
        recyclerView.adapter = courseAdapter
        courseAdapter.setEmptyView(R.layout.layout_empty_list_data)
        swipeRefreshLayout.setOnRefreshLoadMoreListener(object : SimpleRefreshLayout.OnRefreshLoadMoreListener {
            override fun onRefresh() {
                onSwipeRefresh()
            }

            override fun onLoadMore() {
                // The page is advanced before the request so loadCoursesBySubject sees the new
                // value; its failure path steps it back.
                pageNo++
                val tab = tabLayout.getTabAt(tabLayout.selectedTabPosition)
                loadCoursesBySubject(tab?.id) // 根据科目加载数据
            }
        })
        tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                // A newly selected subject starts from the first page, so the response replaces
                // the current list instead of appending to it.
                pageNo = 0
                loadCoursesBySubject(tab?.id) // 根据科目加载数据
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
            }

            override fun onTabReselected(tab: TabLayout.Tab?) {
            }
        })
        courseAdapter.setOnItemClickListener { adapter, view, position ->
            val scheduleInfoDTO = courseAdapter.data[position]
            val intent = Intent()
            intent.putExtra("scheduleId", scheduleInfoDTO.scheduleId)
            intent.putExtra("isFromHistory", true)
            XHActivityUtil.startActivity(this, CourseDetailActivity::class.java, intent)
        }

        searchContainer = findViewById<ConstraintLayout>(R.id.searchContainer)
        searchEditText = findViewById<AppCompatEditText>(R.id.searchInput)
        btnCloseSearch = findViewById<AppCompatImageView>(R.id.btn_close_search)
        recyclerViewSearch = findViewById<RecyclerView>(R.id.recyclerViewSearch)
        // 设置搜索按钮点击事件
        searchButton.setOnClickListener {
            showSearchContainer()
        }

        // 设置关闭按钮点击事件
        btnCloseSearch.setOnClickListener {
            hideSearchContainer()
        }

        // 设置搜索框文本变化监听器
        searchEditText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                // 不需要实现
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Fires on every keystroke, and also when hideSearchContainer clears the field, so
                // each change sends its own search request.
                performSearch(s.toString())
            }

            override fun afterTextChanged(s: Editable?) {
                // 不需要实现
            }
        })

        MyScheduleReqManager.getStudentCourseSubjectList(true, { subjectObjects ->
            tabLayout.newTab().also { targetTab ->
                targetTab.id = -1
                // As the first tab added to an empty TabLayout, this tab becomes selected, which
                // also fires onTabSelected.
                tabLayout.addTab(tabLayout.newTab().setText("全部"))
            }
            subjectObjects?.forEach { obj -> // 添加从后台获取的科目
                tabLayout.newTab().also { targetTab ->
                    targetTab.id = obj.subjectId?.toInt() ?: 0
                    tabLayout.addTab(targetTab.setText(obj.subjectName))
                }
            }
            TabLayoutSpacingHelper.setTabSpacing(tabLayout)
            // 首次加载数据
            if (tabLayout.tabCount > 0) {
                // The first explicit load passes no subject id and starts from the current pageNo,
                // which is 0 at this point.
                loadCoursesBySubject(null)
            }
        }, {
            ToastUtils.showShort(it)
        })
    }

    private lateinit var searchContainer: ConstraintLayout
    private lateinit var searchEditText: AppCompatEditText

    /**
     * Set once a save message arrives; onDestroy checks it to decide whether to pass the change
     * on.
     */
    private var isRestoreToList = false

    // 显示搜索容器
    private fun showSearchContainer() {
        searchContainer.visibility = View.VISIBLE
        recyclerViewSearch.visibility = View.VISIBLE
        swipeRefreshLayout.setEnabled(false) // 禁用下拉刷新
        // The search adapter and its layout manager are built only on the first open.
        if (searchAdapter == null) {
            searchAdapter = HistoryCourseAdapter(ArrayList())
            recyclerViewSearch.layoutManager = LinearLayoutManager(this)
            recyclerViewSearch.adapter = searchAdapter
            searchAdapter?.setEmptyView(R.layout.layout_empty_list_data)
        }
        // Clears results left from the previous search, so the panel opens with only the empty
        // view.
        searchAdapter?.setNewInstance(null)

        // The listener is set again on each open and replaces the earlier one. With no network the
        // tap is ignored before the item is read.
        searchAdapter?.setOnItemClickListener { adapter, view, position ->
            if (NetWorkCheckHelper.getInstance().noNetWorkCheck()) {
                return@setOnItemClickListener
            }
            val scheduleInfoDTO = searchAdapter?.data?.get(position)
            val intent = Intent()
            intent.putExtra("scheduleId", scheduleInfoDTO?.scheduleId)
            XHActivityUtil.startActivity(
                this,
                CourseDetailActivity::class.java, intent
            )
        }
        // 添加动画效果显示容器
        val animation = TranslateAnimation(
            Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0.0f,
            Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f
        )
        // Starts one full container width to the right (fromXDelta 1.0 relative to itself) and
        // slides to 0 over 300 ms, e.g. a 1080 px wide panel moves in from 1080 px to the right.
        animation.duration = 300
        searchContainer.startAnimation(animation)
    }

    // 隐藏搜索容器
    private fun hideSearchContainer() {
        val animation = TranslateAnimation(
            Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1.0f,
            Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f
        )
        animation.duration = 300
        animation.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation?) {
                // 不需要实现
            }

            // The panel stays visible until the slide-out finishes, so the exit animation can be
            // seen. Only then are the views hidden, the query cleared and refresh turned back on.
            override fun onAnimationEnd(animation: Animation?) {
                searchContainer.visibility = View.GONE
                recyclerViewSearch.visibility = View.GONE
                searchEditText.setText("")
                swipeRefreshLayout.setEnabled(true) // 重新启用下拉刷新
            }

            override fun onAnimationRepeat(animation: Animation?) {
                // 不需要实现
            }
        })
        searchContainer.startAnimation(animation)
    }

    // 执行搜索
    private fun performSearch(query: String) {
        // Requests page 0 with size 1000, the query and no subject id, then replaces all search results.
        MyScheduleReqManager.getStudentHistoryCourseList(0, 1000, query, null, { scheduleObjects ->
            searchAdapter?.setNewInstance(scheduleObjects?.toMutableList())
        }, { error ->
            ToastUtils.showShort(error)
        })
    }


    /**
     * Requests one page of 20 history courses for the given subject id at the current pageNo, with
     * no search text. Page 0 replaces the adapter data and a later page is appended. On success
     * and on failure the refresh layout's finishRefresh is called.
     */
    private fun loadCoursesBySubject(
        typeId: Int?
    ) {
        MyScheduleReqManager.getStudentHistoryCourseList(
            pageNo,
            20,
            null,
            typeId,
            { scheduleObjects ->
                if (pageNo == 0) {
                    courseAdapter.setNewInstance(scheduleObjects?.toMutableList())
                } else {
                    // A null result on a later page adds nothing and leaves the loaded items in
                    // place.
                    scheduleObjects?.let {
                        courseAdapter.addData(scheduleObjects)
                    }

                }
                swipeRefreshLayout.finishRefresh()
            }, { error ->
                ToastUtils.showShort(error)
                // On failure, only a first-page load clears the list and shows the empty view; a
                // failed later page keeps the items already loaded and steps the page back.
                if (pageNo == 0) {
                    courseAdapter.setNewInstance(null)
                } else {
                    pageNo--
                }
                swipeRefreshLayout.finishRefresh()
            }
        )
    }


    /**
     * Binds one history course row and is used by both the main list and the search list.
     */
    inner class HistoryCourseAdapter(data: MutableList<ScheduleInfoDTO>) :
        BaseQuickAdapter<ScheduleInfoDTO, BaseViewHolder>(
            R.layout.item_history_course, data
        ) {
        override fun convert(helper: BaseViewHolder, item: ScheduleInfoDTO) {
            val tvSelfTag = helper.getView<AppCompatTextView>(R.id.tv_self_tag)
            // Visibility and text of the type tag both come from ScheduleTypeHelper; isSelected is
            // true only when scheduleType is exactly TEACHER.
            tvSelfTag.visibility = if (ScheduleTypeHelper.getVisibilityByScheduleType(item.scheduleType)) {
                View.VISIBLE
            } else {
                View.GONE
            }
            tvSelfTag.isSelected = item.scheduleType == "TEACHER"
            tvSelfTag.text = ScheduleTypeHelper.getTextByScheduleType(item.scheduleType)
            helper.setText(R.id.tv_classify_name, item.scheduleName)
            // The helper returns a pair: first is the time text, second is whether the time view
            // is shown.
            val timeTextAndVisibility = ScheduleTypeHelper.getTimeTextAndVisibility(item.startTime, item.endTime)
            val tvTime = helper.getView<AppCompatTextView>(R.id.tv_time)
            tvTime.text = timeTextAndVisibility.first
            tvTime.visibility = if (timeTextAndVisibility.second) {
                View.VISIBLE
            } else {
                View.GONE
            }
            helper.setText(R.id.tv_time_tag, item.completionStatus)
            // The completion tag is hidden when the status is null or empty.
            helper.setGone(R.id.tv_time_tag, TextUtils.isEmpty(item.completionStatus))
        }

    }

    override fun onMsgEvent(action: String, `object`: Any?) {
        super.onMsgEvent(action, `object`)
        // A saved self-made schedule reloads the list from page 0 under the current tab and marks
        // the change to be forwarded later.
        if ("code_save_student_self_schedule" == action) {
            isRestoreToList = true
            onSwipeRefresh()
        }
    }

    override fun onDestroy() {
        // Sent before super.onDestroy, under a different action name, and only if a save message
        // was seen while this screen was open.
        if (isRestoreToList) {
            ContextMessage.sendMsg("code_save_student_self_schedule2", null)
        }
        super.onDestroy()
    }

    /**
     * Restarts paging at 0 and reloads with the selected tab's id; used by pull-to-refresh and by
     * the save message.
     */
    private fun onSwipeRefresh() {
        pageNo = 0
        val tab = tabLayout.getTabAt(tabLayout.selectedTabPosition)
        loadCoursesBySubject(tab?.id)
    }
}
