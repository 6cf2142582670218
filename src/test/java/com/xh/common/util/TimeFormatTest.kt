/*
 * Pins the text that TimeUtil and DateUtils produce for millisecond gaps, second counts and a
 * fixed Date, in the formats the screens depend on.
 */
package com.xh.common.util

import org.junit.Assert.assertEquals
import org.junit.Test
import java.util.Calendar

/** Durations and dates as the screens show them (video progress, study report, plan rows). */
class TimeFormatTest {
    /**
     * Only the fields down to seconds are set, so the current milliseconds remain; every format
     * checked here stops at minutes, so that residue never shows.
     */
    private val date = Calendar.getInstance().apply { set(2026, Calendar.MARCH, 5, 9, 7, 30) }.time

    @Test
    fun playerProgressIsMinutesAndSecondsThenHours() {
        // getGapTime truncates to whole seconds, so 999 ms gives zero; an hour field appears only
        // from 3600 s, so 3 601 000 ms reads 01:00:01 while 3 599 000 stays 59:59.
        assertEquals("00:00", TimeUtil.getGapTime(999))
        assertEquals("01:05", TimeUtil.getGapTime(65_000))
        assertEquals("59:59", TimeUtil.getGapTime(3_599_000L))
        assertEquals("01:00:01", TimeUtil.getGapTime(3_601_000L))
        // RightNormalTaskAdapter: watched/total in seconds
        assertEquals("02:03/10:00", TimeUtil.getFormatTimeLength(123_000L / 1000L) + "/" + TimeUtil.getFormatTimeLength(600L))
    }

    @Test
    fun studyDurationEndsInATwoCharacterUnit() {
        assertEquals("59秒钟", TimeUtil.getMinuteOrSecondTime1(59_999))
        assertEquals("1分钟", TimeUtil.getMinuteOrSecondTime1(60_000))
        // Minutes are truncated, not rounded: 90 min 59 s still reads 90.
        assertEquals("90分钟", TimeUtil.getMinuteOrSecondTime1(90 * 60_000L + 59_000))
        // StuStudyReportActivity enlarges everything but the last two characters
        val text = "总学习时长" + TimeUtil.getMinuteOrSecondTime1(125_000)
        // 125 000 ms is 2 min 5 s, so the duration reads 2 followed by the two-character unit; the
        // prefix is five characters, so the slice from index 5 to length − 2 is exactly "2".
        assertEquals("2", text.substring(5, text.length - 2))
    }

    @Test
    fun datesInTheirThreeForms() {
        assertEquals("2026年03月05日", TimeUtil.getYea2DayCHNFromDate(date))
        assertEquals("2026-03-05 09:07", TimeUtil.getYear2MinuteHengFromDate(date))
        assertEquals("2026/03/05 09:07", TimeUtil.getYear2MinuteFromDate(date))
        // DateUtils.getDate2MStr must give the same hyphenated form as
        // TimeUtil.getYear2MinuteHengFromDate.
        assertEquals("2026-03-05 09:07", DateUtils.getDate2MStr(date))
    }
}
