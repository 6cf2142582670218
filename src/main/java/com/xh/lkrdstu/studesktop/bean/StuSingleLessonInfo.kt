/*
 * Holds one scheduled lesson's details: timing, homework and listening figures, materials,
 * feedback and custom properties.
 */
package com.xh.lkrdstu.studesktop.bean

import com.xh.lkrdstu.bean.CustomPropertyItem

/**
 * Every field is nullable and most are vars; only fields with defaults may be left out when
 * constructing, so history must always be passed.
 */
data class StuSingleLessonInfo(
    var scheduleId: Long?,
    var lessonId: Long?,
    var lessonName: String?,
    var lessonDescription: String?,
    var scheduledTime: Long?,
    var videoDuration: Long?,
    var started: Boolean?,
    var teacherFeedBack: String?,
    var homeworkCorrectRate: Int?,
    var homeworkDuration: Long?,
    var listenDuration: Long?,
    var materialInfoDTOs: ArrayList<MaterialInfoDTO>?,
    var isCompleted: Boolean?,
    val planType: String? = null,
    val comment: String? = null,
    val scheduleEndTime: Long? = null,
    val scheduleName: String? = null,
    val history: Boolean?,
    val completed: Boolean? = null,
    var customProperties: List<CustomPropertyItem>? = null
)
