/*
 * Describes one course schedule with its lessons, averages and start and end times;
 * customProperties is a var, so it can be set after construction.
 */
package com.xh.lkrdstu.bean

import androidx.annotation.Keep

@Keep
data class CourseInfo(
    val courseNo: String?,
    val comment: String?,
    val history: Boolean?,
    val homeworkCorrectRateAvg: Long?,
    val lessonList: List<LessonDetailDTO>?,
    val scheduleEndTime: Long?,
    val scheduleId: Long?,
    val scheduleName: String?,
    val scheduleStartTime: Long?,
    val studyDurationAvg: Long?,
    val recentLessonId: Long? = null,
    val scheduleType: String?,
    var customProperties: List<CustomPropertyItem>? = null
)
