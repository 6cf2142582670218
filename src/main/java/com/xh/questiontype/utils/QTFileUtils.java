/*
 * Tells whether a path string is a web address rather than a local path.
 */
package com.xh.questiontype.utils;

public final class QTFileUtils {

    private QTFileUtils() {
    }

    /**
     * 是否网络地址
     */
    public static boolean isUrl(String path) {
        return null != path && (path.startsWith("http://") || path.startsWith("https://"));
    }
}
