/*
 * Describes one lesson view to report, ordered by course number, then lecture number.
 */
package com.xh.lkrdstu.bean

/**
 * @describe 上报数据bean
 *
 */
data class StudyReportBean(
    var courseNo: String,
    var lectureNo: String,
    var lessonId: Long? = null,//课历id
    var scheduleId: Long? = null,//班课进度id
    val viewScene: Int? = null//查看场景
) : Comparable<StudyReportBean> {

    /**
     * Plain string comparison, so "10" sorts before "9"; the ids and viewScene never affect order.
     */
    override fun compareTo(other: StudyReportBean): Int {
        val compareTo = courseNo.compareTo(other.courseNo)
        return if (compareTo == 0) {
            this.lectureNo.compareTo(other.lectureNo)
        } else {
            compareTo
        }
    }

}
