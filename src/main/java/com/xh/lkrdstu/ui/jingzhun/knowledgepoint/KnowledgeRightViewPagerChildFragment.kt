/*
 * Tab page of the knowledge-point pager whose content is a
 * KnowledgeRightViewPagerChildContentFragment3. It adds three values to the base bundle: the
 * selected subject code, that subject's book list and the grade code from its own arguments.
 * Pull-to-refresh is switched off on this page and its refresh hook does nothing.
 */
package com.xh.lkrdstu.ui.jingzhun.knowledgepoint

import android.os.Bundle

import com.xh.lkrdstu.ui.comm.CommonRightViewPagerChildFragment

class KnowledgeRightViewPagerChildFragment : CommonRightViewPagerChildFragment() {
    override fun initViewPagerChildContentFragment(): KnowledgeRightViewPagerChildContentFragment3 {
        return KnowledgeRightViewPagerChildContentFragment3()
    }

    override fun initBundle(): Bundle {
        return super.initBundle().apply {
            // A missing subject yields code 0 and an empty book list.
            putInt("select_subject", mCourseLibrarySubject?.subjectCode ?: 0)
            putParcelableArrayList(
                KnowledgeRightViewPagerChildContentFragment.BOOK_LIST,
                ArrayList(mCourseLibrarySubject?.bookList ?: emptyList())
            )
            putInt("select_book_grade_code", arguments?.getInt("select_book_grade_code") ?: 0)
        }
    }

    override fun initView() {
        super.initView()

        swipeRefreshLayout?.isEnabled = false
    }

    override fun onSwipeRefresh(currPage: Int, onCallback: (Int?) -> Unit) {

    }
}
