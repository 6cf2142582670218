package com.xh.lkrdstu.ui

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import standin.StandInServer

/** The past schedules, by subject, and a row that opens the schedule's course. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
class HistoryActivityTest {
    private var server: StandInServer? = null

    @After
    fun tearDown() {
        server?.stop()
    }

    @Test
    fun listsPastSchedulesThatOpenTheirCourse() {
        server = startCourseServer()
        val activity = Robolectric.buildActivity(HistoryActivity::class.java).setup().get()
        val root = activity.window.decorView
        waitUntil("the history") { findText(root, "初一数学复习课")?.isShown == true }
        // "all" and the subjects from the server
        assertEquals(true, listOf("全部", "数学", "英语").all { findText(root, it)?.isShown == true })

        afterAWhile()
        var row: View = findText(root, "初一数学复习课")!!
        while (row.parent !is RecyclerView) row = row.parent as View
        row.performClick()
        val next = shadowOf(activity).nextStartedActivity
        assertEquals(CourseDetailActivity::class.java.name, next.component?.className)
        assertEquals(401L, next.getLongExtra("scheduleId", 0))
    }
}
