/*
 * Forwards info messages unchanged to HLog.i, its only level.
 */
package com.xh.common.log;

public class LLog {
    public static void i(String tag, String msg) {
        HLog.i(tag, msg);
    }
}
