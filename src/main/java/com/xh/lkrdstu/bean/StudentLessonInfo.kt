/*
 * Student lesson entry: lectureNo has no default and must be passed, opened defaults to false.
 */
package com.xh.lkrdstu.bean

data class StudentLessonInfo(
    var lectureNo: String?,
    var opened:Boolean?=false,
    var lessonId: Long? = null,
    var scheduledTime: Long? = null
)
