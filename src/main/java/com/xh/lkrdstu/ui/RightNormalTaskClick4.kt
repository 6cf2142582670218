package com.xh.lkrdstu.ui

import com.xh.lkrdstu.bean.MaterialBean

/**
 * Routes every click, finished or not, through interceptClickEvent to RightNormalTaskStudy4.
 */
internal class RightNormalTaskClick4(
    private val activity: NewCourseLibraryDetailActivity
) : (Boolean, MaterialBean) -> Unit {

    override fun invoke(isFinished: Boolean, materialBean: MaterialBean) {
        activity.interceptClickEvent(RightNormalTaskStudy4(activity, materialBean))
    }
}
