/*
 * Click callback that forwards to the activity's jumpImagePreview navigation.
 */
package com.xh.lkrdstu.ui

internal class KnowledgeMapJumpImagePreview(private val activity: NewCourseLibraryDetailActivity) : () -> Unit {

    override fun invoke() {
        activity.jumpImagePreview()
    }
}
