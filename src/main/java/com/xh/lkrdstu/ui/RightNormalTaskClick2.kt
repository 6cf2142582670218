package com.xh.lkrdstu.ui

import com.xh.lkrdstu.bean.MaterialBean

/**
 * Routes every click, finished or not, through interceptClickEvent to RightNormalTaskStudy2.
 */
internal class RightNormalTaskClick2(
    private val activity: NewCourseLibraryDetailActivity
) : (Boolean, MaterialBean) -> Unit {

    override fun invoke(isFinished: Boolean, materialBean: MaterialBean) {
        activity.interceptClickEvent(RightNormalTaskStudy2(activity, materialBean))
    }
}
