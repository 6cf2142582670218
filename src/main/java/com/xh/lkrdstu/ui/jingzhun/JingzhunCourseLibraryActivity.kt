/*
 * Builds the course library screen as a tab strip over a two-page ViewPager2, with
 * IntensivePracticeFragment2 on page 0 and KnowledgePointsFragment on page 1. initView sets up the
 * back button and the pager, then reads the stage, subject and textbook codes from the launch
 * intent into the public fields. The adapter copies those fields into the knowledge-points
 * fragment's arguments when it creates that page. The first page shown depends on an intent flag
 * and on whether all three codes are non-zero, and only the tabs change pages.
 */
package com.xh.lkrdstu.ui.jingzhun

import android.view.View
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.xh.common.base.BaseActivity
import com.xh.common.simple.ISimpleView
import com.xh.common.simple.SimplePresenter
import com.xh.common.util.StatusBarUtil
import com.xh.lkrdstu.R
import com.xh.lkrdstu.ui.jingzhun.knowledgepoint.KnowledgePointsFragment
import com.xh.lkrdstu.ui.jingzhun.xuezhilu.IntensivePracticeFragment2
import android.os.Bundle

/**
 * @description 精准特训-课程库
 */
class JingzhunCourseLibraryActivity : BaseActivity<ISimpleView, SimplePresenter>(), ISimpleView {

    /** 学段 */
    var stageCode: Int? = null

    /** 科目 */
    var subjectCode: Int? = null

    /** 教材版本 */
    var textBookVersion: Int? = null

    private lateinit var tabLayout: TabLayout
    private lateinit var viewPager: androidx.viewpager2.widget.ViewPager2

    override fun getLayoutResId(): Int {
        return R.layout.activity_jingzhun_course_library2
    }

    override fun initPresenter(): SimplePresenter {
        return SimplePresenter()
    }

    override fun initView() {
        val backBt = findViewById<View>(R.id.btn_back)
        StatusBarUtil.setMarginWithStatusBarView(backBt)
        backBt.setOnClickListener { finish() }

        tabLayout = findViewById(R.id.tabLayout)
        viewPager = findViewById(R.id.viewPager)
        // With user input off, swipes do nothing, but TabLayoutMediator can still switch pages
        // through code when a tab is tapped.
        viewPager.isUserInputEnabled = false

        setupViewPager()

        //获取选中的数据
        stageCode = intent?.getIntExtra("select_school_stage", 0)
        subjectCode = intent?.getIntExtra("select_subject_code", 0)
        textBookVersion = intent?.getIntExtra("select_book_grade_code", 0)

        var isShow = intent?.getBooleanExtra("is_default_show_knowledge_points_fragment", false)

        // Page 1 opens when the flag is set. Otherwise any code left at 0, which getIntExtra
        // returns when the extra is absent, exits early and keeps page 0. For example, stage 2,
        // subject 5 and version 0 stay on page 0, while 2, 5 and 7 open page 1.
        if (isShow == true) {
            viewPager.setCurrentItem(1, false)
        } else if (stageCode == 0) {
            return
        } else if (subjectCode == 0) {
            return
        } else if (textBookVersion == 0) {
            return
        } else {
            viewPager.setCurrentItem(1, false)
        }

    }

    private fun setupViewPager() {
        viewPager.adapter = object : FragmentStateAdapter(this) {
            override fun getItemCount(): Int = 2

            // This reads the code fields when the pager asks for the page, not when the adapter is
            // assigned, and passes null codes as 0.
            override fun createFragment(position: Int): Fragment {
                return if (position == 0) {
                    IntensivePracticeFragment2()
                } else {
                    KnowledgePointsFragment().apply {
                        arguments = Bundle().apply {
                            putInt("select_school_stage", stageCode ?: 0)
                            putInt("select_subject_code", subjectCode ?: 0)
                            putInt("select_book_grade_code", textBookVersion ?: 0)
                        }
                    }
                }
            }


        }

        // Disable the item animator of ViewPager2's inner RecyclerView
        try {
            // This reaches private library fields by reflection. If a field is not found, the
            // exception is caught and printed, and the pager keeps its default item animator.
            val recyclerView = ViewPager2::class.java.getDeclaredField("mRecyclerView")
                .apply { isAccessible = true }
                .get(viewPager) as RecyclerView
            RecyclerView::class.java.getDeclaredField("mItemAnimator").apply {
                isAccessible = true
                set(recyclerView, null)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // Each selected page is set again without smooth scrolling, so a page change ends in a
        // direct jump.
        viewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                viewPager.setCurrentItem(position, false)
            }
        })

        val tabConfigurationStrategy = TabLayoutMediator.TabConfigurationStrategy { tab, position ->
            tab.text = if (position == 0) "强化练习" else "同步评测"
        }
        // This must run after the adapter is set, because attach() needs one. The two tab titles
        // match the getItemCount() of 2.
        TabLayoutMediator(tabLayout, viewPager, tabConfigurationStrategy).attach()
    }

    companion object {
        private const val TAG = "JingzhunCourseLibraryActivity"
    }
}
