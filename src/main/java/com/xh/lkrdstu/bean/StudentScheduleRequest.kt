/*
 * Carries one nullable course number, which every constructor call must supply.
 */
package com.xh.lkrdstu.bean

data class StudentScheduleRequest(
    var courseNo: String?,
)
