/*
 * Forwards d, i, w and e to the same levels of HLog. Importing this class instead of
 * android.util.Log sends calls through HLog's null handling.
 */
package com.xh.common.log;

/**
 * 与 android.util.Log 同名的日志入口
 */
public class Log {
    public static void d(String tag, String msg) {
        HLog.d(tag, msg);
    }

    public static void i(String tag, String msg) {
        HLog.i(tag, msg);
    }

    public static void w(String tag, String msg) {
        HLog.w(tag, msg);
    }

    public static void e(String tag, String msg) {
        HLog.e(tag, msg);
    }
}
