package com.xh.lkrdstu.studyplan

import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.tabs.TabLayout
import com.xh.lkrdstu.R
import com.xh.lkrdstu.studesktop.ui.StudentSingleLessonDeskTopActivity
import com.xh.lkrdstu.studyplan.calendar.MonthGridAdapter
import com.xh.lkrdstu.ui.CourseDetailActivity
import com.xh.lkrdstu.ui.findText
import com.xh.lkrdstu.ui.shownTexts
import com.xh.lkrdstu.ui.startCourseServer
import com.xh.lkrdstu.ui.waitUntil
import com.xh.lkrdstu.ui.xueyou3.XueyouCourseLibraryActivity3
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import standin.StandInServer
import java.io.File
import java.time.Duration
import java.time.Instant
import java.time.LocalDate
import java.time.YearMonth
import java.time.ZoneId

/**
 * My study plan, as Home's today-plan tab and a made plan open it (no extras): the month calendar
 * with the plan's lessons on their days, one calendar request a month, and the ongoing and history
 * schedule tabs; a lesson or schedule opens its desk or course.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
class StudyPlanActivityTest {
    private lateinit var data: File
    private lateinit var server: StandInServer
    private lateinit var activity: StudyPlanActivity

    @Before
    fun setUp() {
        data = planData()
    }

    @After
    fun tearDown() = server.stop()

    private fun open() {
        server = startCourseServer(data)
        activity = Robolectric.buildActivity(StudyPlanActivity::class.java).setup().get()
    }

    private fun calendarRequests() = requests(data).filter { it[1] == "/api/v1/pub/study/student/7/calendar" }.map {
        params(it[2]).mapValues { (_, ms) -> Instant.ofEpochMilli(ms.toLong()).atZone(ZoneId.systemDefault()).toLocalDate() }
    }

    /** How many calendar requests began in the week before the month's 1st, as its grid does. */
    private fun asks(month: YearMonth) = calendarRequests().count { it["startTime"]!! in month.atDay(1).minusDays(6)..month.atDay(1) }

    /** The month's day grid, once the calendar has answered. */
    private fun grid(month: YearMonth): RecyclerView? {
        fun grids(v: View): List<RecyclerView> = if (v is RecyclerView && v.adapter is MonthGridAdapter) listOf(v)
            else if (v is ViewGroup) (0 until v.childCount).flatMap { grids(v.getChildAt(it)) } else emptyList()
        return grids(activity.window.decorView).firstOrNull { g -> (g.adapter as MonthGridAdapter).data.any { it.inMonth && YearMonth.from(it.date) == month } }
    }

    /** The chips on a day of the shown month (none while its grid has no answer yet). */
    private fun chipsOn(day: LocalDate): List<View> {
        val grid = grid(YearMonth.from(day)) ?: return emptyList()
        val cell = grid.findViewHolderForAdapterPosition((grid.adapter as MonthGridAdapter).data.indexOfFirst { it.date == day })!!
        val chips = cell.itemView.findViewById<ViewGroup>(R.id.eventsContainer)
        return (0 until chips.childCount).map { chips.getChildAt(it) }
    }

    private fun names(day: LocalDate) = chipsOn(day).map { shownTexts(it).joinToString("") }

    private fun opened(view: View): Intent {
        view.performClick()
        return shadowOf(activity).nextStartedActivity
    }

    @Test
    fun calendarShowsTheMonthsLessonsOnTheirDaysAndAsksForEachMonthShown() {
        open()
        val month = YearMonth.now()
        waitUntil("the month's lessons") { chipsOn(month.atDay(20)).isNotEmpty() }
        assertEquals("${month.year}.${month.monthValue}", activity.findViewById<TextView>(R.id.tvMonth).text.toString())
        assertEquals(listOf("高一数学同步", "二次函数练习"), names(month.atDay(10)))
        // a blank schedule name shows the lesson's name
        assertEquals(listOf("第2讲 集合"), names(month.atDay(20)))
        assertEquals(emptyList<String>(), names(month.atDay(11)))
        // one request, for the six weeks shown: from the Monday on or before the 1st
        val first = calendarRequests().single()
        assertEquals(listOf(1, 1), listOf(first["startTime"]!!.dayOfWeek.value, asks(month)))
        assertEquals(first["startTime"]!!.plusDays(41), first["endTime"])

        // a course's lesson opens the course, a single practice lesson its desk
        val course = opened(chipsOn(month.atDay(10))[0])
        assertEquals(CourseDetailActivity::class.java.name, course.component!!.className)
        assertEquals(31L, course.getLongExtra("scheduleId", 0))
        assertEquals("SCHEDULE_PLAN", course.getStringExtra("planType"))
        val desk = opened(chipsOn(month.atDay(10))[1])
        assertEquals(StudentSingleLessonDeskTopActivity::class.java.name, desk.component!!.className)
        assertEquals(32L, desk.getLongExtra("scheduleId", 0))

        activity.findViewById<View>(R.id.btnNext).performClick()
        // the pager scrolls over a second of frames
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        val next = month.plusMonths(1)
        waitUntil("the next month's request") { asks(next) == 1 }
        assertEquals("${next.year}.${next.monthValue}", activity.findViewById<TextView>(R.id.tvMonth).text.toString())
    }

    @Test
    fun ongoingAndHistoryTabsListTheSchedulesAndOpenThem() {
        open()
        val pager = (activity.findViewById<View>(R.id.tabLayout).parent as View).findViewById<View>(R.id.viewPager)
        waitUntil("the ongoing schedules") { findText(pager, "自排") != null }
        val texts = shownTexts(pager)
        assertTrue(texts.toString(), texts.containsAll(listOf("数学", "高一数学同步", "二次函数练习")))
        fun row(name: String) = generateSequence(findText(pager, name) as View) { it.parent as View }.first { it.parent is RecyclerView }
        // an ongoing course opens to be moved out of the schedule, a single practice lesson its desk
        val course = opened(row("高一数学同步"))
        assertEquals(CourseDetailActivity::class.java.name, course.component!!.className)
        assertEquals(31L, course.getLongExtra("scheduleId", 0))
        assertEquals(false, course.getBooleanExtra("isFromHistory", true))
        assertEquals(StudentSingleLessonDeskTopActivity::class.java.name, opened(row("二次函数练习")).component!!.className)

        // the history tab asks for the history, and its course opens to be moved back
        File(data, "GET/api/v2/pub/study/student/7/schedule.json").apply { writeText(readText().replace("高一数学同步", "初一几何")) }
        activity.findViewById<TabLayout>(R.id.tabLayout).getTabAt(1)!!.select()
        waitUntil("the history") { findText(pager, "初一几何")?.isShown == true }
        assertEquals(listOf("false", "true"), requests(data).filter { it[1] == "/api/v2/pub/study/student/7/schedule" }.map { params(it[2])["isHistory"] })
        assertEquals(true, opened(row("初一几何")).getBooleanExtra("isFromHistory", false))
    }

    @Test
    fun withNoPlanYetTheListOffersToMakeOneAndAFailedCalendarShowsNoLessons() {
        File(data, "GET/api/v1/pub/study/student/7/calendar.json").delete()
        File(data, "GET/api/v2/pub/study/student/7/schedule.json").writeText("""{"code":200,"data":{"pageStatus":1,"scheduleInfoV2DTOPage":{"content":[]}}}""")
        open()
        val month = YearMonth.now()
        waitUntil("the make-plan prompt and the month") { activity.findViewById<View>(R.id.btn_make_plan).isShown && grid(month) != null }
        assertEquals("我们先做个计划\n开启我们的学习之旅吧！", activity.findViewById<TextView>(R.id.tv_list_check).text.toString())
        assertEquals(0, (1..month.lengthOfMonth()).sumOf { chipsOn(month.atDay(it)).size })
        assertEquals(XueyouCourseLibraryActivity3::class.java.name, opened(activity.findViewById(R.id.btn_make_plan)).component!!.className)
    }
}
