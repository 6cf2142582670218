package com.xh.lkrdstu.ui

/**
 * Same action as FindViewJumpWrongApp5; invoking either one has the same effect.
 */
internal class FindViewJumpWrongApp6(private val activity: NewCourseLibraryDetailActivity) : () -> Unit {

    override fun invoke() {
        activity.jumpWrongApp()
    }
}
