/*
 * Builds the study-plan screen: a back button that closes the activity, a two-tab pager of ongoing
 * and history plan lists, and a calendar fragment placed in its own container. initView looks up
 * every view it uses from R.layout.activity_study_plan, then wires the pager before the calendar
 * fragment is committed. Both pager pages use the same fragment class and differ only in the
 * boolean argument each receives.
 */
package com.xh.lkrdstu.studyplan

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.xh.common.base.BaseActivity
import com.xh.common.simple.ISimpleView
import com.xh.common.simple.SimplePresenter
import com.xh.common.util.StatusBarUtil
import com.xh.common.widget.alpha.AlphaImageView
import com.xh.lkrdstu.R
import com.xh.lkrdstu.studyplan.calendar.CalendarFragment

class StudyPlanActivity : BaseActivity<ISimpleView, SimplePresenter>(), ISimpleView {

    private lateinit var mBtnBack: AlphaImageView
    private lateinit var tabLayout: TabLayout
    private lateinit var viewPager: ViewPager2

    companion object {}

    override fun initPresenter(): SimplePresenter {
        return SimplePresenter()
    }

    override fun getLayoutResId(): Int {
        return R.layout.activity_study_plan
    }

    override fun initView() {
        mBtnBack = findViewById(R.id.btn_back)
        tabLayout = findViewById(R.id.tabLayout)
        viewPager = findViewById(R.id.viewPager)

        StatusBarUtil.setMarginWithStatusBarView(mBtnBack)
        mBtnBack.setOnClickListener { finish() }
        setupViewPager()

        // replace clears whatever fragment already sits in calendarContainer, so this leaves
        // exactly one calendar fragment there.
        supportFragmentManager.beginTransaction()
            .replace(R.id.calendarContainer, CalendarFragment())
            .commit()
    }

    private fun setupViewPager() {
        viewPager.adapter = object : FragmentStateAdapter(this) {
            // This page count must match the two titles assigned in the mediator below.
            override fun getItemCount(): Int = 2

            override fun createFragment(position: Int): Fragment {
                // Both branches build the same class, so the "args_isHistory" flag alone tells the
                // pages apart: position 0 gets false (ongoing) and position 1 gets true (history).
                val fragment = if (position == 0) OngoingOrHistoryFragment() else OngoingOrHistoryFragment()
                fragment.arguments = Bundle().apply {
                    putBoolean("args_isHistory", position == 1)
                }
                return fragment
            }
        }
        // attach needs the pager adapter already set, which is why setupViewPager assigns the
        // adapter first; the mediator then labels each tab by position and keeps tab and page
        // selection in step.
        TabLayoutMediator(tabLayout, viewPager) { tab, position ->
            tab.text = if (position == 0) "进行中" else "历史"
        }.attach()
    }
}
