/*
 * Wraps an optional list of PlanItem entries, which defaults to null.
 */
package com.xh.lkrdstu.bean

data class HomeRecentStudyDataBean(val recentStudyList: ArrayList<PlanItem>? = null)
