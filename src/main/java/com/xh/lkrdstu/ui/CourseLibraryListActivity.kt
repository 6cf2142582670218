/*
 * Shows a paged list of course-library courses for the stage, subject and classify passed in the
 * intent, with subject tabs and a horizontal row of classify chips as filters. A filter change or
 * a pull-to-refresh sets mPageIndex to 0 and calls onRefreshListData. Load-more increments
 * mPageIndex before calling it. The request then replaces the course list on page 0 and appends on
 * later pages. The three selection fields and mPageIndex are shared by every listener, and
 * initView must assign all lateinit views before initRefreshListData runs, because selecting a tab
 * can reach classifyAdapter.
 */
package com.xh.lkrdstu.ui

import android.content.Intent
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.google.android.material.tabs.TabLayout
import com.xh.common.base.BaseActivity
import com.xh.common.log.HLog
import com.xh.common.simple.ISimpleView
import com.xh.common.simple.SimplePresenter
import com.xh.common.util.NetWorkCheckHelper
import com.xh.common.util.StatusBarUtil
import com.xh.common.util.ToastUtils
import com.xh.common.widget.SimpleRefreshLayout
import com.xh.lkrdstu.R
import com.xh.lkrdstu.bean.CourseLibraryClassify
import com.xh.lkrdstu.bean.CourseLibraryStage
import com.xh.lkrdstu.bean.CourseLibrarySubject
import com.xh.lkrdstu.manager.SubjectClassifyUtil
import com.xh.lkrdstu.manager.TabLayoutSpacingHelper
import com.xh.lkrdstu.req.CourseLibraryReqManger

/**
 * 课堂 - 课程库 - 课程列表
 */
class CourseLibraryListActivity : BaseActivity<ISimpleView, SimplePresenter>(), ISimpleView {

    override fun getLayoutResId(): Int = R.layout.activity_course_library_list

    override fun initPresenter(): SimplePresenter = SimplePresenter()

    override fun initView() {
        val btnBack: AppCompatImageView = findViewById(R.id.btn_back)
        val marginViews = arrayOf<View>(btnBack)
        StatusBarUtil.setMarginWithStatusBarView(*marginViews)
        btnBack.setOnClickListener { finish() }

        // Each of these may be null if the extra is absent; every later use goes through safe
        // calls, so a missing stage yields an empty title prefix and whatever SubjectClassifyUtil
        // returns for a null code.
        mSelectStage = intent.getParcelableExtra(SELECT_SCHOOL_STAGE)
        mSelectSubject = intent.getParcelableExtra(SELECT_SUBJECT)
        mSelectClassify = intent.getParcelableExtra(SELECT_CLASSIFY)

        HLog.d(
            TAG,
            "initView: 选中的学段=${mSelectStage?.stageCode}-${mSelectStage?.stageName}，选中的学科=${mSelectSubject?.subjectCode}-${mSelectSubject?.subjectName}，选中的学科分类=${mSelectClassify?.itemId}-${mSelectClassify?.itemName}"
        )

        findViewById<AppCompatTextView>(R.id.tv_course_library_list_title).text =
            "${mSelectStage?.stageName}课程列表"


        tabLayout = findViewById(R.id.tabLayout)
        val subjects = SubjectClassifyUtil.getSubjectsByStageCode(mSelectStage?.stageCode)
        var selectTabIndex: Int? = null
        for ((index, subject) in subjects.withIndex()) {
            val tab = tabLayout.newTab()
                .setText(subject.subjectName)
                .apply {
                    // The tab id carries the subject code (null becomes 0), so onTabSelected can
                    // compare it with the current subject and look the subject up by it.
                    id = subject.subjectCode ?: 0
                }
            tabLayout.addTab(tab)

            // Only a code match sets the index; with no match selectTabIndex stays null and
            // initRefreshListData falls back to tab 0.
            if (subject.subjectCode == mSelectSubject?.subjectCode) {
                selectTabIndex = index
            }
        }
        tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                // When initRefreshListData selects the tab of the subject already held, this guard
                // returns early, so the only initial load is the one at the end of
                // initRefreshListData.
                if (mSelectSubject?.subjectCode == tab.id) {
                    HLog.d(TAG, "onTabSelected: 学科没变")
                    return
                }
                mSelectSubject =
                    SubjectClassifyUtil.getSubjectBySubjectCode(mSelectStage?.stageCode, tab.id)
                // A new subject resets the classify to its first entry, so the request and the
                // chip highlight both follow the new subject.
                mSelectClassify = mSelectSubject?.classifyList?.get(0)
                classifyAdapter.setNewInstance(mSelectSubject?.classifyList?.toMutableList())
                mPageIndex = 0
                onRefreshListData()
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {
            }

            override fun onTabReselected(tab: TabLayout.Tab) {
            }
        })
        TabLayoutSpacingHelper.setTabSpacing(tabLayout)

        recyclerViewCategory = findViewById(R.id.recyclerViewCategory)
        recyclerViewCategory.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        classifyAdapter = ClassifyAdapter(SubjectClassifyUtil.getClassifyList(mSelectStage?.stageCode, mSelectSubject))
        recyclerViewCategory.adapter = classifyAdapter
        classifyAdapter.setOnItemClickListener { baseQuickAdapter, view, position ->
            mSelectClassify = classifyAdapter.getItem(position)
            HLog.d(
                TAG,
                "initView: 切换了分类=${mSelectClassify?.itemId}---${mSelectClassify?.itemName}"
            )
            // Rebinding every chip lets convert move the highlight, since isSelected is computed
            // from mSelectClassify rather than stored per item.
            classifyAdapter.notifyDataSetChanged()
            mPageIndex = 0
            onRefreshListData()
        }

        swipeRefreshLayout = findViewById(R.id.swipeRefreshLayout)
        recyclerViewCourse = findViewById(R.id.recyclerViewCourse)
        recyclerViewCourse.layoutManager = LinearLayoutManager(this)
        courseAdapter = CourseAdapter(null)
        recyclerViewCourse.adapter = courseAdapter
        courseAdapter.setEmptyView(R.layout.layout_empty_list_data)
        courseAdapter.setOnItemClickListener { adapter, view, position ->
            if (NetWorkCheckHelper.getInstance().noNetWorkCheck()) {
                return@setOnItemClickListener
            }
            val itemData = courseAdapter.getItem(position)
            val intent = Intent(this, NewCourseLibraryDetailActivity::class.java)
            // The detail screen receives the tapped course under the key "course_detail_bean".
            intent.putExtra("course_detail_bean", itemData)
            startActivity(intent)
        }

        initRefreshListData(selectTabIndex)

        swipeRefreshLayout.setOnRefreshLoadMoreListener(object : SimpleRefreshLayout.OnRefreshLoadMoreListener {
            override fun onRefresh() {
                if (NetWorkCheckHelper.getInstance().noNetWorkCheck()) {
                    swipeRefreshLayout.apply {
                        finishRefresh()
                    }
                    return
                }
                mPageIndex = 0
                onRefreshListData()
            }

            override fun onLoadMore() {
                if (NetWorkCheckHelper.getInstance().noNetWorkCheck()) {
                    swipeRefreshLayout.apply {
                        // Load-more without network only stops the refresh indicator and leaves
                        // mPageIndex unchanged, so the next attempt asks for the same page.
                        finishRefresh()
                    }
                    return
                }
                // For example, page 2 becomes 3 here; if that request fails, failureInvoke steps
                // it back to 2.
                mPageIndex++
                onRefreshListData()
            }
        })
    }

    private fun initRefreshListData(selectTabIndex: Int?) {
        // A null index selects the first tab, for example when the intent subject is not among the
        // stage's subjects.
        tabLayout.selectTab(tabLayout.getTabAt(selectTabIndex ?: 0))
        classifyAdapter.setNewInstance(mSelectSubject?.classifyList?.toMutableList())
        onRefreshListData()
    }

    private fun onRefreshListData() {
        // The subject and classify codes are sent through toString(), so a null code is sent as
        // the text "null".
        CourseLibraryReqManger.getCourseLibraryMyCourse(
            page = mPageIndex,
            stages = mSelectStage?.stageCode,
            subjects = mSelectSubject?.subjectCode.toString(),
            classify = mSelectClassify?.itemId.toString(),
            successInvoke = {
                if (mPageIndex == 0) {
                    // Page 0 replaces the whole list, so a refresh or filter change drops earlier
                    // pages.
                    courseAdapter.setNewInstance(it?.toMutableList())
                } else {
                    it?.apply {
                        // On later pages a null result adds nothing, and the list keeps what it
                        // had.
                        courseAdapter.addData(this)
                    }
                }
                swipeRefreshLayout.finishRefresh()
            },
            failureInvoke = {
                if (mPageIndex > 0) {
                    // Only load-more pages are rolled back, so mPageIndex never drops below 0, and
                    // a failed page-0 load keeps the previous list on screen.
                    mPageIndex--
                }
                swipeRefreshLayout.finishRefresh()
                ToastUtils.showShort(it)
            }
        )
    }

    /**
     * The inner class reads the activity's mSelectClassify, so whoever changes the selection must
     * also refresh this adapter.
     */
    inner class ClassifyAdapter(data: MutableList<CourseLibraryClassify>?) :
        BaseQuickAdapter<CourseLibraryClassify, BaseViewHolder>(R.layout.item_library_classify, data) {
        override fun convert(holder: BaseViewHolder, classify: CourseLibraryClassify) {
            holder.getView<AppCompatTextView>(R.id.tv_category_name).apply {
                text = classify.itemName
                // Items are matched by itemId, so a chip stays highlighted even when the selected
                // object is a different instance with the same id.
                isSelected = mSelectClassify?.itemId == classify.itemId
            }
        }
    }

    companion object {
        private const val TAG = "CourseLibraryListActivity"

        /**
         * These are the intent extra keys; SELECT_SCHOOL_STAGE, SELECT_SUBJECT and SELECT_CLASSIFY
         * are read as Parcelable values in initView.
         */
        const val SELECT_SCHOOL_STAGE = "select_school_stage"
        const val SELECT_SUBJECT = "select_subject"
        const val SELECT_BOOK_GRADE_CODE = "select_book_grade_code"
        const val SELECT_SUBJECT_CODE = "select_subject_code"
        const val SELECT_CLASSIFY = "select_classify"

        const val COURSE_TYPE_ITEM_ID = "courseTypeItemId"

        const val IS_DEFAULT_SHOW_KNOWLEDGE_POINTS_FRAGMENT =
            "is_default_show_knowledge_points_fragment"
    }

    /**
     * This is a zero-based page number, sent as the request's page and compared with 0 to choose
     * between replacing and appending.
     */
    private var mPageIndex = 0

    private var mSelectStage: CourseLibraryStage? = null
    private var mSelectSubject: CourseLibrarySubject? = null
    private var mSelectClassify: CourseLibraryClassify? = null

    private lateinit var swipeRefreshLayout: SimpleRefreshLayout
    private lateinit var recyclerViewCourse: RecyclerView
    private lateinit var courseAdapter: CourseAdapter

    private lateinit var tabLayout: TabLayout

    private lateinit var recyclerViewCategory: RecyclerView
    private lateinit var classifyAdapter: ClassifyAdapter
}
