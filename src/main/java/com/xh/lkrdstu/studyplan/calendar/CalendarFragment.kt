/*
 * Shows a month-by-month calendar of study plans in a ViewPager2 of 1,200 months centred on the
 * current month, with a title label and previous/next buttons as the only way to change pages.
 * initView computes the first month, builds a MonthPagerAdapter around it and keeps the title in
 * step with the selected page. Day events come from fetchStudyPlanGrouped, which turns the
 * callback-based CalendarReqManager request into a suspend call and groups the returned plans by
 * local date. It yields an empty map when the request fails. Tapping an event opens either the
 * single-lesson desktop or the course detail screen.
 */
package com.xh.lkrdstu.studyplan.calendar

import android.content.Intent
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.viewpager2.widget.ViewPager2
import com.xh.common.base.BaseFragment
import com.xh.common.simple.ISimpleView
import com.xh.common.simple.SimplePresenter
import com.xh.lkrdstu.R
import com.xh.lkrdstu.bean.LessonDetailDTO
import com.xh.lkrdstu.studesktop.ui.StudentSingleLessonDeskTopActivity
import com.xh.lkrdstu.studyplan.CalendarReqManager
import com.xh.lkrdstu.ui.CourseDetailActivity
import com.xh.xhcore.common.util.XHActivityUtil
import java.time.Instant
import java.time.LocalDate
import java.time.YearMonth
import java.time.ZoneId
import java.util.Calendar
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine

class CalendarFragment : BaseFragment<ISimpleView, SimplePresenter>(), ISimpleView {

    private lateinit var viewPager: ViewPager2
    private lateinit var tvMonth: TextView
    private lateinit var btnPrev: AppCompatImageView
    private lateinit var btnNext: AppCompatImageView
    private lateinit var pagerAdapter: MonthPagerAdapter

    /**
     * Month shown on page 0. Page positions count months forward from it, so startMonth and
     * startPosition together put the current month on the middle page.
     */
    private lateinit var startMonth: YearMonth
    private var totalMonths: Int = 0
    private var startPosition: Int = 0

    override fun layoutId(): Int = R.layout.fragment_calendar

    override fun initPresenter(): SimplePresenter = SimplePresenter()

    override fun initView() {
        viewPager = findViewById(R.id.viewPager)
        tvMonth = findViewById(R.id.tvMonth)
        btnPrev = findViewById(R.id.btnPrev)
        btnNext = findViewById(R.id.btnNext)

        // Swiping is turned off, so pages change only through btnPrev and btnNext.
        viewPager.isUserInputEnabled = false
        val today = Calendar.getInstance()
        // 从当前月份往前 50 年开始，共 100 年，当前月份位于中间
        val startIndex = today.get(Calendar.YEAR) * 12 + (today.get(Calendar.MONTH) + 1 - 1) - 600
        // Example: in March 2025, startIndex is 2025*12 + 2 - 600 = 23702. That gives year 23702 /
        // 12 = 1975 and month 23702 % 12 + 1 = 3, so page 0 is March 1975 and page 600 is March
        // 2025.
        startMonth = YearMonth.of(startIndex / 12, startIndex % 12 + 1)
        totalMonths = 100 * 12
        // The middle of 1,200 pages is position 600, exactly 600 months after startMonth, which is
        // the current month.
        startPosition = totalMonths / 2
        pagerAdapter = MonthPagerAdapter(
            activity = requireActivity(),
            startMonth = startMonth,
            count = totalMonths,
            onDayClick = { /* 日期点击 TODO */ },
            // 不展示点点：提供空事件列表
            eventsProvider = { _ -> emptyList() },
            // 使用后端接口返回的规划按天聚合
            eventsFetcherSuspend = ::fetchStudyPlanGrouped,
            // 点击事件列表项：单课时增强练习跳到单课桌面，其余跳到课程详情，并携带 planType
            onEventClick = { _, _, event ->
                if (event.planType == "ENHANCE_PRACTICES_PLAN" && event.scheduleStructure == "SINGLE_LESSON") {
                    // Missing scheduleId, planType and scheduleType are replaced with fixed
                    // defaults, and the scheduleEndTime and courseNo extras here are always 0 and
                    // an empty string.
                    val intent = Intent(requireContext(), StudentSingleLessonDeskTopActivity::class.java)
                    intent.putExtra("scheduleId", event.scheduleId ?: 0L)
                    intent.putExtra("planType", event.planType ?: "SCHEDULE_PLAN")
                    intent.putExtra("LessonDetailDTO", LessonDetailDTO(null, null, event.lessonId, event.name, null, null))
                    intent.putExtra("scheduleEndTime", 0)
                    intent.putExtra("scheduleType", event.scheduleType ?: "STUDENT")
                    intent.putExtra("courseNo", "")
                    startActivity(intent)
                } else {
                    // Every other event goes to the course detail screen, flagged as coming from
                    // history, with scheduleId passed as it is, null included.
                    val bundle = Intent().apply {
                        putExtra("scheduleId", event.scheduleId)
                        putExtra("isFromHistory", true)
                        putExtra("planType", event.planType ?: "SCHEDULE_PLAN")
                    }
                    XHActivityUtil.startActivity(this, CourseDetailActivity::class.java, bundle)
                }
            }
        )

        viewPager.adapter = pagerAdapter
        viewPager.orientation = ViewPager2.ORIENTATION_HORIZONTAL
        // The initial jump is made without animation and before the page callback is registered,
        // so the title for this page is set separately below.
        viewPager.setCurrentItem(startPosition, false)

        viewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                val ym = MonthPagerAdapter.positionToYearMonth(startMonth, position)
                // The month is not zero-padded, so March 2025 shows as 2025.3.
                tvMonth.text = "${ym.year}.${ym.monthValue}"
            }
        })

        val initYearMonth = MonthPagerAdapter.positionToYearMonth(startMonth, startPosition)
        tvMonth.text = "${initYearMonth.year}.${initYearMonth.monthValue}"

        btnPrev.setOnClickListener {
            // Clamped to the first page, so at position 0 the click does nothing.
            val target = (viewPager.currentItem - 1).coerceAtLeast(0)
            if (target != viewPager.currentItem) viewPager.setCurrentItem(target, true)
        }
        btnNext.setOnClickListener {
            // Clamped to the last page, totalMonths - 1 = 1199, so a click there does nothing.
            val target = (viewPager.currentItem + 1).coerceAtMost(totalMonths - 1)
            if (target != viewPager.currentItem) viewPager.setCurrentItem(target, true)
        }
    }

    override fun getBundleData() { }

    /**
     * 调用后端学习规划日历接口，并按天分组为事件映射
     */
    private suspend fun fetchStudyPlanGrouped(
        startMs: Long,
        endMs: Long
    ): Map<LocalDate, List<EventBean>> = suspendCancellableCoroutine { cont ->
        CalendarReqManager.getStudyPlanCalendar(
            startMs,
            endMs,
            successInvoke = { data ->
                val result = mutableMapOf<LocalDate, MutableList<EventBean>>()
                data.orEmpty().forEach { d: CalendarReqManager.StudyPlanByCalendar ->
                    val day = Instant.ofEpochMilli(d.date ?: 0L).atZone(ZoneId.systemDefault()).toLocalDate()
                    // Each item goes under its date converted to a local date in the device's time
                    // zone, and a null date is treated as 0 ms, the epoch instant. Items within
                    // one day keep the order of the response.
                    val list = result.getOrPut(day) { mutableListOf() }
                    // The name is the schedule name, or the lesson name when the schedule name is
                    // blank. A null schedule name yields an empty string.
                    list.add(
                        EventBean(
                            name = d.scheduleName?.ifBlank { d.lessonName }.orEmpty(),
                            status = d.progressStatus,
                            scheduleId = d.scheduleId,
                            lessonId = d.lessonId,
                            scheduleStructure = d.scheduleStructure,
                            planType = d.planType,
                            scheduleType = d.scheduleType
                        )
                    )
                }
                if (cont.isActive) cont.resume(result)
            },
            failureInvoke = { _ ->
                if (cont.isActive) cont.resume(emptyMap())
            }
        )
    }
}
