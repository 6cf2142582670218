/*
 * Binds an activity and a material so invoking later calls previewYzy with that material.
 */
package com.xh.lkrdstu.ui

import com.xh.lkrdstu.bean.MaterialBean

internal class PreviewYzyAction(private val activity: NewCourseLibraryDetailActivity, private val materialBean: MaterialBean) : () -> Unit {
    override fun invoke() {
        activity.previewYzy(materialBean)
    }

}
