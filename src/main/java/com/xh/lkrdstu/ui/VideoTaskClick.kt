/*
 * Wraps each task click, finished or not, in a VideoTaskStudy and passes it to interceptClickEvent
 * instead of studying directly.
 */
package com.xh.lkrdstu.ui

import com.xh.lkrdstu.bean.MaterialBean

internal class VideoTaskClick(
    private val activity: NewCourseLibraryDetailActivity
) : (Boolean, MaterialBean) -> Unit {

    override fun invoke(isFinished: Boolean, materialBean: MaterialBean) {
        activity.interceptClickEvent(VideoTaskStudy(activity, materialBean))
    }
}
