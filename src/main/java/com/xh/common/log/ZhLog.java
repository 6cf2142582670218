/*
 * Logs each message at debug level through HLog under the fixed tag ZhLog.
 */
package com.xh.common.log;

public class ZhLog {
    private static final String TAG = "ZhLog";

    public static void log(String msg) {
        HLog.d(TAG, msg);
    }
}
