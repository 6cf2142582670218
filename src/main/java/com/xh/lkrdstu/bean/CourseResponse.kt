/*
 * Carries a nullable list of ScheduleInfoDTO items with paging fields such as number, size,
 * totalElements and totalPages.
 */
package com.xh.lkrdstu.bean

data class CourseResponse(
    val content: List<ScheduleInfoDTO>?,
    val empty: Boolean,
    val first: Boolean,
    val last: Boolean,
    val number: Int,
    val numberOfElements: Int,
    val pageable: Pageable,
    val size: Int,
    val sort: Any,
    val totalElements: Int,
    val totalPages: Int
)
