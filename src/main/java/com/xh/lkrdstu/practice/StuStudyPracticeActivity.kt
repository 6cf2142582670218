/*
 * Shows three practice pages in a ViewPager2 tied to a TabLayout, with a popup for choosing the
 * knowledge point that all pages share. initView reads the intent extras and builds
 * chapterDataList: the entry whose id equals its parentId comes first, and the rest follow in
 * ascending sort order. It then marks the current choice and calls initViewPager. Picking an item
 * in the popup updates currentSelectedKnowledgeFlowItemBean and the isSelected flags, then calls
 * refreshData on every BaseStuStudyPracticeFragment the fragment manager holds.
 */
package com.xh.lkrdstu.practice

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.xh.common.log.HLog
import com.xh.common.util.Utils
import com.xh.lkrdstu.R
import com.xh.lkrdstu.base.FrameActivity
import com.xh.lkrdstu.manager.TabLayoutSpacingHelper
import com.xh.lkrdstu.practice.bean.KnowledgeFlowItemBean
import com.xh.lkrdstu.practice.bean.StuPracticeItemTabBean
import com.xh.lkrdstu.practice.fragment.BaseStuStudyPracticeFragment
import com.xh.lkrdstu.studesktop.weiget.onNetAndQuickCheckClick
import com.xh.lkrdstu.weiget.StuStudyKnowledgePopup

class StuStudyPracticeActivity : FrameActivity() {

    private lateinit var ivBack: ImageView
    private lateinit var tabLayout: TabLayout
    private lateinit var tvKnowledgeTitle: TextView
    private lateinit var viewPager2: ViewPager2
    /**
     * Set in initView from a required intent extra; the !! there throws if the extra is absent.
     */
    lateinit var stuPracticeItemTabBean: StuPracticeItemTabBean

    companion object {
        /**
         * Page type codes passed to newInstance; in initViewPager they are added in this order, so
         * each code also equals its tab position.
         */
        const val TYPE_STU_STUDY_ERROR_PRACTICE = 0
        const val TYPE_WEAK_POINT_PRACTICE = 1
        const val TYPE_STU_STUDY_VIDEO = 2
    }


    /**
     * Holds the entry with id equal to parentId at index 0, then the remaining entries ascending
     * by sort; isSelected on each item marks the current choice.
     */
    var chapterDataList = mutableListOf<KnowledgeFlowItemBean>()
    lateinit var currentSelectedKnowledgeFlowItemBean: KnowledgeFlowItemBean

    /**
     * Built once in initViewPager; the index in this list is the pager position and must match the
     * order of tabTextList.
     */
    private val mMyScheduleContentFragmentList = mutableListOf<BaseStuStudyPracticeFragment>()
    private lateinit var myCourseSchedulePagerAdapter: MyCourseSchedulePagerAdapter
    override fun getLayoutResId(): Int {
        return R.layout.activity_stu_study_practice
    }

    override fun initView() {
        super.initView()
        stuPracticeItemTabBean = intent.getParcelableExtra("StuPracticeItemTabBean")!!
        val dataList =
            intent.getParcelableArrayListExtra<KnowledgeFlowItemBean>("dataList")!!
        val currentKnowFlowItem = intent.getParcelableExtra<KnowledgeFlowItemBean>("CurrentKnowledgeFlowItemBean")
        HLog.d("StuStudyPracticeActivity","练习页面开启，参数stuPracticeItemTabBean="+stuPracticeItemTabBean)
        tabLayout = findViewById(R.id.tabLayout)
        ivBack = findViewById(R.id.btn_back)
        viewPager2 = findViewById(R.id.view_pager2_study)
        tabLayout = findViewById(R.id.tabLayout)
        tvKnowledgeTitle = findViewById(R.id.tvKnowledgeTitle)
        // For example, items (id 1, parent 1), (id 5, parent 1, sort 2) and (id 3, parent 1, sort
        // 1) give the order [1, 3, 5]. If no item has id equal to parentId, allBean!! below
        // throws.
        val allBean = dataList.firstOrNull { item ->
            item.id == item.parentId
        }
        val listWithoutAll = dataList.filter {
            it.id!=it.parentId
        }
        chapterDataList = listWithoutAll.sortedBy {
            it.sort
        }.toMutableList()
        chapterDataList.add(0,allBean!!)
        // With no current item in the intent, the entry at index 0 becomes the selection.
        if(currentKnowFlowItem==null){
            currentSelectedKnowledgeFlowItemBean = allBean
            tvKnowledgeTitle.text=allBean.name
            val find = chapterDataList.find {
                it.id==allBean.id
            }
            find?.isSelected = true
        }else{
            tvKnowledgeTitle.text = currentKnowFlowItem.name
            // If the passed item's id is not in the list, no entry is flagged, but the title and
            // the selection still use the passed item.
            val find = chapterDataList.find {
                it.id==currentKnowFlowItem.id
            }
            find?.isSelected = true
            currentSelectedKnowledgeFlowItemBean = currentKnowFlowItem

        }
        ivBack.setOnClickListener {
            finish()
        }
        tvKnowledgeTitle.onNetAndQuickCheckClick { v ->
            showKnowledgePop(v)
        }
        initViewPager()
    }

    private fun showKnowledgePop(v: View) {
        // Rows are capped at 6, so the popup height is dp_70 times at most 6. For example, 9
        // entries give a height of 6 × dp_70.
        val showCount = if (chapterDataList.size <= 6) {
            chapterDataList.size
        } else {
            6
        }
        val chooseGradePop = StuStudyKnowledgePopup(this, v)
        // setData gets a new list, but it holds the same item objects, so isSelected changes made
        // here are seen by the popup.
        val common = chooseGradePop.initLayout2(
            Utils.getDimension(R.dimen.dp_400), Utils.getDimension(R.dimen.dp_70) * showCount,
            R.color.color_1A000000
        ).setData(chapterDataList.toMutableList())
        chooseGradePop.mOnItemSelected = { item, position ->
            currentSelectedKnowledgeFlowItemBean = item
            tvKnowledgeTitle.text = item.name
            chapterDataList.forEach {
                // Clears every other entry, so only entries with the chosen id stay flagged.
                it.isSelected = it.id==item.id
            }
            // Every created page is refreshed, not just the visible one, so they all reflect the new
            // knowledge point.
            supportFragmentManager.fragments.filterIsInstance<BaseStuStudyPracticeFragment>().forEach {
                it.refreshData()
            }
        }
        common.setBackground(R.color.color_ffffff).show(mPoint)
    }

    private fun initViewPager(){
        mMyScheduleContentFragmentList.add(BaseStuStudyPracticeFragment.newInstance(null, TYPE_STU_STUDY_ERROR_PRACTICE))
        mMyScheduleContentFragmentList.add(BaseStuStudyPracticeFragment.newInstance(null, TYPE_WEAK_POINT_PRACTICE))
        mMyScheduleContentFragmentList.add(BaseStuStudyPracticeFragment.newInstance(null, TYPE_STU_STUDY_VIDEO))
        myCourseSchedulePagerAdapter = MyCourseSchedulePagerAdapter(this)
        viewPager2.adapter =
            myCourseSchedulePagerAdapter
        val tabTextList = arrayListOf(
            "错题练",
            "薄弱点练习",
            "视频学习",

            )
        for (index in tabTextList.indices) {
            tabLayout.addTab(tabLayout.newTab().setText(tabTextList[index]))
        }
        //设置tab间距
        TabLayoutSpacingHelper.setTabSpacing1(tabLayout, R.dimen.dp_20)
        //设置tab选中监听
        tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                // Passing false jumps straight to the page without a scroll animation.
                viewPager2.setCurrentItem(tab.position, false)
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {

            }

            override fun onTabReselected(tab: TabLayout.Tab) {

            }
        })
        // attach ties swipes and tab taps together and labels tabs by position from tabTextList.
        // Adding or reordering a page therefore means changing both that list and
        // mMyScheduleContentFragmentList.
        TabLayoutMediator(tabLayout, viewPager2) { tab, position ->
            tab.text = tabTextList[position]
        }.attach()
    }

    /**
     * Serves the prebuilt fragments by position instead of creating new ones.
     */
    inner class MyCourseSchedulePagerAdapter :
        FragmentStateAdapter {
        constructor(fragmentActivity: FragmentActivity) : super(fragmentActivity)
        override fun getItemCount(): Int {
            return mMyScheduleContentFragmentList.size;
        }

        override fun createFragment(position: Int): Fragment {
            // Returns the same instance each time this position is requested.
            return mMyScheduleContentFragmentList[position]
        }
    }

}
