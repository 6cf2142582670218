package com.xh.lkrdstu.ui

/**
 * Same action as FindViewJumpReport1; invoking either one has the same effect.
 */
internal class FindViewJumpReport2(private val activity: NewCourseLibraryDetailActivity) : () -> Unit {

    override fun invoke() {
        activity.jumpReport()
    }
}
