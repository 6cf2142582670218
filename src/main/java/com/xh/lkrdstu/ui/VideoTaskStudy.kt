package com.xh.lkrdstu.ui

import com.xh.lkrdstu.bean.MaterialBean

/**
 * Deferred study action queued by VideoTaskClick; always passes false as the flag.
 */
internal class VideoTaskStudy(
    private val activity: NewCourseLibraryDetailActivity,
    private val materialBean: MaterialBean
) : () -> Unit {

    override fun invoke() {
        activity.studyOrRedoWork(false, materialBean)
    }
}
