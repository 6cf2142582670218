/*
 * Holds one page of ScheduleInfoDTO items with matching paging fields, except totalPages is Int
 * rather than Long.
 */
package com.xh.lkrdstu.bean

data class PagedScheduleResponse(
    val content: List<ScheduleInfoDTO>?,
    val first: Boolean?,
    val hasNext: Boolean?,
    val last: Boolean?,
    val number: Int?,
    val numberOfElements: Int?,
    val size: Int?,
    val totalElements: Long?,
    val totalPages: Int?
)
