/*
 * Handles a pick in the chapter-section-concept popup. A new choice is stored and turned into the
 * fragment's mode flag, and the label is updated. The book classification and the visibility of
 * the textbook row are then set to match the mode before a refresh.
 */
package com.xh.lkrdstu.ui.jingzhun.knowledgepoint

import android.text.TextUtils
import android.view.View

import com.xh.lkrdstu.weiget.SwitchChapterSectionConceptMenuPopup

internal class ShowChapterSectionConceptCallback(
    private val popup: SwitchChapterSectionConceptMenuPopup,
    private val fragment: KnowledgeRightViewPagerChildContentFragment2,
) : (String, Int) -> Unit {

    override fun invoke(moreItem: String, index: Int) {
        if (!TextUtils.equals(popup.mSelectString, moreItem)) {
            popup.mSelectString = moreItem
            // Chapter-section mode holds only when the choice equals the first entry of
            // mChapterSectionConceptList.
            fragment.mIsChapterSection =
                popup.mSelectString == KnowledgeRightViewPagerChildContentFragment2.mChapterSectionConceptList[0]
            fragment.mTvChapterSectionName?.text = popup.mSelectString
            // In chapter-section mode the first book is selected, or null if the list is null or
            // empty; any other mode clears the classification.
            fragment.mCurrBookLibraryClassify =
                if (fragment.mIsChapterSection && fragment.mBookList?.isNotEmpty() == true) {
                    fragment.mBookList?.get(0)
                } else {
                    null
                }
            fragment.mClTextbookName?.visibility =
                if (fragment.mIsChapterSection) View.VISIBLE else View.GONE
            fragment.onSwipeRefresh(true)
        }
    }
}
