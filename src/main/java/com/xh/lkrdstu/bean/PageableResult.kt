/*
 * Holds one page of CourseDetailBean items plus paging counters; every field is nullable, so
 * callers must null-check.
 */
package com.xh.lkrdstu.bean

data class PageableResult(
    val content: List<CourseDetailBean>?,
    val first: Boolean?,
    val hasNext: Boolean?,
    val last: Boolean?,
    val number: Int?,
    val numberOfElements: Int?,
    val size: Int?,
    val totalElements: Long?,
    val totalPages: Long?
)
