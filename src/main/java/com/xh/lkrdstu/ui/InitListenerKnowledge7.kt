package com.xh.lkrdstu.ui

/**
 * Same action as InitListenerKnowledge6; invoking either one has the same effect.
 */
internal class InitListenerKnowledge7(private val activity: NewCourseLibraryDetailActivity) : () -> Unit {

    override fun invoke() {
        activity.jumpKnowledgeView()
    }
}
