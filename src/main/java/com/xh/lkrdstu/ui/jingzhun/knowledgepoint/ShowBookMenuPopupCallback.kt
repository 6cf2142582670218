/*
 * Handles a pick in the book menu popup. When the chosen classification differs from the current
 * one in grade or textbook version, it stores it in both popup and fragment. It then shows its
 * textbook name and starts a refresh.
 */
package com.xh.lkrdstu.ui.jingzhun.knowledgepoint

import com.xh.lkrdstu.bean.BookLibraryClassify
import com.xh.lkrdstu.weiget.BookMenuPopup

internal class ShowBookMenuPopupCallback(
    private val popup: BookMenuPopup,
    private val fragment: KnowledgeRightViewPagerChildContentFragment2,
) : (BookLibraryClassify, Int) -> Unit {
    override fun invoke(moreItem: BookLibraryClassify, index: Int) {
        // Choosing an entry with the same grade and textbook version does nothing, so no reload
        // happens.
        if (moreItem.grade != popup.mSelectBookLibraryClassify?.grade ||
            moreItem.textbookVersion != popup.mSelectBookLibraryClassify?.textbookVersion
        ) {
            popup.mSelectBookLibraryClassify = moreItem
            fragment.mCurrBookLibraryClassify = moreItem
            fragment.mTvTextbookName?.text = moreItem.textbookName
            fragment.onSwipeRefresh(true)
        }
    }
}
