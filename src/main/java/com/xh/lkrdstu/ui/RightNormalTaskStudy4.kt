package com.xh.lkrdstu.ui

import com.xh.lkrdstu.bean.MaterialBean

/**
 * Same study action as RightNormalTaskStudy1, queued by RightNormalTaskClick4; flag always false.
 */
internal class RightNormalTaskStudy4(
    private val activity: NewCourseLibraryDetailActivity,
    private val materialBean: MaterialBean
) : () -> Unit {

    override fun invoke() {
        activity.studyOrRedoWork(false, materialBean)
    }
}
