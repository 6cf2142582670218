package com.xh.lkrdstu.ui

/**
 * Same action as LessonDetailJumpWrongApp; invoking either one has the same effect.
 */
internal class LessonTestJumpWrongApp(private val activity: NewCourseLibraryDetailActivity) : () -> Unit {

    override fun invoke() {
        activity.jumpWrongApp()
    }
}
