/*
 * Hosts one content child fragment in a frame and wraps it with pull-to-refresh and an empty-data
 * view. Arguments are read into fields; onResume creates and commits the child fragment and resets
 * the load flag. The first load then runs once, when the page is both visible and resumed, from
 * whichever of setUserVisibleHint or onResume happens second. Subclasses supply the content
 * fragment, its bundle and the real load through onSwipeRefresh, which reports an item count back
 * so the empty layout can be shown or hidden.
 */
package com.xh.lkrdstu.ui.comm

import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import androidx.constraintlayout.widget.ConstraintLayout
import com.xh.common.base.BaseFragment
import com.xh.common.simple.ISimpleView
import com.xh.common.simple.SimplePresenter
import com.xh.common.util.NetWorkCheckHelper
import com.xh.common.widget.SimpleRefreshLayout
import com.xh.lkrdstu.R
import com.xh.lkrdstu.bean.CourseLibrarySubject

open class CommonRightViewPagerChildFragment : BaseFragment<ISimpleView, SimplePresenter>(),
    ISimpleView {

    protected var swipeRefreshLayout: SimpleRefreshLayout? = null
    private var flContent: FrameLayout? = null
    protected var includeEmptyDataLayout: ConstraintLayout? = null
    protected var mCourseTypeItemId: String? = null
    protected var mStageCode: Int? = null
    protected var mCourseLibrarySubject: CourseLibrarySubject? = null

    /**
     * Page of the latest request, read later inside the load callback; every call in this class
     * passes 0.
     */
    private var mCurrPage: Int = 0

    /**
     * Guard so the first load runs once per view; cleared when the view is destroyed and when the
     * child fragment is recreated.
     */
    protected var isDataLoaded: Boolean = false

    protected var mFragment: CommonRightViewPagerChildContentFragment? = null

    override fun layoutId(): Int {
        return R.layout.fragment_common_right_content
    }

    override fun initPresenter(): SimplePresenter {
        return SimplePresenter()
    }

    override fun getBundleData() {
        mCourseTypeItemId = arguments?.getString("courseTypeItemId")
        // getInt returns 0 for a missing key, so this is null only when there are no arguments.
        mStageCode = arguments?.getInt("select_school_stage")
        mCourseLibrarySubject =
            arguments?.getParcelable<CourseLibrarySubject>("select_subject")
    }

    override fun initView() {
        swipeRefreshLayout = mRootView.findViewById<SimpleRefreshLayout>(R.id.swipeRefreshLayout)
        flContent = mRootView.findViewById<FrameLayout>(R.id.fl_content)
        includeEmptyDataLayout =
            mRootView.findViewById<ConstraintLayout>(R.id.include_empty_data_layout)
        swipeRefreshLayout?.setOnRefreshLoadMoreListener(object :
            SimpleRefreshLayout.OnRefreshLoadMoreListener {
            override fun onRefresh() {
                if (NetWorkCheckHelper.getInstance().noNetWorkCheck()) {
                    swipeRefreshLayout?.finishRefresh()
                } else {
                    // The pull gesture already shows its own spinner, so no extra loading state is
                    // requested.
                    onDoSwipeRefresh(false, 0)
                }
            }

            override fun onLoadMore() {
            }
        })
        // Tapping the empty-data view retries the first page.
        includeEmptyDataLayout?.setOnClickListener {
            onDoSwipeRefresh(true, 0)
        }
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // Before the fragment is resumed, onResume does the load instead, so it is skipped here.
        if (isVisibleToUser && !isDataLoaded && isResumed) {
            onDoSwipeRefresh(true, 0)
            isDataLoaded = true
        }
    }

    override fun onResume() {
        //内容Fragment未创建或未添加时重新创建，并重置数据加载状态
        if (mFragment == null || mFragment?.isAdded == false) {
            isDataLoaded = false
            val beginTransaction = childFragmentManager.beginTransaction()
            mFragment = initViewPagerChildContentFragment()
            mFragment?.arguments = initBundle()
            // replace swaps out whatever fragment is already in fl_content, and
            // commitAllowingStateLoss keeps the commit from throwing if state was already saved.
            beginTransaction.replace(R.id.fl_content, mFragment!!)
            beginTransaction.commitAllowingStateLoss()
        }
        super.onResume()
        // userVisibleHint stays true unless a pager changes it, so a fragment outside a pager
        // loads on its first resume.
        if (userVisibleHint && !isDataLoaded) {
            onDoSwipeRefresh(true, 0)
            isDataLoaded = true
        }
    }

    protected open fun initBundle(): Bundle {
        val bundle = Bundle()
        bundle.putInt("select_school_stage", mStageCode ?: 0)
        return bundle
    }

    override fun onDestroyView() {
        super.onDestroyView()
        isDataLoaded = false
    }

    protected open fun initViewPagerChildContentFragment(): CommonRightViewPagerChildContentFragment? {
        return CommonRightViewPagerChildContentFragment()
    }

    /**
     * Subclasses load the page and call onCallback with the item count. The default does nothing,
     * so the callback never runs.
     */
    protected open fun onSwipeRefresh(currPage: Int, onCallback: (Int?) -> Unit) {

    }

    /**
     * 更换初始化数据
     */
    fun setNewInstance(
        courseTypeItemId: String?,
        stageCode: Int?,
        courseLibrarySubject: CourseLibrarySubject?
    ) {
        this.mStageCode = stageCode
        this.mCourseLibrarySubject = courseLibrarySubject
        // Only existing arguments are updated, and they are read back by getBundleData; nothing is
        // reloaded here.
        arguments?.run {
            putString("courseTypeItemId", courseTypeItemId ?: "")
            putInt("select_school_stage", stageCode ?: 0)
            putParcelable("select_subject", courseLibrarySubject)
        }

    }

    private fun onDoSwipeRefresh(isShowLoading: Boolean, currPage: Int) {
        if (isShowLoading) {
            swipeRefreshLayout?.setRefreshing(true)
        }
        // With no network the spinner is stopped and the empty layout is left as it was.
        if (NetWorkCheckHelper.getInstance().noNetWorkCheck()) {
            swipeRefreshLayout?.finishRefresh()
            return
        }
        if (isShowLoading) {
            swipeRefreshLayout?.finishRefresh()
        }
        mCurrPage = currPage
        onSwipeRefresh(currPage) { number: Int? ->
            // 第一页且无数据时显示空数据布局
            includeEmptyDataLayout?.visibility =
                if (mCurrPage == 0 && (number ?: 0) == 0) View.VISIBLE else View.GONE
        }
    }

}
