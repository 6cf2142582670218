/*
 * Opens HistoryActivity on a private copy of the course data, waits for the past schedules and the
 * subject tabs, and taps a row to check that it starts CourseDetailActivity with scheduleId 401.
 * It then types a search and polls the request log until the name goes out with the search.
 */
package com.xh.lkrdstu.ui

import android.view.View
import android.widget.EditText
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
import java.io.File
import java.net.URLDecoder
import java.nio.file.Files

/** The past schedules, by subject, a row that opens the schedule's course, and the search by name. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
class HistoryActivityTest {
    private var server: StandInServer? = null

    @After
    fun tearDown() {
        server?.stop()
    }

    @Test
    fun listsPastSchedulesThatOpenTheirCourseAndSearchesByName() {
        // Copying gives the test its own requests.log, so the shared resource folder is never
        // written to.
        val data = Files.createTempDirectory("history").toFile().also { courseData.copyRecursively(it) }
        server = startCourseServer(data)
        val activity = Robolectric.buildActivity(HistoryActivity::class.java).setup().get()
        val root = activity.window.decorView
        waitUntil("the history") { findText(root, "初一数学复习课")?.isShown == true }
        // "all" and the subjects from the server
        assertEquals(true, listOf("全部", "数学", "英语").all { findText(root, it)?.isShown == true })

        // Advances the clock by the quick-click interval, so the row's tap is not dropped as too
        // close to an earlier one.
        afterAWhile()
        var row: View = findText(root, "初一数学复习课")!!
        // Climbs from the text to the RecyclerView's direct child, the item view that takes the
        // click.
        while (row.parent !is RecyclerView) row = row.parent as View
        row.performClick()
        val next = shadowOf(activity).nextStartedActivity
        assertEquals(CourseDetailActivity::class.java.name, next.component?.className)
        assertEquals(401L, next.getLongExtra("scheduleId", 0))

        // the typed name goes out with the search
        activity.findViewById<View>(com.xh.lkrdstu.R.id.btn_search).performClick()
        activity.findViewById<EditText>(com.xh.lkrdstu.R.id.searchInput).setText("数学 复习")
        waitUntil("the search by name") {
            // Log lines are URL-encoded, so decoding brings back the typed text; the trailing &
            // checks that the value ends there.
            File(data, "requests.log").readLines().any { "scheduleName=数学 复习&" in URLDecoder.decode(it, "UTF-8") }
        }
    }
}
