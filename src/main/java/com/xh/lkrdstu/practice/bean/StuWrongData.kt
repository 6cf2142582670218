/*
 * Holds two non-null counts, known-well and total, which both start at zero.
 */
package com.xh.lkrdstu.practice.bean

data class StuWrongData(var knowWellCount: Long = 0L, var totalCount: Long = 0L)
