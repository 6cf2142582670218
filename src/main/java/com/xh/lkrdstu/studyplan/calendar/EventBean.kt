package com.xh.lkrdstu.studyplan.calendar

//自定义日历事件的数据实体类
data class EventBean(
    val name: String,
    val status: Int,
    val scheduleId: Long?,
    val lessonId: Long?,
    val scheduleStructure: String?,
    val planType: String?,
    val scheduleType:String?
)
