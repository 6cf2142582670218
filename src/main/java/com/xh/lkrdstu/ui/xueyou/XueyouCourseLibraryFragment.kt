/*
 * Plugs the Xueyou left subject list and right pager child fragments into the shared course
 * library screen by overriding its two factory methods.
 */
package com.xh.lkrdstu.ui.xueyou

import com.xh.lkrdstu.ui.comm.CommonCourseLibraryFragment

open class XueyouCourseLibraryFragment : CommonCourseLibraryFragment() {
    override fun initLeftContentFragment(): XueyouLeftContentFragment = XueyouLeftContentFragment()

    override fun initRightViewPagerChildFragment(): XueyouRightViewPagerChildFragment = XueyouRightViewPagerChildFragment()
}
