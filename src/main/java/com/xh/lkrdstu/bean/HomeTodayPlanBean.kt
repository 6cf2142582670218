/*
 * Holds a page status that defaults to 0, plus two optional PlanItem lists.
 */
package com.xh.lkrdstu.bean

data class HomeTodayPlanBean(val pageStatus: Int = 0,
                             val todayPlanList: ArrayList<PlanItem>? = null,
                             val uncompletedPlanList: ArrayList<PlanItem>? = null)
