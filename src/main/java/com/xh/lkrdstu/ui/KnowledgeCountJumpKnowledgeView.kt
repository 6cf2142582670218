/*
 * Click callback that forwards to the activity's jumpKnowledgeView navigation.
 */
package com.xh.lkrdstu.ui

internal class KnowledgeCountJumpKnowledgeView(private val activity: NewCourseLibraryDetailActivity) : () -> Unit {

    override fun invoke() {
        activity.jumpKnowledgeView()
    }
}
