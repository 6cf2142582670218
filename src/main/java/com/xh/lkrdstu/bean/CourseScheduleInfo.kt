/*
 * A Parcelable record of a schedule: course number, IDs, name, end time and an optional lesson
 * list.
 */
package com.xh.lkrdstu.bean

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class CourseScheduleInfo(
    val courseNo: String,
    val endTime: Long,
    val lessons: List<LessonResponse>?,
    val scheduleId: String,
    val scheduleName: String
):Parcelable
