package com.xh.lkrdstu.ui

import com.xh.lkrdstu.bean.MaterialBean

/**
 * Same study action as VideoTaskStudy, queued by PdfTaskClick; flag always false.
 */
internal class PdfTaskStudy(
    private val activity: NewCourseLibraryDetailActivity,
    private val materialBean: MaterialBean
) : () -> Unit {

    override fun invoke() {
        activity.studyOrRedoWork(false, materialBean)
    }
}
