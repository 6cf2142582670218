/*
 * Holds paging details; every field is nullable, so any may be absent.
 */
package com.xh.lkrdstu.bean

data class Pageable(
    val offset: Long?,
    val pageNumber: Int?,
    val pageSize: Int?,
    val paged: Boolean?,
    val sort: Any?,
    val unpaged: Boolean?
)
