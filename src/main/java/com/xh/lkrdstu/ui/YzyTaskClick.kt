/*
 * Only for unfinished items, wraps a YzyTaskPreview and passes it to interceptClickEvent, so
 * clicks on finished items do nothing.
 */
package com.xh.lkrdstu.ui

import com.xh.lkrdstu.bean.MaterialBean

internal class YzyTaskClick(
    private val activity: NewCourseLibraryDetailActivity
) : (Boolean, MaterialBean) -> Unit {

    override fun invoke(isFinished: Boolean, materialBean: MaterialBean) {
        if (!isFinished) {
            activity.interceptClickEvent(YzyTaskPreview(activity, materialBean))
        }
    }
}
