/*
 * Holds a possibly null list of student self-study course entries.
 */
package com.xh.lkrdstu.bean

data class CourseLibLearnSelfBean(
    var studentSelfStudyDTOS: ArrayList<CourseLibLearnData>? = null

)
