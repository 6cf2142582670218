/*
 * Holds one study report: creator, lesson name, created date, durations, homework correct rate and
 * report entries, all nullable and defaulting to null.
 */
package com.xh.lkrdstu.bean

import java.util.ArrayList

data class StuStudyReportData(
    var createdDate: Long? = null,
    var creatorName: String? = null,
    var homeworkCorrectRate: Float? = null,
    var homeworkDuration: Long? = null,
    var lessonName: String? = null,
    var listenDuration: Long? = null,
    var totalStudyDuration: Long? = null,
    var workIds: ArrayList<ReportInfoBean>? = null
)
