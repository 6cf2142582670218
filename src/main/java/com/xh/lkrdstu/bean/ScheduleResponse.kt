/*
 * Holds one page of schedule entries plus paging fields, all nullable, so callers must handle null
 * content and counts.
 */
package com.xh.lkrdstu.bean

data class ScheduleResponse(

    val content: List<ScheduleInfoDTO>?,
    val empty: Boolean?,
    val first: Boolean?,
    val last: Boolean?,
    val number: Int?,
    val numberOfElements: Int?,
    val pageable: Pageable?,
    val size: Int?,
    val sort: Any?,
    val totalElements: Long?,
    val totalPages: Int?
)
