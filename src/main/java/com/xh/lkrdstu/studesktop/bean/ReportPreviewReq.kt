package com.xh.lkrdstu.studesktop.bean

/**
 * 查看报告
 */
data class ReportPreviewReq(
    var courseNo: String?,
    var lectureNo: String?,
    val materialNo: String?,
    var duration: Long? = null
)
