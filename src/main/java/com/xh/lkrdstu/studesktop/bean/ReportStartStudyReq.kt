package com.xh.lkrdstu.studesktop.bean

/**
 * 上报开始学习 请求信息
 */
data class ReportStartStudyReq(
    var scheduleId: Long,
    var lessonId: Long
)
