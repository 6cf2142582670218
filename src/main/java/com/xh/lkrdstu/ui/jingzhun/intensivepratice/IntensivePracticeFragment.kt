/*
 * Plugs the intensive-practice layout, its left content fragment and its right view-pager child
 * fragment into the shared course-library screen by overriding the three factory hooks.
 */
package com.xh.lkrdstu.ui.jingzhun.intensivepratice

import com.xh.lkrdstu.R
import com.xh.lkrdstu.ui.comm.CommonCourseLibraryFragment

class IntensivePracticeFragment : CommonCourseLibraryFragment() {

    override fun layoutId(): Int {
        return R.layout.fragment_intensive_practice_course_library
    }

    override fun initLeftContentFragment(): IntensivePracticeLeftContentFragment {
        return IntensivePracticeLeftContentFragment()
    }

    override fun initRightViewPagerChildFragment(): IntensivePracticeViewPagerChildFragment {
        return IntensivePracticeViewPagerChildFragment()
    }

}
