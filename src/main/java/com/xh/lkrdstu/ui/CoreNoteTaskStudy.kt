package com.xh.lkrdstu.ui

import com.xh.lkrdstu.bean.MaterialBean

/**
 * Same study action as VideoTaskStudy, queued by CoreNoteTaskClick; flag always false.
 */
internal class CoreNoteTaskStudy(
    private val activity: NewCourseLibraryDetailActivity,
    private val materialBean: MaterialBean
) : () -> Unit {

    override fun invoke() {
        activity.studyOrRedoWork(false, materialBean)
    }
}
