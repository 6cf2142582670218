/*
 * Stand-in for the maker's handwriting SDK (com.zhitongyunle.xh_handwriting), which no registry
 * serves: number helpers of its stroke cache.
 */
package com.zhitongyunle.xh_handwriting.utils;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class HandWritingCacheUtils {
    /** The value rounded half up to the given number of decimals. */
    public static float keepDecimalPoint(float value, int decimals) {
        return new BigDecimal(Float.toString(value)).setScale(decimals, RoundingMode.HALF_UP).floatValue();
    }
}
