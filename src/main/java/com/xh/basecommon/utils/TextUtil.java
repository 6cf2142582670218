/*
 * Returns true only for null or a zero-length string; a string of spaces counts as content.
 */
package com.xh.basecommon.utils;

/**
 * 字符串工具
 */
public class TextUtil {
    public static boolean isEmpty(String text) {
        return text == null || text.length() == 0;
    }
}
