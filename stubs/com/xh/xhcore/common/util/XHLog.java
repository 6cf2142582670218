/* Stand-in for the maker's core SDK (com.xh.xhcore), which no registry serves: written from its callers in this project. */
package com.xh.xhcore.common.util;

import android.util.Log;

import com.xh.logutils.LogLevel;

/** The SDK log: writes through android.util.Log what the set level lets through (errors only until set). */
public class XHLog {
    private static LogLevel sLogLevel = LogLevel.LOG_LEVEL_ERROR;

    public static void setLogLevel(LogLevel logLevel) {
        sLogLevel = logLevel;
    }

    public static void d(String tag, String msg) {
        if (sLogLevel.priority <= Log.DEBUG) {
            Log.d(tag, String.valueOf(msg));
        }
    }
}
