/*
 * Wraps a list of lesson view report entries in one field.
 */
package com.xh.lkrdstu.bean

data class StudyReportListBean(
    var lessonViewSubmitList: ArrayList<StudyReportBean>
)
