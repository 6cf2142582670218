/*
 * Click callback that forwards to the activity's jumpWrongApp navigation.
 */
package com.xh.lkrdstu.ui

internal class LessonDetailJumpWrongApp(private val activity: NewCourseLibraryDetailActivity) : () -> Unit {

    override fun invoke() {
        activity.jumpWrongApp()
    }
}
