/*
 * Shows the courses for one course type, school stage and subject, grouped under header rows, with
 * a text search panel above them. Arguments from newInstance or setNewInstance are read into
 * fields by getBundleData. The first load runs once, when the page is both resumed and visible to
 * the user, and isDataLoaded guards it until the view is destroyed. onSwipeRefresh requests the
 * course list, and loadData filters and groups it into one flat list for courseClassifyAdapter.
 * Tapping a course row opens NewCourseLibraryDetailActivity, while tapping a search result row
 * opens CourseLibraryDetailActivity.
 */
package com.xh.lkrdstu.ui.fragment

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.xh.common.base.BaseFragment
import com.xh.common.simple.ISimpleView
import com.xh.common.simple.SimplePresenter
import com.xh.common.util.NetWorkCheckHelper
import com.xh.common.util.QuickClickCheckHelper
import com.xh.common.util.ToastUtils
import com.xh.common.widget.SimpleRefreshLayout
import com.xh.lkrdstu.R
import com.xh.lkrdstu.adapter.CourseClassifyAdapter
import com.xh.lkrdstu.bean.CourseDetailBean
import com.xh.lkrdstu.bean.CourseLibrarySubject
import com.xh.lkrdstu.manager.SubjectIconHelper
import com.xh.lkrdstu.req.CourseLibraryReqManger
import com.xh.lkrdstu.ui.CourseAdapter
import com.xh.lkrdstu.ui.CourseLibraryDetailActivity
import com.xh.lkrdstu.ui.NewCourseLibraryDetailActivity
import com.xh.lkrdstu.weiget.GroupBackgroundDecoration

class CourseContentFragment : BaseFragment<ISimpleView, SimplePresenter>(), ISimpleView {

    private var mCourseTypeItemId: String? = null
    private var mStageCode: Int? = null //阶段
    private var mCourseLibrarySubject: CourseLibrarySubject? = null //学科

    private var recyclerView: RecyclerView? = null
    private var swipeRefreshLayout: SimpleRefreshLayout? = null

    private var searchContainer: ConstraintLayout? = null
    private var searchEditText: AppCompatEditText? = null
    private var btnCloseSearch: AppCompatImageView? = null
    private var recyclerViewSearch: RecyclerView? = null
    private var includeEmptyDataLayout: ConstraintLayout? = null

    private var courseClassifyAdapter: CourseClassifyAdapter? = null
    private var searchAdapter: CourseAdapter? = null

    /**
     * Set by whichever of setUserVisibleHint or onResume starts the first load, so the other one
     * does not request the same data again.
     */
    private var isDataLoaded = false

    companion object {
        fun newInstance(
            courseTypeItemId: String?,
            stageCode: Int?,
            courseLibrarySubject: CourseLibrarySubject?
        ): CourseContentFragment {
            val fragment = CourseContentFragment()
            val bundle = Bundle()
            // A null id or stage is stored as "" or 0, so getBundleData reads back "" and 0 rather
            // than null.
            bundle.putString("courseTypeItemId", courseTypeItemId ?: "")
            bundle.putInt("select_school_stage", stageCode ?: 0)
            bundle.putParcelable("select_subject", courseLibrarySubject)
            fragment.arguments = bundle
            return fragment
        }
    }


    override fun layoutId(): Int = R.layout.fragment_course_content

    override fun initPresenter(): SimplePresenter? {
        return SimplePresenter()
    }

    override fun getBundleData() {
        mCourseTypeItemId = arguments?.getString("courseTypeItemId")
        // getInt returns 0 for a missing key, so mStageCode is null only when arguments itself is
        // null.
        mStageCode = arguments?.getInt("select_school_stage")
        mCourseLibrarySubject = arguments?.getParcelable("select_subject")
    }

    override fun initView() {
        swipeRefreshLayout = mRootView.findViewById(R.id.swipeRefreshLayout)

        recyclerView = mRootView.findViewById(R.id.recyclerViewCourse)

        recyclerView?.layoutManager = LinearLayoutManager(context)
        courseClassifyAdapter = CourseClassifyAdapter(mutableListOf())
        recyclerView?.adapter = courseClassifyAdapter

        searchContainer = findViewById(R.id.searchContainer)
        searchEditText = findViewById(R.id.searchInput)
        btnCloseSearch = findViewById(R.id.btn_close_search)
        recyclerViewSearch = findViewById(R.id.recyclerViewSearch)
        includeEmptyDataLayout = mRootView.findViewById(R.id.include_empty_data_layout)

        swipeRefreshLayout?.setOnRefreshLoadMoreListener(object :
            SimpleRefreshLayout.OnRefreshLoadMoreListener {
            override fun onRefresh() {
                // With no network the pull-to-refresh spinner is stopped at once and no request is
                // sent.
                if (NetWorkCheckHelper.getInstance().noNetWorkCheck()) {
                    swipeRefreshLayout?.finishRefresh()
                    return
                }
                onSwipeRefresh()
            }

            override fun onLoadMore() {
            }

        })

        btnCloseSearch?.setOnClickListener {
            searchEditText?.setText("")
        }

        searchEditText?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // The search list appears only while there is text. Clearing the text with
                // btnCloseSearch calls setText(""), which fires this callback and hides the list
                // again.
                recyclerViewSearch?.visibility = if (s.toString().isNotEmpty()) View.VISIBLE else View.GONE
            }

            override fun afterTextChanged(s: Editable?) {
            }
        })

        searchAdapter = CourseAdapter(mutableListOf())
        recyclerViewSearch?.layoutManager = LinearLayoutManager(context)
        recyclerViewSearch?.adapter = searchAdapter
        searchAdapter?.setEmptyView(R.layout.layout_empty_list_data)

        recyclerView?.addItemDecoration(GroupBackgroundDecoration(requireContext()))

        searchAdapter?.setOnItemClickListener { _, _, position ->
            if (QuickClickCheckHelper.getInstance().interceptQuickClickEvent()) {
                return@setOnItemClickListener
            }
            val courseDetailBean = searchAdapter?.getItem(position)
            //进入详情页面
            val intent = Intent(context, CourseLibraryDetailActivity::class.java)
            intent.putExtra("course_detail_bean", courseDetailBean)
            startActivity(intent)
        }

        courseClassifyAdapter?.setOnItemClickListener { adapter, view, position ->
            if (QuickClickCheckHelper.getInstance().interceptQuickClickEvent()) {
                return@setOnItemClickListener
            }
            if (NetWorkCheckHelper.getInstance().noNetWorkCheck()) {
                return@setOnItemClickListener
            }
            val courseDetailBean = courseClassifyAdapter?.getItem(position)
            // Header rows built by loadData share this adapter, so taps on them are ignored.
            if (courseDetailBean?.isHeader == true) {
                return@setOnItemClickListener
            }
            //进入详情页面
            val intent = Intent(context, NewCourseLibraryDetailActivity::class.java)
            intent.putExtra("course_detail_bean", courseDetailBean)
            startActivity(intent)
        }
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        //页面首次可见时加载数据
        if (isVisibleToUser && !isDataLoaded && isResumed) {
            swipeRefreshLayout?.setRefreshing(true)
            onSwipeRefresh()
            isDataLoaded = true
        }
    }

    override fun onResume() {
        super.onResume()
        if (userVisibleHint && !isDataLoaded) {
            swipeRefreshLayout?.setRefreshing(true)
            onSwipeRefresh()
            isDataLoaded = true
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // A recreated view starts with an empty adapter, so the flag is cleared to let the next
        // visible resume load again.
        isDataLoaded = false
    }

    fun setNewInstance(
        courseTypeItemId: String?,
        stageCode: Int?,
        courseLibrarySubject: CourseLibrarySubject?
    ) {
        // No request is made here, so the new stage and subject take effect on the next
        // onSwipeRefresh. The type item id is written only into arguments.
        mStageCode = stageCode
        mCourseLibrarySubject = courseLibrarySubject
        arguments?.apply {
            putString("courseTypeItemId", courseTypeItemId ?: "")
            putInt("select_school_stage", stageCode ?: 0)
            putParcelable("select_subject", courseLibrarySubject)
        }
    }

    private fun onSwipeRefresh() {
        val stageCode = mStageCode
        // Kotlin's toString on a null receiver yields the text "null", so a missing subject is
        // sent as "null" rather than as null.
        val subject = mCourseLibrarySubject?.subjectCode.toString()
        val itemId = mCourseTypeItemId
        // For classify items with ids "a", null and "b", the result is "a,b". With no subject or
        // no classify list, it is null.
        val propertyItemIds = mCourseLibrarySubject?.classifyList?.mapNotNull { it.itemId }?.joinToString(",")
        // On success the list goes to loadData and the spinner stops. On failure the spinner stops
        // and the error text is shown as a toast.
        CourseLibraryReqManger.getCourseLibraryMyCourse(0, stageCode, subject, itemId, propertyItemIds, null, 10000, {
            loadData(it)
            swipeRefreshLayout?.finishRefresh()
        }, {
            swipeRefreshLayout?.finishRefresh()
            ToastUtils.showShort(it)
        })
    }

    //按支持的分类分组，每组前插入一个分组头
    private fun loadData(courseDetailBeanList: List<CourseDetailBean>?) {
        val supportedClassifyIds = SubjectIconHelper.supportClassifyList
        // A course is kept only if at least one of its property ids is in the supported list. It
        // is grouped under the first supported id in its own property order. For example, ids [x,
        // s2, s1] with s1 and s2 supported go under s2. groupBy keeps keys in the order they first
        // appear.
        val groupedMap = courseDetailBeanList
            ?.filter { it.propertyItemList?.any { property -> supportedClassifyIds.contains(property.propertyItemIds) } == true }
            ?.groupBy { courseBean ->
                val propertyIds = courseBean.propertyItemList?.mapNotNull { it.propertyItemIds }
                val filtered = propertyIds?.filter { supportedClassifyIds.contains(it) }
                filtered?.firstOrNull() ?: ""
            }

        val jointList = mutableListOf<CourseDetailBean>()

        // Each group gets a header named after its key, and all its courses share the group's
        // index as groupId. For example, groups s2 with two courses and s1 with one course become
        // [header s2/0, c, c, header s1/1, c].
        groupedMap?.entries?.forEachIndexed { index, (itemId, courseList) ->
            val headerBean = CourseDetailBean(
                name = itemId,
                isHeader = true,
                groupId = index,
            )
            jointList.add(headerBean)
            courseList.forEachIndexed { _, courseDetailBean ->
                courseDetailBean.groupId = index
                jointList.add(courseDetailBean)
            }
        }

        // A null response, or one with no course in a supported classify, leaves jointList empty,
        // which shows the empty-data layout.
        includeEmptyDataLayout?.visibility = if (jointList.isEmpty()) View.VISIBLE else View.GONE
        courseClassifyAdapter?.setList(jointList)
        swipeRefreshLayout?.finishRefresh()
    }

}
