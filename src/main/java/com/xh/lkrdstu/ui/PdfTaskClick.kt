package com.xh.lkrdstu.ui

import com.xh.lkrdstu.bean.MaterialBean

/**
 * Routes every click, finished or not, through interceptClickEvent to PdfTaskStudy.
 */
internal class PdfTaskClick(
    private val activity: NewCourseLibraryDetailActivity
) : (Boolean, MaterialBean) -> Unit {

    override fun invoke(isFinished: Boolean, materialBean: MaterialBean) {
        activity.interceptClickEvent(PdfTaskStudy(activity, materialBean))
    }
}
