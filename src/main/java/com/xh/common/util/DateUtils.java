/*
 * Formats a Date as year-month-day hours:minutes, building a new SimpleDateFormat in the default
 * locale on each call.
 */
package com.xh.common.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtils {
    /**
     * 日期到分钟：2026-12-17 09:05
     */
    public static String getDate2MStr(Date date) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(date);
    }
}
