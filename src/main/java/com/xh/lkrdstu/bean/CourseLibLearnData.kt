/*
 * Records one lecture resource's study progress: completion, viewed point, linked work and its
 * report entries, with every field optional and mutable.
 */
package com.xh.lkrdstu.bean

import androidx.annotation.Keep

@Keep
data class CourseLibLearnData(
    var completed: Boolean? = null,
    var workInfoDTOs: ArrayList<ReportInfoBean>? = null,
    var resourceId: String? = null,
    var type: Int? = null,
    var viewedPoint: String? = null,
    var workId: String? = null,
)
