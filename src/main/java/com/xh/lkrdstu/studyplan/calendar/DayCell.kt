package com.xh.lkrdstu.studyplan.calendar

import java.time.LocalDate

/**
 * 单个日期格子数据
 */
data class DayCell(
    val date: LocalDate,
    val inMonth: Boolean,
    val hasEvent: Boolean
)
