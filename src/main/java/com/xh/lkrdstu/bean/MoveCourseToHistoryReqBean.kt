package com.xh.lkrdstu.bean

/**
@param isHistory 是否移动到历史
@param isTeacher 老师身份移动到历史或学生身份移动到历史，设为true会把该课程中所有学生关联到该课都移动到历史课中
@param scheduleId studentScheduleId**/
data class MoveCourseToHistoryReqBean(
    val isHistory: Boolean,
    val isTeacher: Boolean = false,
    val scheduleId: Long?
)
