/*
 * Holds the global debug flag read by QTLogUtils, plus emptiness checks that count null as empty.
 */
package com.xh.questiontype.utils;

import android.util.SparseArray;

import java.util.List;

public final class QTUtils {

    /**
     * Public and mutable, false unless some caller switches it on.
     */
    public static boolean IS_DEBUG = false;

    private QTUtils() {
    }

    public static boolean isSparseEmpty(SparseArray<?> sparseArray) {
        return null == sparseArray || sparseArray.size() == 0;
    }

    public static boolean isListEmpty(List<?> list) {
        return null == list || list.isEmpty();
    }
}
