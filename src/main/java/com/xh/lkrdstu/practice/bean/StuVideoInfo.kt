/*
 * Wraps an optional list of per-tag video count entries, which is null by default.
 */
package com.xh.lkrdstu.practice.bean

data class StuVideoInfo(
    var tagInfo: ArrayList<StuTagVideoInfo>? = null)
