/*
 * Sends Logcat lines under a given or fixed tag. Info lines appear only while QTUtils.IS_DEBUG is
 * true; warnings and errors are always written.
 */
package com.xh.questiontype.utils;

import android.util.Log;

public final class QTLogUtils {

    private static final String TAG = "QuestionType";

    private QTLogUtils() {
    }

    public static void i(String tag, String msg) {
        if (QTUtils.IS_DEBUG) Log.i(tag, msg);
    }

    public static void w(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void w(String msg) {
        w(TAG, msg);
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }
}
