/*
 * Formats durations and dates for display and builds day-boundary timestamps, all in the default
 * time zone and locale. The start and end of today both read the current calendar date and then
 * call getEndOfDayTimestamp, differing only in the time fields passed. The two minute formatters
 * round partial minutes up, one from milliseconds and one from seconds, and return "" for null.
 * Every call builds its own formatter or Calendar, so no state is shared.
 */
package com.xh.lkrdstu.utils

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

object SimpleDateUtil {
    fun getDateTime(time: Long?): String? {
        val format = SimpleDateFormat("M月d日",Locale.getDefault())
        // A null time yields null, unlike the minute formatters, which return "".
        return time?.let { format.format(Date(it)) }
    }

    /**
     * 职责：仅输出“分钟”的整数部分（String 类型），规则：
     *
     * 空值处理：time为null → 输出空字符串""
     *
     * 时间为0：time=0 → 输出 "0"
     *
     * 少于1分钟：0 < time < 60000 → 输出 "1"
     *
     * 其余情况：输出 (time - 1000) / 60000 + 1 的分钟数
     *
     *
     * 转换规则：按「一分钟」单位拆分毫秒数：
     *
     * 满60000毫秒（1分钟）→ 输出1分钟
     * @return 对应时间
     * */
    fun getMinuteTime(time: Long?): String {
        if(time == null){
            return ""
        }
        return when {
            time == 0L -> "0"
            time < 1000 * 60 && time > 0L -> "1"
            else -> {
                // 分钟
                val minute = (time - 1000) / (1000 * 60)

                val result = minute + 1

                "$result"
            }
        }
    }

    /**
     * 获取指定日期时间的时间戳（毫秒级，默认时区）
     * @param year  年（如 2023）
     * @param month 月（0-11，0=1月，11=12月）
     * @param day   日（1-31）
     * @param hour  时（0-23，可选，默认23）
     * @param minute 分（0-59，可选，默认59）
     * @param second 秒（0-59，可选，默认59）
     * @param millisecond 毫秒（0-999，可选，默认999）
     * @return 对应日期时间的时间戳（Long 毫秒）
     */
    fun getEndOfDayTimestamp(
        year: Int,
        month: Int,
        day: Int,
        hour: Int = 23,
        minute: Int = 59,
        second: Int = 59,
        millisecond: Int = 999
    ): Long {
        // The instance starts at the current moment and every field is then overwritten; Calendar
        // is lenient by default, so out-of-range values roll over, e.g. day 32 of January becomes
        // 1 February.
        val calendar = Calendar.getInstance().apply {
            set(Calendar.YEAR, year)        // 设置年
            set(Calendar.MONTH, month)      // 设置月（0-11）
            set(Calendar.DAY_OF_MONTH, day) // 设置日

            // 设置时分秒毫秒（使用默认或传入值）
            set(Calendar.HOUR_OF_DAY, hour)
            set(Calendar.MINUTE, minute)
            set(Calendar.SECOND, second)
            set(Calendar.MILLISECOND, millisecond)
        }

        return calendar.timeInMillis
    }

    fun getStartOfTodayTimestamp(): Long {
        val calendar = Calendar.getInstance()
        val year = calendar.get(Calendar.YEAR)
        val month = calendar.get(Calendar.MONTH)
        val day = calendar.get(Calendar.DAY_OF_MONTH)

        // Passing zeros for every time field yields 00:00:00.000 of today.
        return getEndOfDayTimestamp(year,month,day,0,0,0,0)
    }

    fun getEndOfTodayTimestamp(): Long {
        val calendar = Calendar.getInstance()
        val year = calendar.get(Calendar.YEAR)
        val month = calendar.get(Calendar.MONTH)
        val day = calendar.get(Calendar.DAY_OF_MONTH)

        // The default time fields yield 23:59:59.999 of today.
        return getEndOfDayTimestamp(year,month,day)
    }


    /**
     * 转换规则：按「一分钟」单位拆分秒数：
     *
     * 不足60秒 → 输出1分钟
     *
     * 其余情况 → 输出 time / 60 + 1 分钟（如89秒 → 输出2分钟）
     * @return 对应时间
     * */
    fun getMinuteTimeBySecond(time: Long?): String {
        if(time == null){
            return ""
        }
        return when {
            time == 0L -> "0"
            time < 60 && time > 0L -> "1"
            else -> {
                // 分钟
                val minute = time / 60
                "${minute + 1}"
            }
        }
    }

    /**
     * 判断两个时间戳是否是同一天
     */
    fun isSameDay(timestamp1: Long, timestamp2: Long): Boolean {
        // Each timestamp is split into calendar fields in the default time zone, so the result can
        // change with the device's zone.
        val cal1 = Calendar.getInstance().apply { timeInMillis = timestamp1 }
        val year1 = cal1.get(Calendar.YEAR)
        val month1 = cal1.get(Calendar.MONTH)
        val day1 = cal1.get(Calendar.DAY_OF_MONTH)

        val cal2 = Calendar.getInstance().apply { timeInMillis = timestamp2 }
        val year2 = cal2.get(Calendar.YEAR)
        val month2 = cal2.get(Calendar.MONTH)
        val day2 = cal2.get(Calendar.DAY_OF_MONTH)

        return year1 == year2 && month1 == month2 && day1 == day2
    }

}
