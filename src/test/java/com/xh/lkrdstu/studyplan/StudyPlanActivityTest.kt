package com.xh.lkrdstu.studyplan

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
import com.xh.lkrdstu.weiget.IconTextView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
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
import java.time.YearMonth
import java.time.ZoneId

/**
 * My study plan: the month calendar with the plan's lessons on their days (one calendar request a
 * month), and the ongoing and history schedule tabs, each opening its lesson or course.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
class StudyPlanActivityTest {
    private var server: StandInServer? = null

    @After
    fun tearDown() {
        server?.stop()
    }

    private fun calendarRequests(data: File) =
        requests(data).filter { it[1] == "/api/v1/pub/study/student/7/calendar" }.map { params(it[2]) }

    /** The texts of the event chips on a day of the shown month. */
    private fun chipsOn(activity: StudyPlanActivity, month: YearMonth, day: Int): List<IconTextView> {
        val grids = mutableListOf<RecyclerView>()
        fun collect(v: View) {
            if (v is RecyclerView && v.id == R.id.recycler && v.adapter is MonthGridAdapter) grids += v
            if (v is ViewGroup) (0 until v.childCount).forEach { collect(v.getChildAt(it)) }
        }
        collect(activity.window.decorView)
        val grid = grids.single { v -> (v.adapter as MonthGridAdapter).data.any { it.inMonth && YearMonth.from(it.date) == month } }
        val position = (grid.adapter as MonthGridAdapter).data.indexOfFirst { it.date == month.atDay(day) }
        val container = grid.findViewHolderForAdapterPosition(position)!!.itemView.findViewById<ViewGroup>(R.id.eventsContainer)
        return (0 until container.childCount).map { container.getChildAt(it) as IconTextView }
    }

    private fun IconTextView.name() = shownTexts(this).joinToString("")

    @Test
    fun calendarShowsTheMonthsLessonsAndAsksForEachMonthOnce() {
        val data = planData()
        server = startCourseServer(data)
        val activity = Robolectric.buildActivity(StudyPlanActivity::class.java).setup().get()
        val month = YearMonth.now()
        waitUntil("the month's lessons") { chipsOn(activity, month, 20).isNotEmpty() }

        assertEquals(listOf("高一数学同步", "二次函数练习"), chipsOn(activity, month, 10).map { it.name() })
        // a blank schedule name shows the lesson's name
        assertEquals(listOf("第2讲 集合"), chipsOn(activity, month, 20).map { it.name() })
        assertEquals(0, chipsOn(activity, month, 11).size)
        assertEquals("${month.year}.${month.monthValue}", activity.findViewById<TextView>(R.id.tvMonth).text.toString())

        // one request for the month's six weeks, which begin on the Monday on or before the 1st
        val zone = ZoneId.systemDefault()
        fun covers(query: Map<String, String>, ym: YearMonth): Boolean {
            val start = Instant.ofEpochMilli(query["startTime"]!!.toLong()).atZone(zone).toLocalDate()
            val end = Instant.ofEpochMilli(query["endTime"]!!.toLong()).atZone(zone).toLocalDate()
            return start.dayOfWeek.value == 1 && !start.isAfter(ym.atDay(1)) && start.plusDays(41) == end
        }
        assertEquals(1, calendarRequests(data).size)
        assertTrue(covers(calendarRequests(data)[0], month))

        // a whole-course lesson opens the course, a single practice lesson opens its desk
        chipsOn(activity, month, 10)[0].performClick()
        val course = shadowOf(activity).nextStartedActivity
        assertEquals(CourseDetailActivity::class.java.name, course.component!!.className)
        assertEquals(31L, course.getLongExtra("scheduleId", 0))
        assertEquals("SCHEDULE_PLAN", course.getStringExtra("planType"))
        chipsOn(activity, month, 10)[1].performClick()
        val desk = shadowOf(activity).nextStartedActivity
        assertEquals(StudentSingleLessonDeskTopActivity::class.java.name, desk.component!!.className)
        assertEquals(32L, desk.getLongExtra("scheduleId", 0))

        // the next month asks for its own weeks
        activity.findViewById<View>(R.id.btnNext).performClick()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        waitUntil("the next month's request") { calendarRequests(data).size == 2 }
        assertTrue(covers(calendarRequests(data)[1], month.plusMonths(1)))
        assertEquals("${month.plusMonths(1).year}.${month.plusMonths(1).monthValue}", activity.findViewById<TextView>(R.id.tvMonth).text.toString())
    }

    @Test
    fun ongoingAndHistoryTabsListTheSchedules() {
        val data = planData()
        server = startCourseServer(data)
        val activity = Robolectric.buildActivity(StudyPlanActivity::class.java).setup().get()
        val pager = activity.findViewById<View>(R.id.viewPager)
        waitUntil("the ongoing schedules") { findText(pager, "自排") != null }
        val texts = shownTexts(pager).joinToString("|")
        assertTrue(texts, texts.contains("数学") && texts.contains("高一数学同步") && texts.contains("二次函数练习"))
        val schedules = requests(data).filter { it[1] == "/api/v2/pub/study/student/7/schedule" }
        assertEquals(listOf(mapOf("isHistory" to "false", "page" to "0", "size" to "1000")), schedules.map { params(it[2]) })

        // a course opens its detail
        findText(pager, "高一数学同步")!!.let { row -> generateSequence(row as View) { it.parent as? View }.first { it.parent is RecyclerView }.performClick() }
        val course = shadowOf(activity).nextStartedActivity
        assertEquals(CourseDetailActivity::class.java.name, course.component!!.className)
        assertEquals(31L, course.getLongExtra("scheduleId", 0))
        assertEquals(false, course.getBooleanExtra("isFromHistory", true))

        activity.findViewById<TabLayout>(R.id.tabLayout).getTabAt(1)!!.select()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        waitUntil("the history request") { requests(data).any { it[1] == "/api/v2/pub/study/student/7/schedule" && params(it[2])["isHistory"] == "true" } }
    }

    @Test
    fun noPlanYetShowsTheMakePlanPromptAndAFailedCalendarShowsNoLessons() {
        val data = planData()
        File(data, "GET/api/v1/pub/study/student/7/calendar.json").delete()
        File(data, "GET/api/v2/pub/study/student/7/schedule.json").writeText(
            """{"code":200,"msg":"success","data":{"pageStatus":1,"scheduleInfoV2DTOPage":{"content":[],"empty":true,"first":true,"last":true,"number":0,"numberOfElements":0,"pageable":{"offset":0,"pageNumber":0,"pageSize":1000,"paged":true,"unpaged":false},"size":1000,"totalElements":0,"totalPages":0}}}"""
        )
        server = startCourseServer(data)
        val activity = Robolectric.buildActivity(StudyPlanActivity::class.java).setup().get()
        waitUntil("the empty prompt") { activity.findViewById<View>(R.id.btn_make_plan)?.isShown == true }
        assertEquals("我们先做个计划\n开启我们的学习之旅吧！", activity.findViewById<TextView>(R.id.tv_list_check).text.toString())
        waitUntil("the calendar's answer") { requests(data).any { it[1].endsWith("/calendar") } }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        val month = YearMonth.now()
        assertEquals(0, (1..month.lengthOfMonth()).sumOf { chipsOn(activity, month, it).size })

        activity.findViewById<View>(R.id.btn_make_plan).performClick()
        assertEquals("com.xh.lkrdstu.ui.xueyou3.XueyouCourseLibraryActivity3", shadowOf(activity).nextStartedActivity.component!!.className)
    }
}
