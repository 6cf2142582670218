/*
 * Shows one month as a 42-cell, Monday-first grid in a seven-column RecyclerView, and pulls each
 * day's events from whichever fetch hook the host has set. initView reads the month from the
 * arguments and builds the day cells. It turns the first and last cell dates into an epoch range,
 * then uses the suspend fetcher if set, else the callback fetcher, else the blocking fetcher. Each
 * branch wraps the fetched map in a per-date lookup that falls back to eventsProvider. It then
 * builds MonthGridAdapter with per-cell top spacers, so every day in a week lines up with that
 * week's tallest event stack. The fetcher hooks must be assigned before initView runs, since they
 * are read only there.
 */
package com.xh.lkrdstu.studyplan.calendar

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.View
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.xh.common.base.BaseFragment
import com.xh.common.simple.ISimpleView
import com.xh.common.simple.SimplePresenter
import com.xh.lkrdstu.R
import java.time.DayOfWeek
import java.time.LocalDate
import java.time.YearMonth
import java.time.ZoneId
import java.time.format.TextStyle
import java.util.Locale
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class MonthFragment : BaseFragment<ISimpleView, SimplePresenter>(), ISimpleView {
    override fun layoutId(): Int = R.layout.fragment_calendar_month
    override fun initPresenter(): SimplePresenter = SimplePresenter()
    /**
     * Per-date fallback, asked only when the fetched map has no entry for a date; when it is null,
     * that date gets an empty list.
     */
    var eventsProvider: ((date: LocalDate) -> List<EventBean>)? = null
    /**
     * Blocking fetcher, called on the thread running initView; unlike the other two fetchers it
     * receives seconds, not milliseconds (see the startSec/endSec step).
     */
    var eventsFetcher: ((start: Long, end: Long) -> Map<LocalDate, List<EventBean>>)? = null
    /**
     * Callback fetcher; both the success and error callbacks hand their adapter work to rv.post,
     * so the adapter is set from the view's message queue.
     */
    var eventsFetcherAsync: ((start: Long, end: Long, onSuccess: (Map<LocalDate, List<EventBean>>) -> Unit, onError: (String) -> Unit) -> Unit)? = null
    /**
     * Preferred fetcher; it runs on Dispatchers.IO inside the view lifecycle scope.
     */
    var eventsFetcherSuspend: (suspend (start: Long, end: Long) -> Map<LocalDate, List<EventBean>>)? = null
    var onEventClick: ((date: LocalDate, position: Int, event: EventBean) -> Unit)? = null
    var onDayClick: ((date: LocalDate) -> Unit)? = null
    /**
     * Assigned only in initView, from the argument written by newInstance.
     */
    private lateinit var yearMonth: YearMonth

    companion object {
        private const val ARG_YEARMONTH = "arg_ym"
        fun newInstance(ym: YearMonth): MonthFragment {
            val f = MonthFragment()
            // The month is stored as its ISO text and read back by YearMonth.parse in initView.
            f.arguments = bundleOf(ARG_YEARMONTH to ym.toString())
            return f
        }
    }

    override fun initView() {
        // requireArguments throws if the fragment was created without arguments, so create it
        // through newInstance.
        yearMonth = YearMonth.parse(requireArguments().getString(ARG_YEARMONTH))
        setupWeekHeader()
        val days = buildDays(yearMonth)
        val rv = mRootView.findViewById<RecyclerView>(R.id.recycler)
        rv.layoutManager = GridLayoutManager(requireContext(), 7)
        rv.itemAnimator = null
        val zone = ZoneId.systemDefault()
        // The range covers all 42 cells in the system zone: from the start of the first cell's day
        // to one millisecond before midnight after the last cell.
        val startMillis = days.first().date.atStartOfDay(zone).toInstant().toEpochMilli()
        val endMillis = days.last().date.plusDays(1).atStartOfDay(zone).toInstant().toEpochMilli()-1
        // 优先使用 suspend fetcher
        val suspendFetcher = eventsFetcherSuspend
        if (suspendFetcher != null) {
            // The view lifecycle scope cancels the fetch when the fragment's view is destroyed.
            viewLifecycleOwner.lifecycleScope.launch {
                // CancellationException is rethrown so cancellation still propagates; any other
                // failure gives an empty map, which leaves every date to eventsProvider.
                val mapRes: Map<LocalDate, List<EventBean>> = try {
                    withContext(Dispatchers.IO) { suspendFetcher(startMillis, endMillis) }
                } catch (e: CancellationException) { throw e } catch (e: Exception) { emptyMap() }
                val provider: (LocalDate) -> List<EventBean> = { date: LocalDate -> mapRes[date] ?: eventsProvider?.invoke(date) ?: listOf() }
                // Cell width for spacer measurement is rv.width / 7, read when the fetch resumes
                // on the main thread.
                rv.adapter = MonthGridAdapter(
                    days,
                    eventsProvider = provider,
                    topSpacers = computeWeekTopSpacers(rv.width / 7, days, provider),
                    onEventClick = onEventClick,
                    onClick = { d -> onDayClick?.invoke(d) }
                )
            }
        } else if (eventsFetcherAsync != null) {
            // The success path merges the fetched map with the fallback; the error path ignores
            // the message and uses eventsProvider alone.
            eventsFetcherAsync!!(startMillis, endMillis, { mapRes: Map<LocalDate, List<EventBean>> ->
                val provider: (LocalDate) -> List<EventBean> = { date: LocalDate -> mapRes[date] ?: eventsProvider?.invoke(date) ?: listOf() }
                // Posting defers adapter creation until rv handles its queued work, when rv.width
                // is read for the spacers.
                rv.post {
                    rv.adapter = MonthGridAdapter(
                        days,
                        eventsProvider = provider,
                        topSpacers = computeWeekTopSpacers(rv.width / 7, days, provider),
                        onEventClick = onEventClick,
                        onClick = { d -> onDayClick?.invoke(d) }
                    )
                }
            }, { _ ->
                // fallback to existing provider
                val provider: (LocalDate) -> List<EventBean> = eventsProvider ?: { listOf() }
                rv.post {
                    rv.adapter = MonthGridAdapter(
                        days,
                        eventsProvider = provider,
                        topSpacers = computeWeekTopSpacers(rv.width / 7, days, provider),
                        onEventClick = onEventClick,
                        onClick = { d -> onDayClick?.invoke(d) }
                    )
                }
            })
        } else {
            // Integer division truncates, so endSec is the last whole second of the range.
            val startSec = startMillis / 1000
            val endSec = endMillis / 1000
            val mapRes = (eventsFetcher?.invoke(startSec, endSec)) ?: emptyMap()
            val provider: (LocalDate) -> List<EventBean> = { date: LocalDate -> mapRes[date] ?: eventsProvider?.invoke(date) ?: listOf() }
            rv.post {
                rv.adapter = MonthGridAdapter(
                    days,
                    eventsProvider = provider,
                    topSpacers = computeWeekTopSpacers(rv.width / 7, days, provider),
                    onEventClick = onEventClick,
                    onClick = { d -> onDayClick?.invoke(d) }
                )
            }
        }
    }

    private fun setupWeekHeader() {
        // MONDAY.plus(i) yields Monday through Sunday, matching the order of ids and the
        // Monday-first offset in buildDays.
        val names = (0 until 7).map { i ->
            val dow = DayOfWeek.MONDAY.plus(i.toLong())
            dow.getDisplayName(TextStyle.SHORT, Locale.getDefault())
        }
        val ids = listOf(
            R.id.weekMon, R.id.weekTue, R.id.weekWed,
            R.id.weekThu, R.id.weekFri, R.id.weekSat, R.id.weekSun
        )
        for ((i, id) in ids.withIndex()) {
            val tv = mRootView.findViewById<TextView>(id)
            tv.text = names[i]
            // full border box around each header cell
            val shapeBg = GradientDrawable().apply {
                shape = GradientDrawable.RECTANGLE
                setColor(Color.WHITE)
                // Stroke width is the density truncated to an Int, so density 2.75 gives a 2px
                // border.
                setStroke((mRootView.resources.displayMetrics.density).toInt(), 0xFFDDDDDD.toInt())
                cornerRadius = 0f
            }
            tv.background = shapeBg
            // Padding values are raw pixels, not dp.
            tv.setPadding(8,6,8,6)
        }
    }

    private fun buildDays(ym: YearMonth): MutableList<DayCell> {
        val first = ym.atDay(1)
        val daysInMonth = ym.lengthOfMonth()
        // DayOfWeek.value runs from 1 for Monday to 7 for Sunday; a month starting on Wednesday
        // gives (3+6)%7 = 2 leading cells.
        val offset = (first.dayOfWeek.value + 6) % 7 // Monday=0 .. Sunday=6

        val cells = mutableListOf<DayCell>()

        // Previous month's padding days
        val prevYm = ym.minusMonths(1)
        val prevDays = prevYm.lengthOfMonth()
        for (i in offset downTo 1) {
            // The days are added in ascending order: with offset 2 and a 30-day previous month,
            // i=2 gives day 29 and i=1 gives day 30.
            val day = prevYm.atDay(prevDays - i + 1)
            cells.add(DayCell(day, inMonth = false, hasEvent = false))
        }

        // Current month days
        for (day in 1..daysInMonth) {
            val date = ym.atDay(day)
            cells.add(DayCell(date, inMonth = true, hasEvent = false))
        }

        // Next month's padding days to complete 6 rows (7 * 6 = 42)
        val remaining = 42 - cells.size
        // remaining equals 42 minus offset minus daysInMonth, and the largest case, 6 + 31 = 37,
        // still leaves 5, so it is never negative. A 28-day month starting Monday gets 14 cells
        // from the next month.
        for (i in 1..remaining) {
            val date = ym.plusMonths(1).atDay(i)
            cells.add(DayCell(date, inMonth = false, hasEvent = false))
        }
        return cells
    }

    /**
     * Returns, for each cell index, the extra pixels that pad that day up to the tallest day in
     * its week.
     */
    private fun computeWeekTopSpacers(cellWidth: Int, days: List<DayCell>, provider: (LocalDate) -> List<EventBean>): Map<Int, Int> {
        val result = mutableMapOf<Int, Int>()
        val density = mRootView.resources.displayMetrics.density
        val hPad = (MonthGridAdapter.EVENT_CONTAINER_H_PADDING * density).toInt()
        val vPad = (MonthGridAdapter.EVENT_CONTAINER_V_PADDING * density).toInt()
        // 6dp spacing between events
        val spacing = (MonthGridAdapter.EVENTS_BETWEEN * density).toInt()
        // Inner width is the cell width minus both horizontal paddings, floored at 0.
        val innerW = (cellWidth - hPad * 2).coerceAtLeast(0)
        // iterate weeks
        for (weekStart in days.indices step 7) {
            var maxH = 0
            val eventHeightsPerDay = IntArray(7) { 0 }
            for (d in 0 until 7) {
                val dayIdx = weekStart + d
                val date = days[dayIdx].date
                val events = provider(date)
                // compute height as sum of (pad + text) for each event plus inter-event spacing
                var hsum = 0
                for ((idx, e) in events.withIndex()) {
                    // create dummy TextView to measure wrapped height
                    val tv = TextView(mRootView.context)
                    tv.textSize = MonthGridAdapter.EVENT_TEXT_SIZE
                    tv.setPadding(hPad, vPad, hPad, vPad)
                    tv.maxLines = Int.MAX_VALUE
                    tv.isSingleLine = false
                    tv.text = e.name
                    val widthSpec = View.MeasureSpec.makeMeasureSpec(innerW, View.MeasureSpec.EXACTLY)
                    val heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
                    tv.measure(widthSpec, heightSpec)
                    val h = tv.measuredHeight
                    // Spacing is added only between events: three 20px events with 6px spacing sum
                    // to 72.
                    if (idx > 0) hsum += spacing
                    hsum += h
                }
                eventHeightsPerDay[d] = hsum
                if (hsum > maxH) maxH = hsum
            }
            // spacer per day fills up to the tallest day of the week
             for (d in 0 until 7) {
                // With day heights of 72 and 20 in a week whose maximum is 72, the gaps are 0 and
                // 52; a day with no events gets the full 72.
                val gap = (maxH - eventHeightsPerDay[d]).coerceAtLeast(0)
               result[weekStart + d] = gap
            }
         }
         return result
     }

    /**
     * Left empty; the only argument, the month, is read in initView.
     */
    override fun getBundleData() {

    }
}
