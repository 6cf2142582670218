package com.xh.lkrdstu.ui

/**
 * Same action as KnowledgeMapJumpImagePreview; invoking either one has the same effect.
 */
internal class PreviewButtonJumpImagePreview(private val activity: NewCourseLibraryDetailActivity) : () -> Unit {

    override fun invoke() {
        activity.jumpImagePreview()
    }
}
