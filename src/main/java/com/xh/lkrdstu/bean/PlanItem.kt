/*
 * A plan entry for one lesson within a schedule: its completion state, view and scheduled times,
 * and counts of unfinished items. Every field has a default, so it can be built with no arguments.
 */
package com.xh.lkrdstu.bean

/**
 * Only inCompleteCount is mutable; all other fields are fixed once constructed.
 */
data class PlanItem(
        val courseNo: String? = "",
        val lectureNo: String? = "",
        val isCompleted: Boolean? = false,//完成情况
        val lastViewTime: Long? = 0L,
        val lessonId: Long? = 0L,
        val lessonName: String? = "",
        val notCompleteCount: Int? = 0,
        val scheduleId: Long? = 0L,
        val scheduleName: String? = "",
        val scheduledTime: Long? = 0L,//预计直播时间
        val viewScene: Int = 0,
        val scheduleEndTime: Long? = null,
        val subject: Int? = null,
        val scheduleType: String? =null,
        val planType: String? =null,
        val scheduleStructure:String? =null,
        var inCompleteCount:Int? =null
)
