/*
 * Holds a nullable subject list, so callers must handle both null and empty.
 */
package com.xh.lkrdstu.bean

data class SubjectInfoResponse(
    val subjectInfoList: List<SubjectInfoDTO>?,
)
