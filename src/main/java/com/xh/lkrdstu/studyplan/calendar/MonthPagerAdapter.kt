/*
 * Supplies a fixed number of month pages to a ViewPager2, each a MonthFragment for the month at
 * that offset from startMonth. The day, event and click callbacks are set on each fragment's
 * properties after newInstance rather than passed through its arguments.
 */
package com.xh.lkrdstu.studyplan.calendar

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter
import java.time.LocalDate
import java.time.YearMonth

class MonthPagerAdapter(
    activity: FragmentActivity,
    private val startMonth: YearMonth,
    private val count: Int,
    private val onDayClick: (LocalDate) -> Unit,
    private val eventsProvider: (LocalDate) -> List<EventBean>,
    private val eventsFetcherSuspend: (suspend (Long, Long) -> Map<LocalDate, List<EventBean>>)? = null,
    private val onEventClick: ((LocalDate, Int, EventBean) -> Unit)? = null
) : FragmentStateAdapter(activity) {
    override fun getItemCount(): Int = count
    override fun createFragment(position: Int): Fragment = MonthFragment.newInstance(positionToYearMonth(startMonth, position)).apply {
        this.onDayClick = this@MonthPagerAdapter.onDayClick
        this.eventsProvider = this@MonthPagerAdapter.eventsProvider
        this.eventsFetcherSuspend = this@MonthPagerAdapter.eventsFetcherSuspend
        this.onEventClick = this@MonthPagerAdapter.onEventClick
    }
    companion object {
        /**
         * This adds position months to start, so position 2 from November gives January of the
         * next year.
         */
        fun positionToYearMonth(start: YearMonth, position: Int): YearMonth = start.plusMonths(position.toLong())
    }
}
