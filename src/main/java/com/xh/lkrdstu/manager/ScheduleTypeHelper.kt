/*
 * Turns schedule fields into display values. It maps a schedule-type string to a label and a
 * visibility flag, and an optional start and end time to one text with its own visibility.
 */
package com.xh.lkrdstu.manager

import com.xh.lkrdstu.utils.SimpleDateUtil

object ScheduleTypeHelper {
    fun getTextByScheduleType(scheduleType: String?): String {
        return when (scheduleType) {
            "STUDENT" -> "自排"
            "TEACHER" -> "师排"
            "FAST" -> "快排"
            else -> "未知"
        }
    }

    /**
     * Shows exactly the three types that getTextByScheduleType labels; any other value, null
     * included, is hidden instead of showing the fallback label.
     */
    fun getVisibilityByScheduleType(scheduleType: String?): Boolean {
        return when (scheduleType) {
            "STUDENT", "TEACHER", "FAST" -> true
            else -> false
        }
    }

    fun getTimeTextAndVisibility(startTime: Long?, endTime: Long?): Pair<String, Boolean> {
        val startTimeText = SimpleDateUtil.getDateTime(startTime)
        val endTimeText = SimpleDateUtil.getDateTime(endTime)

        // A bound is dropped when getDateTime yields null for it: only an end gives "截止" plus the
        // end, both give "start~end", and neither gives empty hidden text.
        return when {
            startTimeText == null && endTimeText == null -> "" to false
            startTimeText == null -> "截止${endTimeText}" to true
            endTimeText == null -> "${startTimeText}开始" to true
            else -> "$startTimeText~$endTimeText" to true
        }
    }
}
