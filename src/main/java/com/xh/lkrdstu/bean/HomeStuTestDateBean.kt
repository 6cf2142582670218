/*
 * Immutable holder of three Long values and one non-null String.
 */
package com.xh.lkrdstu.bean

data class HomeStuTestDateBean(val dayOfExam: Long, val schoolName: String, val templateId: Long, val planId: Long)
