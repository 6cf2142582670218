package com.xh.lkrdstu.ui

/**
 * Same action as InitListenerImages4; invoking either one has the same effect.
 */
internal class InitListenerImages5(private val activity: NewCourseLibraryDetailActivity) : () -> Unit {

    override fun invoke() {
        activity.jumpImagePreview()
    }
}
