/*
 * Pager child that builds IntensivePracticeViewPagerChildContentFragment2 as its content fragment.
 */
package com.xh.lkrdstu.ui.jingzhun.xuezhilu

import com.xh.lkrdstu.ui.jingzhun.intensivepratice.IntensivePracticeViewPagerChildFragment

class IntensivePracticeViewPagerChildFragment2 : IntensivePracticeViewPagerChildFragment() {

    override fun initViewPagerChildContentFragment(): IntensivePracticeViewPagerChildContentFragment2 {
        return IntensivePracticeViewPagerChildContentFragment2()
    }
}
