/*
 * Shows a student's course schedule as tabs over a ViewPager2. The first page is "全部", made with a
 * null subject, and one page follows for each subject returned by MyScheduleReqManager.
 * Pull-to-refresh and load-more on the SimpleRefreshLayout go to the content fragment on the
 * current page. Each refresh also fetches the subject list again, and the pages and tabs are
 * rebuilt only when DataCompareUtils reports a change. Child pages report back through two
 * callbacks that drive the spinner and switch between the tabs and the empty-course layout. The
 * adapter reads mMyScheduleContentFragmentList directly, so the list must be replaced before a new
 * adapter is set.
 */
package com.xh.lkrdstu.ui.fragment

import android.os.Bundle
import android.util.Log
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.xh.common.base.BaseFragment
import com.xh.common.log.HLog
import com.xh.common.simple.ISimpleView
import com.xh.common.simple.SimplePresenter
import com.xh.common.util.NetWorkCheckHelper
import com.xh.common.util.StatusBarUtil
import com.xh.common.util.ToastUtils
import com.xh.common.widget.SimpleRefreshLayout
import com.xh.lkrdstu.R
import com.xh.lkrdstu.bean.SubjectInfoDTO
import com.xh.lkrdstu.manager.TabLayoutSpacingHelper
import com.xh.lkrdstu.req.MyScheduleReqManager
import com.xh.lkrdstu.ui.HistoryActivity
import com.xh.lkrdstu.utils.DataCompareUtils
import com.xh.xhcore.common.util.XHActivityUtil

class MyCourseScheduleFragment: BaseFragment<ISimpleView, SimplePresenter>(),
    ISimpleView {

    companion object{
        private const val TAG = "MyCourseScheduleFragment"
    }

    private var myCourseSchedulePagerAdapter: MyCourseSchedulePagerAdapter? = null
    private var mTabLayoutMediator: TabLayoutMediator? = null
    /**
     * Index 0 is the "全部" page created in initView, and resetViewPagerFragment keeps it there.
     * Subject pages follow it, so each list position equals its tab position.
     */
    private var mMyScheduleContentFragmentList: List<MyScheduleContentFragment> = listOf()

    /**
     * Runs when the confirm button in the empty-course layout is clicked. By default it does
     * nothing.
     */
    var mOnToggleCourseLibrary: (() -> Unit) =  { }

    override fun layoutId(): Int{
        return R.layout.fragment_my_course_schedule
    }

    override fun initPresenter(): SimplePresenter = SimplePresenter()

    private lateinit var historyButton: AppCompatTextView
    private lateinit var tabLayout: TabLayout
    private lateinit var swipeRefreshLayout: SimpleRefreshLayout
    private lateinit var viewPager2: ViewPager2
    private lateinit var layoutEmptyCourse: ConstraintLayout

    /**
     * Views are bound first because the listeners and callbacks below use them. The closing
     * onSwipeRefresh call comes after the list and adapter exist, so the current page can be
     * found.
     */
    override fun initView() {

        historyButton = mRootView.findViewById(R.id.historyButton)
        tabLayout = mRootView.findViewById(R.id.tabLayout)
        swipeRefreshLayout = mRootView.findViewById(R.id.swipeRefreshLayout)
        viewPager2 = mRootView.findViewById(R.id.view_pager2_schedule)
        layoutEmptyCourse = mRootView.findViewById(R.id.layout_empty_course)

        StatusBarUtil.setMarginWithStatusBarView(mRootView.findViewById(R.id.tv_chapter_name))

        historyButton.setOnClickListener {
            if (NetWorkCheckHelper.getInstance().noNetWorkCheck()){
                return@setOnClickListener
            }
            XHActivityUtil.startActivity(context, HistoryActivity::class.java)
        }

        // 默认一个“全部”
        val list: MutableList<MyScheduleContentFragment> = mutableListOf(initMyScheduleContentFragment(null))
        // Holds only the "全部" page until the first subject list arrives.
        mMyScheduleContentFragmentList = list

        myCourseSchedulePagerAdapter = MyCourseSchedulePagerAdapter()
        viewPager2.adapter = myCourseSchedulePagerAdapter


        swipeRefreshLayout.setOnRefreshLoadMoreListener(object : SimpleRefreshLayout.OnRefreshLoadMoreListener {

            override fun onRefresh() {
                if (NetWorkCheckHelper.getInstance().noNetWorkCheck()) {
                    swipeRefreshLayout.finishRefresh()
                    return
                }
                onSwipeRefresh()
            }

            override fun onLoadMore() {
                if (NetWorkCheckHelper.getInstance().noNetWorkCheck()) {
                    swipeRefreshLayout.finishRefresh()
                    return
                }
                try {
                    // If currentItem is outside the list, the exception is only logged, so no
                    // load-more happens.
                    mMyScheduleContentFragmentList[viewPager2.currentItem].onLoadMore()
                }catch (e: Exception){
                    Log.d(TAG, "onLoadMore: $e")
                }
            }
        })

        onSwipeRefresh()
    }

    /**
     * 初始化一个子fragment，第一个默认是全部
     */
    private fun initMyScheduleContentFragment(subjectInfoDTO: SubjectInfoDTO?): MyScheduleContentFragment {
        val fragment = MyScheduleContentFragment.newInstance(subjectInfoDTO)
        // The first flag marks a refresh result. In that case the second flag chooses between the
        // empty layout and restoring the tabs and pager. Outside a refresh, a true second flag
        // only fetches the subject list again. Each call rebinds the confirm button's click
        // listener.
        fragment.mOnTotalSubjectIsVisibility = { swipeRefreshLayoutIsVisibility: Boolean, totalSubjectIsVisibility: Boolean ->
            swipeRefreshLayout.finishRefresh()
            if (swipeRefreshLayoutIsVisibility){
                //刷新
                if (totalSubjectIsVisibility){
                    // 隐藏科目
                    tabLayout.isVisible = false
                    viewPager2.isVisible = false
                    layoutEmptyCourse.isVisible = true
                }else{
                    // 重置科目布局
                    if (tabLayout.visibility == View.GONE){
                        // isVisible = false sets GONE, so GONE here means an earlier empty result
                        // hid the tabs. The subject list may therefore be out of date.
                        getStudentCourseSubjectList()
                    }
                    tabLayout.isVisible = true
                    viewPager2.isVisible = true
                    layoutEmptyCourse.isVisible = false
                }
            }else{
                // 启用、关闭
                if (totalSubjectIsVisibility){
                    getStudentCourseSubjectList()
                }
            }
            // 点击确认按钮时切换课程库
            mRootView.findViewById<AppCompatTextView>(R.id.btn_confirm).setOnClickListener {
                mOnToggleCourseLibrary()
            }
        }
        // The child page reports its loading state. True shows the refresh spinner and false ends
        // it.
        fragment.mOnSwipeRefreshLayoutStateObserver = {
            Log.d(TAG, "swipeRefreshLayout mOnSwipeRefreshLayoutIsVisibility:  onTabSelected=$it")
            if (it){
                swipeRefreshLayout.isRefreshing = true
            }else{
                swipeRefreshLayout.finishRefresh()
            }
        }

        return fragment
    }

    /**
     * 下拉刷新时，重新获取学科数据
     */
    private fun onSwipeRefresh(){
        if (NetWorkCheckHelper.getInstance().noNetWorkCheck()) {
            return
        }

        // The subject request is asynchronous, so the current page refreshes while the subject
        // list is still loading.
        getStudentCourseSubjectList()
        try {
            mMyScheduleContentFragmentList[viewPager2.currentItem].onSwipeRefresh()
        }catch (e: Exception){
            Log.d(TAG, "onSwipeRefresh: $e")
        }
    }


    /**
     * 学生课程的学科列表查询
     */
    private fun getStudentCourseSubjectList(){
        // Both the success and the failure callback stop the spinner, so it is never left running
        // after a response.
        MyScheduleReqManager.getStudentCourseSubjectList(false,
            {
                swipeRefreshLayout.finishRefresh()
                // 更新科目tab
                resetTabLayout(it)
            },{
                swipeRefreshLayout.finishRefresh()
                ToastUtils.showShort(it)
            })
    }

    private fun resetTabLayout(subjectInfoDTOS: List<SubjectInfoDTO>?){

        // Rebuilds the old subject list from each page's "subjectInfoDTO" argument. The "全部" page
        // has none and is skipped. For example, pages [全部, 语文, 数学] give oldList [语文, 数学].
        val oldList: MutableList<SubjectInfoDTO> = mutableListOf()
        mMyScheduleContentFragmentList.forEach {
            (it.arguments?.get("subjectInfoDTO") as SubjectInfoDTO?)?.let { it1 -> oldList.add(it1) }
        }
        val needUpdate = DataCompareUtils.needSubjectListUpdate(oldList, subjectInfoDTOS)
        HLog.d(TAG, "resetTabLayout: 比较--学科--新旧数据，判断是否需要更新=$needUpdate")

        if (needUpdate.not()){
            return
        }
        resetViewPagerFragment(subjectInfoDTOS)
        // A null or empty list hides the tabs and leaves only the "全部" page.
        tabLayout.isVisible = subjectInfoDTOS.isNullOrEmpty().not()

        // The old mediator is bound to the replaced adapter, so it is detached before a new one is
        // attached.
        mTabLayoutMediator?.detach()
        mTabLayoutMediator = TabLayoutMediator(
            tabLayout, viewPager2
        ) { tab: TabLayout.Tab, position: Int ->
            if (position == 0){
                tab.text = "全部"

            }else if (position < (subjectInfoDTOS?.size ?: 0) + 1){
                val dto: SubjectInfoDTO? = subjectInfoDTOS?.get(position - 1)
                tab.text = dto?.subjectName
            }
        }
        mTabLayoutMediator?.attach()

        TabLayoutSpacingHelper.setTabSpacing(tabLayout)
    }


    private fun resetViewPagerFragment(subjectInfoDTOS: List<SubjectInfoDTO>?){
        val fragmentList: MutableList<MyScheduleContentFragment> = mutableListOf()
        // 添加 “全部” 默认是第一个
        fragmentList.add(mMyScheduleContentFragmentList[0])
        // Moves to page 0 before the list changes, so currentItem never points past the new list.
        viewPager2.setCurrentItem(0, false)

        subjectInfoDTOS?.forEach {
            fragmentList.add(initMyScheduleContentFragment(it))
        }

        mMyScheduleContentFragmentList = fragmentList
        // A new adapter makes ViewPager2 create the pages again from the new list.
        myCourseSchedulePagerAdapter = MyCourseSchedulePagerAdapter()
        viewPager2.adapter = myCourseSchedulePagerAdapter
    }

    override fun getBundleData() {

    }

    override fun onMsgEvent(actionCode: String?, obj: Any?) {
        super.onMsgEvent(actionCode, obj)
        // This event triggers a full refresh of the subject list and the current page.
        if (actionCode == "code_save_student_self_schedule2"){
            onSwipeRefresh()
        }
    }

    /**
     * Hands out the stored instances instead of building new ones, so the callbacks set in
     * initMyScheduleContentFragment stay attached.
     */
    inner class MyCourseSchedulePagerAdapter : FragmentStateAdapter(this@MyCourseScheduleFragment) {

        override fun getItemCount(): Int {
            return mMyScheduleContentFragmentList.size
        }

        override fun createFragment(position: Int): Fragment {
            return mMyScheduleContentFragmentList[position]
        }
    }
}
