package com.xh.lkrdstu.ui

/**
 * Same action as KnowledgeCountJumpKnowledgeView; invoking either one has the same effect.
 */
internal class SingleKnowledgeCountJumpKnowledgeView(private val activity: NewCourseLibraryDetailActivity) : () -> Unit {

    override fun invoke() {
        activity.jumpKnowledgeView()
    }
}
