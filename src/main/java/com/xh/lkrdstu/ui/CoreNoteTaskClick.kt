package com.xh.lkrdstu.ui

import com.xh.lkrdstu.bean.MaterialBean

/**
 * Routes every click, finished or not, through interceptClickEvent to CoreNoteTaskStudy.
 */
internal class CoreNoteTaskClick(
    private val activity: NewCourseLibraryDetailActivity
) : (Boolean, MaterialBean) -> Unit {

    override fun invoke(isFinished: Boolean, materialBean: MaterialBean) {
        activity.interceptClickEvent(CoreNoteTaskStudy(activity, materialBean))
    }
}
