/*
 * Shows one tab per publisher classification found in the arguments, each tab hosting a
 * TextbookEditionFragment inside a ViewPager2. Each page's arguments copy the parent's course
 * item, school stage and subject, plus that tab's publisher. initView must run first, because
 * setupViewPager builds the adapter that onSwipeRefresh later counts. The first refresh runs once,
 * as soon as the fragment is both visible and resumed. A refresh with no publishers shows the
 * empty-data layout; otherwise it is forwarded to each page fragment already created.
 */
package com.xh.lkrdstu.ui.jingzhun.intensivepratice

import android.os.Bundle
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.xh.lkrdstu.R
import com.xh.lkrdstu.bean.PublisherClassify
import com.xh.lkrdstu.ui.comm.CommonRightViewPagerChildContentFragment

open class IntensivePracticeViewPagerChildContentFragment : CommonRightViewPagerChildContentFragment() {
    companion object {
        private const val TAG = "IntensivePracticeViewPagerChildContentFragment"
        const val COURSE_SYSTEM_INTRODUCE_SHOWED = "course_system_introduce_showed"
    }

    private lateinit var tabLayout: TabLayout
    private lateinit var viewPager: ViewPager2
    private var includeEmptyDataLayout: ConstraintLayout? = null
    private var mFragmentAdapter: FragmentStateAdapter? = null
    /**
     * Set after the first automatic refresh so that later visibility changes and resumes do not
     * reload again.
     */
    protected var isDataLoaded = false

    override fun layoutId(): Int {
        return R.layout.fragment_intensive_practice_view_pager_child_content
    }

    override fun initView() {
        tabLayout = findViewById(R.id.tabLayout)
        viewPager = findViewById(R.id.viewPager)
        includeEmptyDataLayout = findViewById(R.id.include_empty_data_layout)

        // With swiping disabled, pages change only through tab selection.
        viewPager.isUserInputEnabled = false

        setupViewPager()
    }

    private fun setupViewPager() {
        // The key, including its leading space, must match the one written by
        // IntensivePracticeViewPagerChildFragment.initBundle; a missing list gives zero pages.
        val publisherClassifyList = arguments?.getParcelableArrayList<PublisherClassify>(" publisher")
        val itemCount = publisherClassifyList?.size ?: 0

        mFragmentAdapter = object : FragmentStateAdapter(this) {
            override fun getItemCount(): Int = itemCount

            // A missing parent value falls back to an empty string or 0. Position stays below
            // itemCount, which is the list size, so the list lookup is in range.
            override fun createFragment(position: Int): Fragment {
                val parentArguments = this@IntensivePracticeViewPagerChildContentFragment.arguments
                return initTextbookEditionFragment().apply {
                    arguments = Bundle().apply {
                        putString("courseTypeItemId", parentArguments?.getString("courseTypeItemId") ?: "")
                        putInt("select_school_stage", parentArguments?.getInt("select_school_stage") ?: 0)
                        putInt("select_subject", parentArguments?.getInt("select_subject") ?: 0)
                        putParcelable(" publisher", publisherClassifyList?.get(position))
                    }
                }
            }
        }

        viewPager.adapter = mFragmentAdapter

        TabLayoutMediator(tabLayout, viewPager) { tab, position ->
            tab.text = getPublisherName(publisherClassifyList, position)
        }.attach()
    }

    protected open fun getPublisherName(publisherClassifyList: ArrayList<PublisherClassify>?, position: Int): String? {
        // Returns null only when the list is null; otherwise it maps every item to its name and
        // takes the name at position.
        return publisherClassifyList?.map { classify -> classify.itemName }?.get(position)
    }

    protected open fun initTextbookEditionFragment(): TextbookEditionFragment {
        return TextbookEditionFragment()
    }

    override fun getBundleData() {

    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)

        // Covers a fragment that was resumed before it became visible; onResume covers the
        // opposite order.
        if (isVisibleToUser && !isDataLoaded && isResumed) {
            onSwipeRefresh(null)
            isDataLoaded = true
        }
    }

    override fun onResume() {
        super.onResume()
        if (userVisibleHint && !isDataLoaded) {
            onSwipeRefresh(null)
            isDataLoaded = true
        }
    }

    override fun onSwipeRefresh(onSuccessCallback: (() -> Unit)?) {
        // With no pages, the callback runs at once so a pull-to-refresh still finishes, and the
        // empty-data layout is shown.
        val count = mFragmentAdapter?.itemCount ?: 0
        if (count == 0) {
            onSuccessCallback?.invoke()
            includeEmptyDataLayout?.visibility = View.VISIBLE
        } else {
            includeEmptyDataLayout?.visibility = View.GONE

            // ViewPager2 tags the pages it creates as "f" + position
            for (i in 0 until count) {
                val f = childFragmentManager.findFragmentByTag("f$i")
                if (f is TextbookEditionFragment) {
                    f.onSwipeRefresh(onSuccessCallback)
                } else if (f is VoluntaryPracticeFragment) {
                    f.onSwipeRefresh()
                }
            }
        }
    }
}
