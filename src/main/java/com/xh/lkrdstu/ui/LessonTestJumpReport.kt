package com.xh.lkrdstu.ui

/**
 * Same action as LessonDetailJumpReport; invoking either one has the same effect.
 */
internal class LessonTestJumpReport(private val activity: NewCourseLibraryDetailActivity) : () -> Unit {

    override fun invoke() {
        activity.jumpReport()
    }
}
