/*
 * Supplies the intensive-practice content fragment and adds the course item id, the subject code
 * and the subject's publisher list to the inherited bundle. The content fragment reads these to
 * build its tabs.
 */
package com.xh.lkrdstu.ui.jingzhun.intensivepratice

import android.os.Bundle
import com.xh.lkrdstu.bean.PublisherClassify
import com.xh.lkrdstu.ui.comm.CommonRightViewPagerChildFragment

open class IntensivePracticeViewPagerChildFragment : CommonRightViewPagerChildFragment() {

    override fun initViewPagerChildContentFragment(): IntensivePracticeViewPagerChildContentFragment {
        return IntensivePracticeViewPagerChildContentFragment()
    }

    override fun initBundle(): Bundle {
        return super.initBundle().apply {
            putString("courseTypeItemId", mCourseTypeItemId ?: "")
            putInt("select_subject", mCourseLibrarySubject?.subjectCode ?: 0)
            // The publishers are copied into a new ArrayList because putParcelableArrayList takes
            // that type; a null subject or list yields an empty list, and so no tabs.
            putParcelableArrayList(" publisher", arrayListOf<PublisherClassify>().apply { addAll(mCourseLibrarySubject?.publisherList ?: listOf()) })
        }
    }

    override fun onSwipeRefresh(currPage: Int, onCallback: (Int?) -> Unit) {
        // currPage and onCallback are ignored; the pull-to-refresh finishes only through the
        // content fragment's success callback.
        mFragment?.onSwipeRefresh { swipeRefreshLayout?.finishRefresh() }
    }
}
