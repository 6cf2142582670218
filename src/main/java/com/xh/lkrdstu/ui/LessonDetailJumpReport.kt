/*
 * Click callback that forwards to the activity's jumpReport navigation.
 */
package com.xh.lkrdstu.ui

internal class LessonDetailJumpReport(private val activity: NewCourseLibraryDetailActivity) : () -> Unit {

    override fun invoke() {
        activity.jumpReport()
    }
}
