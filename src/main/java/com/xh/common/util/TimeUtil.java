/*
 * Formats durations and dates as display strings. Millisecond durations are truncated to whole
 * seconds first. Each date method builds its own SimpleDateFormat in the default locale, so no
 * formatter is shared between calls.
 */
package com.xh.common.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 时长与日期的显示格式
 */
public class TimeUtil {

    /**
     * 播放进度（毫秒）：mm:ss，满一小时为 HH:mm:ss
     */
    public static String getGapTime(int millis) {
        return getGapTime((long) millis);
    }

    public static String getGapTime(long millis) {
        return getFormatTimeLength(millis / 1000);
    }

    /**
     * 时长（秒）：mm:ss，满一小时为 HH:mm:ss
     */
    public static String getFormatTimeLength(long seconds) {
        // Example: 3725 seconds gives hour 1, minute 2 and second 5, so "01:02:05". 59 seconds
        // gives "00:59". Hours are not capped at 24.
        long hour = seconds / 3600;
        long minute = seconds % 3600 / 60;
        long second = seconds % 60;
        if (hour > 0) {
            return String.format(Locale.getDefault(), "%02d:%02d:%02d", hour, minute, second);
        }
        return String.format(Locale.getDefault(), "%02d:%02d", minute, second);
    }

    /**
     * 时长（毫秒）：不足一分钟为“N秒钟”，否则为“N分钟”（单位总是两个字）
     */
    public static String getMinuteOrSecondTime1(long millis) {
        // Truncates and never rounds: 59999 ms gives "59秒钟" and 125000 ms gives "2分钟".
        long seconds = millis / 1000;
        if (seconds < 60) {
            return seconds + "秒钟";
        }
        return seconds / 60 + "分钟";
    }

    /**
     * 2026年12月17日
     */
    public static String getYea2DayCHNFromDate(Date date) {
        return new SimpleDateFormat("yyyy年MM月dd日", Locale.getDefault()).format(date);
    }

    /**
     * 2026/12/17 09:05
     */
    public static String getYear2MinuteFromDate(Date date) {
        return new SimpleDateFormat("yyyy/MM/dd HH:mm", Locale.getDefault()).format(date);
    }

    /**
     * 2026-12-17 09:05
     */
    public static String getYear2MinuteHengFromDate(Date date) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(date);
    }
}
