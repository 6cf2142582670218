package com.xh.lkrdstu.ui

import com.xh.lkrdstu.bean.MaterialBean

/**
 * Deferred preview action; it only runs when YzyTaskClick sees an unfinished item.
 */
internal class YzyTaskPreview(
    private val activity: NewCourseLibraryDetailActivity,
    private val materialBean: MaterialBean
) : () -> Unit {

    override fun invoke() {
        activity.previewYzy(materialBean)
    }
}
