/*
 * Groups a course number with a schedule's id and name, all nullable strings.
 */
package com.xh.lkrdstu.bean

data class SelfScheduleStatusResBean (
    val courseNo: String?,
    val scheduleId: String?,
    val scheduleName: String?
)
