/*
 * Shows a course library made of a left category fragment and a right ViewPager2 that holds one
 * page fragment per subject of the current stage. The left fragment drives the screen through
 * three callbacks set in initView: the emptiness of its data switches between the content and an
 * empty layout, a subject click moves the pager, and a stage change rebuilds or refills the pages.
 * Each page change is sent back to the left fragment as its subject, so the two sides stay in
 * step. Subclasses can supply their own left and page fragments through the two open factory
 * methods.
 */
package com.xh.lkrdstu.ui.comm

import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.xh.common.base.BaseFragment
import com.xh.common.simple.ISimpleView
import com.xh.common.simple.SimplePresenter
import com.xh.lkrdstu.R
import com.xh.lkrdstu.bean.CourseLibraryStage
import com.xh.lkrdstu.bean.CourseLibrarySubject
import com.xh.lkrdstu.utils.DataCompareUtils

/**
 * 课程库
 */
open class CommonCourseLibraryFragment : BaseFragment<ISimpleView, SimplePresenter>(),
    ISimpleView {
    companion object {
        private const val TAG = "CommonCourseLibraryFragment"
    }

    override fun layoutId():Int {
        return R.layout.fragment_common_course_library
    }

    /**
     * Cleared when the view is destroyed, and on resume when no right content fragment is
     * attached.
     */
    protected var isDataLoaded = false

    protected var includeEmptyDataLayout: ConstraintLayout? = null
    private lateinit var viewPager2: ViewPager2

    override fun initPresenter(): SimplePresenter? {
        return SimplePresenter()
    }

    override fun getBundleData() {

    }

    //左边分类的fragment
    protected lateinit var fragmentLeft: CommonLeftContentFragment
    //右侧内容fragment
    protected var mFragment: CommonRightViewPagerChildContentFragment? = null

    var mCurrStage: CourseLibraryStage? = null
    /**
     * Holds one page per subject of mCurrStage, in subject order. The adapter serves these
     * instances directly, so the list size is the page count.
     */
    private var mRightContentFragmentList: MutableList<CommonRightViewPagerChildFragment> = mutableListOf()

    protected open fun initLeftContentFragment(): CommonLeftContentFragment = CommonLeftContentFragment()

    protected open fun initRightViewPagerChildFragment(): CommonRightViewPagerChildFragment = CommonRightViewPagerChildFragment()

    override fun onResume() {
        if (mFragment == null || mFragment?.isAdded != true) {
            isDataLoaded = false
        }
        super.onResume()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        isDataLoaded = false
    }

    override fun initView() {
        includeEmptyDataLayout = mRootView.findViewById(R.id.include_empty_data_layout)
        val ftr = childFragmentManager.beginTransaction()
        fragmentLeft = initLeftContentFragment()
        ftr.replace(R.id.left_fl_content, fragmentLeft)
        // With commitAllowingStateLoss, the commit still goes through after the state has been
        // saved, but the change can be lost if the state is later restored.
        ftr.commitAllowingStateLoss()
        // The commit is asynchronous, so these callbacks are set before the left fragment's
        // lifecycle starts.
        fragmentLeft.mOnRequestDataCallBack = {
            onRequestDataCallBack(it)
        }
        fragmentLeft.mSubjectItemClickObserver = {
            viewPager2.setCurrentItem(it, false)
        }
        fragmentLeft.mOnInitContentFragmentObserver = { courseTypeItemId, newStage, initSubjectCode ->
            onInitRightContentFragment(courseTypeItemId, newStage,initSubjectCode)
        }
        viewPager2 = mRootView.findViewById(R.id.viewPager2)
        // 关闭用户滑动
        viewPager2.isUserInputEnabled = false
        viewPager2.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                // Maps the page back to its subject. For example, position 1 with three subjects
                // gives the second subject. A missing stage or list, or a position that get
                // rejects, gives null, and null is still passed on.
                var mNewSubject:CourseLibrarySubject? = null
                try {
                    mCurrStage?.let {
                        mNewSubject = it.subjectList?.get(position)
                    }
                }catch (e:Exception){
                    mNewSubject = null
                }
                fragmentLeft.setNewSubject(mNewSubject)
            }
        })
    }

    protected open fun onRequestDataCallBack(dataIsNotEmpty:Boolean?){
        /**
         * 有数据时显示内容，没有数据时显示空布局
         */
        if (dataIsNotEmpty == true){
            includeEmptyDataLayout?.visibility = View.GONE
            (findViewById(R.id.left_fl_content) as FrameLayout?)?.visibility = View.VISIBLE
            viewPager2.visibility = View.VISIBLE
        }else{
            includeEmptyDataLayout?.visibility = View.VISIBLE
            (findViewById(R.id.left_fl_content) as FrameLayout?)?.visibility = View.INVISIBLE
            viewPager2.visibility = View.INVISIBLE
            includeEmptyDataLayout?.setOnClickListener {
                /**
                 * 设置空布局点击刷新事件，其实点击之后主动调用fragmentLeft的下拉刷新
                 */
                    fragmentLeft.onSwipeRefresh(true)
            }
        }
    }

    private fun onInitRightContentFragment(courseTypeItemId:String?,newStage: CourseLibraryStage?,initSubjectCode: Int?){
        /**
         * 如果需要更新数据，就更新整个分类，遍历学科的个数，进行对应的创建
         */
        if (DataCompareUtils.compareStageCodes(mCurrStage,newStage)) {
            mRightContentFragmentList.clear()
            resetPagerAdapter(courseTypeItemId, newStage)
        }else {
            resetDataPagerAdapter(courseTypeItemId,newStage)
        }
        // Updated only after the comparison, so that compareStageCodes sees the previous stage.
        mCurrStage = newStage
        fragmentLeft.setNewStage(mCurrStage, initSubjectCode)
        // Selecting the page fires onPageSelected, which hands the matching subject to the left
        // fragment.
        viewPager2.setCurrentItem(findSubjectIndex(newStage?.subjectList,initSubjectCode),false)
    }

    /**
     * Returns the position of the first subject whose code equals initSubjectCode. For example,
     * codes [10, 20, 30] with 20 give 1. A null list, a null code or no match gives 0.
     */
    fun findSubjectIndex(subjectList: List<CourseLibrarySubject>?, initSubjectCode: Int?): Int {
        if (subjectList == null) return 0
        if (initSubjectCode != null) {
            subjectList.forEachIndexed { index, courseLibrarySubject ->
                if (courseLibrarySubject.subjectCode == initSubjectCode) {
                    return index
                }
            }
        }
        return 0
    }

    /**
     * 只能重置数据，不能外部去重新设计构造一个需要重新设计选中
     */
    private fun resetDataPagerAdapter(courseTypeItemId: String?, newStage: CourseLibraryStage?) {
        // Pairs each existing page with the subject at the same index, so the new subject list is
        // expected to line up with the current pages. A null stage passes a null subject.
        mRightContentFragmentList.forEachIndexed { index, commonRightViewPagerChildFragment ->
            commonRightViewPagerChildFragment.setNewInstance(courseTypeItemId,newStage?.stageCode,newStage?.subjectList?.get(index))
        }
    }

    private fun resetPagerAdapter(courseTypeItemId: String?, newStage: CourseLibraryStage?) {
        // Each page gets the course type id (empty if null), the stage code (0 if null), the
        // subject itself, and the grade code copied from this fragment's arguments (0 if absent).
        newStage?.subjectList?.forEach {
            val bundle = Bundle().apply {
                putString("courseTypeItemId", courseTypeItemId ?: "")
                putInt("select_school_stage", newStage.stageCode ?: 0)
                putParcelable("select_subject", it)
                putInt("select_book_grade_code", arguments?.getInt("select_book_grade_code") ?: 0)
            }
            mRightContentFragmentList.add(
                initRightViewPagerChildFragment().apply {
                    arguments = bundle
                }
            )
        }

        // Setting a new adapter makes the pager build its pages from the refreshed list.
        viewPager2.adapter = CourseLibraryPagerAdapter()
    }

    /**
     * 查看是否destroy
     */
    private fun checkWhetherDestroyed(): Boolean {
        for (commonRightViewPagerChildFragment in mRightContentFragmentList) {
            if (!commonRightViewPagerChildFragment.isAdded) {
                return true
            }
        }
        return false
    }

    /**
     * Returns the instances that were built in advance instead of creating new ones, and the page
     * count follows mRightContentFragmentList.
     */
    inner class CourseLibraryPagerAdapter : FragmentStateAdapter(this@CommonCourseLibraryFragment) {
        override fun getItemCount() = mRightContentFragmentList.size

        override fun createFragment(position: Int): androidx.fragment.app.Fragment {
            return mRightContentFragmentList[position]
        }
    }
}
