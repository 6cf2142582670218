/*
 * Right-pager content for xuezhilu, which builds TextbookEditionFragment2 for each edition page
 * and reads publisher names from the classify list by position.
 */
package com.xh.lkrdstu.ui.jingzhun.xuezhilu

import com.xh.lkrdstu.bean.PublisherClassify
import com.xh.lkrdstu.ui.jingzhun.intensivepratice.IntensivePracticeViewPagerChildContentFragment
import com.xh.lkrdstu.ui.jingzhun.intensivepratice.TextbookEditionFragment

/**
 * @Description: 显示教材版本 界面
 */
class IntensivePracticeViewPagerChildContentFragment2 : IntensivePracticeViewPagerChildContentFragment() {
    override fun initTextbookEditionFragment(): TextbookEditionFragment {
        return TextbookEditionFragment2()
    }

    override fun getPublisherName(
        publisherClassifyList: ArrayList<PublisherClassify>?,
        position: Int
    ): String?{
        // Returns null only when the list itself is null; otherwise position must be a valid index
        // into it.
        return publisherClassifyList?.map { it.publisherName }?.get(position)
    }
}
