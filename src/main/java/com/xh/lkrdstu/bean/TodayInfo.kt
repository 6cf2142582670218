/*
 * Pairs a source with a list of content strings; both are nullable and mutable.
 */
package com.xh.lkrdstu.bean

data class TodayInfo (
    var source: String? = null,
    var content: ArrayList<String>? = null,
)
