/*
 * Wraps a nullable, mutable list of per-lecture progress records of type CourseLibLearnData.
 */
package com.xh.lkrdstu.bean

import androidx.annotation.Keep

@Keep
data class CourseLibLearnDataBean (
    var lectureStudyProgressDTOS: ArrayList<CourseLibLearnData>? = null,
)
